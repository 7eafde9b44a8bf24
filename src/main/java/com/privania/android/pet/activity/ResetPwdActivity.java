/*
 * Resets an account password by phone. getVerifyCode validates the number, asks SMSSDK to text a
 * code with country code 86, and starts a once-a-second countdown that disables the send button
 * for 60 seconds. clickConfirm validates the phone, the code and a 6 to 32 character password,
 * then sends the reset request tagged TAG_RESET_PASSWORD. The result returns through the base
 * class's success and failure hooks, which finish the screen or toast a message chosen by the
 * server's error code. timer, mHandler and recLen are shared by the countdown and released in
 * onDestroy.
 */
package com.privania.android.pet.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.Utils.VerificationCodeHandler;
import com.privania.android.pet.globle.PetApplication;
import com.privania.android.pet.views.CleanEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPwdActivity extends TitleBarActivity implements VerificationCodeHandler.OnVerifyCodeCallback {

    private static final String TAG = "ResetPwdActivity";

    /**
     * 重置密码请求
     */
    public static final String TAG_RESET_PASSWORD = "tag_reset_password";

    @Bind(R.id.et_phone)
    CleanEditText phoneEdit;

    @Bind(R.id.et_verificode)
    CleanEditText verifiCodeEdit;

    @Bind(R.id.et_password)
    CleanEditText passwordEdit;

    @Bind(R.id.btn_send_verifi_code)
    Button getVerifiCodeButton;

    private String phone;

    /**
     * Remaining countdown seconds. It is read and changed only inside runnables posted to
     * mHandler, and restored to 60 when a countdown ends.
     */
    private int recLen = 60;

    /**
     * Replaced on every send request and cancelled when the countdown ends or the screen is
     * destroyed. This initial instance lets onDestroy cancel even when no code was ever sent.
     */
    Timer timer = new Timer();

    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);

        ButterKnife.bind(this);

        // Registers this activity with the application as its OnVerifyCodeCallback handler.
        PetApplication.getInstance().setSMSCodeVerificationHandler(this);
        initTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面开始
        MobclickAgent.onPageStart(TAG);
        //统计时长
        MobclickAgent.onResume(this);
    }
    @Override
    protected  void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));

        ImageView backImg=new ImageView(this);
        backImg.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(backImg);

        TextView middle=new TextView(this);
        middle.setText("重置密码");
        middle.setTextColor(getResources().getColor(R.color.title));
        middle.setTextSize(20);
        setTitleMiddle(middle);
    }

    @OnClick(R.id.btn_send_verifi_code)
    public void getVerifyCode() {

        // Rapid repeat taps are dropped before any validation or SMS request.
        if(Utils.isFastDoubleClick()){
            return;
        }

        phone = phoneEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, R.string.tip_please_input_phone);
            return;
        }

        // Checks run in order: empty, under 11 characters, then RegexUtils.checkPhone. Each
        // failure shows its own toast.
        if (phone.length() < 11) {
            ToastUtils.showShort(this, R.string.phone_not_long);
            return;
        }

        if (!RegexUtils.checkPhone(phone)) {
            ToastUtils.showShort(this, R.string.invalid_phone);
            return;
        }

        // 86 is the country calling code sent along with the number.
        SMSSDK.getVerificationCode("86", phone);

        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the button updates are
                // posted to the handler created on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The current value is shown before it is decremented. The first tick
                        // shows "60s", and the 60th tick shows "1s" and leaves recLen at 0, which
                        // ends the countdown on that same tick.
                        getVerifiCodeButton.setText(recLen-- +"s");
                        getVerifiCodeButton.setClickable(false);
                        getVerifiCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.look_around_shape_on));
                        // At zero the timer stops, and the button gets the resend label, its
                        // normal background and clicks back. recLen resets so the next request
                        // starts from 60.
                        if(recLen < 1){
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
        timer = new Timer();
        // A delay of 0 makes the first tick immediate; later ticks follow every 1000 ms.
        timer.schedule(task, 0,1000);
    }

    @OnClick(R.id.btn_confirm)
    public void clickConfirm() {

        if(Utils.isFastDoubleClick()){
            return;
        }

        // The password is not trimmed, so surrounding spaces count toward its length and are sent
        // as typed.
        String password = passwordEdit.getText().toString();
        String phone = phoneEdit.getText().toString().trim();
        String verificode = verifiCodeEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, R.string.tip_please_input_phone);
            return;
        }
        // All three phone checks show the same prompt, whereas getVerifyCode shows a different
        // message for each.
        if (phone.length() < 11) {
            ToastUtils.showShort(this, R.string.tip_please_input_phone);
            return;
        }

        if (!RegexUtils.checkPhone(phone)) {
            ToastUtils.showShort(this, R.string.tip_please_input_phone);
            return;
        }

        if (TextUtils.isEmpty(verificode)) {
            ToastUtils.showShort(this, R.string.tip_verifycode_error);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(this, R.string.tip_please_input_password);
            return;
        }

        // The accepted length is 6 to 32 inclusive: 5 or 33 characters get the same message.
        if(password.length() < 6){
            ToastUtils.showShort(this, "请输入6~32位密码");
            return;
        }

        if(password.length() > 32){
            ToastUtils.showShort(this, "请输入6~32位密码");
            return;
        }


        // BaseResponseCallback carries the tag back into the handle hooks, which pick their branch
        // by that tag.
        showProgressDialog();
        HttpRequestHelper.getInstance().resetPasswordByPhone(ResetPwdActivity.this, phone, password, verificode, new BaseActivity.BaseResponseCallback(TAG_RESET_PASSWORD));
    }

    @Override
    public void submitVerificationCodeCallback() {
    }

    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        // Responses with other tags get only the base class handling.
        if (tag.equals(TAG_RESET_PASSWORD)) {//重置密码成功
            ToastUtils.showShort(getApplicationContext(), "修改成功");
            finish();
        }
    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String response, String tag) {
        super.handleOnFailureResponseData(statusCode, response, tag);
        if (tag.equals(TAG_RESET_PASSWORD)) {//重置密码失败

            LogUtils.logi("ResetPwdActivity",response);
            try {
                JSONObject json=new JSONObject(response);
                // optInt gives 0 when "code" is absent, and 0 matches no branch, so such failures
                // show no toast.
                int code=json.optInt("code");

                    // 400 and 422 both show the phone-number prompt and 412 shows the wrong-code
                    // prompt; any other code shows nothing.
                    if (code==400){
                        ToastUtils.showShort(getApplicationContext(), "请输入正确的手机号");
                    }else if (code==412){
                        ToastUtils.showShort(getApplicationContext(), "验证码错误，请重新验证");
                    }else if (code==422){
                        ToastUtils.showShort(getApplicationContext(), "请输入正确的手机号");
                    }

            } catch (JSONException e) {
                // A body that is not JSON only prints a stack trace, and the user sees no message.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and clearing pending posts stops countdown ticks from touching
        // views after destruction; the SMSSDK event handlers are unregistered too.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        SMSSDK.unregisterAllEventHandler();
    }
}
