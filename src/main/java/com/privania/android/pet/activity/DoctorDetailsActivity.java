/*
 * Shows a doctor's profile in two passes: first from Intent extras, then from a server reply that
 * overwrites the same fields. onCreate binds views, builds the avatar image options, reads extras
 * through initData, builds the title, zeroes the three rating dials, and starts a request tagged
 * TAG_GET_DOCTOR_DETAILS. The two handle methods act only on replies carrying that tag. On success
 * the reply fills the text views, the pronoun labels, the tag row and the dials. The string fields
 * hold the latest known text and are shared between initData and the success handler.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.views.CircleImageView;
import com.privania.android.pet.views.DonutProgress;
import com.privania.android.pet.views.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailsActivity extends TitleBarActivity {
	private static final String TAG = "DoctorDetailsActivity";
	/**
	 * Public so the request callback and both handlers can match replies by the same tag.
	 */
	public static final String TAG_GET_DOCTOR_DETAILS = "tag_get_doctor_details";
	@Bind(R.id.iv_circle_avatar)
	CircleImageView ivAvatar;
	@Bind(R.id.tv_address)
	TextView tvAddress;
	@Bind(R.id.tv_special)
	TextView tvSpecial;
	@Bind(R.id.tv_intro)
	TextView tvIntro;
	@Bind(R.id.tag_layout)
	FlowLayout tagLayout;
	@Bind(R.id.progress_good)
	DonutProgress progressGood;
	@Bind(R.id.progress_verygood)
	DonutProgress progressVerygood;
	@Bind(R.id.progress_notgood)
	DonutProgress progressNotgood;
	@Bind(R.id.tv_ta_intro)
	TextView tvTaIntro;
	@Bind(R.id.tv_ta_special)
	TextView tvTaSpecial;
	private ImageLoader			mImageLoader;
	private DisplayImageOptions	options;
	private String				id;
	private String				name;
	private String				hospital;
	private String				avatar_id;
	private String				signature;
	private String				intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_details);
		ButterKnife.bind(this);
		mImageLoader = ImageLoader.getInstance();
		// The person placeholder shows while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.pic_person_normal)
				.showImageForEmptyUri(R.mipmap.pic_person_normal)
				.showImageOnFail(R.mipmap.pic_person_normal).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// initData must follow ButterKnife.bind because it writes bound views. It must also come
		// before initTitle, which reads name, and before the request, which sends id.
		initData(getIntent());
		initTitle();
		// The dials start at 0 so they show empty until initPraise sets real values.
		progressVerygood.setProgress(0);
		progressGood.setProgress(0);
		progressNotgood.setProgress(0);
		HttpRequestHelper.getInstance().getDoctorById(this, id,
				new BaseActivity.BaseResponseCallback(TAG_GET_DOCTOR_DETAILS));
	}

	private void initData(Intent intent) {
		id = intent.getStringExtra("id");
		avatar_id = intent.getStringExtra("avatar_id");
		name = intent.getStringExtra("name");
		intro = intent.getStringExtra("intro");
		hospital = intent.getStringExtra("hospital");
		signature=intent.getStringExtra("signature");
		// An empty or missing extra leaves that view's layout text untouched.
		if(!Utils.isEmpty(hospital)){
			tvAddress.setText(hospital);
		}
		if(!Utils.isEmpty(intro)){
			tvIntro.setText(intro);
		}
		if(!Utils.isEmpty(signature)){
			tvSpecial.setText(signature);
		}
		if(!Utils.isEmpty(avatar_id)){
			// The avatar id is appended to a fixed base URL; the loader fetches the image
			// asynchronously into the circle view.
			mImageLoader.displayImage("http://app.cdn.animalcare.example/" + avatar_id, ivAvatar, options);
		}else{
			ivAvatar.setImageResource(R.mipmap.pic_person_normal);
		}
		
	}

	private void initTitle() {
		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_5));
		TextView title_middle = new TextView(this);
		title_middle.setText(name);
		title_middle.setTextColor(getResources().getColor(R.color.fc_1));
		title_middle.setTextSize(20);
		setTitleMiddle(title_middle);
		ImageView back = new ImageView(this);
		back.setImageResource(R.mipmap.ic_back_white);
		setTitleLeft(back);
	}

	/**
	 * A value of 0 selects the female-pronoun headings ("her intro", "her specialty"). Every other
	 * value selects the male ones.
	 */
	private void initTa(int sex) {
		if (sex == 0) {
			tvTaIntro.setText("她的介绍");
			tvTaSpecial.setText("她的特长");
		} else {
			tvTaIntro.setText("他的介绍");
			tvTaSpecial.setText("他的特长");
		}
	}

	/**
	 * Adds one chip per tag, taking its text from the entry's "name" field, with a 12dp right
	 * margin and a 10dp bottom margin. The same params object is passed for every chip.
	 */
	private void initTagLayout(JSONArray tags) throws JSONException {
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int) Utils.dp2px(getResources(), 12);
		lp.bottomMargin = (int) Utils.dp2px(getResources(), 10);
		// getJSONObject throws if an entry is not an object. The exception reaches the caller's
		// catch, and chips added so far stay on screen.
		for (int i = 0; i < tags.length(); i++) {
			TextView tv = new TextView(this);
			tv.setText(tags.getJSONObject(i).optString("name"));
			tv.setBackgroundResource(R.drawable.lable_shape_off);
			tv.setTextColor(getResources().getColor(R.color.fc_3));
			tv.setTextSize(12);
			tagLayout.addView(tv, lp);
		}
	}

	/**
	 * Each count becomes a whole percentage of total. For example, with total 7 and mild 3: 3/7 =
	 * 0.4286, times 100 is 42.86, truncated to 42. Each value is truncated on its own, so three
	 * counts of 1 out of 3 give 33 each, totalling 99. Missing keys read as 0.
	 */
	private void initPraise(JSONObject satisfaction) {
		int total = satisfaction.optInt("total");
		int very_satisfied = satisfaction.optInt("very_satisfied");
		int mild = satisfaction.optInt("mild");
		int not_satisfied = satisfaction.optInt("not_satisfied");
		progressGood.setProgress((int) (((float) mild / total) * 100));
		progressVerygood.setProgress((int) (((float) very_satisfied / total) * 100));
		progressNotgood.setProgress((int) (((float) not_satisfied / total) * 100));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is keyed by TAG. It starts here and ends in onPause, so each visible
		// period is reported once.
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
	protected void handleOnSuccessResponseData(String response, String tag) {
		super.handleOnSuccessResponseData(response, tag);
		if (tag.equals(TAG_GET_DOCTOR_DETAILS)) {
			try {
				JSONObject obj = new JSONObject(response);
				// getJSONArray and getJSONObject throw when the key is missing. A reply without
				// "tags" or "satisfaction" therefore skips every update below and keeps the Intent
				// values.
				JSONArray tags = obj.getJSONArray("tags");
				JSONObject satisfaction = obj.getJSONObject("satisfaction");
				// optString yields "" for a missing key. The isEmpty checks below then keep the
				// text already shown, even though the field is overwritten.
				intro = obj.optString("intro");
				signature=obj.optString("signature");
				// The hospital name is nested in an object. When that object is absent, hospital
				// keeps the Intent value.
				JSONObject hosOjb=obj.optJSONObject("hospital");
				if(hosOjb!=null){
					hospital=hosOjb.optString("name");
				}
				if(!Utils.isEmpty(hospital)){
					tvAddress.setText(hospital);
				}
				if(!Utils.isEmpty(intro)){
					tvIntro.setText(intro);
				}
				if(!Utils.isEmpty(signature)){
					tvSpecial.setText(signature);
				}
				// optInt returns 0 for a missing "sex", which selects the female headings.
				int sex = obj.optInt("sex");
				initTa(sex);
				initTagLayout(tags);
				initPraise(satisfaction);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void handleOnFailureResponseData(int code, String response, String tag) {
		super.handleOnFailureResponseData(code, response, tag);
		if (tag.equals(TAG_GET_DOCTOR_DETAILS)) {
			ToastUtils.showShort(getApplicationContext(), "获取失败");
			LogUtils.logi(TAG, response);
		}
	}
}
