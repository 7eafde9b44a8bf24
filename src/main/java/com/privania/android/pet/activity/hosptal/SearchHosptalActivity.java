/*
 * Searches for hospitals by typed keyword plus a city, district and sort order picked from a
 * shared drop-down window, and shows the results as a paged list. Each keyword search or condition
 * change calls refresh, which restarts at page 1, and reaching the last list item calls loadmore
 * for the next page. Both send a request tagged TAG_GET_SEARCH_HOSPTALS, whose reply comes back
 * through the base class's success or failure handler. isLoadDoneData allows only one request in
 * flight at a time; a refresh asked for while a request is busy is deferred through
 * isRefreshPending and run when that reply arrives. Condition picks and window dismissals reach
 * the activity as event objects passed to the two onEventMainThread methods.
 */
package com.privania.android.pet.activity.hosptal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.adapters.HosptalAdapter;
import com.privania.android.pet.domain.Hospital;
import com.privania.android.pet.domain.Location;
import com.privania.android.pet.event.ChoiseHospitalWindowDismiss;
import com.privania.android.pet.event.HosptalConditions;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.service.LocationService;
import com.privania.android.pet.views.ChoiseHosptalConditionWindow;
import com.privania.android.pet.views.CleanEditText;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 医院搜索
 *
 */
