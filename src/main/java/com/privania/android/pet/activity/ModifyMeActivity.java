/*
 * Lets the user edit their profile. The nickname, sex, phone and avatar are first read from local
 * storage, then changed through a nickname screen, a sex picker, and a camera or gallery picker
 * whose image is cropped before it is shown. Nothing reaches the server until the right title
 * button is pressed. With a new avatar, the image is uploaded first and the profile request
 * follows in onEventMainThread; otherwise the request is sent at once. Both paths share
 * TAG_MODIFY_ME, so one success handler writes the returned values back to storage and closes the
 * screen.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TakePhotoUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.UploadCloudManager;
import com.privania.android.pet.callback.GetQiniuTokenCallback;
import com.privania.android.pet.event.UploadAvatar;
import com.privania.android.pet.views.ChoisePhotoWindow;
import com.privania.android.pet.views.ChoiseSexWindow;
import com.privania.android.pet.views.CircleImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMeActivity extends TitleBarActivity implements View.OnClickListener {

    private static final String TAG = "ModifyMeActivity";
    /**
     * Request code for the nickname screen; it must stay distinct from the photo codes 1, 2 and 3
     * handled in onActivityResult.
     */
    public static final int NICKNAME = 10000;
    private ChoisePhotoWindow choisePhotoWindow;
    private ChoiseSexWindow choiseSexWindow;
    /**
     * Replaced in onCreate by the stored value and later by the picker, and sent as is in the
     * profile request.
     */
    private int sex = -1;
    private String nickname, avatarUrl;
    public static final String TAG_MODIFY_ME = "tag_modify_me";
    public static final int GIRL=0, BOY=1;
    @Bind(R.id.iv_circle_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvNickname;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_sex)
    TextView tvSex;

    /**
     * Set only after a cropped image arrives; it decides whether saving uploads a picture first.
     */
    private boolean hasChangeAvatar;

    @OnClick(R.id.layout_nickname)
    public void clickChangeNickname() {
        Intent intent = new Intent(this, ChangeMeNicknameActivity.class);
        // The current nickname is passed along, and the edited one comes back through
        // onActivityResult under NICKNAME.
        intent.putExtra("nickname", nickname);
        startActivityForResult(intent, NICKNAME);
    }

    @OnClick(R.id.layout_me)
    public void clickChangeAvatar() {
        // The popup is built once and reused; this activity is its click listener, so its rows
        // arrive in onClick.
        if (choisePhotoWindow == null) {
            choisePhotoWindow = new ChoisePhotoWindow(this, this);
        }
        choisePhotoWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.layout_sex)
    public void clickChangeSex() {
        if (choiseSexWindow == null) {
            choiseSexWindow = new ChoiseSexWindow(this, this);
        }
        choiseSexWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.layout_change_passwod)
    public void clickChangePassword() {
        Intent intent = new Intent(this, ResetPwdActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_me);
        ButterKnife.bind(this);
        initTitle();
        String url = StorageUtils.getString(getApplicationContext(), "avatar");
        // With no stored avatar, the view keeps its default image from the layout.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage("http://app.cdn.images.example/" + url, ivAvatar);
        }
        nickname = StorageUtils.getString(getApplicationContext(), "nickname");
        tvNickname.setText(nickname);
        sex = StorageUtils.getInt(getApplicationContext(), "sex");
        // Any value other than GIRL, such as BOY (1), is shown as 男 (male).
        String stringSex = sex == GIRL? "女" : "男";
        tvSex.setText(stringSex);
        tvPhone.setText(StorageUtils.getString(getApplicationContext(), "phone"));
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
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView titleText = new TextView(this);
        titleText.setText("个人信息");
        titleText.setTextColor(getResources().getColor(R.color.title));
        titleText.setTextSize(20);
        setTitleMiddle(titleText);
        ImageView leftImage = new ImageView(this);
        leftImage.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(leftImage);
        TextView rightText = new TextView(this);
        rightText.setText("保存");
        rightText.setTextColor(getResources().getColor(R.color.cc_5));
        rightText.setTextSize(16);
        setTitleRight(rightText);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
    }

    @Override
    public void onClickRight(View v) {
        showProgressDialog();
        if (hasChangeAvatar) {
            // With a cached upload token the image goes straight to the cloud; without one, a
            // token is fetched first and GetQiniuTokenCallback receives the cropped file's name.
            String qnToken = StorageUtils.getString(this, "qn_token");
            if (TextUtils.isEmpty(qnToken)) {
                HttpRequestHelper.getInstance().getQiniuToken(this, new GetQiniuTokenCallback(this, TakePhotoUtils.fileName, 5, 0));
            } else {
                UploadCloudManager.getInstance().uploadAvater(this, TakePhotoUtils.fileName, qnToken);
            }

        } else {
            // No new picture, so an empty string is sent in the avatar position along with the
            // current nickname and sex.
            HttpRequestHelper.getInstance().changeUserMessage(this, nickname, sex, "", new BaseActivity.BaseResponseCallback(TAG_MODIFY_ME));
        }

    }

    // Called on the main thread once the avatar upload has finished
    public void onEventMainThread(UploadAvatar event) {
        // A failed upload ends the save here with only the dialog closed; hasChangeAvatar stays
        // true, so pressing save again retries the upload.
        boolean flag = event.isSuccess();
        if (!flag) {
            dismissProgressDialog();
        } else {
            avatarUrl = event.getImgUrl();
            // Same request as the no-avatar path, now with the uploaded image's URL, so the same
            // TAG_MODIFY_ME handlers finish it.
            HttpRequestHelper.getInstance().changeUserMessage(this, nickname, sex, avatarUrl, new BaseActivity.BaseResponseCallback(TAG_MODIFY_ME));
        }

    }

    @Override
    public void onClick(View v) {
        // Receives clicks from both popups; each choice closes its popup, and the sex changes only
        // locally until the profile is saved.
        switch (v.getId()) {
            case R.id.layout_boy:
                tvSex.setText("男");
                choiseSexWindow.dismiss();
                sex = BOY;
                break;
            case R.id.layout_girl:
                tvSex.setText("女");
                choiseSexWindow.dismiss();
                sex = GIRL;
                break;
            case R.id.layout_camera:
                // The request code chosen here, 1 for camera and 2 for gallery, picks the branch
                // taken in onActivityResult.
                TakePhotoUtils.startCameraOrGallery(this, 1);
                choisePhotoWindow.dismiss();
                break;
            case R.id.layout_photo:
                TakePhotoUtils.startCameraOrGallery(this, 2);
                choisePhotoWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the avatar and nickname stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case 2:
                    if (data != null) {
                        TakePhotoUtils.startPhotoZoom(this,
                                data.getData(), 200, 200);
                    }
                    break;
                // 如果是调用相机拍照时
                case 1:
                    // The camera branch reads the photo from TakePhotoUtils.fileName, the same
                    // path onClickRight later uploads, and both branches ask for a 200 by 200
                    // crop.
                    TakePhotoUtils.startPhotoZoom(this,
                            Uri.fromFile(new File(TakePhotoUtils.fileName)), 200,
                            200);
                    break;
                // 取得裁剪后的图片
                case 3:
                    Bitmap bitmap = TakePhotoUtils.getPhoto(this, null);
                    ivAvatar.setImageBitmap(bitmap);
                    // 将保存在本地的图片取出并缩小后显示在界面上
                    hasChangeAvatar = true;
                    break;
                case NICKNAME:
                    // The edited nickname replaces the field, so a later save sends it.
                    nickname = data.getStringExtra("nickname");
                    tvNickname.setText(nickname);
                    break;

            }
        }
    }

    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        // Only TAG_MODIFY_ME replies are handled, whichever save path sent them.
        if (tag.equals(TAG_MODIFY_ME)) {
            ToastUtils.showShort(this, "修改成功");
            // With an empty response the toast still shows, but nothing is stored and the screen
            // stays open.
            if (!TextUtils.isEmpty(response)) {
                LogUtils.logi(TAG, "onSuccess response == " + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String nick = jsonObj.optString("nickname");
                    // This local sex shadows the field. Storage gets the server's value, and a
                    // missing key gives 0, which onCreate later shows as 女 (female).
                    int sex = jsonObj.optInt("sex");
                    String avatar = jsonObj.optString("avatar_id");
                    StorageUtils.save(getApplicationContext(), "nickname", nick);
                    StorageUtils.save(getApplicationContext(), "sex", sex);
                    StorageUtils.save(getApplicationContext(), "avatar", avatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached even when parsing fails, so the screen returns RESULT_OK and closes even
                // if storage was not updated.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String responseString, String tag) {
        super.handleOnFailureResponseData(statusCode, responseString, tag);

        // The screen stays open, so the user can press save again.
        if (tag.equals(TAG_MODIFY_ME)) {
            ToastUtils.showShort(this, "保存失败，请重试");
            LogUtils.logi(TAG, "onFailure response == " + responseString);
        }
    }

}
