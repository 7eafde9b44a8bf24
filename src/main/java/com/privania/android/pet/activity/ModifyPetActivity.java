/*
 * Edits an existing pet. The screen is filled from the Intent extras, and each row opens a child
 * activity, a popup window or a date picker that changes one value. Child activities report back
 * through onActivityResult using NICKNAME, CATEGORY, WEIGHT and photo codes 1 to 3, while every
 * popup sends its buttons to the shared onClick. Saving with a new avatar starts an upload, and
 * the update is sent from onEventMainThread once an UploadPetAvatar success arrives. Without a new
 * avatar, putPetMessage is called directly. Server replies are tagged TAG_MODIFY_PET or
 * TAG_DELETE_PET, and on success the local pet database is changed and the activity finishes with
 * RESULT_OK.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.DateTimePickDialogUtil;
import com.privania.android.pet.Utils.DateUtils;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TakePhotoUtils;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.UploadCloudManager;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.callback.GetQiniuTokenCallback;
import com.privania.android.pet.db.PetDBManager;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.event.UploadPetAvatar;
import com.privania.android.pet.views.ChoisePetSexWindow;
import com.privania.android.pet.views.ChoisePhotoWindow;
import com.privania.android.pet.views.CircleImageView;
import com.privania.android.pet.views.SelectCommitCanclePupwindow;
import com.privania.android.pet.views.SelectJueyuPupwindow;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all its popup windows and as the date picker's callback, so
 * button ids from several windows share one onClick switch.
 */
