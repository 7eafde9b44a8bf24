/*
 * Phone-number sign-up screen. getVerifyCode validates the number, requests an SMS code through
 * SMSSDK and runs a 60-second countdown on the send button. createAccount validates phone, code
 * and password, then posts a registration through HttpRequestHelper tagged TAG_SIGNUP. Replies
 * arrive in the base class's handleOnFailureResponseData and handleOnSuccessResponseData hooks,
 * filtered by that tag. A failure maps the server code to a toast; a success saves login state and
 * the session token and opens HomeActivity. Back and the title's left control both return to
 * LoginSelectActivity, and onDestroy stops the countdown, pending posts and SMS event handlers.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.SMSSDK;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.RegexUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.Utils.VerificationCodeHandler;
import com.privania.android.pet.globle.Constants;
import com.privania.android.pet.globle.PetApplication;
import com.privania.android.pet.views.CleanEditText;
import com.privania.android.pet.views.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends TitleBarActivity implements VerificationCodeHandler.OnVerifyCodeCallback {
    private static final String TAG = "SignUpActivity";
    @Bind(R.id.et_phone)
    CleanEditText phoneEdit;
    @Bind(R.id.et_verificode)
    CleanEditText verifiCodeEdit;
    @Bind(R.id.et_password)
    CleanEditText passwordEdit;
    @Bind(R.id.btn_send_verifi_code)
    Button getVerifiCodeButton;
    private String phone;
    private String password;
    /**
     * Passed into the response callback so that the response hooks can pick out sign-up replies
     * among the activity's requests.
     */
    public static final String TAG_SIGNUP = "tag_signup";
    /**
     * Seconds left in the countdown shown on the send button; each tick decrements it on the main
     * thread and the last tick resets it to 60.
     */
    private int recLen = 60;
    /**
     * Replaced for each code request, since a cancelled java.util.Timer cannot schedule again; the
     * initial instance lets onDestroy cancel even when no code was requested.
     */
    Timer timer = new Timer();
    /**
     * Created during construction on the main thread, so runnables posted from the timer thread
     * run where the button may be changed.
     */
    Handler mHandler = new Handler();

    @OnClick(R.id.tv_user_rule)
    public void clickUserRule() {
        MobclickAgent.onEvent(this, "click_user's_agreement");
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", Constants.COMPANY_API + "/app/terms");
        intent.putExtra("title", "用户协议");
        startActivity(intent);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        // Registers this activity with the application object as its verification-code callback.
        PetApplication.getInstance().setSMSCodeVerificationHandler(this);
        initTitle();
    }


    private void initTitle() {
        ImageView leftTextView = new ImageView(this);
        leftTextView.setImageResource(R.mipmap.ic_login_back);
        final TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar_layout);
        titleBar.setLeft(leftTextView);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setOnClickListener(this);
    }

    @OnClick(R.id.btn_send_verifi_code)
    public void getVerifyCode() {
        // A fast-double-click guard on top of the binder's debouncing; the phone is checked for
        // empty, then length below 11, then the regex, and the first failing check shows its
        // toast.
        if (!Utils.isFastDoubleClick()) {
            phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(this, R.string.tip_please_input_phone);
            } else if (phone.length() < 11) {
                ToastUtils.showShort(this, R.string.phone_not_long);
            } else if (!RegexUtils.checkPhone(phone)) {
                ToastUtils.showShort(this, R.string.invalid_phone);
            } else {
                // Requests the code with country code 86 before the countdown starts.
                SMSSDK.getVerificationCode("86", phone);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so every button change is
                        // posted to mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The first tick runs at delay 0 and shows 60, leaving recLen at
                                // 59. The tick that shows 1 leaves it at 0, and the branch below
                                // then cancels the timer, shows the retry text, restores the
                                // colors, resets recLen to 60 and re-enables the button.
                                getVerifiCodeButton.setText(String.format(getResources().getString(R.string.count_down), recLen--));
                                getVerifiCodeButton.setClickable(false);
                                getVerifiCodeButton.setTextColor(Color.parseColor("#f3f4f8"));
                                getVerifiCodeButton.setBackgroundColor(Color.parseColor("#b1b1b3"));
                                if (recLen < 1) {
                                    timer.cancel();
                                    getVerifiCodeButton.setText("重新获取");
                                    getVerifiCodeButton.setTextColor(Color.parseColor("#b1b1b3"));
                                    getVerifiCodeButton.setBackgroundColor(Color.parseColor("#f3f4f8"));
                                    recLen = 60;
                                    getVerifiCodeButton.setClickable(true);
                                }
                            }
                        });
                    }
                };

                timer = new Timer();
                // Fires immediately and then once every 1000 ms until cancelled.
                timer.schedule(task, 0, 1000);
            }
        }
    }

    @Override
    public void submitVerificationCodeCallback() {

    }


    @OnClick(R.id.tv_user_rule)
    public void enterUserRule() {

    }

    @OnClick(R.id.btn_create_account)
    public void createAccount() {
        // Checks run in order and stop at the first failure: phone empty, shorter than 11 or
        // failing the regex, code empty, password empty, shorter than 6 or longer than 32. A 6- or
        // 32-character password passes, while 5 or 33 characters are rejected.
        if (!Utils.isFastDoubleClick()) {
            phone = phoneEdit.getText().toString().trim();
            // Unlike phone, the password is not trimmed, so spaces count toward its length.
            password = passwordEdit.getText().toString();
            String vertifyCode = verifiCodeEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(this, R.string.tip_please_input_phone);
            } else if (phone.length() < 11) {
                ToastUtils.showShort(this, "请输入您的手机号");
            } else if (!RegexUtils.checkPhone(phone)) {
                ToastUtils.showShort(this, "请输入您的手机号");
            } else if (TextUtils.isEmpty(vertifyCode)) {
                ToastUtils.showShort(this, R.string.tip_verifycode_error);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort(this, R.string.tip_please_input_password);
            } else if (password.length() < 6) {
                ToastUtils.showShort(this, "请输入6~32位密码");
            } else if (password.length() > 32) {
                ToastUtils.showShort(this, "请输入6~32位密码");
            } else {
                showProgressDialog();
                // The reply arrives in one of the two response hooks below with TAG_SIGNUP as its
                // tag.
                HttpRequestHelper.getInstance().registerByPhone(this, vertifyCode, phone, password, new BaseActivity.BaseResponseCallback(TAG_SIGNUP));
            }
        }

    }

    /**
     * The title's left control and the back key both go to LoginSelectActivity and finish this
     * screen rather than just popping it.
     */
    @Override
    public void onClickLeft() {
        Intent intent = new Intent(this, LoginSelectActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LoginSelectActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String responseString, String tag) {
        super.handleOnFailureResponseData(statusCode, responseString, tag);
        if (tag.equals(TAG_SIGNUP)) {
            LogUtils.logi(TAG, responseString);
            try {
                int code = new JSONObject(responseString).optInt("code");
                if (code == 422) {
                    ToastUtils.showShort(getApplicationContext(), "手机已注册，请登录");
                } else if (code == 412) {
                    ToastUtils.showShort(getApplicationContext(), "验证码错误，请重新验证");
                } else if (code == 500) {
                    ToastUtils.showShort(getApplicationContext(), "注册失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handleOnSuccessResponseData(String responseString, String tag) {
        super.handleOnSuccessResponseData(responseString, tag);
        if (tag.equals(TAG_SIGNUP)) {
            // the response carries the session token, so it is not logged
            LogUtils.logi(TAG, "sign up succeeded");
            try {
                JSONObject jsonObj = new JSONObject(responseString);
                // optString returns an empty string for a missing key rather than throwing, so
                // only a body that is not valid JSON reaches the catch.
                String user_id = jsonObj.optString("id");
                String session_token = jsonObj.optString("session_token");
                StorageUtils.save(getApplicationContext(), "logined", true);
                StorageUtils.save(getApplicationContext(), "user_id", user_id);
                // The nickname is the first 8 characters of the phone field's current value;
                // substring throws if that value is shorter.
                StorageUtils.save(getApplicationContext(), "nickname", phone.substring(0, 8));
                StorageUtils.save(getApplicationContext(), "phone", phone);
                StorageUtils.save(getApplicationContext(), "password", "");
                StorageUtils.save(getApplicationContext(), "avatar", "");
                StorageUtils.save(getApplicationContext(), "session_token", session_token);
                MobclickAgent.onEvent(this, "success_register");
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and clearing mHandler stops countdown ticks from touching the
        // button after destroy; the SMS event handlers are unregistered as well.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        SMSSDK.unregisterAllEventHandler();
    }
}
