package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for Umeng's single-sign-on handler of a share platform (com.umeng.socialize). No
 * platform signs in here, so no handler is ever registered.
 */
public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
