/*
 * Shows one disease's description: six text extras from the starting intent fill six text views,
 * and the "title" extra becomes the title bar text. Page views are reported to Umeng analytics
 * under a fixed tag.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;

public class DiseaseDescriptionActivity extends TitleBarActivity {

    /**
     * Page name reported to MobclickAgent; onPageStart in onResume and onPageEnd in onPause must
     * use the same name to pair up.
     */
    private static final String TAG = "DiseaseDescriptionActivity";
    private String title;
    private String intro;
    private String pathology;
    private String features;
    private String diagnosis;
    private String treatment;
    private String prevention;
    @Bind(R.id.tv_bingyi)
    TextView tvBingyi;
    @Bind(R.id.tv_bingyin)
    TextView tvBingyin;
    @Bind(R.id.tv_zhengzhuan)
    TextView tvZhengzhuan;
    @Bind(R.id.tv_diagnosis)
    TextView tvDiagnosis;
    @Bind(R.id.tv_treatment)
    TextView tvTreatment;
    @Bind(R.id.tv_prevention)
    TextView tvPrevention;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_description);
        ButterKnife.bind(this);
        // initData must run after ButterKnife.bind, which sets the text views it writes, and
        // before initTitle, which reads the title it stores.
        initData(getIntent());
        initTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here and ended in onPause, so each stretch of time the screen is visible counts
        // as one page session.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initTitle(){
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        
        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20);
        setTitleMiddle(textView);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(imageView);

    }


    /**
     * Each extra key maps to one view: intro, pathology, features, diagnosis, treatment and
     * prevention fill the six views in that order, and an absent extra comes back as null.
     */
    private void initData(Intent intent){
        title = intent.getStringExtra("title");
        intro = intent.getStringExtra("intro");
        pathology = intent.getStringExtra("pathology");
        features = intent.getStringExtra("features");
        diagnosis = intent.getStringExtra("diagnosis");
        treatment = intent.getStringExtra("treatment");
        prevention = intent.getStringExtra("prevention");

        tvBingyi.setText(intro);
        tvBingyin.setText(pathology);
        tvZhengzhuan.setText(features);
        tvDiagnosis.setText(diagnosis);
        tvTreatment.setText(treatment);
        tvPrevention.setText(prevention);

    }
}
