package com.privania.android.pet.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TakePhotoUtils;
import com.privania.android.pet.adapters.domain.OtherPetCategory;
import com.privania.android.pet.db.PetDBManager;
import com.privania.android.pet.domain.Question;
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

/** The pets of the Me tab, added, edited, deleted, picked for a question and shown read-only. */
public class PetJobsTest extends AppCase {

	private JSONObject user;
	private Activity home;

	/** Logs in, puts pets on the backend, starts the app and opens the Me tab. */
	private void meTab(final String... nicknames) throws Exception {
		// Gives "138" followed by 8 digits: (int)(Math.random()*89999999) is at most 89999998, so
		// the sum stays between 10000000 and 99999998. Each run therefore most likely logs in a
		// new user with no pets.
		user = Harness.loggedIn("138" + (10000000 + (int) (Math.random() * 89999999)));
		for (String n : nicknames) {
			// The pets are created before launch, so the first list request the app makes already
			// returns them.
			serverPet(n);
		}
		home = Harness.launch();
		home.findViewById(R.id.layout_me).performClick();
		// && binds tighter than ||, so with no nicknames the condition holds at once. Otherwise it
		// needs the carousel to exist, have an adapter and count exactly as many pages as pets
		// were posted.
		Harness.await(() -> nicknames.length == 0 || home.findViewById(R.id.vp_pet) != null
				&& ((ViewPager) home.findViewById(R.id.vp_pet)).getAdapter() != null
				&& ((ViewPager) home.findViewById(R.id.vp_pet)).getAdapter().getCount() == nicknames.length);
	}

	private JSONObject serverPet(String nickname) throws Exception {
		// Posts straight to the backend with the stored session token, bypassing the UI. Every pet
		// gets breed 2, sex 1, sterilized, weight 4.5 and an empty photo_id, and the reply body
		// comes back parsed.
		return new JSONObject(PetServer.call(StorageUtils.getString(Harness.app(), "session_token"), "POST", "/user/pet",
				"{\"nickname\":\"" + nickname + "\",\"breed_id\":2,\"birth\":1400000000,\"sex\":1,\"is_sterilized\":true,\"photo_id\":\"\",\"weight\":4.5}")
				.getString("body"));
	}

	private List<String> texts(View v, List<String> out) {
		// Only visible TextViews are collected, in tree order, so hidden labels of a row do not
		// count in contains checks.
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

	/** The user's pets on the backend, deleted ones left out. */
	private List<JSONObject> serverPets() {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject p : PetServer.table("pets")) {
			// optInt compares the ids, and a pet with no deleted field counts as not deleted; rows
			// marked deleted stay in the table but are skipped.
			if (p.optInt("user_id") == user.optInt("id") && !p.optBoolean("deleted")) {
				mine.add(p);
			}
		}
		return mine;
	}

	private List<Pet> localPets() {
		// Local rows are read for the logged-in user's id only.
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
		// Passing the child's own start intent lets the parent's result handler match the request
		// it made.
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
		// The popup is not part of the activity's views, so its item is found through the
		// application's latest popup window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		Harness.settle();
	}

	/** Picks a date in the birthday dialog. */
	private void birthday(Activity a, int year, int month, int day) {
		a.findViewById(R.id.layout_birth).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as in Calendar, so (2020, 4, 9) is 9 May and shows as
		// 2020.05.09.
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.settle();
	}

	private String saveToast(Activity a) {
		// The reset makes a save that shows no toast return null rather than an older toast's
		// text.
		ShadowToast.reset();
		right(a);
		return ShadowToast.getTextOfLatestToast();
	}

	/** My pets, opened from the Me tab's pet row. */
	private Activity myPets() throws Exception {
		// With pets, the Me tab shows its pet row and the arrow opens My pets; otherwise
		// layout_pet is tapped instead.
		Activity pets = open(home, home.findViewById(R.id.layout_my_pet).isShown() ? R.id.iv_more : R.id.layout_pet);
		assertTrue(pets instanceof MyPetActivity);
		return pets;
	}

	@Test
	public void j22MeTabCarouselShowsTheServersPets() throws Exception {
		meTab("Lucky", "Momo");
		ViewPager vp = (ViewPager) home.findViewById(R.id.vp_pet);
		assertNotNull(PetServer.lastRequest("/user/pet/list"));
		// Loading the carousel also stores both pets in the local database.
		assertEquals(2, localPets().size());
		assertTrue(texts(vp, new ArrayList<String>()).toString(), texts(vp, new ArrayList<String>()).contains("Momo"));
		vp.getChildAt(vp.getCurrentItem()).performClick();
		Activity edit = Harness.next(home);
		assertTrue(edit instanceof ModifyPetActivity);
		// Which pet is on the current page is not pinned down, so either nickname is accepted.
		assertTrue(text(edit, R.id.tv_pet_nickname).matches("Lucky|Momo"));
	}

