/*
 * No fields or methods, so an instance carries only its type.
 */
package com.privania.android.pet.event;

public class CloseMessageBar {
	// 关闭对话框界面消息传输栏
}
