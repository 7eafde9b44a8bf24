package com.privania.android.pet.event;

/**
 * 退出登录事件
 *
 */
public class LogoutObject {
}
