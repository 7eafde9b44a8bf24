/*
 * Lists the current user's pets, drawing them first from the local database and then replacing
 * them with the server's list, which is also written back to the database. Each pet becomes a
 * PetItem row. A click edits the pet or, when the screen was started with the question extra,
 * returns the chosen pet to the caller, and a long click offers deletion. Results from the add and
 * edit screens trigger a reload. The pets list is shared by the database load, the server response
 * and showViewsByPets, which rebuilds all rows from it.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.db.PetDBManager;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.views.DeleteDialog;
import com.privania.android.pet.views.PetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPetActivity extends TitleBarActivity {
	private static final String TAG = "MyPetActivity";
	@Bind(R.id.layout_empty)
	RelativeLayout layoutEmpty;
	@Bind(R.id.scrollview)
	ScrollView scrollView;
	@Bind(R.id.layout_pet)
	LinearLayout layoutPet;

	public static final String TAG_GET_PET_LIST = "tag_get_pet_list";
	public static final String TAG_DELETE_PET = "tag_detele_pet";
	public static final int TYPE_ADD = 1;
	public static final int TYPE_MODIFY = 2;
	/**
	 * Set from the question extra; it switches the screen into pick-a-pet mode, which changes the
	 * title and the click action and adds a check listener.
	 */
	private boolean choiseForQuestion;
	private List<Pet> pets = new ArrayList<>();
	/**
	 * Id of the preselected pet from the caller, passed to each row.
	 */
	private String petid = "";
	/**
	 * Pet of the latest delete request, read by the success handler to remove its database row; a
	 * newer delete overwrites it.
	 */
	Pet deletePet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pet);
		ButterKnife.bind(this);

		// Extras are read before initTitleBar and initPets because both depend on
		// choiseForQuestion.
		petid = getIntent().getStringExtra("petid");
		choiseForQuestion = getIntent().getBooleanExtra("question", false);
		initTitleBar();
		// Database pets are drawn at once, and the server request that follows refreshes them.
		initPets();
		getPetsFromServe();
	}

	// 更新请求网络获得宠物信息
	private void getPetsFromServe() {
		showProgressDialog();
		HttpRequestHelper.getInstance().getPetListMessage(this,
				new BaseResponseCallback(TAG_GET_PET_LIST));
	}

	private void initPets() {
		String userid = StorageUtils.getString(this, "user_id");
		pets.clear();
		PetDBManager petDBManager = new PetDBManager(this);
		// Replaces the list object itself; a null result leads showViewsByPets to show the empty
		// layout.
		pets = petDBManager.queryForAll(userid);

		showViewsByPets();
	}

	// 添加宠物的方式来加载布局
	private void showViewsByPets() {
		// A null or empty list shows the empty layout instead of the scroll view.
		if (pets != null && pets.size() > 0) {
			layoutEmpty.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			// Rows are rebuilt from scratch each time, so repeated calls do not duplicate them.
			layoutPet.removeAllViews();
			for (final Pet pet : pets) {
				final PetItem petOther = new PetItem(this);
				petOther.setContent(pet, choiseForQuestion, petid);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// These margins are raw pixels, since LayoutParams take pixel values.
				params.bottomMargin = 24;
				params.leftMargin = 24;
				params.rightMargin = 24;
				petOther.setLayoutParams(params);
				layoutPet.addView(petOther);
				setClickLinterForModifyOrQuestion(petOther, pet);
				setLongClickLinter(petOther, pet);
				// In pick mode, checking a row's box selects that pet, just as clicking the row
				// does.
				if (choiseForQuestion) {
					petOther.getCheckPet().setOnCheckedChangeListener(
							new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton compoundButton, boolean b) {
									choiseForQuestion(pet);
								}
							});
				}

			}
		} else {
			layoutEmpty.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}

	}

	private void setLongClickLinter(PetItem petItem, final Pet pet) {
		petItem.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// A fresh dialog is built for each long press; the network delete starts only when
				// a dialog item is tapped.
				DeleteDialog deleteDialog = new DeleteDialog(MyPetActivity.this, "删除这只宠物");
				deleteDialog.setItemClickListener(new DeleteDialog.ItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						showProgressDialog();
						deletePet = pet;
						HttpRequestHelper.getInstance().deletePetMessage(
								MyPetActivity.this, pet.getId() + "",
								new BaseResponseCallback(TAG_DELETE_PET));
					}
				});
				// Skips showing when the activity is finishing, so no dialog opens on a screen
				// that is going away.
				if(!deleteDialog.isShowing()&&!isFinishing()){
					deleteDialog.show();
				}
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});
	}

	private void choiseForQuestion(Pet pet) {
		PetDBManager petDBManager = new PetDBManager(getApplicationContext());
		// Marks the chosen pet as the default in the database before returning petid and petname
		// to the caller with RESULT_OK.
		petDBManager.updatePetDefault(pet.getId());
		Intent intent = new Intent();
		intent.putExtra("petid", pet.getId());
		intent.putExtra("petname", pet.getNickname());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void setClickLinterForModifyOrQuestion(PetItem petItem,
			final Pet pet) {
		petItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (choiseForQuestion) {
					choiseForQuestion(pet);
				} else {
					Intent intent = new Intent(MyPetActivity.this,
							ModifyPetActivity.class);
					intent.putExtra("avatar", pet.getPhoto());
					intent.putExtra("nickname", pet.getNickname());
					intent.putExtra("category_id", pet.getBreed_id());
					intent.putExtra("sex", pet.getSex());
					intent.putExtra("birth", pet.getBirth());
					intent.putExtra("weight", pet.getWeight());
					intent.putExtra("isDefault", pet.getIs_default());
					// Pet ids are stored as strings; this one must hold a whole number, or
					// parseInt throws NumberFormatException.
					intent.putExtra("petid", Integer.parseInt(pet.getId()));
					intent.putExtra("sterilized", pet.isSterilized());
					// Uses TYPE_MODIFY as the request code; a RESULT_OK coming back reloads the
					// list in onActivityResult.
					startActivityForResult(intent, TYPE_MODIFY);
				}

			}
		});
	}

	private void initTitleBar() {
		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
		TextView title = new TextView(this);
		if (choiseForQuestion) {
			title.setText("选择宠物");
		} else {
			title.setText("我的宠物");
		}
		title.setTextColor(getResources().getColor(R.color.title));
		title.setTextSize(20);
		setTitleMiddle(title);
		ImageView img_back = new ImageView(this);
		img_back.setImageResource(R.mipmap.ic_nav_back);
		setTitleLeft(img_back);

		ImageView img_add = new ImageView(this);
		img_add.setImageResource(R.mipmap.ic_nav_add);
		setTitleRight(img_add);

	}

	
	@Override
	protected void handleOnFailureResponseData(int statusCode,
			String responseString, String tag) {
		super.handleOnFailureResponseData(statusCode, responseString, tag);

		// A failed list request only logs, and the database rows already on screen stay.
		if (tag.equals(TAG_GET_PET_LIST)) {
			if (!TextUtils.isEmpty(responseString)) {
				LogUtils.logi(TAG, "onFailure response == " + responseString);
			}

		} else if (tag.equals(TAG_DELETE_PET)) {
			ToastUtils.showShort(getApplicationContext(), "删除失败");
		}
	}

	@Override
	protected void handleOnSuccessResponseData(String response, String tag) {
		super.handleOnSuccessResponseData(response, tag);
		if (tag.equals(TAG_GET_PET_LIST)) {
			if (!TextUtils.isEmpty(response)) {
				LogUtils.logi(TAG, "onSuccess response == " + response);
				try {
					JSONArray jsonArray = new JSONArray(response);
					// An empty server array leaves the database list in place; otherwise the list
					// is rebuilt from the reply.
					if(jsonArray.length()>0){
						pets.clear();
					}
					PetDBManager petDBManager = new PetDBManager(getApplicationContext());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Pet pet = new Pet();
						// Weight is set only when the key is present and non-null; otherwise the
						// Pet keeps its default.
						if (!jsonObject.isNull("weight")) {
							pet.setWeight(jsonObject.optDouble("weight"));
						}
						pet.setSex(jsonObject.optInt("sex"));
						pet.setNickname(jsonObject.optString("nickname"));
						pet.setPhoto(jsonObject.optString("photo_id"));
						pet.setCreated_at(jsonObject.optInt("created_at"));
						pet.setBirth(jsonObject.optInt("birth"));
						pet.setBreed_id(jsonObject.optInt("breed_id"));
						pet.setId(jsonObject.optString("id"));
						pet.setUser_id(jsonObject.optString("user_id"));
						pet.setSterilized(jsonObject.optBoolean("is_sterilized"));
						pets.add(pet);

						// Upsert by pet id: existing rows are updated and new ones saved, so
						// repeated fetches do not duplicate rows.
						if (petDBManager
								.containPetByPetid("" + pet.getId())) {
							petDBManager.updateByPetid(pet,
									"" + pet.getId());
						} else {
							petDBManager.save(pet);
						}

					}
					// Reverses the server order before display: a reply of A, B, C is shown as C,
					// B, A.
					Collections.reverse(pets);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, drawing whatever was parsed before it.
				showViewsByPets();
			}
		} else if (tag.equals(TAG_DELETE_PET)) {
			PetDBManager petDBManager = new PetDBManager(getApplicationContext());
			// Removes the local row, then initPets redraws from the database without asking the
			// server again.
			petDBManager.deleteByPetid(""+deletePet.getId());
			initPets();
		}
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
	public void onClickLeft() {
		super.onClickLeft();
	}

	@Override
	public void onClickRight(View v) {
		super.onClickRight(v);
		Intent intent = new Intent(this, AddPetActivity.class);
		startActivityForResult(intent, TYPE_ADD);
	}

	@Override
	public void onClickMiddle() {
		super.onClickMiddle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results act, so a cancelled add or edit changes nothing.
		if (resultCode == RESULT_OK) {
			// A pet added while picking goes straight back to the caller, forwarding the petid
			// from the add screen's result.
			if (requestCode == TYPE_ADD && choiseForQuestion) {
				Intent intent = new Intent();
				intent.putExtra("petid", data.getStringExtra("petid"));
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Any other success, such as an edit, redraws from the database and then refreshes
				// from the server.
				initPets();
				getPetsFromServe();
			}
		}
	}

}
