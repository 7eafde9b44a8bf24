/*
 * Shows eleven body-area buttons under a title bar; each opens ChoiseSymptomsActivity with one
 * entry of the list from Utils.getSymptomNames as its "title" extra. Button n, counting from one,
 * reads index n-1, and each handler first checks that the list is long enough, so a shorter list
 * makes the later buttons do nothing. The search icon on the right of the title bar opens
 * SearchActivity.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;

import java.util.List;

public class SelfSearchActivity extends TitleBarActivity {

    /**
     * Filled in onCreate after binding; handlers treat null or too short as nothing to open.
     * Example: with 6 names, clickEye reads index 5 and works, while clickJingshenyichang needs 7
     * and returns.
     */
    private List<String> names;

    @OnClick(R.id.btn_erhoubi)
    public void clickErhoubi() {
        // Each guard mirrors the index read below: the size must exceed it, here at least 1 for
        // names.get(0).
        if(names==null||names.size()<1){
            return;
        }
        Intent i = new Intent(this,ChoiseSymptomsActivity.class);
        i.putExtra("title",names.get(0));
        startActivity(i);
    }

    @OnClick(R.id.btn_mouth)
    public void clickMonth() {
        if(names==null||names.size()<2){
            return;
        }
        Intent i = new Intent(this,ChoiseSymptomsActivity.class);
        i.putExtra("title",names.get(1));
        startActivity(i);
    }

    @OnClick(R.id.btn_xiongfu)
    public void clickXiongfu() {
        if(names==null||names.size()<3){
            return;
        }
        Intent i = new Intent(this,ChoiseSymptomsActivity.class);
        i.putExtra("title",names.get(2));
        startActivity(i);
    }

    @OnClick(R.id.btn_shengzhiminiao)
    public void clickShengzhiminiao() {
        if(names==null||names.size()<4){
            return;
        }
        Intent i = new Intent(this,ChoiseSymptomsActivity.class);
        i.putExtra("title",names.get(3));
        startActivity(i);
    }

    @OnClick(R.id.btn_xingweiyichang)
    public void clickXingweiyichang() {
        if(names==null||names.size()<5){
            return;
        }
        Intent i = new Intent(this,ChoiseSymptomsActivity.class);
        i.putExtra("title",names.get(4));
        startActivity(i);
    }

    @OnClick(R.id.btn_eye)
    public void clickEye() {
        if(names==null||names.size()<6){
            return;
        }
        Intent i = new Intent(this,ChoiseSymptomsActivity.class);
        i.putExtra("title",names.get(5));
        startActivity(i);
    }

    @OnClick(R.id.btn_jingshenyichang)
    public void clickJingshenyichang() {
        if(names==null||names.size()<7){
            return;
        }
        Intent i = new Intent(this,ChoiseSymptomsActivity.class);
        i.putExtra("title",names.get(6));
        startActivity(i);
    }

    @OnClick(R.id.btn_skin)
    public void clickSkin() {
        if(names==null||names.size()<8){
            return;
        }
        Intent i = new Intent(this,ChoiseSymptomsActivity.class);
        i.putExtra("title",names.get(7));
        startActivity(i);
    }

    @OnClick(R.id.btn_tizhi)
    public void clickTizhi() {
        if(names==null||names.size()<9){
            return;
        }
        Intent i = new Intent(this,ChoiseSymptomsActivity.class);
        i.putExtra("title",names.get(8));
        startActivity(i);
    }

    @OnClick(R.id.btn_paixie)
    public void clickPaixie() {
        if(names==null||names.size()<10){
            return;
        }
        Intent i = new Intent(this,ChoiseSymptomsActivity.class);
        i.putExtra("title",names.get(9));
        startActivity(i);
    }

    @OnClick(R.id.btn_sizhiguanjie)
    public void clickSizhiguanjie() {
        if(names==null||names.size()<11){
            return;
        }
        Intent i = new Intent(this,ChoiseSymptomsActivity.class);
        // The last button reads index 10, so all eleven buttons work only when the list holds at
        // least 11 names.
        i.putExtra("title",names.get(10));
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_self_search);
        // The title bar is built before binding; the binder only looks up the eleven buttons.
        initTitle();
        ButterKnife.bind(this);
        // Loaded after bind, so a click that lands before this line sees null and is ignored by
        // the guards.
        names = Utils.getSymptomNames(this);
    }

    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_4));
        TextView titleView = new TextView(this);
        titleView.setText("自己查");
        titleView.setTextColor(getResources().getColor(R.color.fc_1));
        titleView.setTextSize(20f);
        setTitleMiddle(titleView);

        ImageView backIv = new ImageView(this);
        backIv.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(backIv);

        ImageView searchIv = new ImageView(this);
        searchIv.setImageResource(R.mipmap.ic_nav_search);
        setTitleRight(searchIv);
    }

    @Override
    public void onClickRight(View v) {
        // Overrides the right-slot click handler of TitleBarActivity; SearchActivity is started
        // with no extras.
        Intent i = new Intent(this, SearchActivity.class);
        startActivity(i);
    }

}
