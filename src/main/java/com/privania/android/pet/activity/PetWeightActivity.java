/*
 * Lets the user edit a pet's weight and returns it as text with exactly one decimal digit.
 * onCreate prefills the "weight" extra. onClickRight, run by Save, checks the input in order: not
 * empty, accepted by RegexUtils.isRealNumber, not below 0.1, not starting with "00". It then
 * normalises the text and returns it under "weight" with RESULT_OK. Every rejected input shows the
 * same toast and keeps the screen open.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.RegexUtils;
import com.privania.android.pet.Utils.ToastUtils;

/**
 * 控制宠物体重信息
 */
public class PetWeightActivity extends TitleBarActivity {
    private static final String TAG = "PetWeightActivity";

    @Bind(R.id.edit_pet_weight)
    EditText editWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_weight);
        ButterKnife.bind(this);
        initTitleBar();
        Intent intent = getIntent();
        String weight = intent.getStringExtra("weight");
        editWeight.setText(weight);
        editWeight.requestFocus();
        // A missing or empty extra leaves the field as empty text.
        if (TextUtils.isEmpty(weight)) {
            editWeight.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PetWeightActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PetWeightActivity");
        MobclickAgent.onPause(this);
    }

    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView textView = new TextView(this);
        textView.setText("宠物体重");
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20);
        setTitleMiddle(textView);

        ImageView ivLeft = new ImageView(this);
        ivLeft.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(ivLeft);

        TextView tvRight = new TextView(this);
        tvRight.setText("保存");
        tvRight.setTextColor(getResources().getColor(R.color.cc_5));
        tvRight.setTextSize(16);
        setTitleRight(tvRight);
    }

    @Override
    public void onClickRight(View view) {
        super.onClickRight(view);
        String newWeight = editWeight.getText().toString();
        if (TextUtils.isEmpty(newWeight)) {
            ToastUtils.showShort(getApplicationContext(), "体重输入错误.请重新输入");
            return;
        }
        //如果输入格式有问题（比如abc）
        if (!RegexUtils.isRealNumber(newWeight)) {
            ToastUtils.showShort(getApplicationContext(), "体重输入错误.请重新输入");
            return;
        }
        //如果输入数字小于0.1
        float weight = Float.parseFloat(newWeight);
        // The float is compared with the double 0.1. Input "0.1" parses to about 0.10000000149,
        // which is not below 0.1, so it passes. Input "0.05" is rejected.
        if (weight < 0.1) {
            ToastUtils.showShort(getApplicationContext(), "体重输入错误.请重新输入");
            return;
        }
        //如果以00开头
        if (newWeight.startsWith("00")) {
            ToastUtils.showShort(getApplicationContext(), "体重输入错误.请重新输入");
            return;
        }
        //如果没有小数点，则补上.0
        //否则只保留小数点后一位
        if (!newWeight.contains(".")) {
            newWeight = newWeight + ".0";
        } else if (newWeight.endsWith(".")) { //如果尾数有小数点，则加0
            newWeight = newWeight + "0";
        } else {
            // indexOf(".") + 2 keeps the point and one digit after it. The previous branch has
            // already handled a text ending in ".".
            newWeight = newWeight.substring(0, newWeight.indexOf(".") + 2);
        }

        Intent intent = new Intent();
        intent.putExtra("weight", newWeight);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
    }

}
