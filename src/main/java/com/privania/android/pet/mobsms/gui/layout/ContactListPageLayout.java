/*
 * Builds a page whose only content is a ContactsListView with a fixed id. It is given full width
 * and layout weight 1, so it takes the space left in llPage after its other children.
 */
package com.privania.android.pet.mobsms.gui.layout;

import android.content.Context;
import android.widget.LinearLayout;

import com.privania.android.pet.mobsms.gui.ContactsListView;

public class ContactListPageLayout extends BasePageLayout {

	public ContactListPageLayout(Context context) {
		super(context, true);
	}

	protected void onCreateContent(LinearLayout llPage) {
		ContactsListView contacts = new ContactsListView(context);

		contacts.setId(1881145361);

		LinearLayout.LayoutParams lpCL = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		contacts.setLayoutParams(lpCL);
		llPage.addView(contacts);
	}
}
