/*
 * Each test launches the app, takes the check service that the start queued from the application's
 * shadow, and runs it by hand. PetServer.release sets which version the backend offers, and the
 * @After method puts back version 1.0 so that later tests see no newer release. archiveSignedBy
 * must run before the update button is pressed, because it sets the signature the package manager
 * reports for the downloaded file and for the installed app. The home field, set by startCheck, is
 * where the install intent shows up.
 */
package com.privania.android.pet.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.SDCardUtil;
import com.privania.android.pet.server.PetServer;
import com.privania.android.pet.views.UpdateDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update check that the start runs, the dialog, the download and the install. */
public class CheckAndUpdateAppServiceTest extends AppCase {

	/**
	 * These bytes are what the backend serves as the archive; the first test compares the
	 * downloaded file against them byte for byte.
	 */
	private static final byte[] APK = "PK-pet-1.1-apk".getBytes();
	private Activity home;

	@After
	public void backToTheAppsOwnVersion() {
		// Version 1.0 with code 1 is offered again, so a check in the next test finds no newer
		// release unless that test publishes one.
		PetServer.release("1.0", 1, "当前版本", false, APK);
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedToTheSdCardAndInstalled() throws Exception {
		// Publishes version 1.1 with code 2 and this note; the dialog below must show both.
		PetServer.release("1.1", 2, "修复了一些问题", false, APK);
		CheckAndUpdateAppService service = startCheck();
		Harness.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本：1.1", ((TextView) dialog.findViewById(R.id.update_msg)).getText().toString());
		assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.update_msg2)).getText().toString());
		// The check asked the backend with a path ending in u1.0.
		assertNotNull(PetServer.lastRequest("/app/android/upgrade/u1.0"));

		// a1b2 is also the signature given to the installed app, so the archive matches and should
		// be installed.
		archiveSignedBy(new Signature("a1b2"));
		dialog.findViewById(R.id.update).performClick();
		assertEquals("下载开始", lastNotification().tickerText);
		assertEquals(R.layout.update_app_notify, lastNotification().contentView.getLayoutId());
		// The download finishes on another thread; peek leaves the intent queued so
		// getNextStartedActivity can take it below.
		Harness.await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(SDCardUtil.getApkPath(), install.getData().getPath());
		assertArrayEquals(APK, Files.readAllBytes(new File(SDCardUtil.getApkPath()).toPath()));
		assertEquals("新版本下载完成", lastNotification().tickerText);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void anApkSignedByAnotherIsDeletedAndTheDownloadFails() throws Exception {
		PetServer.release("1.1", 2, "修复了一些问题", false, APK);
		startCheck();
		Harness.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		// ffff differs from the installed app's a1b2, so the downloaded archive should be deleted
		// and no install started.
		archiveSignedBy(new Signature("ffff"));
		ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
		Harness.await(() -> lastNotification() != null && "下载出错".contentEquals(lastNotification().tickerText));
		assertFalse(new File(SDCardUtil.getApkPath()).exists());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void noDialogWithoutANewerVersionOrWithoutAnSdCard() throws Exception {
		CheckAndUpdateAppService service = startCheck();
		Harness.await(() -> shadowOf(service).isStoppedBySelf());
		// The ternary makes a failure report "dialog" when an update dialog did appear.
		assertNull(ShadowDialog.getLatestDialog() instanceof UpdateDialog ? "dialog" : null);
		assertNull(ShadowToast.getTextOfLatestToast());

		PetServer.release("1.1", 2, "修复了一些问题", false, APK);
		// With a newer release on offer but no card mounted, the check must warn with a toast
		// rather than open the dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The app is already launched, so this second check is built directly with start id 2
		// instead of being taken from the start's queue.
		CheckAndUpdateAppService again = Robolectric.buildService(CheckAndUpdateAppService.class).create().startCommand(0, 2).get();
		Harness.await(() -> shadowOf(again).isStoppedBySelf());
		assertEquals(home.getString(R.string.no_sdcard_warning), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}

	/** Launches the app, a phone with its SD card in, and runs the check that HomeActivity starts, as Android would. */
	private CheckAndUpdateAppService startCheck() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home = Harness.launch();
		Intent started;
		// Skips the other services the start queued; if the check service was never queued,
		// started becomes null and the loop throws.
		do {
			started = shadowOf((android.app.Application) Harness.app()).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(CheckAndUpdateAppService.class.getName()));
		return Robolectric.buildService(CheckAndUpdateAppService.class, started).create().startCommand(0, 1).get();
	}

	/** The package manager reads the downloaded archive as this app's package signed by signer; the app is signed by a1b2. */
	private void archiveSignedBy(Signature signer) {
		Context app = Harness.app();
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { signer };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(SDCardUtil.getApkPath(), archive);
		// Setting the installed package's signatures as well gives the comparison a known value on
		// both sides.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("a1b2") };
	}

	private Notification lastNotification() {
		NotificationManager nm = (NotificationManager) Harness.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the most recently posted notification, or null when none has been posted.
		return shadowOf(nm).getAllNotifications().isEmpty() ? null
				: shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
	}
}