public class ModifyPetActivity extends TitleBarActivity implements View.OnClickListener,
        DateTimePickDialogUtil.OnDatePickSetClickListener {
    private static final String TAG                 = "ModifyPetActivity";
    /**
     * Request codes for the child activities. They are kept well above the photo codes 1 to 3 so
     * onActivityResult can tell them apart.
     */
    public static final int     NICKNAME            = 10000;
    public static final int     CATEGORY            = 10001;
    public static final int     WEIGHT              = 10002;
    @Bind(R.id.tv_pet_nickname)
    TextView                    tvNickname;
    @Bind(R.id.tv_category)
    TextView                    tvCategory;
    @Bind(R.id.tv_weight)
    TextView                    tvWeight;
    @Bind(R.id.tv_sex)
    TextView                    tvSex;
    @Bind(R.id.iv_avatar)
    CircleImageView             avatar;
    @Bind(R.id.iv_sex_choise)
    ImageView                   ivSex;
    @Bind(R.id.tv_birth)
    TextView                    tvBirth;
    @Bind(R.id.check_default)
    CheckBox                    checkDefault;
    @Bind(R.id.tv_jueyue)
    TextView                    tvJueyu;

    private SelectCommitCanclePupwindow selectCommitCanclePupwindow;
    private SelectJueyuPupwindow        selectJueyuPupwindow;

    /**
     * Editing state sent by putPetMessage. The TextViews only display these values, so every
     * change must update the field as well as the view.
     */
    private String                      nickname;
    private int                         birth;
    private boolean                     isDefault;
    private String                      weight;
    private boolean                     isSterilized;
    private int                         categoryId;
    private String                      categoryName;
    private String                      petAvatarUrl;
    /**
     * Set only when a cropped photo comes back. It decides whether saving uploads
     * TakePhotoUtils.fileName first.
     */
    private boolean                     hasChangeAvatar;
    private int                         petId;
    /**
     * -1 marks "not chosen". initInentData overwrites both with values read from the Intent.
     */
    private int                         sterilized      = -1;
    private int                         sex             = -1;
    /**
     * Sex codes stored in sex and sent to the server. Any value other than BOY is shown with the
     * girl icon.
     */
    public static final int             GIRL            = 0;
    public static final int             BOY             = 1;
    /**
     * Tags passed to BaseResponseCallback; the response handlers compare against them to tell a
     * save reply from a delete reply.
     */
    public static final String          TAG_MODIFY_PET  = "tag_modify_pet";
    public static final String          TAG_DELETE_PET  = "tag_detele_pet";
    private ChoisePhotoWindow           choisePhotoWindow;
    private ChoisePetSexWindow          choiseSexWindow;
    /**
     * Values stored in sterilized. At send time, sterilized == STERILIZED_YES becomes the boolean
     * flag.
     */
    public static final int             STERILIZED_YES  = 1;
    public static final int             STERILIZED_NO   = 0;

    /**
     * Passes the full, untruncated nickname so the child screen can edit it; the new value returns
     * under request code NICKNAME.
     */
    @OnClick(R.id.layout_nickname)
    public void clickNickname() {
        Intent intent = new Intent(this, PetNicknameActivity.class);
        intent.putExtra("nickname", nickname);
        startActivityForResult(intent, NICKNAME);

    }

    @OnClick(R.id.layout_category)
    public void clickCategory() {
        Intent intent = new Intent(this, ChoiseCategoryActivity.class);
        startActivityForResult(intent, CATEGORY);
    }

    /**
     * The weight is read back from the label rather than the field, so it depends on the "KG"
     * suffix written by initInentData and onActivityResult.
     */
    @OnClick(R.id.layout_weight)
    public void clickWeight() {
        String weight = tvWeight.getText().toString();
        Intent intent = new Intent(this, PetWeightActivity.class);
        if (!TextUtils.isEmpty(weight)) {
            // Drops the last two characters, the "KG" suffix. For example "4.5KG" becomes "4.5".
            // An empty label sends no extra.
            intent.putExtra("weight", weight.substring(0, weight.length() - 2));
        }
        startActivityForResult(intent, WEIGHT);
    }

    /**
     * The photo window is built once with this activity as its listener; its camera and photo rows
     * land in onClick.
     */
    @OnClick(R.id.iv_avatar)
    public void clickAvatar() {
        if (choisePhotoWindow == null) {
            choisePhotoWindow = new ChoisePhotoWindow(this, this);
        }
        choisePhotoWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }

    @OnClick(R.id.layout_sex)
    public void clickSex() {
        if (choiseSexWindow == null) {
            choiseSexWindow = new ChoisePetSexWindow(this, this);
        }
        choiseSexWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }

    /**
     * Opens the date picker preset to the shown birth date, or with null when the label is empty;
     * the chosen date returns through click.
     */
    @OnClick(R.id.layout_birth)
    public void clickBirth() {
        String birth = tvBirth.getText().toString();
        if (TextUtils.isEmpty(birth)) {
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, this);
            dateTimePicKDialog.dateTimePicKDialog(null);
        } else {
            // The label must match yyyy.MM.dd. Text in any other form throws ParseException, which
            // is only printed, so no picker opens.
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

    /**
     * The confirm window's btn_confirm and btn_cancel are handled in onClick, and only btn_confirm
     * sends the delete request.
     */
    @OnClick(R.id.layout_delete)
    public void clickDelete() {
        if (selectCommitCanclePupwindow == null) {
            selectCommitCanclePupwindow = new SelectCommitCanclePupwindow(this, this, "确定删除?", "确定");
        }
        selectCommitCanclePupwindow.showAtLocation(findViewById(R.id.layout_root),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * The sterilized popup's btn_yes, btn_no and btn_cancel buttons are handled in onClick.
     */
    @OnClick(R.id.layout_jueyu)
    public void clickJueyu() {
        if (selectJueyuPupwindow == null) {
            selectJueyuPupwindow = new SelectJueyuPupwindow(this, this);
        }
        selectJueyuPupwindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_modify_pet);
        // Binding must come before initInentData, which writes into the bound views.
        ButterKnife.bind(this);
        initTitleBar();
        initInentData(getIntent());
    }

    /**
     * The page start and end calls are paired across onResume and onPause using TAG as the page
     * name.
     */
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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the pet from the extras into the editing fields and the views. Missing extras fall
     * back to 0, false or null.
     */
    private void initInentData(Intent intent) {
        petId = intent.getIntExtra("petid", 0);
        petAvatarUrl = intent.getStringExtra("avatar");
        nickname = intent.getStringExtra("nickname");
        // A missing "sex" extra gives 0, which is GIRL.
        sex = intent.getIntExtra("sex", 0);
        birth = intent.getIntExtra("birth", 0);
        // The double becomes a string for later Float.parseFloat. For example, 4.5 gives "4.5",
        // and a missing extra gives "0.0".
        weight = intent.getDoubleExtra("weight", 0) + "";
        isDefault = intent.getBooleanExtra("isDefault", false);
        isSterilized = intent.getBooleanExtra("sterilized", false);
        sterilized = isSterilized ? STERILIZED_YES : STERILIZED_NO;
        categoryId = intent.getIntExtra("category_id", 0);
        // Only the category id travels in the Intent; the shown name is looked up from it.
        categoryName = Utils.getCategoryNameById(this, categoryId);

        // The stored avatar value is a path that is appended to a fixed CDN prefix before loading.
        if (!TextUtils.isEmpty(petAvatarUrl)) {

            ImageLoader.getInstance().displayImage("http://app.cdn.example/" + petAvatarUrl, avatar);
        }
        if (!TextUtils.isEmpty(nickname)) {
            // Names longer than 8 characters are cut for display. For example, "abcdefghij" shows
            // as "abcdefgh...". The nickname field keeps the full text.
            if (nickname.length() > 8) {
                String string = nickname.substring(0, 8) + "...";
                tvNickname.setText(string);
            } else {
                tvNickname.setText(nickname);
            }
        }
        // Both branches hide the text label and show the icon, so the only difference is which
        // image appears.
        if (sex == BOY) {
            tvSex.setVisibility(View.GONE);
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.mipmap.pic_pet_man);
        } else {
            tvSex.setVisibility(View.GONE);
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.mipmap.pic_pet_woman);
        }
        tvBirth.setText(DateUtils.getDateByTime(birth));
        checkDefault.setChecked(isDefault);
        tvCategory.setText(categoryName);
        // Weights of 0.1 or less, including the "0.0" from a missing extra, leave the label empty.
        // That empty label is also what keeps clickWeight from sending a value.
        if (Double.parseDouble(weight) > 0.1) {
            tvWeight.setText(weight + "KG");

        }
        if (isSterilized) {
            tvJueyu.setText("已绝育");
        } else {
            tvJueyu.setText("未绝育");
        }
    }

    /**
     * The right title view is the save button; its taps arrive in onClickRight.
     */
    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        final TextView middleTitle = new TextView(this);
        middleTitle.setText("编辑宠物");
        middleTitle.setTextSize(20);
        middleTitle.setTextColor(getResources().getColor(R.color.title));
        setTitleMiddle(middleTitle);

        final TextView left = new TextView(this);
        left.setText("取消");
        left.setTextColor(getResources().getColor(R.color.cc_5));
        left.setTextSize(16);
        setTitleLeft(left);

        final TextView rightTitle = new TextView(this);
        rightTitle.setText("保存");
        rightTitle.setTextColor(getResources().getColor(R.color.cc_5));
        rightTitle.setTextSize(16);

        setTitleRight(rightTitle);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the fields keep their values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Codes 1 and 2 both crop a picture to 200 by 200. Code 1 crops the camera file at
                // TakePhotoUtils.fileName, and code 2 crops the gallery Uri, which is skipped when
                // data is null.
                case 1:
                    File file = new File(TakePhotoUtils.fileName);
                    TakePhotoUtils.startPhotoZoom(this, Uri.fromFile(file), 200, 200);
                    break;
                case 2:
                    if (data != null) {
                        Uri uri = data.getData();
                        TakePhotoUtils.startPhotoZoom(this, uri, 200, 200);
                    }
                    break;
                // Shows the cropped photo and sets hasChangeAvatar, so the next save uploads the
                // file before updating the pet.
                case 3:
                    Bitmap bitmap = TakePhotoUtils.getPhoto(this, null);
                    avatar.setImageBitmap(bitmap);
                    hasChangeAvatar = true;
                    break;
                // Reads data without a null check and applies the same 8-character display cut as
                // initInentData.
                case NICKNAME:
                    nickname = data.getStringExtra("nickname");
                    if (nickname.length() > 8) {
                        String string = nickname.substring(0, 8) + "...";
                        tvNickname.setText(string);
                    } else {
                        tvNickname.setText(nickname);
                    }
                    break;
                case CATEGORY:
                    categoryName = data.getStringExtra("category_name");
                    // If the extra is missing, the id falls back to 1 while the name still comes
                    // from the result.
                    categoryId = data.getIntExtra("category_id", 1);
                    tvCategory.setText(categoryName);
                    break;
                // The returned string is stored as is and later parsed with Float.parseFloat when
                // saving.
                case WEIGHT:
                    weight = data.getStringExtra("weight");
                    tvWeight.setText(weight + "KG");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * One switch serves the delete, sterilized, photo and sex popups, because each was built with
     * this activity as its listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Closes the confirm window and sends the delete request; the outcome arrives in the
            // response handlers under TAG_DELETE_PET.
            case R.id.btn_confirm:
                selectCommitCanclePupwindow.dismiss();
                HttpRequestHelper.getInstance().deletePetMessage(this, petId + "",
                        new BaseActivity.BaseResponseCallback(TAG_DELETE_PET));
                break;
            // The cancel id is shared by two windows, and either may never have been created, so
            // each is null-checked before dismissing.
            case R.id.btn_cancel:
                if (null != selectCommitCanclePupwindow) {
                    selectCommitCanclePupwindow.dismiss();
                }
                if (null != selectJueyuPupwindow) {
                    selectJueyuPupwindow.dismiss();
                }
                break;
            // Updates both the label and sterilized, since the label alone is not what gets saved.
            case R.id.btn_yes:
                selectJueyuPupwindow.dismiss();
                tvJueyu.setText("已绝育");
                sterilized = STERILIZED_YES;
                break;
            case R.id.btn_no:
                selectJueyuPupwindow.dismiss();
                tvJueyu.setText("未绝育");
                sterilized = STERILIZED_NO;
                break;
            // Starts the camera or gallery; the result returns to onActivityResult case 1 or 2
            // before cropping.
            case R.id.layout_camera:
                TakePhotoUtils.startCameraOrGallery(this, 1);
                choisePhotoWindow.dismiss();
                break;
            case R.id.layout_photo:
                TakePhotoUtils.startCameraOrGallery(this, 2);
                choisePhotoWindow.dismiss();
                break;
            // Sets the icon and the sex field together, matching the display logic in
            // initInentData.
            case R.id.layout_girl:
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

    /**
     * Date picker callback. Dates after the current time are rejected with a toast and nothing
     * changes; otherwise the label and birth are both set.
     */
    @Override
    public void click(String dateTime, int timestamp) {
        // The current time is divided by 1000 so it can be compared with timestamp.
        if (timestamp > TimeUtil.getCurrentTime(this) / 1000) {
            ToastUtils.showShort(getApplicationContext(), "请选择合法日期");
        } else {
            tvBirth.setText(dateTime);
            birth = timestamp;
        }
    }

    /**
     * Handles the avatar upload result. On failure it only closes the progress dialog opened by
     * onClickRight, so the user can try again.
     */
    public void onEventMainThread(UploadPetAvatar obj) {
        final boolean success = obj.isSuccess();
        if (!success) {
            dismissProgressDialog();
        } else {
            // On success, the new image path replaces petAvatarUrl and goes into the update,
            // unlike the plain save, which sends an empty avatar string.
            petAvatarUrl = obj.getImgUrl();

            HttpRequestHelper.getInstance().putPetMessage(this, petId, petAvatarUrl, categoryId, birth, sex, nickname,
                    Float.parseFloat(weight), checkDefault.isChecked(), sterilized == STERILIZED_YES ? true : false,
                    new BaseActivity.BaseResponseCallback(TAG_MODIFY_PET));

        }
    }

    /**
     * The base class handles the failure first. A failed save also logs the response body when
     * there is one; a failed delete only shows a toast.
     */
    @Override
    protected void handleOnFailureResponseData(int statusCode, String responseString, String tag) {
        super.handleOnFailureResponseData(statusCode, responseString, tag);
        if (tag.equals(TAG_MODIFY_PET)) {
            ToastUtils.showShort(this, "保存失败，请重试");
            if (!TextUtils.isEmpty(responseString)) {
                LogUtils.logi(TAG, "onFailure response == " + responseString);

            }
        } else if (tag.equals(TAG_DELETE_PET)) {
            ToastUtils.showShort(getApplicationContext(), "删除失败");
        }

    }

    /**
     * On a save, the reply is only processed, written to the database and used to finish the
     * activity when its body is non-empty. An empty body shows the toast but leaves the screen
     * open.
     */
    @Override
    protected void handleOnSuccessResponseData(String responseString, String tag) {
        super.handleOnSuccessResponseData(responseString, tag);
        if (tag.equals(TAG_MODIFY_PET)) {
            ToastUtils.showShort(getApplicationContext(), "修改成功");
            if (!TextUtils.isEmpty(responseString)) {
                LogUtils.logi(TAG, "onSuccess response == " + responseString);
                Pet pet = new Pet();
                // opt getters fill in defaults for missing keys. A JSONException is printed, and
                // the partly filled Pet is still written to the database.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    pet.setId(jsonObject.optString("id"));
                    pet.setIs_default(jsonObject.optBoolean("is_default"));
                    pet.setBreed_id(jsonObject.optInt("breed_id"));
                    pet.setBirth(jsonObject.optInt("birth"));
                    pet.setNickname(jsonObject.optString("nickname"));
                    pet.setSex(jsonObject.optInt("sex"));
                    pet.setSterilized(jsonObject.optBoolean("is_sterilized"));
                    String photo = jsonObject.optString("photo_id");
                    // An empty photo_id leaves the Pet's photo unset instead of storing an empty
                    // string.
                    if (!TextUtils.isEmpty(photo)) {
                        pet.setPhoto(photo);
                    }
                    pet.setWeight(jsonObject.optDouble("weight"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The row to update is chosen by the id in the server reply, not by petId.
                PetDBManager petDBManager = new PetDBManager(getApplicationContext());
                petDBManager.updateByPetid(pet, pet.getId());
                setResult(RESULT_OK);
                this.finish();
            }
        } else if (tag.equals(TAG_DELETE_PET)) {
            ToastUtils.showShort(getApplicationContext(), "删除成功");
            PetDBManager petDBManager = new PetDBManager(getApplicationContext());
            petDBManager.deleteByPetid(petId + "");
            setResult(RESULT_OK);
            this.finish();

        }

    }

    /**
     * Save handler. The first failed check shows its toast and stops, so nothing is sent until
     * nickname, category, birth and sex all pass.
     */
    @Override
    public void onClickRight(View view) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showShort(getApplicationContext(), "请填写宠物昵称");
        } else if (TextUtils.isEmpty(categoryName)) {
            ToastUtils.showShort(getApplicationContext(), "请选择宠物品种");
        } else if (birth == 0) {
            ToastUtils.showShort(getApplicationContext(), "请填写宠物生日");
        } else if (sex == -1) {
            ToastUtils.showShort(getApplicationContext(), "请填写宠物性别");
        } else {
            // The progress dialog opens before either path. In the upload path it is closed by
            // onEventMainThread on failure.
            showProgressDialog();
            if (hasChangeAvatar) {
                String qnToken = StorageUtils.getString(this, "qn_token");
                // With no cached "qn_token", a token request is sent through GetQiniuTokenCallback
                // with the cropped file; otherwise the file is uploaded at once with the cached
                // token.
                if (TextUtils.isEmpty(qnToken)) {
                    HttpRequestHelper.getInstance().getQiniuToken(this,
                            new GetQiniuTokenCallback(ModifyPetActivity.this, TakePhotoUtils.fileName, 4, 0));

                } else {
                    UploadCloudManager.getInstance().uploadPetAvater(ModifyPetActivity.this, TakePhotoUtils.fileName,
                            qnToken);

                }
            } else {
                // Without a new avatar, the update is sent at once with an empty avatar string.
                // The sterilized flag comes from the sterilized field, not from the label.
                HttpRequestHelper.getInstance().putPetMessage(this, petId, "", categoryId, birth, sex, nickname,
                        Float.parseFloat(weight), checkDefault.isChecked(),
                        sterilized == STERILIZED_YES ? true : false,
                        new BaseActivity.BaseResponseCallback(TAG_MODIFY_PET));
            }

        }
    }
}
