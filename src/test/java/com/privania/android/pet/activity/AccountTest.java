/*
 * Drives the account screens end to end under Robolectric against the in-process PetServer
 * backend, reading issued SMS codes back from SMSSDK. Each test reaches a screen by launching the
 * app and following the Me tab (loginSelect) or by starting it directly through Harness.start. It
 * then types into fields, clicks, and waits through Harness.await for a finish, a toast or a
 * server-side effect. Outcomes are checked on both sides: the values StorageUtils kept on the
 * device and the users, passwords and socket counts that PetServer records.
 */
package com.privania.android.pet.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.server.PetServer;

import cn.smssdk.SMSSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, the SMS code, signing up, browsing as a guest, the agreement, resetting the password, the forced logout. */
public class AccountTest extends AppCase {

	/** The login screen that the Me tab opens for a guest. */
	private Activity loginSelect() throws Exception {
		// launch waits until the startup reference lists are stored, so the home screen is ready
		// before the Me tab is tapped; next() then builds whatever screen that tap started.
		Activity home = Harness.launch();
		home.findViewById(R.id.layout_me).performClick();
		return Harness.next(home);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks, once the half second that Utils.isFastDoubleClick asks between clicks has passed. */
	private static void click(Activity a, int id) {
		// Settling first also lets responses to the previous step reach the main thread before the
		// click.
		Harness.settle();
		a.findViewById(id).performClick();
	}

	private static String toastAfter(Activity a, int id) throws Exception {
		// Reset first so a toast left by an earlier click cannot satisfy the wait; the wait ends
		// at the first new toast, or fails after Harness.await's 60 s.
		ShadowToast.reset();
		click(a, id);
		Harness.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logInFromTheLoginPaneStoresTheSessionAndConnectsTheSocket() throws Exception {
		// The account exists only on the backend; the device starts as a guest, so the Me tab
		// opens the login screen.
		PetServer.newUser("13800000011", "secret1");
		Activity login = loginSelect();
		type(login, R.id.et_login_phone, "13800000011");
		type(login, R.id.et_login_password, "secret1");
		click(login, R.id.btn_login);
		// A successful login finishes the screen, so waiting on that proves the server accepted
		// the credentials.
		Harness.await(login::isFinishing);
		assertTrue(StorageUtils.getBoolean(login, "logined"));
		int id = PetServer.user("13800000011").optInt("id");
		// user_id is stored as a string, hence the comparison with "" + id.
		assertEquals("" + id, StorageUtils.getString(login, "user_id"));
		assertEquals(PetServer.user("13800000011").optString("session_token"), StorageUtils.getString(login, "session_token"));
		// Once logged in, the app registers exactly one socket for this user on the backend.
		Harness.await(() -> PetServer.sockets(id) == 1);

		// The account logs in on another device; the screen in front logs this one out
		PetServer.call(null, "POST", "/user/login", "{\"phone\":\"13800000011\",\"password\":\"secret1\"}");
		// Logging the same account in again on the server, with no click on this device, makes the
		// app clear logined and session_token and show a dialog.
		Harness.await(() -> !StorageUtils.getBoolean(login, "logined"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("", StorageUtils.getString(login, "session_token"));
	}

	@Test
	public void loginChecksItsInputAndShowsTheServersRefusal() throws Exception {
		PetServer.newUser("13800000012", "secret1");
		Activity login = loginSelect();
		// With both fields empty, the phone check comes first.
		assertEquals("请输入您的手机号", toastAfter(login, R.id.btn_login));
		type(login, R.id.et_login_phone, "1380000");
		type(login, R.id.et_login_password, "secret1");
		// A seven-digit phone gets the same prompt as an empty one, and the phone is checked
		// before the password.
		assertEquals("请输入您的手机号", toastAfter(login, R.id.btn_login));
		type(login, R.id.et_login_phone, "13800000012");
		type(login, R.id.et_login_password, "12345");
		// Five characters is below the six-character minimum that the toast names.
		assertEquals("请输入6-32位密码", toastAfter(login, R.id.btn_login));
		type(login, R.id.et_login_password, "wrong12");
		// The input is now well formed, so this toast and the next come from the server: a wrong
		// password for a known phone, then an unregistered phone.
		assertEquals("手机号或密码错误，请重试", toastAfter(login, R.id.btn_login));
		type(login, R.id.et_login_phone, "13800000099");
		assertEquals("手机号未注册，请先注册", toastAfter(login, R.id.btn_login));
		// No attempt finished the screen or stored a session.
		assertFalse(login.isFinishing());
		assertFalse(StorageUtils.getBoolean(login, "logined"));
	}

	@Test
	public void logInOnTheLoginScreenStartedByItsIntent() throws Exception {
		PetServer.newUser("13800000013", "secret1");
		// Started with tohome set; with it, a successful login leads on to HomeActivity, as
		// asserted below. This screen's fields use et_phone and et_password, not the login pane's
		// ids.
		LoginActivity login = Harness.start(LoginActivity.class, new Intent().putExtra("tohome", true));
		type(login, R.id.et_phone, "13800000013");
		type(login, R.id.et_password, "secret2");
		// A wrong password first, so the same screen then shows that it recovers and logs in on
		// the retry.
		assertEquals("手机号或密码错误，请重试", toastAfter(login, R.id.btn_login));
		type(login, R.id.et_password, "secret1");
		click(login, R.id.btn_login);
		Harness.await(login::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		int id = PetServer.user("13800000013").optInt("id");
		assertEquals("" + id, StorageUtils.getString(login, "user_id"));
		Harness.await(() -> PetServer.sockets(id) == 1);
	}

	@Test
	public void aGuestBrowsesWithoutAnAccountAndReadsTheAgreement() throws Exception {
		Activity login = loginSelect();
		// The agreement link opens BrowserActivity on the backend's terms page, with its title
		// text as the title bar's first child.
		click(login, R.id.tv_user_rule);
		Activity browser = Harness.next(login);
		assertTrue(browser instanceof BrowserActivity);
		assertEquals(PetServer.BASE + "/2.0.0/app/terms", shadowOf((WebView) browser.findViewById(R.id.infzm_browser)).getLastLoadedUrl());
		assertEquals("用户协议", ((TextView) ((ViewGroup) browser.findViewById(R.id.fl_title_middle)).getChildAt(0)).getText().toString());
		// The guest link goes straight to HomeActivity and finishes the login screen.
		click(login, R.id.tv_walk);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void theRegisterPaneSendsAnSmsCodeCountsDownAndSignsUp() throws Exception {
		Activity login = loginSelect();
		// layout_register switches this same activity to its sign-up pane, whose fields have their
		// own ids.
		click(login, R.id.layout_register);
		type(login, R.id.et_register_phone, "13800000021");
		assertEquals("验证码已经发送", toastAfter(login, R.id.btn_send_verifi_code));
		// The code issued for this number is read back from SMSSDK, so the test types the real
		// one.
		String code = SMSSDK.issuedCode("13800000021");
		assertNotNull(code);
		TextView send = (TextView) login.findViewById(R.id.btn_send_verifi_code);
		// The countdown starts at 59s, and the button is not clickable while it runs.
		Harness.await(() -> send.getText().toString().equals("59s"));
		assertFalse(send.isClickable());
		type(login, R.id.et_verificode, code);
		type(login, R.id.et_register_password, "secret1");
		click(login, R.id.btn_create_account);
		Harness.await(login::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		JSONObject user = PetServer.user("13800000021");
		assertEquals("" + user.optInt("id"), StorageUtils.getString(login, "user_id"));
		// With no nickname entered, the stored nickname is 13800000, the first eight digits of
		// 13800000021.
		assertEquals("13800000", StorageUtils.getString(login, "nickname"));
		// The backend keeps the password as given, so it can be compared directly.
		assertEquals("secret1", user.optString("password"));
	}

	@Test
	public void theSmsCodeAndSignUpCheckTheirInputAndTheServersRefusal() throws Exception {
		PetServer.newUser("13800000022", "secret1");
		Activity login = loginSelect();
		click(login, R.id.layout_register);
		// Send-code checks run in order: an empty field, then ten digits (length toast), then
		// 10800000023, which has eleven digits yet is refused by the format check.
		assertEquals("请输入手机号", toastAfter(login, R.id.btn_send_verifi_code));
		type(login, R.id.et_register_phone, "1380000002");
		assertEquals("手机号应为11位", toastAfter(login, R.id.btn_send_verifi_code));
		type(login, R.id.et_register_phone, "10800000023");
		assertEquals("手机号格式不正确", toastAfter(login, R.id.btn_send_verifi_code));
		// A refused number never reaches SMSSDK, so no code exists for it.
		assertNull(SMSSDK.issuedCode("10800000023"));
		type(login, R.id.et_register_phone, "13800000023");
		// The toast text is ignored; this only issues a code for a fresh number.
		toastAfter(login, R.id.btn_send_verifi_code);
		String code = SMSSDK.issuedCode("13800000023");
		type(login, R.id.et_verificode, code);
		type(login, R.id.et_register_password, "12345");
		assertEquals("请输入6~32位密码", toastAfter(login, R.id.btn_create_account));
		type(login, R.id.et_register_password, "secret1");
		// Picks a code that cannot equal the issued one: 0000, or 0001 when 0000 was issued.
		type(login, R.id.et_verificode, code.equals("0000") ? "0001" : "0000");
		assertEquals("验证码错误，请重新验证", toastAfter(login, R.id.btn_create_account));
		// With the already registered number the server refuses the sign-up, and none of the
		// attempts created an account for 13800000023.
		type(login, R.id.et_register_phone, "13800000022");
		assertEquals("手机已注册，请登录", toastAfter(login, R.id.btn_create_account));
		assertNull(PetServer.user("13800000023"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void signUpOnTheSignUpScreenStartedByItsIntent() throws Exception {
		// A null intent makes Harness.start build one for the class itself.
		SignUpActivity signUp = Harness.start(SignUpActivity.class, null);
		type(signUp, R.id.et_phone, "13800000024");
		assertEquals("验证码已经发送", toastAfter(signUp, R.id.btn_send_verifi_code));
		TextView send = (TextView) signUp.findViewById(R.id.btn_send_verifi_code);
		// This screen words its countdown differently from the login pane's 59s.
		Harness.await(() -> send.getText().toString().equals("59秒后重新获取"));
		type(signUp, R.id.et_verificode, SMSSDK.issuedCode("13800000024"));
		type(signUp, R.id.et_password, "secret1");
		click(signUp, R.id.btn_create_account);
		Harness.await(signUp::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
		assertEquals("" + PetServer.user("13800000024").optInt("id"), StorageUtils.getString(signUp, "user_id"));
		// Here the agreement link passes the terms address as the url extra of the activity it
		// starts.
		click(signUp, R.id.tv_user_rule);
		assertEquals(PetServer.BASE + "/2.0.0/app/terms", shadowOf(signUp).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void resetThePasswordFromTheLoginPane() throws Exception {
		PetServer.newUser("13800000031", "secret1");
		Activity login = loginSelect();
		// Forgot password opens ResetPwdActivity, which has the same send-code button and
		// countdown as the register pane.
		click(login, R.id.tv_forget_password);
		Activity reset = Harness.next(login);
		assertTrue(reset instanceof ResetPwdActivity);
		type(reset, R.id.et_phone, "13800000031");
		assertEquals("验证码已经发送", toastAfter(reset, R.id.btn_send_verifi_code));
		TextView send = (TextView) reset.findViewById(R.id.btn_send_verifi_code);
		Harness.await(() -> send.getText().toString().equals("59s"));
		String code = SMSSDK.issuedCode("13800000031");
		// A wrong code, chosen as in the sign-up test, is refused before any password change.
		type(reset, R.id.et_verificode, code.equals("0000") ? "0001" : "0000");
		type(reset, R.id.et_password, "secret2");
		assertEquals("验证码错误，请重新验证", toastAfter(reset, R.id.btn_confirm));
		type(reset, R.id.et_verificode, code);
		// With the right code the change succeeds, the screen finishes, and the backend now holds
		// secret2.
		assertEquals("修改成功", toastAfter(reset, R.id.btn_confirm));
		assertTrue(reset.isFinishing());
		assertEquals("secret2", PetServer.user("13800000031").optString("password"));
	}
}
