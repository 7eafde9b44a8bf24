/*
 * Default send hook that returns false for every country and phone number.
 */
package com.privania.android.pet.mobsms.gui;

import cn.smssdk.OnSendMessageHandler;

public class DefaultOnSendMessageListener implements OnSendMessageHandler {
	/** 判断是否允许短信跳转 */
	@Override
	public boolean onSendMessage(String country, String phone) {
		return false;
	}
}
