/*
 * Turns verification-code results delivered as Handler messages into toasts, and after a
 * successful code submission calls back the Context if it implements OnVerifyCodeCallback.
 */
package com.privania.android.pet.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public class VerificationCodeHandler extends Handler {
	private Context mContext;
	
	public VerificationCodeHandler(Context context){
		this.mContext= context;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// arg1 carries the event kind, arg2 the result code and obj any payload, such as an error.
		int event = msg.arg1;
		int result = msg.arg2;
		Object data = msg.obj;
		Log.e("event", "event=" + event);
		// -1：操作完成
		if (result == -1) {
			// 3：提交验证码，2：获取验证码，1：获取支持的国家列表
			if (event == 3) {
				ToastUtils.show(mContext, "提交验证码成功", Toast.LENGTH_SHORT);
				// The callback fires only when the constructor's Context implements the interface;
				// otherwise only the toast appears.
				if(mContext instanceof OnVerifyCodeCallback){
					OnVerifyCodeCallback callback = (OnVerifyCodeCallback)mContext;
					callback.submitVerificationCodeCallback();
				}
			} else if (event == 2) {
				ToastUtils.show(mContext, "验证码已经发送",
				Toast.LENGTH_SHORT);
			} else if (event == 1) {
				ToastUtils.show(mContext, "获取国家列表成功",
						Toast.LENGTH_SHORT);
			}
		} else {
			// A failure whose obj is not a Throwable shows nothing.
			if (data instanceof Throwable) {
				Throwable throwable = (Throwable) data;
				throwable.printStackTrace();
				// 根据server返回的message值来判断
				String msg1 = throwable.getMessage();
				// A message containing this phrase is shortened to just the phrase; any other
				// message is passed to the toast unchanged.
				if (msg1 != null && msg1.contains("验证码错误")) {
					msg1 = "验证码错误";
				}
				ToastUtils.show(mContext, msg1, Toast.LENGTH_SHORT);
			}
		}
	}
	// 提交验证码成功后的回调
	public interface OnVerifyCodeCallback{
		public void submitVerificationCodeCallback();
	}

}
