package com.privania.android.pet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.UploadCloudManager;
import com.privania.android.pet.album.AlbumHelper;
import com.privania.android.pet.db.DBHelper;
import com.privania.android.pet.db.MaintainArticleDBManager;
import com.privania.android.pet.db.MessageDBManager;
import com.privania.android.pet.db.PetDBManager;
import com.privania.android.pet.db.QuestionDBManager;
import com.privania.android.pet.db.QuestionMessageDBManager;
import com.privania.android.pet.db.TopicDBManager;
import com.privania.android.pet.server.PetServer;
import com.privania.android.pet.talk.SocketIOMananger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the job tests share: the backend replacement, the app's start, following a screen to the one it
 * starts, a session stored as the login screen stores it, and waiting for the network.
 */
public final class Harness {

	static {
		PetServer.start();
	}

	private Harness() {
	}

	/** Singletons of the app and its libraries that would outlive a test's application. */
	private static final Class<?>[] SINGLETONS = { DBHelper.class, PetDBManager.class, QuestionDBManager.class,
			QuestionMessageDBManager.class, MessageDBManager.class, TopicDBManager.class, MaintainArticleDBManager.class,
			AlbumHelper.class, UploadCloudManager.class, SocketIOMananger.class, HttpRequestHelper.class, EventBus.class };
	private static Context freshFor;

	/**
	 * The test's application. Robolectric makes a new one for each test, but static fields outlive it:
	 * the first call in a test forgets the singletons that the previous test's application made.
	 */
	public static Context app() {
		Context app = RuntimeEnvironment.getApplication();
		if (freshFor != app) {
			freshFor = app;
			forget();
		}
		return app;
	}

	/** Forgets the app's singletons, so that the next use makes them anew (AppCase also calls it between tests). */
	public static void forget() {
		if (SocketIOMananger.mSocket != null) {
			SocketIOMananger.mSocket.disconnect();
		}
		try {
			for (Class<?> c : SINGLETONS) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
			// ButterKnife ignores clicks until a runnable that the last test's looper dropped enables them again.
			Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.set(null, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The launcher activity, started as Android starts it from the manifest, once the reference data
	 * that the application fetches on start has arrived.
	 */
	public static Activity launch() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		await(() -> {
			for (String list : new String[] { "diseaselist", "medicinelist", "symptomlist", "categorylist", "articlecategorylist" }) {
				if (StorageUtils.getString(app(), list).isEmpty()) {
					return false;
				}
			}
			return true;
		});
		return a;
	}

	/** Starts the activity that from has just started (null when it started none). */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		settle();
		return a;
	}

	/** Starts a screen by its own intent, as one that no class starts is started. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent == null ? new Intent(app(), screen) : intent.setClass(app(), screen))
				.setup().get();
		settle();
		return a;
	}

	/** An account on the backend, logged in on this device as LoginSelectActivity stores it; returns its user. */
	public static JSONObject loggedIn(String phone) {
		String token = PetServer.newUser(phone, "123456");
		JSONObject user = PetServer.user(phone);
		Context c = app();
		StorageUtils.save(c, "logined", true);
		StorageUtils.save(c, "user_id", user.optString("id"));
		StorageUtils.save(c, "nickname", user.optString("nickname"));
		StorageUtils.save(c, "phone", phone);
		StorageUtils.save(c, "password", "123456");
		StorageUtils.save(c, "sex", user.optInt("sex"));
		StorageUtils.save(c, "avatar", user.optString("avatar_id"));
		StorageUtils.save(c, "session_token", token);
		return user;
	}

	/** Runs the main looper until done holds (the network answers on other threads), at most 60 s (the first start of a test run loads and instruments many classes). */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1200; i++) {
			ShadowLooper.idleMainLooper();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Lets pending requests answer: runs the main looper for a short while. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
