package com.privania.android.pet.mobsms.gui;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * 用于生成联系人列表条目的Item的界面接口 实现此接口生成的Item，用于替换默认的Item
 */
public interface ContactItemMaker {

	/**
	 * 获取Item对应的View对象
	 * 
	 * @param c
	 *            该Item对应的联系人
	 * @param view
	 *            老视图
	 * @param parent
	 *            父容器
	 */
	public View getView(HashMap<String, Object> c, View view, ViewGroup parent);

}
