/*
 * Shows one pet's details read-only. onCreate reads the pet id from the "petid" extra, shows a
 * progress dialog, starts the request and hides every edit affordance. The response comes back
 * through handleOnSuccessResponseData under TAG_GET_PET_INFO. There it is parsed into a Pet, and
 * setData writes each value into the bound views. Analytics page timing is opened in onResume and
 * closed in onPause under the same page name.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.DateUtils;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.views.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只用来显示宠物信息
 */

public class PetInfoActivity extends TitleBarActivity {
    private static final String TAG = "PetInfoActivity";
    /**
     * The callback is built with this tag, and both response handlers compare against it, so both
     * uses must stay identical.
     */
    public static final String TAG_GET_PET_INFO = "tag_get_pet_info";
    @Bind(R.id.iv_nickname_arrow)
    ImageView iv1;
    @Bind(R.id.iv_category_arrow)
    ImageView iv2;
    @Bind(R.id.iv_sex_arrow)
    ImageView iv3;
    @Bind(R.id.iv_birth_arrow)
    ImageView iv4;
    @Bind(R.id.iv_weight_arrow)
    ImageView iv5;
    @Bind(R.id.iv_jueyu_arrow)
    ImageView iv6;
    @Bind(R.id.tv_pet_nickname)
    TextView tvNickname;
    @Bind(R.id.tv_category)
    TextView tvCategory;
    @Bind(R.id.tv_sex)
    TextView tvSex;
    @Bind(R.id.iv_sex_choise)
    ImageView ivSex;
    @Bind(R.id.tv_birth)
    TextView tvBirth;
    @Bind(R.id.tv_weight)
    TextView tvWeight;
    @Bind(R.id.tv_jueyue)
    TextView tvJueyue;
    @Bind(R.id.iv_avatar)
    CircleImageView avatar;
    @Bind(R.id.iv_add_photo_tip)
    ImageView ivAddPhoto;

    private String petId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_modify_pet);
        // Must follow setContentView, because binding looks the fields up in the layout that call
        // inflated.
        ButterKnife.bind(this);
        initTitle();
        Intent intent = getIntent();
        petId = intent.getStringExtra("petid");
        showProgressDialog();
        // The request is only started here; the views are filled later in the success handler, not
        // at this point.
        HttpRequestHelper.getInstance().getPetById(this, petId, new BaseActivity.BaseResponseCallback(TAG_GET_PET_INFO));
        //不允许修改
        iv1.setVisibility(View.GONE);
        // The six arrows, the sex text and the add-photo tip are hidden because this screen only
        // displays data.
        iv2.setVisibility(View.GONE);
        iv3.setVisibility(View.GONE);
        iv4.setVisibility(View.GONE);
        iv5.setVisibility(View.GONE);
        iv6.setVisibility(View.GONE);
        // Sex is shown as an icon through ivSex in setData; tvSex stays hidden in both branches
        // there as well.
        tvSex.setVisibility(View.GONE);
        ivAddPhoto.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name so the two calls pair
        // up.
        MobclickAgent.onPageStart("PetInfoActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PetInfoActivity");
        MobclickAgent.onPause(this);
    }

    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView textView = new TextView(this);
        textView.setText("宠物详情");
        textView.setTextSize(20);
        textView.setTextColor(getResources().getColor(R.color.title));
        setTitleMiddle(textView);

        ImageView ivLeft = new ImageView(this);
        ivLeft.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(ivLeft);
    }

    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        // Responses with any other tag get only the base class handling.
        if (tag.equals(TAG_GET_PET_INFO)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Pet pet = new Pet();
                // Weight is set only when the key is present and not null; otherwise the Pet keeps
                // whatever weight it starts with.
                if (!jsonObject.isNull("weight")) {
                    pet.setWeight(jsonObject.optDouble("weight"));
                }
                // optInt, optBoolean and optString fall back to 0, false and "" when a key is
                // missing. A missing sex therefore shows the female icon, and a missing
                // is_sterilized shows the not-sterilized text.
                pet.setSex(jsonObject.optInt("sex"));
                pet.setSterilized(jsonObject.optBoolean("is_sterilized"));
                pet.setNickname(jsonObject.optString("nickname"));
                pet.setPhoto(jsonObject.optString("photo_id"));
                pet.setCreated_at(jsonObject.optInt("created_at"));
                pet.setBirth(jsonObject.optInt("birth"));
                pet.setBreed_id(jsonObject.optInt("breed_id"));
                pet.setId(jsonObject.optString("id"));
                pet.setUser_id(jsonObject.optString("user_id"));
                setData(pet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String content, String tag) {
        super.handleOnFailureResponseData(statusCode, content, tag);
        // No extra handling on failure beyond the base class.
        if (tag.equals(TAG_GET_PET_INFO)) {
            
        }
    }

    private void setData(Pet pet) {
        String petAvatarUrl = pet.getPhoto();
        String nickname = pet.getNickname();
        int sex = pet.getSex();
        int birth = pet.getBirth();
        double weight = pet.getWeight();
        int categoryId = pet.getBreed_id();
        String categoryName = Utils.getCategoryNameById(this, categoryId);

        //设置头像
        if (!TextUtils.isEmpty(petAvatarUrl)) {
            // photo_id is appended to a fixed image base address. When it is empty, no load starts
            // and the avatar keeps its layout image.
            ImageLoader.getInstance().displayImage("http://images.cdn.example/" + petAvatarUrl, avatar);
        }
        //设置昵称。如果宠物昵称超过8个字则截取前8个字
        if (!TextUtils.isEmpty(nickname)) {
            // The cut is by char count. A 10-character nickname keeps its first 8 characters plus
            // "...", giving 11 shown characters.
            if (nickname.length() > 8) {
                nickname = nickname.substring(0, 8) + "...";
            }
            tvNickname.setText(nickname);
        }
        //设置性别
        if (sex == 1) {
            tvSex.setVisibility(View.GONE);
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.mipmap.pic_pet_man_samll);
        } else {
            tvSex.setVisibility(View.GONE);
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.mipmap.pic_pet_woman_samll);
        }
        //设置生日
        tvBirth.setText(DateUtils.getDateByTime(birth));
        //设置品种
        tvCategory.setText(categoryName);
        //设置体重
        if (weight > 0.1) {
            tvWeight.setText(weight + "KG");
        } else {
            tvWeight.setText("无");
        }
        //设置绝育状态
        if (pet.isSterilized()) {
            tvJueyue.setText("已绝育");
        } else {
            tvJueyue.setText("未绝育");
        }
    }
}
