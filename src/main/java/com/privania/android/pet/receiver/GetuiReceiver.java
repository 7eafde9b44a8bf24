/*
 * Broadcast receiver whose onReceive ignores every intent, so a delivery to it causes no action.
 */
package com.privania.android.pet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GetuiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
