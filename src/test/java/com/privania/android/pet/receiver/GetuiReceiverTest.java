/*
 * Checks that the push receiver is declared in the manifest as not exported, and that a broadcast
 * addressed straight to it starts neither an activity nor a service.
 */
package com.privania.android.pet.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;

import org.junit.Test;

/** The Getui receiver is declared in the manifest, and what it receives is ignored. */
public class GetuiReceiverTest extends AppCase {

	@Test
	public void theManifestDeclaresItAndABroadcastToItDoesNothing() throws Exception {
		Application app = (Application) Harness.app();
		ActivityInfo info = app.getPackageManager().getReceiverInfo(new ComponentName(app, GetuiReceiver.class), 0);
		assertFalse(info.exported);
		// The application's start queues services of its own; draining them first means the null
		// checks after the broadcast can only see what the receiver started.
		while (shadowOf(app).getNextStartedService() != null) {
			// the start's own services
		}

		app.sendBroadcast(new Intent("com.igexin.sdk.action.test").setComponent(new ComponentName(app, GetuiReceiver.class)));
		Harness.settle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
