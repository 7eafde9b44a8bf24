package com.privania.android.pet.event;

/**
 * Empty marker class with no fields; the type alone signals the timeout state.
 */
public class ConnectTimeOut {
		// 当前状态连接超时
}

// TODO 改成状态，而不以动作命名
