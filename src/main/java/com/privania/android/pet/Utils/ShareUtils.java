package com.privania.android.pet.Utils;

import android.app.Activity;

import com.privania.android.pet.domain.ShareDomain;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享：微信、朋友圈、新浪微博、QQ 空间
 */
public class ShareUtils {

	public static UMSocialService mController = new UMSocialService();

	/** 配置各分享平台（本机的分享服务不需要平台参数） */
	public static void configPlatforms(Activity activity) {
	}

	public static void setShareContent(Activity activity, ShareDomain shareDomain) {
		mController.setShareContent(shareDomain.getShareTitle());
		mController.setShareImage(shareDomain.getImgUrl());
		mController.setTargetUrl(shareDomain.getTargetUrl());
	}

	public static void shareWechat(Activity activity) {
		share(activity, "wechat");
	}

	public static void shareWCircle(Activity activity) {
		share(activity, "wechat_circle");
	}

	public static void shareSina(Activity activity) {
		share(activity, "sina");
	}

	public static void shareQzone(Activity activity) {
		share(activity, "qzone");
	}

	private static void share(final Activity activity, String platform) {
		mController.postShare(activity, platform, new UMSocialService.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String platform, int code) {
				ToastUtils.showShort(activity, code == 200 ? "分享成功" : "分享失败");
			}
		});
	}
}
