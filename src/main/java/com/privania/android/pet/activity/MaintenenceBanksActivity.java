/*
 * Builds the maintenance library screen: a tabbed view pager whose tabs are the article categories
 * stored locally as JSON, each parsed into an item holding only an id and title. onCreate binds
 * the views, sets the title, parses the list, and then hands the list to the channel adapter.
 * onResume and onPause report page start and end to the analytics agent so time on this screen is
 * recorded.
 */
package com.privania.android.pet.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.adapters.ChannelAdapter;
import com.privania.android.pet.adapters.domain.MaintainItem;
import com.privania.android.pet.views.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 养护库，文章分类标签主页面
 */
public class MaintenenceBanksActivity extends TitleBarActivity {

    private final static String TAG = "MaintenenceBanksActivity";

    @Bind(R.id.viewpager)
    ViewPager viewPager;

    @Bind(R.id.tab_indicator)
    TabPageIndicator tabPageIndicator;

    private ChannelAdapter channelAdapter;

    private List<MaintainItem> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintain);
        ButterKnife.bind(this);

        initTitle();

        initArticleCategoryList();

        initViewpager();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The literal matches TAG, so page start and page end are reported under the same name.
        MobclickAgent.onPageEnd("MaintenenceBanksActivity");
        MobclickAgent.onPause(this);
    }

    private void initArticleCategoryList() {

        String categories = StorageUtils.getString(this, "articlecategorylist");

        try {
            // Invalid stored text is only logged, and the list keeps any items parsed before the
            // failure, possibly none; that partial list is what the pager receives.
            JSONArray array = new JSONArray(categories);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                MaintainItem maintainItem = new MaintainItem();
                maintainItem.setId(obj.optInt("id"));
                maintainItem.setTitle(obj.optString("title"));
                list.add(maintainItem);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViewpager() {

        channelAdapter = new ChannelAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(channelAdapter);
        tabPageIndicator.setViewPager(viewPager);
        // The indicator is attached after the pager has its adapter. Once the channels are set,
        // the adapter and then the indicator are told to refresh, so the tabs reflect the new
        // list.
        channelAdapter.setChannels(list);
        channelAdapter.notifyDataSetChanged();
        tabPageIndicator.notifyDataSetChanged();
    }


    private void initTitle() {

        setTitleBarBackgroundColor(getResources().getColor(R.color.main_color));

        TextView textView = new TextView(this);
        textView.setText("养护库");
        // Opaque white, in ARGB.
        textView.setTextColor(0xffffffff);
        textView.setTextSize(16);
        setTitleMiddle(textView);

        ImageView left = new ImageView(this);
        left.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(left);
    }

}
