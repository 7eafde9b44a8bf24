/*
 * Two tests on ChoiseCategoryActivity. The first builds the screen on a cached empty list and then
 * feeds BaseResponseCallback instances directly: only the matching tag may update the cache and
 * the grid, and a failure must show a toast. The second posts a LogoutObject on the default
 * EventBus and checks that the saved login flag is cleared and that an alert dialog is showing.
 */
package com.privania.android.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.GridView;

import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.activity.ChoiseCategoryActivity;
import com.privania.android.pet.event.LogoutObject;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** BaseActivity through a first-commit screen: responses routed by tag, and the logout pushed by the socket. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/**
	 * Three breeds, two with is_common true; the grid is expected to hold 2 of them.
	 */
	private static final String BREEDS = "[{\"id\":1,\"name\":\"金毛\",\"is_common\":true},"
			+ "{\"id\":2,\"name\":\"泰迪\",\"is_common\":true},{\"id\":9,\"name\":\"蜥蜴\",\"is_common\":false}]";

	@Test
	public void responsesReachTheHooksOfTheirTag() {
		// A cached (empty) list keeps the screen from asking the server; its request's answers are
		// handed to the callback here.
		StorageUtils.save(RuntimeEnvironment.getApplication(), "categorylist", "[]");
		ChoiseCategoryActivity activity = Robolectric.buildActivity(ChoiseCategoryActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview_category);

		// An unrelated tag must not touch the grid, which stays at 0.
		activity.new BaseResponseCallback("another_tag").onSuccess(200, null, BREEDS.getBytes());
		assertEquals(0, grid.getAdapter().getCount());

		// The matching tag saves the raw response under categorylist and fills the grid.
		activity.new BaseResponseCallback(ChoiseCategoryActivity.TAG_GET_CATEGORY).onSuccess(200, null, BREEDS.getBytes());
		assertEquals(BREEDS, StorageUtils.getString(activity, "categorylist"));
		assertEquals(2, grid.getAdapter().getCount());

		// Status 500 with null headers, body and error is enough to reach the failure toast.
		activity.new BaseResponseCallback(ChoiseCategoryActivity.TAG_GET_CATEGORY).onFailure(500, null, null, null);
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theScreenInFrontLogsOutWhenTheAccountIsUsedElsewhere() {
		// The flag starts true, so the assertion below shows it was cleared.
		StorageUtils.save(RuntimeEnvironment.getApplication(), "logined", true);
		// The cached list again keeps the screen from sending a request.
		StorageUtils.save(RuntimeEnvironment.getApplication(), "categorylist", "[]");
		ChoiseCategoryActivity activity = Robolectric.buildActivity(ChoiseCategoryActivity.class).setup().get();

		// The assertions right after rely on the event being handled before post returns.
		EventBus.getDefault().post(new LogoutObject());

		assertFalse(StorageUtils.getBoolean(activity, "logined"));
		// The latest AlertDialog must exist and be showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
	}
}
