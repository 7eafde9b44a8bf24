/*
 * Builds a page whose only content is a CountryListView with a fixed id, one above the contacts
 * page's. It is given full width and weight 1, so it takes the space left in llPage.
 */
package com.privania.android.pet.mobsms.gui.layout;

import android.content.Context;
import android.widget.LinearLayout;

import com.privania.android.pet.mobsms.gui.CountryListView;

public class CountryListPageLayout extends BasePageLayout {

	public CountryListPageLayout(Context context) {
		super(context, true);
	}

	protected void onCreateContent(LinearLayout llPage) {
		CountryListView contacts = new CountryListView(context);
		contacts.setId(1881145362);
		LinearLayout.LayoutParams lpCL = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		contacts.setLayoutParams(lpCL);
		llPage.addView(contacts);
	}
}
