/*
 * Shows one special topic's header (name, description, cover image) taken from Intent extras, then
 * fetches that topic's articles and fills a list; tapping an article opens a detail screen.
 * onCreate binds the views, init reads the extras and sets up the header, adapter and item clicks,
 * and then a progress dialog is shown while the request runs. The GetTipListTask handler dismisses
 * the dialog and either parses the "data" array into MaintainArticle objects for the adapter or
 * shows a toast. specialId is shared by the request and the category stamped on each parsed
 * article.
 */
package com.privania.android.pet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.adapters.TipListAdapter;
import com.privania.android.pet.entities.MaintainArticle;
import com.privania.android.pet.views.CustomProgressDialog;
import com.privania.android.pet.views.SrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipListActivity extends Activity {
	/**
	 * Filled by ButterKnife.bind in onCreate; these fields are null before that call.
	 */
	@Bind(R.id.listview) SrollListView listView;
	@Bind(R.id.tv_special) TextView tvSpecial;
	@Bind(R.id.tv_description) TextView tvDescription;
	@Bind(R.id.iv_special_cover) ImageView ivCover;
	
	TipListAdapter adapter;
	
	/**
	 * Created on the first showProgressDialog call and reused by later calls.
	 */
	public CustomProgressDialog customProgressDialog;

	private int specialId;
	private String specialName;
	private String specialIcon;	
	private String specialCover;
	private String specialDesc;
	
	@OnClick(R.id.iv_back)
	public void clickBack(){
		finish();
	}
	
	public void showProgressDialog() {
		if (customProgressDialog == null) {
			customProgressDialog = new CustomProgressDialog(this);
		}
		customProgressDialog.show();
	}


	public void dismissProgressDialog() {
		// Does nothing if showProgressDialog was never called.
		if (customProgressDialog != null)
			customProgressDialog.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips_list);
		// Binding must come before init, which writes to tvSpecial, tvDescription, ivCover and
		// listView.
		ButterKnife.bind(this);
		init();
		showProgressDialog();
		// Uses the specialId that init just read, so init must run first; GetTipListTask receives
		// the result later, after onCreate has returned.
		HttpRequestHelper.getInstance().getArticlesByCategoryId(this, specialId, 1, 100, new GetTipListTask());
	}
	
	private void init(){
		// A missing "special_id" extra falls back to 0; missing string extras come back as null.
		specialId = getIntent().getIntExtra("special_id", 0);
		specialName = getIntent().getStringExtra("special_name");
		specialIcon = getIntent().getStringExtra("special_icon");
		specialCover = getIntent().getStringExtra("special_cover");
		specialDesc = getIntent().getStringExtra("special_desc");
		tvSpecial.setText(specialName);
		tvDescription.setText(specialDesc);
		//加载图片
		ImageLoader mImageLoader = ImageLoader.getInstance();
		// The same placeholder shows while loading, for an empty URI and on failure; RGB_565
		// stores two bytes per pixel, and EXACTLY scales the decoded image down to the target
		// view's size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.pic_unload_4)
				.showImageForEmptyUri(R.mipmap.pic_unload_4)
				.showImageOnFail(R.mipmap.pic_unload_4)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		mImageLoader.displayImage(specialCover, ivCover, options);
		
		adapter = new TipListAdapter(this);	
		adapter.setIconUrl(specialIcon);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter through the list; the null check skips positions
				// that hold no article.
				MaintainArticle article = (MaintainArticle) parent.getItemAtPosition(position);
				if (article != null) {
					// Passes the article's id, favorite_id, title, url and cover to the detail
					// screen under these extra keys.
					Intent intent = new Intent(TipListActivity.this, MaintenenceDetailActivity.class);
					intent.putExtra("id", article.getId());
					intent.putExtra("favorite_id", article.getFavorite_id());
					intent.putExtra("title", article.getTitle());
					intent.putExtra("url", article.getUrl());
					intent.putExtra("cover", article.getCover());
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Inner class, so its callbacks can reach the activity's adapter, specialId and dialog
	 * methods.
	 */
	class GetTipListTask extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Both callbacks dismiss the dialog first, so it closes whatever the outcome.
			dismissProgressDialog();
			if (responseBody != null) {
				// Decodes the body with the platform default charset.
				String json = new String(responseBody);
				try {
					JSONObject jObject = new JSONObject(json);
					// getJSONArray throws if "data" is missing or is not an array, which goes to
					// the catch and adds nothing; the opt calls below default a missing int to 0
					// and a missing string to "".
					JSONArray jArray = jObject.getJSONArray("data");
					List<MaintainArticle> maintenences = new ArrayList<MaintainArticle>();
				    for (int i = 0; i < jArray.length(); i++) {
				    	MaintainArticle article = new MaintainArticle();
				    	article.setId(jArray.getJSONObject(i).optInt("id"));
				    	article.setCover(jArray.getJSONObject(i).optString("cover"));
				    	article.setUrl(jArray.getJSONObject(i).optString("url"));
				    	article.setTitle(jArray.getJSONObject(i).optString("title"));
				    	// The category comes from the requested specialId, not from the response.
				    	article.setCategory_id(specialId);
				    	article.setCreated_at(jArray.getJSONObject(i).optInt("created_at"));
				    	article.setFavorite_id(jArray.getJSONObject(i).optInt("favorite_id"));
				    	maintenences.add(article);
				    	}
				    // The list is handed over only after every row has parsed, so an exception
				    // partway through leaves the adapter unchanged.
				    adapter.addListFoot(maintenences);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
	        }
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			dismissProgressDialog();
			// Shows a fixed message; statusCode, body and error are not used.
			ToastUtils.showShort(getApplicationContext(), "网络异常");
		}
		
	}
}
