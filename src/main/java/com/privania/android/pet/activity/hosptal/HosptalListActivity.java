/*
 * Shows a paged list of hospitals, filtered by city, district and sort order and seeded by a
 * location fix. The location listener sets the coordinates and city and then calls refresh, which
 * requests page 1. Condition-window events change the filters and refresh again, and reaching the
 * last item calls loadmore for the next page. isLoadDoneData is the single in-flight guard shared
 * by both request paths: a refresh asked for while busy is parked in isRefreshPending and replayed
 * from the success or failure handler. handleHosptals replaces or appends the adapter contents
 * depending on isLoadmore.
 */
package com.privania.android.pet.activity.hosptal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.adapters.HosptalAdapter;
import com.privania.android.pet.domain.Hospital;
import com.privania.android.pet.domain.Location;
import com.privania.android.pet.event.ChoiseHospitalWindowDismiss;
import com.privania.android.pet.event.HosptalConditions;
import com.privania.android.pet.globle.PetApplication;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.service.LocationService;
import com.privania.android.pet.views.ChoiseHosptalConditionWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 医院列表
 * 
 */
public class HosptalListActivity extends TitleBarActivity implements
		AdapterView.OnItemClickListener,PullToRefreshBase.OnLastItemVisibleListener {

	HosptalAdapter adapter;
	@Bind(R.id.lv_hospital)
	PullToRefreshListView listView;
	/**
	 * Attached only while a load-more request is in flight; removed again when its response arrives.
	 */
	View footerView;
	
	@Bind(R.id.layout_condition)
	LinearLayout layoutCondition;
	@Bind(R.id.tv_city)
	TextView tvCity;
	@Bind(R.id.tv_area)
	TextView tvArea;
	@Bind(R.id.tv_sort)
	TextView tvSort;
	
	@Bind(R.id.iv_arrow1)
	ImageView arrow1;
	@Bind(R.id.iv_arrow2)
	ImageView arrow2;
	@Bind(R.id.iv_arrow3)
	ImageView arrow3;
	
	private static final String TAG_GET_NEAR_HOSPTALS = "tag_get_near_hosptals";

	private static final String ORDER_SMART = "smart";
	private static final String ORDER_NEAREST = "nearest";
	private static final String ORDER_BEST = "best";
	
	private LocationService locationService;
	
	/**
	 * One condition window, created on the first header tap and reused for city, area and sort.
	 */
	ChoiseHosptalConditionWindow window;
	
	/**
	 * Tracks whether each chooser is open so its arrow points up while it is open; the click sets
	 * it true and the dismiss event toggles it.
	 */
	boolean isCityShow = false;	
	boolean isAreaShow = false;
	boolean isSortShow = false;

	/**
	 * Coordinates sent with each request; these starting values apply only until a location fix or
	 * the stored fallback replaces them.
	 */
	private double latitude = 1.0f;
	private double longitude = 1.0f;
	private int distance = 1000;
	private String keyword = "";
	private String city = "广州市";
	private String district = "";
	private String province = "";
	private String orderType = ORDER_SMART;
	private int type;
	/**
	 * Page size and 1-based page index; loadmore increments page before its request, and the
	 * failure paths decrement it again.
	 */
	private int limit = 10;
	private int page = 1;
	/**
	 * True while the current or last request is a load-more, which decides whether handlers append
	 * or replace and whether the footer is removed.
	 */
	private boolean isLoadmore; 
	
	// type: 1 = city, 2 = area, 3 = sort
	public void onEventMainThread(ChoiseHospitalWindowDismiss choiseHospitalWindowDismiss){
		// Because the click handlers already set the flag true, a dismiss normally flips it to
		// false and restores the down arrow.
		if(choiseHospitalWindowDismiss.getType() == 1){
			if(!isCityShow){
				isCityShow = true;
				arrow1.setImageResource(R.mipmap.ic_up);
			}else{
				isCityShow = false;
				arrow1.setImageResource(R.mipmap.ic_down);
			}
		}else if(choiseHospitalWindowDismiss.getType() == 2){
			if(!isAreaShow){
				isAreaShow = true;
				arrow2.setImageResource(R.mipmap.ic_up);
			}else{
				isAreaShow = false;
				arrow2.setImageResource(R.mipmap.ic_down);
			}
		}else if(choiseHospitalWindowDismiss.getType() == 3){
			if(!isSortShow){
				isSortShow = true;
				arrow3.setImageResource(R.mipmap.ic_up);
			}else{
				isSortShow = false;
				arrow3.setImageResource(R.mipmap.ic_down);
			}
		}
	}
	
	@OnClick(R.id.layout_city)
	public void clickChoiseCity(){
		// The window is shared, so the type passed to showByType decides which list it shows; 1
		// here matches the city case in both the dismiss and condition events.
		if(window == null){
			window = new ChoiseHosptalConditionWindow(this);
		}
		window.showByType(1, tvCity.getText().toString(),tvCity.getText().toString());
		window.showAsDropDown(layoutCondition, 0,0);
		isCityShow = true;
		arrow1.setImageResource(R.mipmap.ic_up);
		// The tapped header gets colour fc_8 and the other two get fc_7, marking which filter is
		// being edited.
		tvCity.setTextColor(getResources().getColor(R.color.fc_8));
		tvArea.setTextColor(getResources().getColor(R.color.fc_7));
		tvSort.setTextColor(getResources().getColor(R.color.fc_7));
	}
	
	@OnClick(R.id.layout_area)
	public void clickChoiseArea(){
		if(window == null){
			window = new ChoiseHosptalConditionWindow(this);
		}
		// The current city text goes along as the second argument, while sort passes an empty
		// string instead.
		window.showByType(2, tvArea.getText().toString(),tvCity.getText().toString());
		window.showAsDropDown(layoutCondition, 0,0);
		isAreaShow = true;
		arrow2.setImageResource(R.mipmap.ic_up);
		tvArea.setTextColor(getResources().getColor(R.color.fc_8));
		tvCity.setTextColor(getResources().getColor(R.color.fc_7));
		tvSort.setTextColor(getResources().getColor(R.color.fc_7));
	}
	
	@OnClick(R.id.layout_sort)
	public void clickChoiseSort(){
		if(window == null){
			window = new ChoiseHosptalConditionWindow(this);
		}
		window.showByType(3, tvSort.getText().toString(),"");
		window.showAsDropDown(layoutCondition, 0,0);
		isSortShow = true;
		arrow3.setImageResource(R.mipmap.ic_up);
		tvSort.setTextColor(getResources().getColor(R.color.fc_8));
		tvCity.setTextColor(getResources().getColor(R.color.fc_7));
		tvArea.setTextColor(getResources().getColor(R.color.fc_7));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hosptals);

		// Binding must come before every use of the @Bind fields below.
		ButterKnife.bind(this);
		
		// The location callback triggers the first refresh; the progress dialog shown next stays
		// up until a response handler or the no-fallback location branch dismisses it.
		startLocation();
		initTitle();
		showProgressDialog();
		adapter = new HosptalAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnLastItemVisibleListener(this);
		// Inflated without a parent and not added yet; loadmore attaches it, and each load-more
		// completion removes it.
		footerView = LayoutInflater.from(this).inflate(R.layout.item_footer,
				null);
		
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_no_hospital, null);
		listView.setEmptyView(emptyView);
		
		tvCity.setTextColor(getResources().getColor(R.color.fc_8));
	}

	private void testHospitalData() {
		List<Hospital> list = new ArrayList<Hospital>();
		for (int i = 0; i < 20; i++) {
			Hospital hosptal = new Hospital();
			hosptal.setLocation_address("广州天河");
			hosptal.setBusiness_hours("7-11");
			hosptal.setName("xxxx龙虎医院");
			hosptal.setIs_doctor_entered(true);
			list.add(hosptal);
		}
		adapter.addList(list);
	}

	private void startLocation() {
		locationService = ((PetApplication)getApplication()).locationService;
		locationService.registerListener(mListener);
		locationService.start();
	}

	private void initTitle() {
		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));

		TextView textView = new TextView(this);
		textView.setText("找医院");
		textView.setTextColor(getResources().getColor(R.color.title));
		textView.setTextSize(20);
		setTitleMiddle(textView);

		ImageView leftImage = new ImageView(this);
		leftImage.setImageResource(R.mipmap.ic_nav_back);
		setTitleLeft(leftImage);

		ImageView rightImage = new ImageView(this);
		rightImage.setImageResource(R.mipmap.ic_nav_search);
		setTitleRight(rightImage);
	}

    @Override
	public void onClickRight(View v) {
		Intent intent = new Intent(HosptalListActivity.this,
				SearchHosptalActivity.class);
		// The search screen receives whichever city is currently set, whether it came from
		// location, storage or the chooser.
		intent.putExtra("city", city);
		startActivity(intent);
	}

	public void onEventMainThread(HosptalConditions hosptalConditions){
		String conditions = hosptalConditions.getConidtions();
		// type is kept as a field; 1 changes the city, 2 the district and 3 the sort order.
		type = hosptalConditions.getType();
		if(type == 1){
			tvCity.setText(conditions);
			city = conditions;
			
			// Changing city resets the area to the first district of the chosen parent city. A
			// first entry equal to the 全部 label becomes an empty district, the same mapping the
			// area branch applies.
			if(hosptalConditions.getParent().equals("广州市")){
				tvArea.setText(Location.District.guangzhou_districts[0]);
				district = Location.District.guangzhou_districts[0];
				if("全部".equals(Location.District.guangzhou_districts[0])){
					district = "";
				}
				
			}else if(hosptalConditions.getParent().equals("深圳市")){
				tvArea.setText(Location.District.shenzhen_districts[0]);
				district = Location.District.shenzhen_districts[0];
				if("全部".equals(Location.District.shenzhen_districts[0])){
					district = "";
				}
			}
		}else if(type == 2){
			tvArea.setText(conditions);
			if("全部".equals(conditions)){
				district = "";
			}else{
				district = conditions;				
			}
		}else if(type == 3){
			tvSort.setText(conditions);
			// Sort labels map to the order constants; any label other than the first two falls
			// through to ORDER_BEST.
			if(conditions.equals("智能排序")){
				orderType = ORDER_SMART;
			}else if(conditions.equals("离我最近")){
				orderType = ORDER_NEAREST;
			}else{
				orderType = ORDER_BEST;
			}
		}
		// If a request is already running, refresh runs once that request's response arrives.
		showProgressDialog();
		refresh();
	}

	/**
	 * isLoadDoneData is true when no hospital request is in flight, isNoreMoreData stops load-more
	 * after an empty page, and isRefreshPending records a refresh asked for while busy.
	 */
	private boolean isLoadDoneData = true;
	private boolean isNoreMoreData = false;
	private boolean isRefreshPending = false;

	/**
	 * Replays a parked refresh. Clearing the pending flag and marking the loader idle first lets
	 * refresh actually send instead of parking again. Returns whether it replayed, so callers skip
	 * their normal completion work.
	 */
	private boolean runPendingRefresh() {
		if (!isRefreshPending) {
			return false;
		}
		isRefreshPending = false;
		isLoadDoneData = true;
		refresh();
		return true;
	}
	
	private void refresh() {
		// Always restarts from page 1 and resets isLoadmore, so the response replaces the adapter
		// contents. When busy, only the pending flag is set, and the filters are read later when
		// the replay runs.
		if(isLoadDoneData){
		isLoadDoneData = false;
		isLoadmore = false;
		page = 1;
		HttpRequestHelper.getInstance().getHospitalSearchList(this,
				keyword, city, district, province, orderType, limit, 1,
				latitude, longitude, new BaseActivity.BaseResponseCallback(
						TAG_GET_NEAR_HOSPTALS));
		}else{
			isRefreshPending = true;
		}
	}

	
	@Override
	protected void onStop() {
		// Pairs with the registration in startLocation, so the listener is dropped whenever the
		// activity stops.
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
	}
	@Override
	protected void handleOnFailureResponseData(int code, String response,
			String tag) {
		super.handleOnFailureResponseData(code, response, tag);
		if (tag.equals(TAG_GET_NEAR_HOSPTALS)) {
			// A failed load-more undoes loadmore's page++ and removes its footer, so the next
			// attempt asks for the same page; for example, a failed page 2 returns page to 1.
			if (isLoadmore) {
				listView.getRefreshableView().removeFooterView(footerView);
				page--;
			}
			isLoadDoneData = true;
			// When a refresh was parked, the dialog stays up for the replayed request, and that
			// request's handler dismisses it.
			if (runPendingRefresh()) {
				return;
			}
			dismissProgressDialog();
		}
	}

	@Override
	protected void handleOnSuccessResponseData(String response, String tag) {
		super.handleOnSuccessResponseData(response, tag);
		if (tag.equals(TAG_GET_NEAR_HOSPTALS)) {
			// A response that arrives while a refresh is parked belongs to outdated filters and is
			// dropped unparsed. page needs no rollback because the replayed refresh resets it to
			// 1.
			if (isRefreshPending) {
				if (isLoadmore) {
					listView.getRefreshableView().removeFooterView(footerView);
				}
				runPendingRefresh();
				return;
			}
			dismissProgressDialog();
			handleHosptals(response);
		}
	}

	private void handleHosptals(String response) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<Hospital>>(){}.getType();
				// The body is expected to be a JSON array of hospitals; any exception while
				// parsing or applying it lands in the catch below.
				List<Hospital> hositalList = gson.fromJson(response, type);
				if (isLoadmore) {
					listView.getRefreshableView().removeFooterView(footerView);
					// An empty load-more page marks the end, so later scrolls to the bottom only
					// show the toast instead of requesting.
					if (hositalList.size() == 0) {
						isNoreMoreData = true;
						ToastUtils.showShort(HosptalListActivity.this, "没有更多数据");
					} else {
						isNoreMoreData = false;
						adapter.addList(hositalList);
					}
				} else {
					// A refresh replaces the list and clears the end marker, so load-more works
					// again under the new filters.
					isNoreMoreData = false;
					adapter.clear();
					adapter.addList(hositalList);
				}
				
				isLoadDoneData = true;
				LogUtils.logd("hositalList", hositalList.toString());
			} catch (Exception e) {
				// Any failure still frees the loader and, for load-more, rolls back the page and
				// footer just as the failure handler does.
				isLoadDoneData = true;
				if (isLoadmore) {
					listView.getRefreshableView().removeFooterView(footerView);
					page--;
				}
				ToastUtils.showShort(HosptalListActivity.this, "加载失败");
				e.printStackTrace();
			}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter items sit one position after the list's positions, so position n maps to adapter
		// item n-1, and positions past the last item, such as the footer row, return. With 10
		// items, position 11 gives 10 >= 10 and is ignored.
		if (position - 1 >= adapter.getCount()) {
			return;
		}
		Intent intent = new Intent(this, HosptalDetailsActivity.class);
		intent.putExtra("hospital_id", adapter.getItem(position - 1).getId());
		startActivity(intent);
	}
	
	@Override
	public void onLastItemVisible() {
		// The end marker takes precedence. Otherwise a load-more starts only when no request is in
		// flight, and isLoadDoneData is claimed here before loadmore sends.
		if(isNoreMoreData){
			ToastUtils.showShort(HosptalListActivity.this, "没有更多数据");
		}else if(isLoadDoneData){
			isLoadDoneData = false;
			isLoadmore = true;
			loadmore();
		}
	}
	
	private void loadmore() {
		// page advances before the request, so after the first page this asks for page 2.
		page++;
		listView.getRefreshableView().addFooterView(footerView);
		HttpRequestHelper.getInstance().getHospitalSearchList(this,
				keyword, city, district, province, orderType, limit, page,
				latitude, longitude, new BaseActivity.BaseResponseCallback(
						TAG_GET_NEAR_HOSPTALS));
	}
	
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or a server-error fix uses the stored fallback instead.
			if (null != location&&location.getLocType() != BDLocation.TypeServerError) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				city = location.getCity();
				
				// Only the two supported cities are kept. The check tests whether the reported
				// name occurs within each supported name, and any other city falls back to the
				// first one.
				if(!TextUtils.isEmpty(city)){
					if("广州市".contains(city)){
						tvCity.setText("广州市");
						tvArea.setText(Location.District.guangzhou_districts[0]);
						city = "广州市";
					}else if("深圳市".contains(city)){
						tvCity.setText("深圳市");
						tvArea.setText(Location.District.shenzhen_districts[0]);
						city = "深圳市";
					}else{
						tvCity.setText("广州市");
						tvArea.setText(Location.District.guangzhou_districts[0]);
						city = "广州市";
					}
				}else{
					city = "广州市";
				}

				LogUtils.logd("onReceiveLocation", "latitude == " + latitude + ", and longitude == " + longitude + ", and city ==" + city);
				// Values are stored as strings so the fallback branch can parse them back with
				// Double.parseDouble.
				StorageUtils.save(getApplicationContext(), "latitude", ""+latitude);
				StorageUtils.save(getApplicationContext(), "longitude", ""+longitude);
				StorageUtils.save(getApplicationContext(), "city", ""+city);
		
				refresh();
			}else{
				// fall back to the last stored location
				String lati = StorageUtils.getString(getApplicationContext(), "latitude");
				String longi = StorageUtils.getString(getApplicationContext(), "longitude");
				city = StorageUtils.getString(getApplicationContext(), "city");
				// Without stored coordinates no request is sent, so the dialog shown in onCreate
				// is dismissed here and the list keeps its empty view.
				if (TextUtils.isEmpty(lati) || TextUtils.isEmpty(longi)) {
					dismissProgressDialog();
				}else{
					latitude = Double.parseDouble(lati);
					longitude = Double.parseDouble(longi);
					refresh();
				}
				
			}
		}
	};
	
	
}
