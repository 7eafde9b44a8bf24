/*
 * Drives a logged-in user's Me tab through Robolectric against the in-process PetServer. It edits
 * the avatar, nickname and sex on ModifyMeActivity and checks what the server and local storage
 * then hold. It also covers a refused one-character nickname, the Me header drawn from stored
 * values, the password reset reached from the profile, and logging out from settings. meRow
 * launches home, switches to the Me tab and taps a row, leaving the launched activity in the
 * shared field. popup() reads only the most recent popup, so each call must follow the click that
 * opened it.
 */
package com.privania.android.pet.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TakePhotoUtils;
import com.privania.android.pet.server.PetServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Resetting the password from the profile; editing the profile, the Me header, logging out. */
public class ProfileTest extends AppCase {

	/**
	 * Set by meRow and by the header test, so views of the launched home screen stay reachable
	 * after the helper returns.
	 */
	private Activity home;

	/** The Me tab of a logged-in user; returns the view of its row id (the tab bar holds another layout_me). */
	private Activity meRow(int id) throws Exception {
		home = Harness.launch();
		home.findViewById(R.id.layout_me).performClick();
		Harness.settle();
		// The search is scoped to layout_content because the tab bar also has a layout_me; a
		// whole-activity lookup would find the tab button instead of the profile row.
		home.findViewById(R.id.layout_content).findViewById(id).performClick();
		return Harness.next(home);
	}

	private static PopupWindow popup() {
		// Robolectric keeps only the latest popup window, so this is valid only between the click
		// that shows a popup and the next one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A photo file as the camera or the cropper writes it. */
	private static byte[] writePhoto(String path, int size) throws Exception {
		// One red pixel on an otherwise black square is encoded as JPEG at the path, and the file
		// is read back so a test can compare the exact bytes the app uploads.
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 0xff0000);
		ImageIO.write(img, "jpg", new File(path));
		return Files.readAllBytes(new File(path).toPath());
	}

	@Test
	public void editTheProfileWithACroppedCameraPhotoANicknameAndTheSex() throws Exception {
		Harness.loggedIn("13800000041");
		// The profile editor opens from the Me tab's header row, which shares the layout_me id
		// with the tab button.
		Activity modify = meRow(R.id.layout_me);
		assertTrue(modify instanceof ModifyMeActivity);
		assertEquals("13800000041", ((TextView) modify.findViewById(R.id.tv_phone)).getText().toString());

		// the gallery's pick goes to the cropper
		modify.findViewById(R.id.layout_me).performClick();
		// The photo row starts a gallery pick; feeding back its result must start the cropper on
		// the picked URI, which the next started intent's data shows.
		popup().getContentView().findViewById(R.id.layout_photo).performClick();
		Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked file need not exist; only the URI forwarded to the cropper is compared.
		Uri picked = Uri.fromFile(new File(TakePhotoUtils.fileName + ".picked.jpg"));
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(modify).getNextStartedActivityForResult().intent.getData());