	@Test
	public void j21MyPetsShowsTheLocalPetsThenTheServers() throws Exception {
		meTab("Lucky");
		// Momo is added after the Me tab has loaded, so only a fresh server list can bring it into
		// My pets; two rows and two local rows show it was merged and stored.
		serverPet("Momo");
		home.findViewById(R.id.iv_more).performClick();
		Activity pets = Harness.next(home);
		assertTrue(pets instanceof MyPetActivity);
		final LinearLayout list = (LinearLayout) pets.findViewById(R.id.layout_pet);
		Harness.await(() -> list.getChildCount() == 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, localPets().size());
		List<String> shown = texts(list, new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains("Lucky") && shown.contains("Momo"));
	}

	@Test
	public void j23AddPetChecksEachRequiredFieldInOrderThenSavesItWithItsAvatar() throws Exception {
		meTab();
		Activity pets = myPets();
		assertTrue(pets.findViewById(R.id.layout_empty).isShown());
		right(pets);
		Activity add = Harness.next(pets);
		assertTrue(add instanceof AddPetActivity);
		// Each save attempt reports only the first missing field; filling them in turn shows the
		// order: nickname, breed, birthday, sex, sterilization.
		assertEquals("请填写宠物昵称", saveToast(add));
		back(add, typeAndSave(add, R.id.layout_nickname, R.id.edit_pet_nickname, "Lucky"));
		assertEquals("请选择宠物品种", saveToast(add));
		Activity breeds = open(add, R.id.layout_category);
		GridView grid = (GridView) breeds.findViewById(R.id.gridview_category);
		// The first cell of the common grid is chosen; the saved pet later shows it as breed_id 1.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		back(add, breeds);
		assertEquals("请填写宠物生日", saveToast(add));
		// A date in next year is refused with its own toast and leaves the birthday unset, so the
		// next save still asks for it.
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
		// The camera is simulated by writing a red 200x200 JPEG to TakePhotoUtils.fileName and
		// answering the camera intent with RESULT_OK. The second receiveResult answers the screen
		// that the camera result started in turn.
		popup(add, R.id.iv_avatar, R.id.layout_camera);
		Intent camera = shadowOf(add).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(TakePhotoUtils.fileName);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, null);
		// Nothing reaches the server until the right item is tapped below.
		assertTrue(serverPets().isEmpty());

		assertEquals("[Lucky, 金毛, 2020.05.09, 已绝育, 5.0KG]", Arrays.asList(text(add, R.id.tv_pet_nickname), text(add, R.id.tv_category),
				text(add, R.id.tv_birth), text(add, R.id.tv_jueyue), text(add, R.id.tv_weight)).toString());
		right(add);
		Harness.await(() -> add.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = serverPets().get(0);
		assertEquals("Lucky", saved.getString("nickname"));
		assertEquals(1, saved.getInt("breed_id"));
		assertEquals(1, saved.getInt("sex"));
		assertTrue(saved.getBoolean("is_sterilized"));
		assertEquals(5.0, saved.getDouble("weight"), 0.001);
		// The default flag is checked in the last request body, not on the stored row.
		assertTrue(new JSONObject(PetServer.lastRequest("/user/pet").getString("body")).getBoolean("is_default"));
		// The photo was uploaded during the save, and its stored id has the "pet-" prefix and
		// names a file the server holds.
		assertTrue(saved.getString("photo_id").startsWith("pet-"));
		assertNotNull(PetServer.file(saved.getString("photo_id")));
		List<Pet> local = localPets();
		assertEquals(1, local.size());
		assertEquals(saved.getString("id"), local.get(0).getId());
		// The new pet's id is handed back to My pets under "petid".
		assertEquals(saved.getString("id"), shadowOf(add).getResultIntent().getStringExtra("petid"));
		back(pets, add);
		final LinearLayout list = (LinearLayout) pets.findViewById(R.id.layout_pet);
		Harness.await(() -> list.getChildCount() == 1);
		assertTrue(texts(list, new ArrayList<String>()).contains("Lucky"));
	}

	private static long listRequests() {
		// Counts list requests in the server's request log.
		return PetServer.table("requests").stream().filter(r -> r.optString("path").equals("/user/pet/list")).count();
	}

	/** My pets opened, once the server's list (asked for after the local one is shown) has come back. */
	private Activity myPetsShowing(final int count) throws Exception {
		// Counting first means an earlier list request, such as the Me tab's, cannot satisfy the
		// wait.
		final long before = listRequests();
		Activity pets = myPets();
		final LinearLayout list = (LinearLayout) pets.findViewById(R.id.layout_pet);
		Harness.await(() -> listRequests() > before && list.getChildCount() == count);
		Harness.settle();
		return pets;
	}

