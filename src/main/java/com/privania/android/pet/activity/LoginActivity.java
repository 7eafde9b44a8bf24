/*
 * Login screen that checks the typed phone and password and sends a login request whose replies
 * come back tagged TAG_LOGIN. On success it saves the returned user fields to storage, starts the
 * socket, logs an analytics event, may open HomeActivity, and closes itself. On failure it maps
 * the reply's code to a toast. The back key and the title bar's left button both open
 * LoginSelectActivity instead of returning to the previous screen.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.RegexUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：登录
 */
public class LoginActivity extends TitleBarActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Attached to the login request and compared in both response handlers, so those handlers act
     * only on login replies.
     */
    public static final String TAG_LOGIN = "tag_login";
    @Bind(R.id.et_phone)
    EditText phoneEdit;
    @Bind(R.id.et_password)
    EditText passwordEdit;
    private String phone;
    private String password;
    /**
     * Read once in onCreate from the "tohome" extra, false when absent; on success it decides
     * whether HomeActivity is opened before this screen finishes.
     */
    private boolean toHomeActivity;

    @OnClick(R.id.tv_forget_password)
    public void clickForgetPwd() {
        MobclickAgent.onEvent(this, "click_forget_pwd");
        Intent intent = new Intent(this, ResetPwdActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_login)
    public void clickLogin() {
        // Only the phone is trimmed, so leading or trailing spaces in the password count toward
        // its 6 to 32 length.
        phone = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString();
        // If a check fails, the toast from checkInput is the only feedback and no request or
        // progress dialog is shown.
        if (checkInput(phone, password)) {
            showProgressDialog();
            HttpRequestHelper.getInstance().login(this, phone, password,
                    new BaseActivity.BaseResponseCallback(TAG_LOGIN));
        }
    }

    /**
     * 登录时，检查输入框的值
     *
     * @param phone    电话号码
     * @param password 密码
     * @return 通过检查返回true
     */
    private boolean checkInput(String phone, String password) {
        // Checks run in order and the first failure shows its toast, then falls through to return
        // false; for example phone valid and password "abc12" has length 5, so the length toast
        // shows.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, "请输入您的手机号");
        } else if (!RegexUtils.checkPhone(phone)) {
            ToastUtils.showShort(this, "请输入您的手机号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(this, "请输入6-32位密码");
        } else if (password.length() < 6 || password.length() > 32) {
            ToastUtils.showShort(this, "请输入6-32位密码");
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 获取意图
        Intent intent = getIntent();
        // 是否登录后直接回到首页
        toHomeActivity = intent.getBooleanExtra("tohome", false);
        initTitle();
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout; before it phoneEdit and passwordEdit are null.
        ButterKnife.bind(this);
    }

    // 页面显示时友盟统计
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    // 页面不可见时友盟统计
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化titlebar
     */
    private void initTitle() {

        setTitleBarBackgroundColor(getResources().getColor(R.color.white));

        ImageView backView = new ImageView(this);
        backView.setImageResource(R.mipmap.ic_login_back);

        setTitleLeft(backView);
    }

    /**
     * 请求出错的回调
     */
    @Override
    protected void handleOnFailureResponseData(int statusCode, String responseString, String tag) {
        super.handleOnFailureResponseData(statusCode, responseString, tag);
        if (tag.equals(TAG_LOGIN)) {
            LogUtils.logi(TAG, "onFailure == " + responseString);
            try {
                JSONObject obj = new JSONObject(responseString);
                // optInt gives 0 when "code" is missing, so that case and any code other than 401
                // or 422 show no toast here.
                int code = obj.optInt("code");
                if (code == 401) {
                    ToastUtils.showShort(getApplicationContext(), "手机号或密码错误，请重试");
                } else if (code == 422) {
                    ToastUtils.showShort(getApplicationContext(), "手机号未注册，请先注册");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求成功的回调
     */
    protected void handleOnSuccessResponseData(String responseString, String tag) {
        super.handleOnSuccessResponseData(responseString, tag);
        if (tag.equals(TAG_LOGIN)) {
            // An empty body saves nothing and leaves the screen open.
            if (!TextUtils.isEmpty(responseString)) {
                try {
                    JSONObject jsonObj = new JSONObject(responseString);
                    // opt calls return an empty string or 0 for missing keys, so absent fields are
                    // stored as empty values instead of stopping the save.
                    String userId = jsonObj.optString("id");
                    String nickName = jsonObj.optString("nickname");
                    int sex = jsonObj.optInt("sex");
                    String avatar = jsonObj.optString("avatar_id");
                    String sessionToken = jsonObj.optString("session_token");
                    // This local shadows the phone field, so the stored number is the one the
                    // server returned, not the typed one.
                    String phone = jsonObj.optString("phone");

                    // 登录信息存储
                    StorageUtils.save(getApplicationContext(), "logined", true);
                    StorageUtils.save(getApplicationContext(), "user_id", userId);
                    StorageUtils.save(getApplicationContext(), "nickname", nickName);
                    StorageUtils.save(getApplicationContext(), "phone", phone);
                    StorageUtils.save(getApplicationContext(), "password", "");
                    StorageUtils.save(getApplicationContext(), "sex", sex);
                    StorageUtils.save(getApplicationContext(), "avatar", avatar);
                    StorageUtils.save(getApplicationContext(), "session_token", sessionToken);

                    initSocketIO();

                    // 统计登录成功
                    MobclickAgent.onEvent(this, "success_login");

                    // 跳转到首页
                    if (toHomeActivity) {
                        Intent intent = new Intent(this, HomeActivity.class);
                        startActivity(intent);
                    }
                    // Runs whether or not HomeActivity was started, so without "tohome" the screen
                    // closes and the one below it in the back stack shows.
                    finish();
                } catch (JSONException e) {
                    // When parsing fails, nothing is stored and the screen stays open.
                    e.printStackTrace();
                }
            }
        }
    }

    // 物理返回
    @Override
    public void onBackPressed() {
        // Behaves the same as onClickLeft, so the key and the title bar button both leave through
        // LoginSelectActivity.
        Intent intent = new Intent(this, LoginSelectActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 返回按钮的监听事件
     */
    @Override
    public void onClickLeft() {
        Intent intent = new Intent(this, LoginSelectActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only the left view is set on the title bar, so the middle and right clicks do nothing here.
     */
    @Override
    public void onClickMiddle() {

    }

    @Override
    public void onClickRight(View v) {

    }
}