		// the camera's photo, cropped to 200×200
		Harness.settle();
		modify.findViewById(R.id.layout_me).performClick();
		popup().getContentView().findViewById(R.id.layout_camera).performClick();
		Intent camera = shadowOf(modify).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no intent, so the screen must find the photo at
		// TakePhotoUtils.fileName; a 640×640 JPEG is written there first.
		writePhoto(TakePhotoUtils.fileName, 640);
		shadowOf(modify).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(modify).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// 200 is the crop width the screen asks for, matching the 200×200 file written next.
		assertEquals(200, crop.getIntExtra("outputX", 0));
		// The cropper's output is faked at the EXTRA_OUTPUT path the crop intent names; these
		// bytes, not the 640 camera photo, must become the avatar.
		byte[] cropped = writePhoto(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 200);
		shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, null);

		Harness.settle();
		modify.findViewById(R.id.layout_nickname).performClick();
		Activity nickname = Harness.next(modify);
		((TextView) nickname.findViewById(R.id.edit_pet_nickname)).setText("小明_2");
		nickname.findViewById(R.id.fl_title_right).performClick();
		assertTrue(nickname.isFinishing());
		// Robolectric does not route a finished activity's result back by itself, so the nickname
		// screen's result code and intent are handed to the profile screen by hand.
		shadowOf(modify).receiveResult(nickname.getIntent(), shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());

		Harness.settle();
		modify.findViewById(R.id.layout_sex).performClick();
		// Picking layout_girl shows "女", and the saved profile below has sex 0, so this choice
		// maps to 0.
		popup().getContentView().findViewById(R.id.layout_girl).performClick();
		assertEquals("女", ((TextView) modify.findViewById(R.id.tv_sex)).getText().toString());

		modify.findViewById(R.id.fl_title_right).performClick();
		// Saving uploads and posts in the background, so finishing is awaited rather than checked
		// at once.
		Harness.await(modify::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
		JSONObject saved = PetServer.user("13800000041");
		assertEquals("小明_2", saved.optString("nickname"));
		assertEquals(0, saved.optInt("sex"));
		// The stored avatar file must equal the cropped bytes exactly, and its id is also kept
		// locally under "avatar", next to the new nickname.
		assertArrayEquals(cropped, PetServer.file(saved.optString("avatar_id")));
		assertEquals(saved.optString("avatar_id"), StorageUtils.getString(modify, "avatar"));
		assertEquals("小明_2", StorageUtils.getString(modify, "nickname"));
	}

	@Test
	public void aNicknameOfOneCharacterIsRefused() throws Exception {
		// Started directly with the current nickname as an extra; no login or Me tab is needed for
		// the length check.
		ChangeMeNicknameActivity nickname = Harness.start(ChangeMeNicknameActivity.class, new Intent().putExtra("nickname", "小明"));
		((TextView) nickname.findViewById(R.id.edit_pet_nickname)).setText("明");
		nickname.findViewById(R.id.fl_title_right).performClick();
		// One character is below the 2 to 12 range the toast states, so the screen refuses and
		// stays open.
		assertEquals("用户名长度应为2~12个字符", ShadowToast.getTextOfLatestToast());
		assertFalse(nickname.isFinishing());
	}

	@Test
	public void theMeHeaderShowsTheStoredAvatarAndNickname() throws Exception {
		Harness.loggedIn("13800000042");
		// Both values are stored before launch, so the Me header reads them when it is built; the
		// wait below expects the avatar id to load as a 64-pixel-wide bitmap.
		StorageUtils.save(Harness.app(), "nickname", "小明");
		StorageUtils.save(Harness.app(), "avatar", "sample-me");
		home = Harness.launch();
		home.findViewById(R.id.layout_me).performClick();
		Harness.settle();
		assertEquals("小明", ((TextView) home.findViewById(R.id.layout_content).findViewById(R.id.tv_name)).getText().toString());
		ImageView avatar = (ImageView) home.findViewById(R.id.layout_content).findViewById(R.id.iv_circle_avatar);
		// The avatar loads asynchronously; the wait ends only once the ImageView holds a
		// BitmapDrawable whose bitmap is 64 wide.
		Harness.await(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void changeThePasswordFromTheProfile() throws Exception {
		Harness.loggedIn("13800000043");
		Activity modify = meRow(R.id.layout_me);
		// The id is spelled layout_change_passwod in the layout.
		modify.findViewById(R.id.layout_change_passwod).performClick();
		Activity reset = Harness.next(modify);
		((TextView) reset.findViewById(R.id.et_phone)).setText("13800000043");
		reset.findViewById(R.id.btn_send_verifi_code).performClick();
		// Settling lets the send-code request finish, so the SMS stub has a code issued for this
		// number for the next field to read.
		Harness.settle();
		((TextView) reset.findViewById(R.id.et_verificode)).setText(cn.smssdk.SMSSDK.issuedCode("13800000043"));
		((TextView) reset.findViewById(R.id.et_password)).setText("newpass");
		reset.findViewById(R.id.btn_confirm).performClick();
		Harness.await(reset::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The server record holds the new password exactly as typed.
		assertEquals("newpass", PetServer.user("13800000043").optString("password"));
	}

	@Test
	public void logOutFromTheSettings() throws Exception {
		// loggedIn returns the user's record; its session token is kept to compare with the token
		// the logout request carries.
		String token = Harness.loggedIn("13800000044").optString("session_token");
		Activity settings = meRow(R.id.layout_setting);
		assertTrue(settings instanceof SettingActivity);
		settings.findViewById(R.id.layout_user_rule).performClick();
		// The user-rules row starts a web page for the server's terms path; only the started
		// intent's url extra is checked.
		assertEquals(PetServer.BASE + "/2.0.0/app/terms", shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
		Harness.settle();
		settings.findViewById(R.id.layout_exit).performClick();
		// The exit row opens a confirm popup; its tv view holds the question text.
		assertEquals("是否确认退出?", ((TextView) popup().getContentView().findViewById(R.id.tv)).getText().toString());
		popup().getContentView().findViewById(R.id.btn_confirm).performClick();
		// Finishing, starting HomeActivity and clearing "logined" happen during the click, while
		// the logout request is sent in the background and so is awaited.
		assertTrue(settings.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertFalse(StorageUtils.getBoolean(settings, "logined"));
		Harness.await(() -> PetServer.lastRequest("/user/logout") != null);
		assertEquals(token, PetServer.lastRequest("/user/logout").optString("token"));
		// After logout the server keeps an empty session token for this user.
		assertEquals("", PetServer.user("13800000044").optString("session_token"));
	}
}