	private View petRow(Activity pets, String nickname) {
		LinearLayout list = (LinearLayout) pets.findViewById(R.id.layout_pet);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i), new ArrayList<String>()).contains(nickname)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + nickname);
	}

	private Activity addPet() throws Exception {
		meTab();
		Activity pets = myPets();
		right(pets);
		return Harness.next(pets);
	}

	@Test
	public void j24EditPetSavesTheChangesOnTheServerAndLocally() throws Exception {
		meTab("Lucky");
		// The photo is set on the server row before My pets reloads, so the local row is expected
		// to keep "sample-lucky" after the edit.
		serverPets().get(0).put("photo_id", "sample-lucky");
		Activity pets = myPetsShowing(1);
		petRow(pets, "Lucky").performClick();
		Activity edit = Harness.next(pets);
		assertTrue(edit instanceof ModifyPetActivity);
		assertEquals("[Lucky, 泰迪, 4.5KG, 已绝育]", Arrays.asList(text(edit, R.id.tv_pet_nickname), text(edit, R.id.tv_category),
				text(edit, R.id.tv_weight), text(edit, R.id.tv_jueyue)).toString());
		back(edit, typeAndSave(edit, R.id.layout_nickname, R.id.edit_pet_nickname, "Momo"));
		back(edit, typeAndSave(edit, R.id.layout_weight, R.id.edit_pet_weight, "6.25"));
		popup(edit, R.id.layout_jueyu, R.id.btn_no);
		right(edit);
		Harness.await(() -> edit.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = serverPets().get(0);
		assertEquals("Momo", saved.getString("nickname"));
		// The typed 6.25 is stored as 6.2, one decimal place; the same happens to 4.25, shown as
		// 4.2KG.
		assertEquals(6.2, saved.getDouble("weight"), 0.001);
		assertFalse(saved.getBoolean("is_sterilized"));
		assertEquals("Momo", localPets().get(0).getNickname());
		assertFalse(localPets().get(0).isSterilized());
		assertEquals("sample-lucky", localPets().get(0).getPhoto());
		back(pets, edit);
		Harness.await(() -> texts(pets.findViewById(R.id.layout_pet), new ArrayList<String>()).contains("Momo"));
	}

	@Test
	public void j25DeletePetByALongPressInMyPetsAndFromItsEditor() throws Exception {
		meTab("Lucky", "Momo");
		Activity pets = myPetsShowing(2);
		// A long press on a row opens the confirm dialog; deleting from it leaves one row and one
		// local pet.
		petRow(pets, "Momo").performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("删除这只宠物", ((TextView) confirm.findViewById(R.id.tv_delete)).getText().toString());
		confirm.findViewById(R.id.tv_delete).performClick();
		final LinearLayout list = (LinearLayout) pets.findViewById(R.id.layout_pet);
		Harness.await(() -> list.getChildCount() == 1);
		assertEquals("Lucky", localPets().get(0).getNickname());
		petRow(pets, "Lucky").performClick();
		Activity edit = Harness.next(pets);
		// Deleting from the editor goes through its popup and removes the pet from both stores.
		popup(edit, R.id.layout_delete, R.id.btn_confirm);
		Harness.await(() -> edit.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(localPets().isEmpty());
		assertTrue(serverPets().isEmpty());
		back(pets, edit);
		// With the last pet gone, My pets falls back to its empty view.
		Harness.await(() -> pets.findViewById(R.id.layout_empty).isShown());
	}

	@Test
	public void j26NicknameMustHoldTwoToEightLettersDigitsOrUnderscores() throws Exception {
		Activity add = addPet();
		Activity nick = open(add, R.id.layout_nickname);
		EditText field = (EditText) nick.findViewById(R.id.edit_pet_nickname);
		assertEquals("请输入宠物昵称", field.getHint().toString());
		// Empty, one letter and nine letters all fail on length, which puts the bounds at 2 and 8.
		for (String bad : new String[] { "", "A", "ABCDEFGHI" }) {
			field.setText(bad);
			assertEquals(bad, "昵称长度应为2~8个字符", saveToast(nick));
		}
		field.setText("小白-1");
		// A hyphen fails the character check, and the screen stays open after any failed save.
		assertEquals("昵称中只能包含中文字符、英文字母、数字和下划线", saveToast(nick));
		assertFalse(nick.isFinishing());
		field.setText("小白_1");
		right(nick);
		back(add, nick);
		assertEquals("小白_1", text(add, R.id.tv_pet_nickname));
	}

	@Test
	public void j27WeightMustBeANumberOfAtLeastOneTenth() throws Exception {
		Activity add = addPet();
		Activity weight = open(add, R.id.layout_weight);
		EditText field = (EditText) weight.findViewById(R.id.edit_pet_weight);
		// Empty, non-numeric and 0.05 (under one tenth) all get the same error.
		for (String bad : new String[] { "", "abc", "0.05" }) {
			field.setText(bad);
			assertEquals(bad, "体重输入错误.请重新输入", saveToast(weight));
		}
		assertFalse(weight.isFinishing());
		field.setText("4.25");
		right(weight);
		back(add, weight);
		assertEquals("4.2KG", text(add, R.id.tv_weight));
	}

	@Test
	public void j28BreedFromTheCommonGridTheAToZListOrASearchIsHandedBackUpTheChain() throws Exception {
		Activity add = addPet();
		Activity common = open(add, R.id.layout_category);
		GridView grid = (GridView) common.findViewById(R.id.gridview_category);
		assertEquals(5, grid.getAdapter().getCount());
		Activity other = open(common, R.id.tv_other_category);
		ListView az = (ListView) other.findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < az.getAdapter().getCount(); i++) {
			rows.add(((OtherPetCategory) az.getAdapter().getItem(i)).getName());
		}
		// The A-to-Z list mixes letter header rows with breeds, so two breeds give four entries.
		assertEquals("[S, 萨摩耶, Z, 藏獒]", rows.toString());
		Activity search = open(other, R.id.edit_search);
		EditText key = (EditText) search.findViewById(R.id.edit_search);
		key.setText("猫猫");
		// A key that matches nothing shows the no-result view.
		assertTrue(search.findViewById(R.id.tv_noresult).isShown());
		key.setText("萨");
		ListView hits = (ListView) search.findViewById(R.id.listview_category);
		assertEquals(1, hits.getAdapter().getCount());
		hits.performItemClick(null, 0, 0);
		// Results must be handed back innermost first, search then other then common; skipping a
		// step leaves the add form's breed unchanged.
		back(other, search);
		back(common, other);
		back(add, common);
		assertEquals("萨摩耶", text(add, R.id.tv_category));
		// The common grid's screen passes on the chosen breed's id, 6 here, under "category_id".
		assertEquals(6, shadowOf(common).getResultIntent().getIntExtra("category_id", 0));
	}

	@Test
	public void j29AQuestionTakesThePetPickedInMyPets() throws Exception {
		meTab("Lucky", "Momo");
		home.findViewById(R.id.layout_home).performClick();
		Harness.settle();
		Activity ask = open(home, R.id.rl_question);
		assertTrue(ask instanceof QuestionActivity);
		String first = text(ask, R.id.tv_petname);
		// The question screen starts with one of the two pets selected, and the test picks
		// whichever one is not.
		String other = first.equals("Lucky") ? "Momo" : "Lucky";
		Activity pick = open(ask, R.id.layout_choise_pet);
		assertTrue(texts(pick.getWindow().getDecorView(), new ArrayList<String>()).contains("选择宠物"));
		assertTrue(((CheckBox) petRow(pick, first).findViewById(R.id.check_pet)).isChecked());
		petRow(pick, other).performClick();
		back(ask, pick);
		assertEquals(other, text(ask, R.id.tv_petname));
		assertEquals(other, shadowOf(pick).getResultIntent().getStringExtra("petname"));
		// Picking a pet also marks it as the default in the local database.
		Pet chosen = new PetDBManager(Harness.app()).queryByDefault(true, user.optString("id"));
		assertEquals(other, chosen.getNickname());
	}

	@Test
	public void j30QuestionDetailsShowThePetReadOnly() throws Exception {
		meTab();
		JSONObject pet = serverPet("Lucky");
		// The question is created through the backend, with the pet's id sent as a string.
		JSONObject q = new JSONObject(PetServer.call(StorageUtils.getString(Harness.app(), "session_token"), "POST", "/user/question",
				"{\"symptom\":\"不吃东西已经两天了，精神也不好\",\"user_pet_id\":\"" + pet.getInt("id") + "\"}").getString("body"));
		Intent intent = new Intent().putExtra("question", new Gson().fromJson(q.toString(), Question.class));
		// The details screen is started directly with the reply parsed into a Question by Gson.
		Activity details = Harness.start(QuestionDetailsActivity.class, intent);
		Activity info = open(details, R.id.layout_pet);
		assertTrue(info instanceof PetInfoActivity);
		Harness.await(() -> text(info, R.id.tv_pet_nickname).equals("Lucky"));
		assertNotNull(PetServer.lastRequest("/user/pet/" + pet.getInt("id")));
		assertEquals("[泰迪, 4.5KG, 已绝育]", Arrays.asList(text(info, R.id.tv_category), text(info, R.id.tv_weight),
				text(info, R.id.tv_jueyue)).toString());
		// The hidden edit arrow marks the pet info as read-only.
		assertFalse(info.findViewById(R.id.iv_nickname_arrow).isShown());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static String text(Activity a, int id) {
		// Returns the raw text, with no trailing space, unlike the space-separated texts of
		// KnowledgeTest.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
