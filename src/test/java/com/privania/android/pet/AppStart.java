/*
 * Finds the launcher activity through the package manager and drives it through setup. It then
 * lets the main looper run for about four seconds so that work posted back from other threads is
 * handled. Finally it draws the decor view into a bitmap and walks the visible view tree printing
 * its texts.
 */
package com.privania.android.pet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privania.android.pet.server.PetServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the backend replacement, then the app as Android does — the
 * manifest's application, then its launcher activity — and writes the screen to target/start.png and
 * its texts to the console. Run by name: it is no test of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	static {
		// Runs when the class is initialised, ahead of the test method body.
		PetServer.start();
	}

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Resolves the manifest's launcher entry; without one, launch is null and the next line
		// throws.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start, postCreate, resume and visible.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Forty rounds of 100ms: the sleep leaves other threads time to answer, and idleMainLooper
		// runs what they posted to the main thread.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		View root = activity.getWindow().getDecorView();
		// Sized from the laid-out decor view: with w360dp-h640dp at xhdpi (2x) that is 720x1280
		// pixels.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// Relative to the working directory; if target does not exist, this throws
		// FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/start.png");
		// PNG is lossless, so the quality value of 100 has no effect.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(app.getClass().getSimpleName() + " started " + launcher.getSimpleName() + "; the screen is in target/start.png");
		printTexts(root);
	}

	private static void printTexts(View v) {
		// INVISIBLE and GONE views are skipped together with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out of the listing.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
