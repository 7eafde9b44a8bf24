/*
 * Collects a new pet's details on a form, submits them to the server, and then stores the pet the
 * server returns. Each row opens a sub-screen for a result, a bottom popup window, or a date
 * picker, and the chosen values are held in fields that clickSave checks in a fixed order before
 * sending. When an avatar has been cropped, the image is uploaded first and the pet is posted once
 * the upload event arrives. Without an avatar, the pet is posted straight away with an empty photo
 * URL. The response callbacks close the progress dialog and, on success, save the pet locally and
 * finish with its id.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.DateTimePickDialogUtil;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TakePhotoUtils;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.UploadCloudManager;
import com.privania.android.pet.callback.GetQiniuTokenCallback;
import com.privania.android.pet.db.PetDBManager;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.event.UploadPetAvatar;
import com.privania.android.pet.views.ChoisePetSexWindow;
import com.privania.android.pet.views.ChoisePhotoWindow;
import com.privania.android.pet.views.CircleImageView;
import com.privania.android.pet.views.SelectJueyuPupwindow;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPetActivity extends TitleBarActivity implements View.OnClickListener, DateTimePickDialogUtil.OnDatePickSetClickListener {
    /**
     * Request tag that the response handlers match so they react only to the pet-posting request.
     */
    public static final String TAG_PostPetMessage = "TAG_PostPetMessage";
    /**
     * Request codes for the sub-screens; they are kept apart from the photo codes 1 to 3 used in
     * onActivityResult.
     */
    public static final int NICKNAME = 10000;
    public static final int CATEGORY = 10001;
    public static final int WEIGHT = 10002;
    /**
     * Values stored in sterilized and sex; -1 in either field means the user has not chosen yet.
     */
    public static final int STERILIZED_NO = 0;
    public static final int STERILIZED_YES = 1;
    public static final int GIRL = 0;
    public static final int BOY = 1;
    @Bind(R.id.tv_pet_nickname)
    TextView tvNickname;
    @Bind(R.id.tv_category)
    TextView tvCategory;
    @Bind(R.id.tv_jueyue)
    TextView tvJueyu;
    @Bind(R.id.tv_weight)
    TextView tvWeight;
    @Bind(R.id.tv_sex)
    TextView tvSex;
    @Bind(R.id.iv_avatar)
    CircleImageView avatar;
    @Bind(R.id.iv_add_photo_tip)
    ImageView ivAddPhoto;
    @Bind(R.id.iv_sex_choise)
    ImageView ivSex;
    @Bind(R.id.tv_birth)
    TextView tvBirth;
    @Bind(R.id.check_default)
    CheckBox checkDefault;
    @Bind(R.id.layout_delete)
    RelativeLayout layoutDelete;
    @Bind(R.id.view_below_delete)
    View viewBelowDelete;
    @Bind(R.id.view_above_delete)
    View viewAboveDelete;
    private ChoisePhotoWindow choisePhotoWindow;
    private SelectJueyuPupwindow selectJueyuPupwindow;
    private ChoisePetSexWindow choiseSexWindow;
    private static final String TAG = "AddPetActivity";
    private int categoryId;
    private String categoryName;
    private String nickname;
    /**
     * Birth timestamp from the date picker; 0 means unset, and clickSave refuses to send while it
     * is 0.
     */
    private int birth;
    private int sex = -1;
    private int sterilized = -1;
    private String weight;
    private String petAvatarUrl;
    /**
     * Sent to the nickname screen and true until a nickname first comes back from it.
     */
    private boolean hintNickname = true;
    /**
     * Set only once a cropped photo has been shown; it decides whether clickSave uploads an image
     * before posting.
     */
    private boolean hasAvatar;

    @OnClick(R.id.layout_nickname)
    public void clickNickname() {
        Intent intent = new Intent(this, PetNicknameActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("hint", hintNickname);
        startActivityForResult(intent, NICKNAME);
    }

    @OnClick(R.id.layout_category)
    public void clickCategory() {
        Intent intent = new Intent(this, ChoiseCategoryActivity.class);
        startActivityForResult(intent, CATEGORY);
    }

    @OnClick(R.id.layout_weight)
    public void clickWeight() {
        // The weight label shows the value with "KG" appended, so the last two characters are cut
        // off before passing it on, e.g. "5.2KG" becomes "5.2".
        final String weight = tvWeight.getText().toString();
        Intent intent = new Intent(this, PetWeightActivity.class);
        if (!TextUtils.isEmpty(weight)) {
            intent.putExtra("weight", weight.substring(0, weight.length() - 2));
        }
        startActivityForResult(intent, WEIGHT);
    }

    @OnClick(R.id.layout_jueyu)
    public void clickJueyu() {
        // Each popup is created on first use and reused afterwards; the activity is passed in as
        // its click listener, so button presses arrive in onClick.
        if (selectJueyuPupwindow == null) {
            selectJueyuPupwindow = new SelectJueyuPupwindow(this, this);
        }
        selectJueyuPupwindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.iv_avatar)
    public void clickAvatar() {
        if (choisePhotoWindow == null) {
            choisePhotoWindow = new ChoisePhotoWindow(this, this);
        }
        choisePhotoWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.layout_sex)
    public void clickSex() {
        if (choiseSexWindow == null) {
            choiseSexWindow = new ChoisePetSexWindow(this, this);
        }
        choiseSexWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.layout_birth)
    public void clickBirth() {
        // Reopening the picker starts it at the date already shown; if that text does not parse as
        // yyyy.MM.dd, no picker opens.
        String birth = tvBirth.getText().toString();
        if (TextUtils.isEmpty(birth)) {
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, this);
            dateTimePicKDialog.dateTimePicKDialog(null);
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
            try {
                Date dd = df.parse(birth);
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, this);
                dateTimePicKDialog.dateTimePicKDialog(dd);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    public void clickSave() {
        // Fields are checked in order: nickname, category, birth, sex, sterilized. The first
        // missing one gets a toast, and nothing is sent.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showShort(getApplicationContext(), "请填写宠物昵称");
        } else if (TextUtils.isEmpty(categoryName)) {
            ToastUtils.showShort(getApplicationContext(), "请选择宠物品种");
        } else if (birth == 0) {
            ToastUtils.showShort(getApplicationContext(), "请填写宠物生日");
        } else if (sex == -1) {
            ToastUtils.showShort(getApplicationContext(), "请填写宠物性别");
        } else if (sterilized == -1) {
            ToastUtils.showShort(getApplicationContext(), "请填写绝育情况");
        } else {
            showProgressDialog();
            if (hasAvatar) {
                // A cached upload token is reused; if none is stored, one is fetched first, and
                // its callback is given the photo file to upload. Either path ends in an
                // UploadPetAvatar event.
                String token = StorageUtils.getString(AddPetActivity.this, "qn_token");
                if (TextUtils.isEmpty(token)) {
                    HttpRequestHelper.getInstance().getQiniuToken(this, new GetQiniuTokenCallback(this, TakePhotoUtils.fileName, 4, 0));
                } else {
                    UploadCloudManager.getInstance().uploadPetAvater(this, TakePhotoUtils.fileName, token);
                }
            } else {
                // A weight that was never set is sent as 0, and the sterilized choice is sent as a
                // boolean.
                HttpRequestHelper.getInstance().postPetMessage(this, "", categoryId, birth, sex, nickname, Float.parseFloat(weight == null ? "0" : weight), checkDefault.isChecked(), sterilized == STERILIZED_YES ? true : false, new BaseActivity.BaseResponseCallback(TAG_PostPetMessage));
            }
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_add_modify_pet);
        ButterKnife.bind(this);
        initTitleBar();
        // The layout holds a delete row and its two dividers, which this add screen hides.
        layoutDelete.setVisibility(View.GONE);
        viewBelowDelete.setVisibility(View.GONE);
        viewAboveDelete.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView textView = new TextView(this);
        textView.setText("添加宠物");
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20);
        setTitleMiddle(textView);
        ImageView left = new ImageView(this);
        left.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(left);
        TextView right = new TextView(this);
        right.setText("保存");
        right.setTextSize(16);
        right.setTextColor(getResources().getColor(R.color.cc_5));
        setTitleRight(right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled sub-screens, camera and gallery change nothing.
        if (resultCode == -1) {
            switch (requestCode) {
                case 1:// 拍照
                    // Camera and gallery results both go to cropping at 200 by 200, and the
                    // cropped image comes back under code 3.
                    TakePhotoUtils.startPhotoZoom(this, Uri.fromFile(new File(TakePhotoUtils.fileName)), 200, 200);
                    break;
                case 2:// 从相册中选择
                    if (data != null)
                        TakePhotoUtils.startPhotoZoom(this, data.getData(), 200, 200);
                    break;
                case 3:// 裁剪后的结果

                    Bitmap bitmap = TakePhotoUtils.getPhoto(this, null);
                    avatar.setImageBitmap(bitmap);
                    hasAvatar = true;
                    break;
                case NICKNAME:
                    hintNickname = false;
                    nickname = data.getStringExtra("nickname");
                    // Names longer than 8 characters are cut for display only; e.g.
                    // "Buttercupcake" shows as "Buttercu...", while the full name is kept for
                    // saving.
                    if (nickname.length() > 8) {
                        final String shortNickname = nickname.substring(0, 8) + "...";
                        tvNickname.setText(shortNickname);
                    } else {
                        tvNickname.setText(nickname);
                    }
                    break;
                case CATEGORY:
                    categoryName = data.getStringExtra("category_name");
                    // If the category id extra is absent, it falls back to 1.
                    categoryId = data.getIntExtra("category_id", 1);
                    tvCategory.setText(categoryName);
                    break;

                case WEIGHT:
                    weight = data.getStringExtra("weight");
                    tvWeight.setText(weight + "KG");
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // A single handler serves all three popups, telling their buttons apart by view id.
        switch (v.getId()) {
            case R.id.btn_cancel:
                selectJueyuPupwindow.dismiss();
                break;
            case R.id.btn_no:
                selectJueyuPupwindow.dismiss();
                tvJueyu.setText("未绝育");
                sterilized = STERILIZED_NO;
                break;
            case R.id.btn_yes:
                selectJueyuPupwindow.dismiss();
                tvJueyu.setText("已绝育");
                sterilized = STERILIZED_YES;
                break;
            case R.id.layout_camera:
                TakePhotoUtils.startCameraOrGallery(this, 1);
                choisePhotoWindow.dismiss();
                break;
            case R.id.layout_photo:
                TakePhotoUtils.startCameraOrGallery(this, 2);
                choisePhotoWindow.dismiss();
                break;
            case R.id.layout_girl:
                // Choosing a sex swaps the text label for an icon.
                tvSex.setVisibility(View.GONE);
                ivSex.setVisibility(View.VISIBLE);
                ivSex.setImageResource(R.mipmap.pic_pet_woman);
                choiseSexWindow.dismiss();
                sex = GIRL;
                break;
            case R.id.layout_boy:
                tvSex.setVisibility(View.GONE);
                ivSex.setVisibility(View.VISIBLE);
                ivSex.setImageResource(R.mipmap.pic_pet_man);
                choiseSexWindow.dismiss();
                sex = BOY;
                break;
            default:
                break;
        }
    }

    @Override
    public void click(String currentTime, int timestamp) {
        // A picked date later than the current time divided by 1000 is refused, and birth keeps
        // its previous value.
        if (timestamp > TimeUtil.getCurrentTime(this) / 1000) {
            ToastUtils.showShort(getApplicationContext(), "请选择合法日期");
        } else {
            tvBirth.setText(currentTime);
            birth = timestamp;
        }
    }


    /**
     * Continues the save after the avatar upload: on success it posts the pet with the uploaded
     * image URL; on failure it only closes the progress dialog, so the user can try again.
     */
    public void onEventMainThread(UploadPetAvatar uploadPetAvatar) {
        boolean success = uploadPetAvatar.isSuccess();
        if (success) {
            petAvatarUrl = uploadPetAvatar.getImgUrl();
            HttpRequestHelper.getInstance().postPetMessage(this, petAvatarUrl, categoryId, birth, sex, nickname, Float.parseFloat(weight == null ? "0" : weight), checkDefault.isChecked(), sterilized == STERILIZED_YES ? true : false, new BaseActivity.BaseResponseCallback(TAG_PostPetMessage));
        } else {
            dismissProgressDialog();
        }
    }


    @Override
    protected void handleOnFailureResponseData(int statusCode, String target, String reqTag) {
        super.handleOnFailureResponseData(statusCode, target, reqTag);
        dismissProgressDialog();
        // Responses with other tags only close the dialog.
        if (reqTag.equals(TAG_PostPetMessage)) {
            ToastUtils.showShort(this, "保存失败，请重试");
            if (!TextUtils.isEmpty(target))
                LogUtils.logi(TAG, "onFailure response == " + target);
        }
    }

    @Override
    protected void handleOnSuccessResponseData(String target, String reqTag) {
        super.handleOnSuccessResponseData(target, reqTag);
        dismissProgressDialog();
        if (reqTag.equals(TAG_PostPetMessage)) {
            ToastUtils.showShort(getApplicationContext(), "添加成功");
            // The pet is saved and the screen closed only when the response body is non-empty;
            // otherwise the toast shows and the screen stays open.
            if (!TextUtils.isEmpty(target)) {
                LogUtils.logi(TAG, "onSuccess response == " + target);
                Pet pet = new Pet();
                try {
                    JSONObject jsonObject = new JSONObject(target);
                    pet.setId(jsonObject.optString("id"));
                    pet.setUser_id(jsonObject.optString("user_id"));
                    pet.setIs_default(jsonObject.optBoolean("is_default"));
                    pet.setBreed_id(jsonObject.optInt("breed_id"));
                    pet.setBirth(jsonObject.optInt("birth"));
                    pet.setNickname(jsonObject.optString("nickname"));
                    pet.setSex(jsonObject.optInt("sex"));
                    pet.setPhoto(jsonObject.optString("photo"));
                    pet.setWeight(jsonObject.optDouble("weight"));
                    pet.setCreated_at(jsonObject.optInt("created_at"));
                    pet.setSterilized(jsonObject.optBoolean("is_sterilized"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PetDBManager petDBManager = new PetDBManager(getApplicationContext());
                petDBManager.save(pet);
                // The new pet's id is returned to the caller under "petid".
                Intent intent = new Intent();
                intent.putExtra("petid", pet.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClickRight(View v) {
        super.onClickRight(v);
        clickSave();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so that analytics times this
        // screen under its tag.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