public class SearchHosptalActivity extends TitleBarActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Both response handlers compare against this tag, so replies to other requests made through
     * the base class are ignored here.
     */
    public static final String TAG_GET_SEARCH_HOSPTALS = "tag_get_search_hosptals";
    /**
     * These are the order values sent with each request; the sort labels picked in the window are
     * mapped onto them.
     */
    private static final String ORDER_SMART = "smart";
    private static final String ORDER_NEAREST = "nearest";
    private static final String ORDER_BEST = "best";

    @Bind(R.id.layout_content)
    LinearLayout layoutContent;

    @Bind(R.id.edit_search)
    CleanEditText searchEdit;

    @Bind(R.id.tv_search_cancle)
    TextView tvSearchCancle;

    @Bind(R.id.lv_hospital)
    PullToRefreshListView listView;

    HosptalAdapter adapter;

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

    /**
     * A single window is created on the first condition click and then reused for city, area and
     * sort, with showByType switching its contents.
     */
    ChoiseHosptalConditionWindow window;

    /**
     * Each flag records whether its arrow currently points up. A click sets the flag to true, and
     * each dismiss event flips it.
     */
    boolean isCityShow = false;

    boolean isAreaShow = false;

    boolean isSortShow = false;

    /**
     * The defaults are replaced from storage on every refresh, and loadmore reuses whatever values
     * the last refresh stored.
     */
    private double latitude = 1.0;

    private double longitude = 1.0;

    private int distance = 1000;

    private String keyword = "";
    /**
     * onCreate always overwrites this value, whether or not the intent carries a city.
     */
    private String city = "广州市";

    private String district = "";

    private String province = "";

    private String orderType = ORDER_SMART;

    /**
     * The page number starts at 1. loadmore increments it before sending, and a failed load-more
     * decrements it so the same page is asked for again.
     */
    private int limit = 10;
    private int page = 1;

    /**
     * This is true while no request is in flight, and it is the guard that both refresh and
     * onLastItemVisible check.
     */
    private boolean isLoadDoneData = true;

    /**
     * Set when a load-more page comes back empty; only a successful page-1 load clears it again.
     */
    private boolean isNoreMoreData = false;
    private boolean isRefreshPending = false;

    /**
     * Runs a deferred refresh, if one is waiting. The guard is forced open first because the
     * success path calls this while the stale request still counts as in flight; otherwise refresh
     * would only defer itself again.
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

    /**
     * Tells the response handlers whether the reply in flight should be appended to the list
     * (true) or replace it (false).
     */
    private boolean isLoadmore;

    /**
     * Added as the list footer while a next page loads; every load-more outcome removes it again.
     */
    View footerView;

    private int type;

    private LocationService locationService;

    @OnClick(R.id.btn_back)
    public void clickBack() {
        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        Utils.hidSoftInput(getApplicationContext(), searchEdit);
        finish();
    }

    /**
     * The button label doubles as state: the text watcher shows "取消" while the field is empty. The
     * network check applies only to the search branch.
     */
    @OnClick(R.id.tv_search_cancle)
    public void clickSearchOrCancle() {
        if (!tvSearchCancle.getText().toString().equals("取消") && !Utils.isNetworkConnected(this)) {
            ToastUtils.showShort(this, getString(R.string.network_error));
        } else {
            // The keyword is re-read from the field here, even though the text watcher already
            // keeps it up to date.
            keyword = searchEdit.getText().toString().trim();
            if (tvSearchCancle.getText().toString().equals("取消")) {
                Utils.hidSoftInput(getApplicationContext(), searchEdit);
                finish();
            } else {
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showShort(getApplicationContext(), "请输入医院");
                } else {
                    Utils.hidSoftInput(getApplicationContext(), searchEdit);
                    // If refresh has to defer, the dialog stays up until the deferred request's
                    // reply dismisses it.
                    showProgressDialog();
                    refresh();
                }
            }
        }
    }

    /**
     * 条件框消失通知消息
     *
     * @param choiseHospitalWindowDismiss
     */
    public void onEventMainThread(ChoiseHospitalWindowDismiss choiseHospitalWindowDismiss) {
        // The type codes 1, 2 and 3 match the ones the click handlers pass to showByType. Because
        // a click has already set its flag to true, the dismiss that follows flips it back to
        // false and turns the arrow down.
        if (choiseHospitalWindowDismiss.getType() == 1) {
            if (!isCityShow) {
                isCityShow = true;
                arrow1.setImageResource(R.mipmap.ic_up);
            } else {
                isCityShow = false;
                arrow1.setImageResource(R.mipmap.ic_down);
            }
        } else if (choiseHospitalWindowDismiss.getType() == 2) {
            if (!isAreaShow) {
                isAreaShow = true;
                arrow2.setImageResource(R.mipmap.ic_up);
            } else {
                isAreaShow = false;
                arrow2.setImageResource(R.mipmap.ic_down);
            }
        } else if (choiseHospitalWindowDismiss.getType() == 3) {
            if (!isSortShow) {
                isSortShow = true;
                arrow3.setImageResource(R.mipmap.ic_up);
            } else {
                isSortShow = false;
                arrow3.setImageResource(R.mipmap.ic_down);
            }
        }
    }

    @OnClick(R.id.layout_city)
    public void clickChoiseCity() {
        // The window is created lazily here and shared with the area and sort handlers.
        if (window == null) {
            window = new ChoiseHosptalConditionWindow(this);
        }
        // The window gets the label's current text; for city and area it also gets the current
        // city text, while sort passes an empty string.
        window.showByType(1, tvCity.getText().toString(), tvCity.getText().toString());
        window.showAsDropDown(layoutCondition, 0, 0);
        isCityShow = true;
        arrow1.setImageResource(R.mipmap.ic_up);
        // The active condition label takes the fc_8 color and the other two are reset to fc_7.
        tvCity.setTextColor(getResources().getColor(R.color.fc_8));
        tvArea.setTextColor(getResources().getColor(R.color.fc_7));
        tvSort.setTextColor(getResources().getColor(R.color.fc_7));
    }

    @OnClick(R.id.layout_area)
    public void clickChoiseArea() {
        if (window == null) {
            window = new ChoiseHosptalConditionWindow(this);
        }
        window.showByType(2, tvArea.getText().toString(), tvCity.getText().toString());
        window.showAsDropDown(layoutCondition, 0, 0);
        isAreaShow = true;
        arrow2.setImageResource(R.mipmap.ic_up);
        tvArea.setTextColor(getResources().getColor(R.color.fc_8));
        tvCity.setTextColor(getResources().getColor(R.color.fc_7));
        tvSort.setTextColor(getResources().getColor(R.color.fc_7));
    }

    @OnClick(R.id.layout_sort)
    public void clickChoiseSort() {
        if (window == null) {
            window = new ChoiseHosptalConditionWindow(this);
        }
        window.showByType(3, tvSort.getText().toString(), "");
        window.showAsDropDown(layoutCondition, 0, 0);
        isSortShow = true;
        arrow3.setImageResource(R.mipmap.ic_up);
        tvSort.setTextColor(getResources().getColor(R.color.fc_8));
        tvCity.setTextColor(getResources().getColor(R.color.fc_7));
        tvArea.setTextColor(getResources().getColor(R.color.fc_7));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hosptal);

        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // This extra may be null or empty; both cases are handled at the end of onCreate.
        city = getIntent().getStringExtra("city");
        initTitle();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The keyword is updated on every keystroke, so a condition change searches with
                // the text typed so far even if search was never pressed. An empty field switches
                // the button to cancel.
                keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    tvSearchCancle.setText("取消");
                } else {
                    tvSearchCancle.setText("搜索");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        adapter = new HosptalAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLastItemVisibleListener(this);

        // Inflated with no parent; loadmore adds it to the list and the response handlers remove
        // it.
        footerView = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_no_hospital, null);
        listView.setEmptyView(emptyView);

        tvCity.setTextColor(getResources().getColor(R.color.fc_8));
        if (!TextUtils.isEmpty(city)) {
            // The test checks whether the extra is contained in the full city name, so both "深圳"
            // and "深圳市" choose Shenzhen and its first district. Any other non-empty city falls
            // back to Guangzhou.
            if ("广州市".contains(city)) {
                tvCity.setText("广州市");
                tvArea.setText(Location.District.guangzhou_districts[0]);
                city = "广州市";
            } else if ("深圳市".contains(city)) {
                tvCity.setText("深圳市");
                tvArea.setText(Location.District.shenzhen_districts[0]);
                city = "深圳市";
            } else {
                tvCity.setText("广州市");
                tvArea.setText(Location.District.guangzhou_districts[0]);
                city = "广州市";
            }
        } else {
            // With a null or empty extra, only the query value is set, and the labels keep their
            // layout text.
            city = "广州市";
        }
    }

    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView textView = new TextView(this);
        textView.setText("搜索医院");
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20);
        setTitleMiddle(textView);

        ImageView left = new ImageView(this);
        left.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(left);

        // The title bar views are built and then the bar is hidden.
        setTitleBarGone();
    }

    /**
     * 条件选择通知消息
     *
     * @param hosptalConditions
     */
    public void onEventMainThread(HosptalConditions hosptalConditions) {
        String conidtions = hosptalConditions.getConidtions();

        type = hosptalConditions.getType();

        // Picking a city resets the area to that city's first district. When that entry is "全部",
        // the district sent is empty, so no district filter is applied. A parent that is neither
        // city leaves the area untouched.
        if (type == 1) {
            tvCity.setText(conidtions);
            city = conidtions;

            if (hosptalConditions.getParent().equals("广州市")) {
                tvArea.setText(Location.District.guangzhou_districts[0]);
                district = Location.District.guangzhou_districts[0];
                if ("全部".equals(Location.District.guangzhou_districts[0])) {
                    district = "";
                }
            } else if (hosptalConditions.getParent().equals("深圳市")) {
                tvArea.setText(Location.District.shenzhen_districts[0]);
                district = Location.District.shenzhen_districts[0];
                if ("全部".equals(Location.District.shenzhen_districts[0])) {
                    district = "";
                }
            }
        } else if (type == 2) {
            tvArea.setText(conidtions);
            // "全部" means all districts and is sent as an empty district.
            if ("全部".equals(conidtions)) {
                district = "";
            } else {
                district = conidtions;
            }
        } else if (type == 3) {
            tvSort.setText(conidtions);
            // Any label other than the first two maps to ORDER_BEST.
            if (conidtions.equals("智能排序")) {
                orderType = ORDER_SMART;
            } else if (conidtions.equals("离我最近")) {
                orderType = ORDER_NEAREST;
            } else {
                orderType = ORDER_BEST;
            }
        }
        // Every condition event starts a new page-1 search.
        showProgressDialog();
        refresh();
    }

    private void refresh() {
        // While another request is pending, the refresh runs once that request's response arrives.
        if (isLoadDoneData) {
            isLoadDoneData = false;
            isLoadmore = false;
            page = 1;

            String lati = StorageUtils.getString(getApplicationContext(), "latitude");
            String longi = StorageUtils.getString(getApplicationContext(), "longitude");
            // The location is read from storage as strings. If either is missing, no request is
            // sent, the guard is reopened and the list keeps its old contents.
            if (!TextUtils.isEmpty(lati) && !TextUtils.isEmpty(longi)) {
                latitude = Double.parseDouble(lati);
                longitude = Double.parseDouble(longi);
                // The page is passed as a literal 1, matching the reset above.
                HttpRequestHelper.getInstance().getHospitalSearchList(this, keyword, city, district, province, orderType, limit,
                        1, latitude, longitude, new BaseActivity.BaseResponseCallback(TAG_GET_SEARCH_HOSPTALS));
            } else {
                dismissProgressDialog();
                isLoadDoneData = true;
                ToastUtils.showShort(getApplicationContext(), "定位失败");
            }
        } else {
            // Only a flag is set; no request is queued. Several calls made while busy therefore
            // collapse into one refresh.
            isRefreshPending = true;
        }
    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String error, String tag) {
        super.handleOnFailureResponseData(statusCode, error, tag);
        if (tag.equals(TAG_GET_SEARCH_HOSPTALS)) {
            dismissProgressDialog();
            // A failed load-more rolls the page back, so the next scroll to the end asks for the
            // same page again.
            if (isLoadmore) {
                listView.getRefreshableView().removeFooterView(footerView);
                page--;
            }
            isLoadDoneData = true;
            runPendingRefresh();
        }
    }

    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        if (tag.equals(TAG_GET_SEARCH_HOSPTALS)) {
            // A reply that arrives while a refresh is waiting is stale and is dropped without
            // parsing. If it was a load-more, the page bump is undone by refresh resetting the
            // page to 1.
            if (isRefreshPending) {
                if (isLoadmore) {
                    listView.getRefreshableView().removeFooterView(footerView);
                }
                runPendingRefresh();
                return;
            }
            // The content area becomes visible on the first successful reply.
            layoutContent.setVisibility(View.VISIBLE);
            dismissProgressDialog();
            handleHosptals(response);
        }
    }

    private void handleHosptals(String response) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Hospital>>() {
            }.getType();
            // Any exception raised while parsing or updating the list lands in the catch below,
            // which reopens the guard and undoes a load-more page bump.
            List<Hospital> hositalList = gson.fromJson(response, type);
            if (isLoadmore) {
                listView.getRefreshableView().removeFooterView(footerView);
                // An empty next page marks the end, so further scrolls only show the toast and
                // stop sending requests.
                if (hositalList.size() == 0) {
                    isNoreMoreData = true;
                    ToastUtils.showShort(this, "没有更多数据");
                } else {
                    isNoreMoreData = false;
                    adapter.addList(hositalList);
                }
            } else {
                isNoreMoreData = false;
                // A page-1 load replaces the list and clears the end marker, so paging works again
                // under new conditions.
                adapter.clear();
                adapter.addList(hositalList);
            }

            isLoadDoneData = true;
            LogUtils.logd("hositalList", hositalList.toString());
        } catch (Exception e) {
            isLoadDoneData = true;
            if (isLoadmore) {
                listView.getRefreshableView().removeFooterView(footerView);
                page--;
            }
            ToastUtils.showShort(this, "加载失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from adapter positions. With 10 items, position 1 opens
        // item 0, and position 11 gives 10 >= 10 and is ignored.
        if (position - 1 >= adapter.getCount()) {
            return;
        }
        Intent intent = new Intent(this, HosptalDetailsActivity.class);
        intent.putExtra("hospital_id", adapter.getItem(position - 1).getId());
        startActivity(intent);
    }

    @Override
    public void onLastItemVisible() {
        // Once the end is reached, every later scroll to the bottom shows the toast again without
        // making a request.
        if (isNoreMoreData) {
            ToastUtils.showShort(this, "没有更多数据");
        } else {
            // A load-more starts only when no refresh or other load is in flight; a scroll to the
            // end while busy is dropped, not deferred.
            if (isLoadDoneData) {
                isLoadDoneData = false;
                isLoadmore = true;
                loadmore();
            }
        }
    }

    private void loadmore() {
        // The page is incremented before sending and the footer is shown until the reply arrives;
        // the location sent is the one stored by the last refresh.
        page++;
        listView.getRefreshableView().addFooterView(footerView);
        HttpRequestHelper.getInstance().getHospitalSearchList(this, keyword, city, district, province, orderType, limit,
                page, latitude, longitude, new BaseActivity.BaseResponseCallback(TAG_GET_SEARCH_HOSPTALS));
    }
}
