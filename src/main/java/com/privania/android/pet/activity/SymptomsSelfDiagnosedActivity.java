/*
 * Symptom self-check screen with a two-page pager, body image at index 0 and symptom list at index
 * 1, and a text tab for each page above it. Tab clicks and page swipes both go through
 * setCurrentTab, which moves the pager and colors the chosen tab so the tabs stay in step with the
 * pages. The title bar's right search icon opens the search screen.
 */
package com.privania.android.pet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.FragmentViewPagerAdapter;
import com.privania.android.pet.fragment.DogBodyImageFragment;
import com.privania.android.pet.fragment.SymptomsListFragment;

import java.util.ArrayList;

/**
 * 症状自查界面
 */

public class SymptomsSelfDiagnosedActivity extends TitleBarActivity {
    
    private static final String TAG = SymptomsSelfDiagnosedActivity.class.getSimpleName();
    
    @Bind(R.id.tv_animal_body)
    TextView bodyImgeTv;
    @Bind(R.id.tv_symptoms_list)
    TextView symptomsTv;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;

    /** 身体图片 */
    @OnClick(R.id.tv_animal_body)
    public void clickTabAnimalBody() {
        // Index 0 is the body image page, because of the order the pages are added in
        // setViewPager.
        setCurrentTab(0);
    }

    /** 症状列表 */
    @OnClick(R.id.tv_symptoms_list)
    public void clickTabSymptomsList() {
        setCurrentTab(1);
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
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptoms);
        // Binding must come before setViewPager, which uses mViewPager.
        ButterKnife.bind(this);
        initTitle();
        setViewPager();
    }

    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.main_color));
        
        TextView txtTitle = new TextView(this);
        txtTitle.setText("症状自查");
        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setTextSize(16);
        setTitleMiddle(txtTitle);
        
         ImageView img = new ImageView(this);
         img.setImageResource(R.mipmap.ic_nav_back);
         setTitleLeft(img);
         
         // The img variable is reused for the right icon, whose clicks reach onClickRight.
         img = new ImageView(this);
         img.setImageResource(R.mipmap.ic_nav_search);
         setTitleRight(img);
    }
    
    @Override
    public void onClickRight(View v) {
        super.onClickRight(v);
        Utils.enterActivity(this, SearchActivity.class);
    }

    /** 设置切换界面 */
    private void setViewPager() {
        // The order in this list sets the page indexes that setCurrentTab relies on.
        ArrayList<Fragment> fragmentsList = new ArrayList<>();
        fragmentsList.add(new DogBodyImageFragment());// 身体界面
        fragmentsList.add(new SymptomsListFragment()); // 症状列表
        FragmentViewPagerAdapter mAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentsList);

        mViewPager.setAdapter(mAdapter);
        // The page listener is attached only after this, so the tab colors here stay as the layout
        // sets them until the first tab change.
        mViewPager.setCurrentItem(0);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /** 0代表身体界面。1代表症状列表 */
            @Override
            public void onPageSelected(int position) {
                // A swipe calls setCurrentTab, which asks the pager for the page it has already
                // selected and then recolors the tabs.
                setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /** 切换界面 */
    private void setCurrentTab(int i) {
        mViewPager.setCurrentItem(i);
        // Only indexes 0 and 1 change colors; any other value just moves the pager.
        switch (i) {
        case 0:
            // The selected tab turns red (#ED7979) and the other grey (#C8C8C8).
            bodyImgeTv.setTextColor(Color.parseColor("#ED7979"));
            symptomsTv.setTextColor(Color.parseColor("#C8C8C8"));
            break;

        case 1:
            bodyImgeTv.setTextColor(Color.parseColor("#C8C8C8"));
            symptomsTv.setTextColor(Color.parseColor("#ED7979"));
            break;
        }
    }
    
    
    
    
}
