/*
 * Lets the user edit a nickname and hands it back to the caller. The current name comes in as the
 * "nickname" extra and fills the focused field. The right-hand title text triggers onClickRight,
 * which validates the input and, on success, returns it under the same key with RESULT_OK and
 * finishes.
 */
package com.privania.android.pet.activity;

import android.app.Activity;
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

public class ChangeMeNicknameActivity extends TitleBarActivity {
	private static final String TAG = "ChangeMeNicknameActivity";
    /**
     * Assigned by ButterKnife.bind in onCreate, so it must not be used before that call.
     */
    @Bind(R.id.edit_pet_nickname) EditText editPetNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_nickname);
		ButterKnife.bind(this);
		initTitle();
		String nickname = getIntent().getStringExtra("nickname");
		editPetNickname.setText(nickname);
		editPetNickname.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChangeMeNicknameActivity"); 
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangeMeNicknameActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initTitle() {
		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
		TextView tv = new TextView(this);
		tv.setText("修改用户名");
		tv.setTextColor(getResources().getColor(R.color.title));
		tv.setTextSize(20);
		setTitleMiddle(tv);
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.mipmap.ic_nav_back);
		setTitleLeft(iv);
		TextView tvSave = new TextView(this);
		tvSave.setText("保存");
		tvSave.setTextColor(getResources().getColor(R.color.cc_5));
		tvSave.setTextSize(16);
		setTitleRight(tvSave);
	}

	@Override
	public void onClickLeft() {
		super.onClickLeft();
	}
	
	@Override
	public void onClickRight(View v) {
		super.onClickRight(v);
		// Checks run in order: empty, then a length outside 2 to 12, then the character rule in
		// RegexUtils.checkNickname. For example, "a" or a 13-character name fails the length check
		// with a toast, and the screen stays open.
		String nickname = editPetNickname.getText().toString().toString();
		if (TextUtils.isEmpty(nickname)) {
			ToastUtils.showShort(this, "用户名长度应为2~12个字符");
		} else if (nickname.length() < 2 || nickname.length() > 12) {
			ToastUtils.showShort(this, "用户名长度应为2~12个字符");
		} else if (!RegexUtils.checkNickname(nickname)) {
			ToastUtils.showShort(this, "用户名只能包含中文字符、英文字母、数字和下划线");
		} else {
			Intent intent = new Intent();
			intent.putExtra("nickname", nickname);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
