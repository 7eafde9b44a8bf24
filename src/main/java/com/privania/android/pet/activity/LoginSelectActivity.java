/*
 * Drives a combined login and phone-registration screen that switches between two panels inside
 * one layout. Tapping a tab shows its panel and carries the typed phone number across. The login
 * and create-account buttons validate input, show a progress dialog and send an HTTP request. The
 * response handler, LoginTask or RegisterTask, dismisses the dialog, stores the returned user data
 * through StorageUtils and leaves the screen. Requesting an SMS code starts a 60-second countdown
 * on the code button, driven by a Timer whose ticks are posted to a main-thread Handler; onDestroy
 * stops the timer and drops pending posts.
 */
package com.privania.android.pet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.SMSSDK;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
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
import com.privania.android.pet.talk.SocketIOMananger;
import com.privania.android.pet.views.CleanEditText;
import com.privania.android.pet.views.CustomProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSelectActivity extends Activity implements VerificationCodeHandler.OnVerifyCodeCallback {

    private static final String TAG = "LoginSelectActivity";
    public static final String TAG_LOGIN = "tag_login";
    /**
     * Created lazily by showProgressDialog and reused for every later request; null until the
     * first login or registration attempt passes validation.
     */
    public CustomProgressDialog customProgressDialog;
    @Bind(R.id.layout_login_ui)
    RelativeLayout layoutLoginUI;
    @Bind(R.id.layout_register_ui)
    RelativeLayout layoutRegisterUI;
    @Bind(R.id.tv_login)
    TextView tvLogin;
    @Bind(R.id.tv_register)
    TextView tvRegister;
    @Bind(R.id.et_login_phone)
    EditText phoneLoginEdit;
    @Bind(R.id.et_login_password)
    EditText passwordLoginEdit;
    @Bind(R.id.et_register_phone)
    CleanEditText phoneRegisterEdit;
    @Bind(R.id.et_verificode)
    CleanEditText verifiCodeEdit;
    @Bind(R.id.et_register_password)
    CleanEditText passwordRegisterEdit;
    @Bind(R.id.btn_send_verifi_code)
    Button getVerifiCodeButton;
    private String registerPhone;
    private String registerPassword;
    private String loginPhone;
    private String loginPassword;

    /**
     * Seconds left in the code countdown. Each tick shows the value and then decrements it, and
     * the last tick resets it to 60 for the next request.
     */
    private int recLen = 60;
    /**
     * Created at construction so onDestroy can cancel it even when no code was ever requested;
     * getVerifyCode replaces it before scheduling, because a cancelled Timer cannot schedule
     * again.
     */
    Timer timer = new Timer();
    /**
     * Built on the thread constructing the activity, the main thread, so Timer ticks posted
     * through it update the button on the UI thread.
     */
    Handler mHandler = new Handler();
    /**
     * Read from the "tohome" extra in onCreate; decides whether a successful login opens
     * HomeActivity or only closes this screen.
     */
    private boolean toHomeActivity;

    @OnClick(R.id.layout_login)
    public void clickLoginUI() {
        MobclickAgent.onEvent(this, "click_login");
        layoutLoginUI.setVisibility(View.VISIBLE);
        layoutRegisterUI.setVisibility(View.GONE);
        tvLogin.setTextColor(getResources().getColor(R.color.fc_1));
        tvRegister.setTextColor(getResources().getColor(R.color.half_fc1));
        // Copies the phone typed on the register panel so switching tabs keeps the number; the
        // next lines move the cursor to its end.
        phoneLoginEdit.setText(phoneRegisterEdit.getText().toString());
        Editable etext = phoneLoginEdit.getText();
        Selection.setSelection(etext, etext.length());
    }

    @OnClick(R.id.layout_register)
    public void clickRegisterUI() {
        MobclickAgent.onEvent(this, "click_register");
        layoutLoginUI.setVisibility(View.GONE);
        layoutRegisterUI.setVisibility(View.VISIBLE);
        tvRegister.setTextColor(getResources().getColor(R.color.fc_1));
        tvLogin.setTextColor(getResources().getColor(R.color.half_fc1));
        // Mirror of clickLoginUI: the login panel's phone carries over to the register field.
        phoneRegisterEdit.setText(phoneLoginEdit.getText().toString());
        Editable etext = phoneRegisterEdit.getText();
        Selection.setSelection(etext, etext.length());
    }

    @OnClick(R.id.tv_walk)
    public void clickWalk() {
        MobclickAgent.onEvent(this, "click_stroll");
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so Back from HomeActivity does not
        // return here.
        finish();
    }

    @OnClick(R.id.tv_forget_password)
    public void clickForgetPwd() {
        MobclickAgent.onEvent(this, "click_forget_pwd");
        Intent intent = new Intent(this, ResetPwdActivity.class);
        // No finish here, so leaving the reset screen comes back to this one.
        startActivity(intent);
    }

    @OnClick(R.id.btn_login)
    public void clickLogin() {
        // The phone is trimmed but the password is not, so spaces count toward the password's 6 to
        // 32 length.
        loginPhone = phoneLoginEdit.getText().toString().trim();
        loginPassword = passwordLoginEdit.getText().toString();
        if (checkInput(loginPhone, loginPassword)) {
            // Shown only after input passes validation; LoginTask dismisses it on both success and
            // failure.
            showProgressDialog();
            HttpRequestHelper.getInstance().login(this, loginPhone, loginPassword, new LoginTask());
        }

    }

    /**
     * Returns true only when the phone is non-empty, matches RegexUtils.checkPhone and the
     * password length is 6 to 32 inclusive. Otherwise it shows one toast for the first failing
     * rule and returns false. For example, a 5-character password passes the empty check, fails
     * the length check and returns false.
     */
    private boolean checkInput(String phone, String password) {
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
        setContentView(R.layout.activity_login_register);
        // Must follow setContentView, because binding looks the ids up in the content view just
        // set, and every click handler and field read depends on it.
        ButterKnife.bind(this);
        toHomeActivity = getIntent().getBooleanExtra("tohome", false);
        // Registers this activity with PetApplication as the SMS verification callback.
        PetApplication.getInstance().setSMSCodeVerificationHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginSelectActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginSelectActivity");
        MobclickAgent.onPause(this);
    }

    public void showProgressDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
    }


    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever created.
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
    }

    public void initSocketIO() {
        // Connects the socket only when the stored "logined" flag is true; LoginTask saves that
        // flag just before calling here.
        if (StorageUtils.getBoolean(this, "logined")) {
            SocketIOMananger.getInstance(this).initSocketIO();
            SocketIOMananger.getInstance(this).connectSocketIO();
        }
    }

    @OnClick(R.id.tv_user_rule)
    public void clickUserRule() {
        MobclickAgent.onEvent(this, "click_user's_agreement");
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", Constants.APP_API + "/app/terms");
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

    /**
     * Handles the login response; both callbacks dismiss the progress dialog first.
     */
    class LoginTask extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            dismissProgressDialog();

            // A missing or empty body leaves the user on this screen with no message.
            if (bytes != null) {
                String response = new String(bytes);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // optString and optInt return "" and 0 for absent keys, so a response
                        // missing fields still marks the user as logged in, with blank values.
                        JSONObject jsonObj = new JSONObject(response);
                        String userId = jsonObj.optString("id");
                        String nickName = jsonObj.optString("nickname");
                        int sex = jsonObj.optInt("sex");
                        String avatar = jsonObj.optString("avatar_id");
                        String sessionToken = jsonObj.optString("session_token");
                        String phone = jsonObj.optString("phone");
                        // The "logined" flag must be saved before initSocketIO, which reads it to
                        // decide whether to connect.
                        StorageUtils.save(getApplicationContext(), "logined", true);
                        StorageUtils.save(getApplicationContext(), "user_id", userId);
                        StorageUtils.save(getApplicationContext(), "nickname", nickName);
                        StorageUtils.save(getApplicationContext(), "phone", phone);
                        // The stored password is an empty string, not the one the user typed.
                        StorageUtils.save(getApplicationContext(), "password", "");
                        StorageUtils.save(getApplicationContext(), "sex", sex);
                        StorageUtils.save(getApplicationContext(), "avatar", avatar);
                        StorageUtils.save(getApplicationContext(), "session_token", sessionToken);
                        initSocketIO();
                        MobclickAgent.onEvent(LoginSelectActivity.this, "success_login");
                        // finish runs either way; without "tohome" the user returns to whatever
                        // started this screen.
                        if (toHomeActivity) {
                            Intent intent = new Intent(LoginSelectActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            dismissProgressDialog();
            if (bytes != null) {
                String response = new String(bytes);
                // new String decodes the body with the platform default charset.
                LogUtils.logi(TAG, "onFailure == " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when "code" is missing, and any code other than 401 or 422
                    // shows no toast.
                    int code = jsonObject.optInt("code");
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
    }

    /**
     * 申请验证码
     */
    @OnClick(R.id.btn_send_verifi_code)
    public void getVerifyCode() {
        // Ignores a tap that Utils.isFastDoubleClick judges too soon after the previous one.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        registerPhone = phoneRegisterEdit.getText().toString().trim();
        if (TextUtils.isEmpty(registerPhone)) {
            ToastUtils.showShort(this, R.string.tip_please_input_phone);
        } else if (registerPhone.length() < 11) {
            ToastUtils.showShort(this, R.string.phone_not_long);
        } else if (!RegexUtils.checkPhone(registerPhone)) {
            ToastUtils.showShort(this, R.string.invalid_phone);
        } else {
            // "86" is the country code argument. The countdown below starts right after this call,
            // without waiting for a result.
            SMSSDK.getVerificationCode("86", registerPhone);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the view changes are posted to
                    // mHandler to run on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The value is shown, then decremented. The first tick shows 60s, and
                            // the tick showing 1s leaves recLen at 0, so there are 60 ticks one
                            // second apart before the reset below.
                            getVerifiCodeButton.setText((recLen--) + "s");
                            // Reapplied every tick; keeping the button unclickable blocks further
                            // requests until the countdown ends.
                            getVerifiCodeButton.setClickable(false);
                            getVerifiCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.look_around_shape_on));
                            if (recLen < 1) {
                                timer.cancel();
                                getVerifiCodeButton.setText("重新获取");
                                getVerifiCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.look_around_shape));
                                recLen = 60;
                                getVerifiCodeButton.setClickable(true);
                            }
                        }
                    });
                }
            };

            // A fresh Timer is needed because the previous one may have been cancelled, and a
            // cancelled Timer rejects scheduling. The delay of 0 makes the first tick immediate.
            timer = new Timer();
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * 创建账户
     */
    @OnClick(R.id.btn_create_account)
    public void createAccount() {
        if (Utils.isFastDoubleClick()) {
            return;
        }

        registerPhone = phoneRegisterEdit.getText().toString().trim();
        registerPassword = passwordRegisterEdit.getText().toString();
        String code = verifiCodeEdit.getText().toString();

        if (TextUtils.isEmpty(registerPhone)) {
            ToastUtils.showShort(this, R.string.tip_please_input_phone);
        } else if (registerPhone.length() < 11) {
            ToastUtils.showShort(this, "请输入您的手机号");
        } else if (!RegexUtils.checkPhone(registerPhone)) {
            ToastUtils.showShort(this, "请输入您的手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(this, R.string.tip_verifycode_error);
        } else if (TextUtils.isEmpty(registerPassword)) {
            ToastUtils.showShort(this, R.string.tip_please_input_password);
        } else if(registerPassword.length() < 6){
            ToastUtils.showShort(this, "请输入6~32位密码");
        } else if(registerPassword.length() > 32){
            ToastUtils.showShort(this, "请输入6~32位密码");
        }else {
            showProgressDialog();
            // RegisterTask dismisses the dialog on both outcomes.
            HttpRequestHelper.getInstance().registerByPhone(this, code, registerPhone, registerPassword, new RegisterTask());
        }
    }

    class RegisterTask extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            dismissProgressDialog();
            if (bytes != null) {
                String response = new String(bytes);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String userId = jsonObj.optString("id");
                    String sessionToken = jsonObj.optString("session_token");
                    StorageUtils.save(getApplicationContext(), "logined", true);
                    StorageUtils.save(getApplicationContext(), "user_id", userId);
                    // The nickname is the phone's first 8 characters. createAccount already
                    // required at least 11, so 13912345678 gives 13912345.
                    StorageUtils.save(getApplicationContext(), "nickname", registerPhone.substring(0, 8));
                    StorageUtils.save(getApplicationContext(), "phone", registerPhone);
                    StorageUtils.save(getApplicationContext(), "password", "");
                    // The avatar is cleared and sex is not written, so a sex value stored by an
                    // earlier login stays in storage.
                    StorageUtils.save(getApplicationContext(), "avatar", "");
                    StorageUtils.save(getApplicationContext(), "session_token", sessionToken);
                    MobclickAgent.onEvent(LoginSelectActivity.this, "success_register");
                    // Unlike login, registration always opens HomeActivity and does not read
                    // toHomeActivity.
                    Intent intent = new Intent(LoginSelectActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            dismissProgressDialog();
            if (bytes != null) {
                String response = new String(bytes);
                LogUtils.logi(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Only 422, 412 and 500 show a message; other codes, and a missing code read
                    // as 0, are silent.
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
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown; the handler cleanup then removes ticks already posted, so none
        // touches the views after destroy.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        // Clears all SMSSDK event handlers when the screen goes away.
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * Left empty, so the registration with PetApplication in onCreate has no effect on this
     * screen.
     */
    @Override
    public void submitVerificationCodeCallback() {
    }
}
