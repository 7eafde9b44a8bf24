/*
 * Lets the user pick a pet category and returns its id and name to the caller. The list is read
 * from JSON stored under "categorylist"; when none is stored, it is fetched behind a progress
 * dialog, and the reply is stored before it is parsed. Only entries flagged is_common appear in
 * the grid. A tap returns that entry, while the other-category link opens OtherCategoryActivity
 * and passes on whatever it returns. Both paths end with setResult(RESULT_OK) and finish.
 */
package com.privania.android.pet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.adapters.PetCategoryAdapter;
import com.privania.android.pet.adapters.domain.PetCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品种Activity
 * 
 * 
 */
public class ChoiseCategoryActivity extends TitleBarActivity {
	private static final String TAG = "ChoiseCategoryActivity";
	/**
	 * Tag for the category request, so the shared response handlers react only to this reply.
	 */
	public static final String TAG_GET_CATEGORY = "tag_get_category";
	@Bind(R.id.gridview_category) GridView gridCategory;
	/**
	 * Filled by getCategoriesByResponse, which clears it first, and shown through the adapter that
	 * initGridView builds over this same list.
	 */
	List<PetCategory> categories = new ArrayList<PetCategory>();
	
	@OnClick(R.id.tv_other_category) public void enterOtherCategory() {
		// Request code 0 is not checked in onActivityResult; any OK result is passed on.
		startActivityForResult(new Intent(this, OtherCategoryActivity.class), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChoiseCategoryActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChoiseCategoryActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choise_category);
		ButterKnife.bind(this);
		initTitle();
		String jsonData = StorageUtils.getString(getApplicationContext(), "categorylist");
		// An empty stored string also counts as absent, so a stored copy cleared after a failed
		// parse leads to a new fetch on the next open.
		if (TextUtils.isEmpty(jsonData)) {
			showProgressDialog();
			HttpRequestHelper.getInstance().getPetCategorys(this,
					new BaseResponseCallback(TAG_GET_CATEGORY));
		} else {
			getCategoriesByResponse(jsonData);
			initGridView();
		}
	}
	
	/**
	 * Builds a new adapter on each call, so calling it after each parse replaces the grid content.
	 * A tap returns the clicked category's id and name as "category_id" and "category_name".
	 */
	public void initGridView() {
		PetCategoryAdapter adapter = new PetCategoryAdapter(this, categories);
		gridCategory.setAdapter(adapter);
		gridCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item through the AdapterView instead of indexing categories, so it
				// matches what the adapter serves.
				PetCategory category = (PetCategory) parent.getItemAtPosition(position);
				int category_id = category.getId();
				String category_name = category.getName();
				Intent intent = new Intent();
				intent.putExtra("category_id", category_id);
				intent.putExtra("category_name", category_name);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
	
	private void initTitle() {
		// 背景
		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
		// 中央
		TextView tv = new TextView(this);
		tv.setText("选择品种");
		tv.setTextSize(20);
		tv.setTextColor(getResources().getColor(R.color.title));
		setTitleMiddle(tv);
		// 左侧
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.mipmap.ic_nav_back);
		setTitleLeft(iv);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes on an OK result from the other-category screen under the same keys, with 1 used
		// when the id extra is absent. Any other result code leaves this screen open.
		if (resultCode == Activity.RESULT_OK) {
			String category_name = data.getStringExtra("category_name");
			int category_id = data.getIntExtra("category_id", 1);
			Intent intent = new Intent();
			intent.putExtra("category_id", category_id);
			intent.putExtra("category_name", category_name);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void handleOnSuccessResponseData(String response, String tag) {
		super.handleOnSuccessResponseData(response, tag);
		if (tag.equals(TAG_GET_CATEGORY)) {
			// The raw response is cached before parsing; a body that fails to parse is removed
			// from the cache again.
			StorageUtils.save(getApplicationContext(), "categorylist", response);
			getCategoriesByResponse(response);
			initGridView();
		}
	}
	
	@Override
	protected void handleOnFailureResponseData(int statusCode, String response, String tag) {
		super.handleOnFailureResponseData(statusCode, response, tag);
		if (tag.equals(TAG_GET_CATEGORY)) {
			// On failure the grid is never set up, so the screen shows no categories while it
			// stays open.
			ToastUtils.showShort(getApplicationContext(), "获取失败");
			LogUtils.logi(TAG, response);
		}
	}
	
	/**
	 * Rebuilds categories from a JSON array, keeping only objects whose is_common is true; an
	 * absent is_common reads as false, so such entries are skipped. On a parse error the stored
	 * copy is emptied and a toast is shown, while entries parsed before the error stay in the
	 * list.
	 */
	private void getCategoriesByResponse(String response) {
		categories.clear();
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				boolean isCommon = obj.optBoolean("is_common");
				if (isCommon) {
					PetCategory category = new PetCategory();
					category.setName(obj.optString("name"));
					category.setId(obj.optInt("id"));
					category.setPhoto(obj.optString("photo"));
					categories.add(category);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			StorageUtils.save(getApplicationContext(), "categorylist", "");
			ToastUtils.showShort(getApplicationContext(), "获取失败");
		}
	}
	
}
