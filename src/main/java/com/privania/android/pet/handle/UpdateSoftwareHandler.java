/*
 * Turns progress messages, keyed by msg.what, into UI feedback for the activity given to the
 * constructor. Code 20002 shows a progress dialog with the checking-version text. Every other
 * listed code closes the dialog through cleanDialog, several of them after a short toast. A
 * HomeActivity host gets no dialog and only the one unguarded toast.
 */
package com.privania.android.pet.handle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.activity.HomeActivity;

public class UpdateSoftwareHandler extends Handler {
	private Activity currentActivity;
	private ProgressDialog mDialog;
	/**
	 * False for a HomeActivity host; then the guarded toasts are skipped and buildupDialog shows
	 * nothing.
	 */
	private boolean isNeedToast = true;

	public UpdateSoftwareHandler(Activity mActivity) {
		if (null != mActivity) {
			this.currentActivity = mActivity;
			if (currentActivity instanceof HomeActivity) {
				isNeedToast = false;
			}
			mDialog = new ProgressDialog(mActivity);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 20000:
			if (isNeedToast) {
				ToastUtils.showShort(currentActivity,
						String.valueOf(msg.obj));
			}
			cleanDialog();
			break;
		case 20011:
			if (isNeedToast) {
				ToastUtils.showShort(currentActivity,
						R.string.check_network);
			}
			cleanDialog();
			break;
		case 20002:
			buildupDialog(R.string.checking_app_version);
			break;
		case 20003:
			cleanDialog();
			break;
		case 20006:
			cleanDialog();
			break;
		case 20008:
			if (isNeedToast) {
				ToastUtils.showShort(currentActivity,
						R.string.latest_app_version);
			}
			cleanDialog();
			break;
		// Unlike the other toasting cases, this one ignores isNeedToast and cancels the dialog
		// before the toast.
		case 20001:
			cleanDialog();
			ToastUtils.showShort(currentActivity,
					R.string.no_sdcard_warning);
			break;
		case 20004:
			if (isNeedToast) {
				ToastUtils.showShort(currentActivity,
						R.string.serve_error);
			}
			cleanDialog();
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}

	public void cleanDialog() {
		if (null != mDialog) {
			mDialog.cancel();
		}
		// Nulling the field makes the next buildupDialog build a new ProgressDialog instead of
		// reusing the cancelled one.
		mDialog = null;
	}

	public void clearMemory() {
		cleanDialog();
	}

	public void buildupDialog(int id) {
		if (isNeedToast) {
			if (mDialog == null) {
				mDialog = new ProgressDialog(currentActivity);
			}

			if (mDialog != null && currentActivity != null) {
				mDialog.setMessage(currentActivity.getResources().getString(
						id));
			}
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}
	}
}
