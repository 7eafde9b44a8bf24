/*
 * ListView for the SMS verification screens' country and region list; it adds nothing to ListView
 * beyond its constructor.
 */
package com.privania.android.pet.mobsms.gui;

import android.content.Context;
import android.widget.ListView;

/**
 * 短信验证界面：国家和地区列表
 */
public class CountryListView extends ListView {

	public CountryListView(Context context) {
		super(context);
	}
}
