/*
 * ListView for the SMS verification screens' contact list; it adds nothing to ListView beyond its
 * constructor.
 */
package com.privania.android.pet.mobsms.gui;

import android.content.Context;
import android.widget.ListView;

/**
 * 短信验证界面：联系人列表
 */
public class ContactsListView extends ListView {

	public ContactsListView(Context context) {
		super(context);
	}
}
