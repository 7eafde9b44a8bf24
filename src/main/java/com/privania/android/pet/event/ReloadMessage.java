/*
 * Holds no state at all, so every instance is interchangeable.
 */
package com.privania.android.pet.event;

public class ReloadMessage {
	// 不需要内容啊
}
