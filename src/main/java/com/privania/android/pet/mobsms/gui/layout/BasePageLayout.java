/*
 * Base for SMS verification pages: the constructor builds a vertical LinearLayout and calls
 * onCreateContent with it before any subclass field initializer or constructor body has run.
 */
package com.privania.android.pet.mobsms.gui.layout;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 短信验证界面的页面骨架：竖直的 LinearLayout 页面，内容由 onCreateContent 填入
 */
public abstract class BasePageLayout {

	protected Context context;

	public BasePageLayout(Context context, boolean isSearch) {
		this.context = context;
		LinearLayout llPage = new LinearLayout(context);
		llPage.setOrientation(LinearLayout.VERTICAL);
		onCreateContent(llPage);
	}

	protected abstract void onCreateContent(LinearLayout llPage);
}
