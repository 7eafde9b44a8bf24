package com.privania.android.pet.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.activity.hosptal.CouponDetailsActivity;
import com.privania.android.pet.adapters.MyCouponsAdapter;
import com.privania.android.pet.domain.Coupon;
import com.privania.android.pet.domain.Hospital;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class MyCouponsActivity extends TitleBarActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener,
		PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {
	@Bind(R.id.lv_coupons) PullToRefreshListView listView;

	MyCouponsAdapter adapter;
	List<Coupon> couponList = new ArrayList<Coupon>();

	private boolean isNoMoreData = false;

	private final static String TAG_GET_MY_COUPONS = "tag_get_my_coupons";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons);
		ButterKnife.bind(this);
		initTitleBar();
		showProgressDialog();
		adapter = new MyCouponsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.setOnRefreshListener(this);
		footerView = LayoutInflater.from(this).inflate(R.layout.item_footer,
				null);
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_no_coupon,
				null);
		listView.getRefreshableView().setEmptyView(emptyView);
		refresh();
	}

	private void refresh() {
		HttpRequestHelper.getInstance().getMyCpupons(this,0, 10, new BaseActivity.BaseResponseCallback(TAG_GET_MY_COUPONS));

	}

	private void initTitleBar() {
		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));

		TextView textView = new TextView(this);
		textView.setText("我的优惠券");
		textView.setTextColor(getResources().getColor(R.color.title));
		textView.setTextSize(20);
		setTitleMiddle(textView);

		ImageView left = new ImageView(this);
		left.setImageResource(R.mipmap.ic_nav_back);
		setTitleLeft(left);

	}

	@Override
	protected void handleOnSuccessResponseData(String response, String tag) {
		dismissProgressDialog();
		if (tag.equals(TAG_GET_MY_COUPONS)) {
			isloadDone = true;

			List<Coupon> list = new ArrayList<Coupon>();


			try {
				JSONArray dataArray = new JSONArray(response);

				for (int i = 0, l = dataArray.length(); i < l; i++) {

					JSONObject couponObj = dataArray.optJSONObject(i);
					Coupon coupon = new Coupon();
					coupon.setId(couponObj.optInt("id"));
					coupon.setExpire_at(couponObj.optString("expire_at"));
					coupon.setCoupon_id(couponObj.optInt("coupon_id"));
					coupon.setHospital_id(couponObj.optInt("hospital_id"));
					coupon.setUser_id(couponObj.optString("user_id"));
					coupon.setSecret(couponObj.optString("secret"));
					coupon.setIs_used(couponObj.optBoolean("is_used"));

					JSONObject obj = couponObj.optJSONObject("coupon");
					coupon.setName(obj.optString("name"));
					coupon.setType_id(obj.optInt("type_id"));
					coupon.setNum(obj.optInt("num"));
					coupon.setService_regulations(obj.optString("service_regulations"));

					JSONObject innerHospitalObj = obj.optJSONObject("hospital");
					Gson gson = new Gson();
					Hospital hospital = gson.fromJson(innerHospitalObj.toString(), Hospital.class);
					coupon.setHospital(hospital);
					list.add(coupon);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (!isLoadMore) {
				adapter.clear();
				adapter.addList(list);
				listView.onRefreshComplete();
			} else {
				if (list.size() > 0) {
					adapter.addList(list);
				} else {
					isNoMoreData = true;
					ToastUtils.showShort(this, "没有更多数据");
				}
				listView.getRefreshableView().removeFooterView(footerView);
			}

		}
	}

	@Override
	protected void handleOnFailureResponseData(int code, String response,
                                               String tag) {
		super.handleOnFailureResponseData(code, response, tag);
		dismissProgressDialog();
		if (tag.equals(TAG_GET_MY_COUPONS)) {
			listView.getRefreshableView().removeFooterView(footerView);
			listView.onRefreshComplete();
			isloadDone = true;
		}
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onLastItemVisible() {
		if (isNoMoreData) {
			ToastUtils.showShort(this, "没有更多数据");
			return;
		}
		if (isloadDone) {
			isLoadMore = true;
			isloadDone = false;
			loadmore();
		}

	}

	private void loadmore() {

		listView.getRefreshableView().addFooterView(footerView);
		HttpRequestHelper.getInstance().getMyCpupons(this, adapter.getItem(adapter.getCount() - 1).getId(), 10, new BaseActivity.BaseResponseCallback(TAG_GET_MY_COUPONS));
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (isloadDone) {
			isloadDone = false;
			isLoadMore = false;
			isNoMoreData = false;

			refresh();
		} else {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position - 1 >= adapter.getCount()) {
			return;
		}
		Coupon coupon = adapter.getItem(position - 1);
		Intent intent = new Intent(this, CouponDetailsActivity.class);
		intent.putExtra("coupon_id", coupon.getCoupon_id());
		intent.putExtra("secret", coupon.getSecret());
		intent.putExtra("tag", "my_coupon");
		Bundle bundle = new Bundle();
		bundle.putSerializable("coupon", coupon);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
