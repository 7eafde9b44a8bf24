package com.privania.android.pet.pull;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows customisation to the Loading Layout that's shown.
 */
public interface ILoadingLayout {

	/**
	 * Set 'Pull Label' to Layout
	 * 
	 * @param pullLabel
	 *            - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set 'Refreshing Label' to Layout
	 * 
	 * @param refreshingLabel
	 *            - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set 'Release Label' to Layout
	 * 
	 * @param releaseLabel
	 *            - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Set the drawable used in the loading layout
	 */
	public void setLoadingDrawable(Drawable drawable);

	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * Set the text view typeface
	 * @param tf
	 */
	public void setTextTypeface(Typeface tf);
}
