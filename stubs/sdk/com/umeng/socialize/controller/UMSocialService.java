package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for Umeng's social share controller (com.umeng.socialize). No share target app
 * (WeChat, Sina Weibo, QQ) is installed on this device, so every share reports failure to the
 * caller's listener.
 */
public class UMSocialService {

	/** The code a share reports when no target app can take it. */
	public static final int SHARE_FAILED_NO_CLIENT = 40000;

	private final Config config = new Config();
	private String shareContent;
	private String shareImage;
	private String targetUrl;

	public Config getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(String imageUrl) {
		shareImage = imageUrl;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void postShare(Context context, String platform, SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, SHARE_FAILED_NO_CLIENT);
	}

	public interface SnsPostListener {
		void onStart();

		void onComplete(String platform, int code);
	}

	public static class Config {
		/** No platform signs in here, so no request code has a handler. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
