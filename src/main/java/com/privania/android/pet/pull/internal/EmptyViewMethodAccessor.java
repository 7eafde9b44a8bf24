/*
 * Exposes two setters for an empty view: an internal one and setEmptyView.
 */
package com.privania.android.pet.pull.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
