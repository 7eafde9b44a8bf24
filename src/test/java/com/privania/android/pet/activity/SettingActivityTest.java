/*
 * Checks the settings screen's cache row, About us and the company row. fill() puts one file in
 * each of the two image folders from Constants after emptying them, so the shown size is just
 * these files: 1024 + 1536 = 2560 bytes, read as "2.5KB". Cleaning deletes both files and the
 * label falls to "0B". openSettings logs in, opens the Me tab, waits for the settings row and
 * returns the activity it starts.
 */
package com.privania.android.pet.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.globle.Constants;
import com.privania.android.pet.server.PetServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Me▸设置 shows the cache's size and cleans it; about us shows the version; the company row opens the site. */
public class SettingActivityTest extends AppCase {

	@Test
	public void theCacheSizeShowsAndCleaningEmptiesTheImageFolders() throws Exception {
		File cached = fill(Constants.IMAGELOADER_CACHE_ABOLUTE_PATH + "/a1", 1024);
		File compressed = fill(Constants.COMPRESS_IMAGE_ABOLUTE_PATH + "/b2.jpg", 1536);
		Activity settings = openSettings();
		TextView size = (TextView) settings.findViewById(R.id.tv_cache);
		// The size is computed in the background, so the label is awaited: 2560 / 1024 = 2.5.
		Harness.await(() -> size.getText().toString().equals("2.5KB"));

		settings.findViewById(R.id.layout_clean_cache).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		// Both files are gone as soon as the click returns; only the size label's update is
		// awaited.
		assertFalse(cached.exists() || compressed.exists());
		Harness.await(() -> size.getText().toString().equals("0B"));
	}

	@Test
	public void aboutUsShowsTheVersionAndTheCompanyRowOpensTheSite() throws Exception {
		Activity settings = openSettings();
		settings.findViewById(R.id.layout_about_us).performClick();
		Activity about = Harness.next(settings);
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		settings.findViewById(R.id.layout_privania).performClick();
		Activity browser = Harness.next(settings);
		assertEquals(BrowserActivity.class, browser.getClass());
		// The company row opens BrowserActivity, whose WebView loads the server's root URL.
		assertEquals(PetServer.BASE + "/", shadowOf((WebView) browser.findViewById(R.id.infzm_browser)).getLastLoadedUrl());
	}

	/** Me tab ▸ 设置, as a logged-in user reaches it from the start. */
	private Activity openSettings() throws Exception {
		Harness.loggedIn("13900000830");
		Activity home = Harness.launch();
		home.findViewById(R.id.layout_me).performClick();
		// The Me tab's rows are built after the tab click, so the settings row may not exist
		// straight away.
		Harness.await(() -> home.findViewById(R.id.layout_setting) != null);
		home.findViewById(R.id.layout_setting).performClick();
		Activity settings = Harness.next(home);
		assertEquals(SettingActivity.class, settings.getClass());
		return settings;
	}

	/** A file of the given size, alone in its folder (earlier tests' images are removed). */
	private static File fill(String path, int bytes) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		// Every file already in the folder is deleted, so files from earlier tests cannot add to
		// the shown size.
		for (File old : f.getParentFile().listFiles()) {
			old.delete();
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A zero-filled array of the requested length; only the file's size matters.
			out.write(new byte[bytes]);
		}
		return f;
	}
}
