package com.privania.android.pet.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TakePhotoUtils;
import com.privania.android.pet.db.PetDBManager;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.server.PetServer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21–J30: the pets of the Me tab, added, edited, deleted, picked for a question and shown read-only. */
public class PetJobsTest extends AppCase {

	private JSONObject user;
	private Activity home;

	/** Logs in, puts pets on the backend, starts the app and opens the Me tab. */
	private void meTab(String... nicknames) throws Exception {
		user = Harness.loggedIn("138" + (10000000 + (int) (Math.random() * 89999999)));
		for (String n : nicknames) {
			serverPet(n);
		}
		home = Harness.launch();
		home.findViewById(R.id.layout_me).performClick();
		Harness.settle();
	}

	private JSONObject serverPet(String nickname) throws Exception {
		return new JSONObject(PetServer.call(StorageUtils.getString(Harness.app(), "session_token"), "POST", "/user/pet",
				"{\"nickname\":\"" + nickname + "\",\"breed_id\":2,\"birth\":1400000000,\"sex\":1,\"is_sterilized\":true,\"photo_id\":\"\",\"weight\":4.5}")
				.getString("body"));
	}

	private List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	private List<Pet> localPets() {
		return new PetDBManager(Harness.app()).queryForAll(user.optString("id"));
	}


	/** Taps the view with id in from, then starts the screen that it started. */
	private Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return Harness.next(from);
	}

	/** Hands the result child finished with back to parent, as Android does. */
	private void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Harness.settle();
	}

	/** Taps the title bar's right item (add or save). */
	private void right(Activity a) {
		a.findViewById(R.id.fl_title_right).performClick();
		Harness.settle();
	}

	/** Types text into the screen's field and saves it there. */
	private Activity typeAndSave(Activity from, int id, int field, String text) throws Exception {
		Activity a = open(from, id);
		((EditText) a.findViewById(field)).setText(text);
		right(a);
		return a;
	}

	/** Taps item of the bottom popup that tapping id in a shows. */
	private void popup(Activity a, int id, int item) {
		a.findViewById(id).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		Harness.settle();
	}

	/** Picks a date in the birthday dialog. */
	private void birthday(Activity a, int year, int month, int day) {
		a.findViewById(R.id.layout_birth).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.settle();
	}

	private String saveToast(Activity a) {
		ShadowToast.reset();
		right(a);
		return ShadowToast.getTextOfLatestToast();
	}

	/** My pets (J21), opened from the Me tab's pet row. */
	private Activity myPets() throws Exception {
		Activity pets = open(home, home.findViewById(R.id.layout_my_pet).isShown() ? R.id.iv_more : R.id.layout_pet);
		assertTrue(pets instanceof MyPetActivity);
		return pets;
	}

	@Test
	public void j23AddPetChecksEachRequiredFieldInOrderThenSavesItWithItsAvatar() throws Exception {
		meTab();
		Activity pets = myPets();
		right(pets);
		Activity add = Harness.next(pets);
		assertTrue(add instanceof AddPetActivity);
		assertEquals("请填写宠物昵称", saveToast(add));
		back(add, typeAndSave(add, R.id.layout_nickname, R.id.edit_pet_nickname, "Lucky"));
		assertEquals("请选择宠物品种", saveToast(add));
		Activity breeds = open(add, R.id.layout_category);
		GridView grid = (GridView) breeds.findViewById(R.id.gridview_category);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		back(add, breeds);
		assertEquals("请填写宠物生日", saveToast(add));
		birthday(add, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		assertEquals("请选择合法日期", ShadowToast.getTextOfLatestToast());
		assertEquals("请填写宠物生日", saveToast(add));
		birthday(add, 2020, 4, 9);
		assertEquals("请填写宠物性别", saveToast(add));
		popup(add, R.id.layout_sex, R.id.layout_boy);
		assertEquals("请填写绝育情况", saveToast(add));
		popup(add, R.id.layout_jueyu, R.id.btn_yes);
		back(add, typeAndSave(add, R.id.layout_weight, R.id.edit_pet_weight, "5"));
		((CheckBox) add.findViewById(R.id.check_default)).setChecked(true);
		popup(add, R.id.iv_avatar, R.id.layout_camera);
		Intent camera = shadowOf(add).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(TakePhotoUtils.fileName);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertNull(PetServer.lastRequest("/user/pet"));

		assertEquals("[Lucky, 金毛, 2020.05.09, 已绝育, 5.0KG]", Arrays.asList(text(add, R.id.tv_pet_nickname), text(add, R.id.tv_category),
				text(add, R.id.tv_birth), text(add, R.id.tv_jueyue), text(add, R.id.tv_weight)).toString());
		right(add);
		Harness.await(() -> add.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = PetServer.table("pets").get(0);
		assertEquals("Lucky", saved.getString("nickname"));
		assertEquals(1, saved.getInt("breed_id"));
		assertEquals(1, saved.getInt("sex"));
		assertTrue(saved.getBoolean("is_sterilized"));
		assertEquals(5.0, saved.getDouble("weight"), 0.001);
		assertTrue(saved.getString("photo_id").startsWith("pet-"));
		assertNotNull(PetServer.file(saved.getString("photo_id")));
		List<Pet> local = localPets();
		assertEquals(1, local.size());
		assertEquals(saved.getString("id"), local.get(0).getId());
		assertEquals(saved.getString("id"), shadowOf(add).getResultIntent().getStringExtra("petid"));
		back(pets, add);
		final LinearLayout list = (LinearLayout) pets.findViewById(R.id.layout_pet);
		Harness.await(() -> list.getChildCount() == 1);
		assertTrue(texts(list, new ArrayList<String>()).contains("Lucky"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void j22MeTabCarouselShowsTheServersPets() throws Exception {
		meTab("Lucky", "Momo");
		final ViewPager vp = (ViewPager) home.findViewById(R.id.vp_pet);
		Harness.await(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 2);
		assertNotNull(PetServer.lastRequest("/user/pet/list"));
		assertEquals(2, localPets().size());
		assertTrue(texts(vp, new ArrayList<String>()).toString(), texts(vp, new ArrayList<String>()).contains("Momo"));
	}

	@Test
	public void j21MyPetsShowsTheLocalPetsThenTheServers() throws Exception {
		meTab("Lucky");
		final ViewPager vp = (ViewPager) home.findViewById(R.id.vp_pet);
		Harness.await(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 1);
		serverPet("Momo");
		home.findViewById(R.id.iv_more).performClick();
		Activity pets = Harness.next(home);
		assertTrue(pets instanceof MyPetActivity);
		final LinearLayout list = (LinearLayout) pets.findViewById(R.id.layout_pet);
		Harness.await(() -> list.getChildCount() == 2);
		assertEquals(2, localPets().size());
		List<String> shown = texts(list, new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains("Lucky") && shown.contains("Momo"));
	}
}
