/*
 * Lets the user enter a pet nickname and hands it back to the calling screen. onCreate either
 * shows a hint, when the "hint" extra is true, or prefills the "nickname" extra. Tapping Save in
 * the title bar runs the checks in onClickRight. Any failed check shows a toast and keeps the
 * screen open. Only a name that passes all checks is returned under "nickname" with RESULT_OK.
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
 * 用来显示/修改宠物昵称
 */

public class PetNicknameActivity extends TitleBarActivity {
    private static final String TAG = "PetNicknameActivity";
    @Bind(R.id.edit_pet_nickname)
    EditText editPetNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_nickname);
        ButterKnife.bind(this);
        initTitleBar();
        Intent intent = getIntent();

        // The extra defaults to false, so a caller that omits it gets the prefill branch.
        boolean hint = intent.getBooleanExtra("hint", false);
        if (hint) {
            editPetNickname.setHint("请输入宠物昵称");
            editPetNickname.requestFocus();
        } else {
            String nickname = intent.getStringExtra("nickname");
            editPetNickname.setText(nickname);
            editPetNickname.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PetNicknameActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PetNicknameActivity");
        MobclickAgent.onPause(this);
    }

    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView textView = new TextView(this);
        textView.setText("宠物昵称");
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
    public void onClickLeft() {
        super.onClickLeft();
    }

    @Override
    public void onClickRight(View view) {
        super.onClickRight(view);
        String newName = editPetNickname.getText().toString();
        //如果输入的新昵称为空，提示长度错误
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.showShort(this, "昵称长度应为2~8个字符");
            return;
        }
        //如果输入的新昵称长度不对，提示长度不对
        if (newName.length() < 2 || newName.length() > 8) {
            ToastUtils.showShort(this, "昵称长度应为2~8个字符");
            return;
        }
        //如果正则表达式不对，返回
        boolean isRightName = RegexUtils.checkNickname(newName);
        if (!isRightName) {
            ToastUtils.showShort(this, "昵称中只能包含中文字符、英文字母、数字和下划线");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("nickname", newName);
        // The caller reads the new name from the "nickname" extra of this result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
