/*
 * Exercises the ask-a-vet flows end to end under Robolectric, using the app's real activities and
 * PetServer in place of a network backend. Most tests call start, which resets PetServer, logs a
 * user in, creates one pet, launches home and runs the push service until it holds a socket. The
 * fields it fills (user, token, petId) are read by the question, ask and inbox helpers, so start
 * has to run before them; the search test logs in on its own instead. PetServer.grab, doctorSays
 * and close act out the doctor. Assertions read the screens through their adapters, the toasts,
 * PetServer's tables and the local QuestionMessageDBManager inbox.
 */
package com.privania.android.pet.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.adapters.QuestionListAdapter;
import com.privania.android.pet.db.QuestionDBManager;
import com.privania.android.pet.db.QuestionMessageDBManager;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.entities.MessageItem;
import com.privania.android.pet.entities.QuestionMessage;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.server.PetServer;
import com.privania.android.pet.views.DonutProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Ask a vet, the home screen's reply bar and dots, push notifications and the IM socket, against
 * the backend replacement, which plays the doctor.
 */
public class AskVetTest extends AppCase {

	/**
	 * Server record of the logged-in user; its "id" is used to count sockets and to query the
	 * local inbox.
	 */
	private JSONObject user;
	/**
	 * Session token read back from app storage after login; each direct PetServer.call made for
	 * this user passes it.
	 */
	private String token;
	/**
	 * Id of the pet that start creates, sent as user_pet_id whenever question posts.
	 */
	private int petId;
	private Service push;

	/** A logged-in user with a pet on the server, the app started with its push service running. */
	private Activity start(String phone) throws Exception {
		// Resetting first keeps rows from earlier tests out of counts such as
		// table("messages").size() and questions().get(0).
		PetServer.reset();
		user = Harness.loggedIn(phone);
		token = StorageUtils.getString(Harness.app(), "session_token");
		// The pet exists on the server before launch, so the pet picker in ask has exactly one row
		// to click; optInt yields 0 if the response lacks an id.
		petId = PetServer.call(token, "POST", "/user/pet", "{\"photo_id\":\"\",\"breed_id\":1,\"birth\":1400000000,\"sex\":1,"
				+ "\"is_sterilized\":true,\"nickname\":\"豆豆\"}").optJSONObject("body").optInt("id");
		Activity home = Harness.launch();
		// Robolectric only records startService calls, so the recorded intent is taken here and
		// the service class is built from its component name; create() and startCommand(0, 1) run
		// its lifecycle with flags 0 and start id 1.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		push = Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
				.create().startCommand(0, 1).get();
		// Doctor pushes are only delivered once the server counts a socket for this user;
		// continuing earlier could let a later doctorSays go unheard.
		Harness.await(() -> PetServer.sockets(user.optInt("id")) > 0);
		return home;
	}

	/** Home ▸ 问医生, the pet chosen in MyPetActivity: the question screen. */
	private QuestionActivity ask(Activity home) throws Exception {
		// The question entry appears only after home has loaded; clicking before then would hit a
		// null view.
		Harness.await(() -> home.findViewById(R.id.rl_question) != null);
		home.findViewById(R.id.rl_question).performClick();
		QuestionActivity ask = (QuestionActivity) Harness.next(home);
		// Choosing the pet opens the pet list screen for a result; its first row is clicked once
		// the list fills.
		ask.findViewById(R.id.layout_choise_pet).performClick();
		Activity pets = Harness.next(ask);
		ViewGroup list = (ViewGroup) pets.findViewById(R.id.layout_pet);
		Harness.await(() -> list.getChildCount() > 0);
		list.getChildAt(0).performClick();
		// Robolectric does not pass results between activities by itself, so the pet screen's
		// result code and intent are handed to the question screen here, matched by the intent
		// that started the picker.
		shadowOf(ask).receiveResult(pets.getIntent(), shadowOf(pets).getResultCode(), shadowOf(pets).getResultIntent());
		return ask;
	}

	/** A question asked on the backend (as the app asks it); its id. */
	private int question(String symptom) {
		// Posts the same JSON shape the app sends, with user_pet_id as a string, and returns the
		// new question's id from the response body.
		return PetServer.call(token, "POST", "/user/question", "{\"symptom\":\"" + symptom + "\",\"user_pet_id\":\"" + petId + "\"}")
				.optJSONObject("body").optInt("id");
	}

	/** Home ▸ Me ▸ 我的提问, its first page (opened and closed) loaded. */
	private MyQuestionActivity myQuestions(Activity home, int rows) throws Exception {
		// The Me tab is shown and the looper settled before layout_my_question is looked up, since
		// that view belongs to the tab's content.
		home.findViewById(R.id.layout_me).performClick();
		Harness.settle();
		home.findViewById(R.id.layout_my_question).performClick();
		MyQuestionActivity mine = (MyQuestionActivity) Harness.next(home);
		// Passing rows lets the wait end only when the first page has fully arrived, e.g. 12 = two
		// open questions plus the first ten closed ones.
		Harness.await(() -> rows(mine).size() == rows);
		return mine;
	}

	/**
	 * Unwraps PullToRefreshListView, its inner ListView and the HeaderViewListAdapter added for
	 * the header, down to QuestionListAdapter's own list.
	 */
	private static List<Question> rows(MyQuestionActivity mine) {
		return ((QuestionListAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) mine.findViewById(R.id.lv_my_question))
				.getRefreshableView().getAdapter()).getWrappedAdapter()).getQuestionList();
	}

	/**
	 * Builds a fresh row from the wrapped adapter, so i is a data position with no header offset;
	 * clicks on the returned view run the adapter's listeners.
	 */
	private static View row(MyQuestionActivity mine, int i) {
		ListView l = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_question)).getRefreshableView();
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(i, null, l);
	}

	@Test
	public void myQuestionsOpenThenClosedPagedAndDeletingOnlyWithoutADoctor() throws Exception {
		Activity home = start("13800000037");
		// Eleven closed questions: the first page holds ten of them, and the one left over is what
		// the paging call later adds (12 rows become 13).
		for (int i = 0; i < 11; i++) {
			PetServer.close(question("已经结束的问题第" + i + "个"), "问题已关闭");
		}
		// answered gets a doctor and a reply below; waiting gets neither, which is why only it can
		// be deleted later.
		int answered = question("狗狗咳嗽了三天怎么办"), waiting = question("猫咪掉毛很严重怎么办");
		PetServer.grab(answered);
		PetServer.doctorSays(answered, "可能是感冒");
		MyQuestionActivity mine = myQuestions(home, 12);
		// Question ids are Strings, hence the "" + waiting comparison; the open question without a
		// doctor is expected at the top.
		assertEquals("" + waiting, rows(mine).get(0).getId());
		// Rows 0, 1 and 2 cover the three status texts: no reply yet, replied, and closed but not
		// yet rated.
		assertEquals("未回复", ((TextView) row(mine, 0).findViewById(R.id.tv_status)).getText().toString());
		assertEquals("已回复", ((TextView) row(mine, 1).findViewById(R.id.tv_status)).getText().toString());
		assertEquals("未评价", ((TextView) row(mine, 2).findViewById(R.id.tv_status)).getText().toString());
		// The next page request carries offset=10&limit=10, which fetches the eleventh closed
		// question.
		mine.onLastItemVisible();
		Harness.await(() -> rows(mine).size() == 13);
		assertEquals("offset=10&limit=10", PetServer.lastRequest("/user/question/closed/list").optString("query"));
		// A second call finds no more rows and answers with a toast instead of a request.
		mine.onLastItemVisible();
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

		// Row 1 has a doctor, so deletion is refused with a toast; row 0 has none and opens a
		// confirmation popup instead.
		row(mine, 1).findViewById(R.id.iv_delete).performClick();
		assertEquals("问题进行中，不可删除", ShadowToast.getTextOfLatestToast());
		row(mine, 0).findViewById(R.id.iv_delete).performClick();
		// The confirm button lives in the most recent PopupWindow's content view, not in the
		// activity's layout.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
		Harness.await(() -> rows(mine).size() == 12);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// On the server the question is kept and flagged deleted, while the app's list drops it
		// back to 12 rows.
		assertTrue(PetServer.table("questions").stream().anyMatch(q -> q.optInt("id") == waiting && q.optBoolean("deleted")));
	}

	/** A JPEG where the camera or the album would leave it. */
	private static File jpeg(String path) throws Exception {
		// Parent folders are created first because the camera and album paths may not exist in the
		// cache directory.
		File f = new File(path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// A 40×30 bitmap compressed at quality 90 gives a file the app can decode, compress and
		// upload.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	@Test
	public void chatAPhotoThenTheClosedQuestionIsRatedAndCountsInTheDoctorsProfile() throws Exception {
		Activity home = start("13800000033");
		int qid = question("狗狗咳嗽了三天怎么办");
		PetServer.grab(qid);
		PetServer.doctorSays(qid, "多喝水");
		MyQuestionActivity mine = myQuestions(home, 1);
		((PullToRefreshListView) mine.findViewById(R.id.lv_my_question)).getRefreshableView().performItemClick(null, 1, 0);
		Activity chat = Harness.next(mine);
		// The chat is ready once its last bubble is the doctor's reply; last returns null while
		// the list still ends in a non-message item.
		Harness.await(() -> last(chat) != null && last(chat).getBody().equals("多喝水"));

		// A photo from the album, compressed, uploaded and sent as a pic
		chat.findViewById(R.id.ib_chatmain_affix_album).performClick();
		// The album click started a picker; that intent serves as the request when the result is
		// delivered.
		Intent pick = shadowOf(chat).getNextStartedActivity();
		File photo = jpeg(RuntimeEnvironment.getApplication().getCacheDir() + "/album/a.jpg");
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Two server messages (the doctor's reply and the photo) plus status 1 on the last bubble
		// mark the upload and send as finished.
		Harness.await(() -> PetServer.table("messages").size() == 2 && last(chat).getStatus() == 1);
		// Chat messages nest their payload as data.data; for a photo, body holds the uploaded file
		// key, which PetServer.file resolves.
		JSONObject pic = PetServer.table("messages").get(1).optJSONObject("data").optJSONObject("data");
		assertEquals("pic", pic.optString("type"));
		assertNotNull(PetServer.file(pic.optString("body")));

		// The doctor closes the question; the chat offers the rating
		PetServer.close(qid, "医生已结束本次问诊");
		// Closing replaces the text input bar with the rating panel.
		Harness.await(() -> chat.findViewById(R.id.layout_evaluate).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, chat.findViewById(R.id.ll_chatmain_text).getVisibility());
		chat.findViewById(R.id.tv_praise).performClick();
		Activity rate = Harness.next(chat);
		rate.findViewById(R.id.fl_title_right).performClick();
		// Submitting with no choice keeps the screen open and shows a prompt toast.
		assertEquals("请对医生的服务进行评价", ShadowToast.getTextOfLatestToast());
		rate.findViewById(R.id.layout_verygood).performClick();
		rate.findViewById(R.id.fl_title_right).performClick();
		Harness.await(() -> rate.isFinishing());
		assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast());
		JSONObject q = PetServer.table("questions").get(0);
		assertTrue(q.optBoolean("is_evaluated"));
		// The very-good choice is stored on the question as evaluation "2".
		assertEquals("2", q.optString("evaluation"));
		// Only the result code is forwarded; after it the chat shows its closed layout.
		shadowOf(chat).receiveResult(rate.getIntent(), shadowOf(rate).getResultCode(), null);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_close).getVisibility());

		// The doctor's profile counts the rating
		chat.findViewById(R.id.layout_doctorinfo).performClick();
		Activity doctor = Harness.next(chat);
		// DonutProgress keeps its value in the private field mProgress, read by reflection; a
		// single very-good rating gives 100.
		java.lang.reflect.Field percent = DonutProgress.class.getDeclaredField("mProgress");
		percent.setAccessible(true);
		Harness.await(() -> percent.getInt(doctor.findViewById(R.id.progress_verygood)) == 100);
		assertEquals(2, ((ViewGroup) doctor.findViewById(R.id.tag_layout)).getChildCount());
	}

	/**
	 * Linear scan of this user's local inbox rows; qid is compared as a String and null means no
	 * row for that question yet.
	 */
	private QuestionMessage inbox(Activity a, int qid) {
		for (QuestionMessage m : QuestionMessageDBManager.getInstance(a).queryAll(user.optString("id"))) {
			if (m.getQid().equals("" + qid)) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void aDoctorsReplyLightsTheBarAndTheDotsAndWaitsInTheInboxUntilRead() throws Exception {
		Activity home = start("13800000039");
		int qid = question("狗狗咳嗽了三天怎么办"), gone = question("猫咪掉毛很严重怎么办");
		PetServer.grab(qid);
		PetServer.grab(gone);
		PetServer.doctorSays(qid, "注意保暖");
		// A reply arriving while home is shown lights the new-reply bar and the home dot.
		Harness.await(() -> home.findViewById(R.id.layout_newmessage).getVisibility() == View.VISIBLE);
		assertEquals("你有一条新回复，请查收", ((TextView) home.findViewById(R.id.tv_newmessage)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_dot).getVisibility());
		// The inbox row carries the question's symptom text, so waiting for it also waits for the
		// question to be looked up; one reply gives an unread count of 1.
		Harness.await(() -> inbox(home, qid) != null && "狗狗咳嗽了三天怎么办".equals(inbox(home, qid).getSymptom()));
		assertEquals(1, inbox(home, qid).getUnreader_num());
		home.findViewById(R.id.layout_me).performClick();
		Harness.settle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_message_dot).getVisibility());
		// The second question gets a reply (creating its inbox row) and is then closed and deleted
		// on the server, leaving a local row for a question that no longer exists.
		PetServer.doctorSays(gone, "多喝水");
		Harness.await(() -> inbox(home, gone) != null);
		PetServer.close(gone, "问题已关闭");
		PetServer.call(token, "DELETE", "/user/question/" + gone, null);

		// the bar opens the inbox, whose first tab counts the unread replies
		home.findViewById(R.id.layout_newmessage).performClick();
		// The bar hides as soon as it is clicked, before the inbox screen is checked.
		assertEquals(View.GONE, home.findViewById(R.id.layout_newmessage).getVisibility());
		Activity messages = Harness.next(home);
		ListView rows = (ListView) messages.findViewById(R.id.listview);
		Harness.await(() -> rows.getAdapter().getCount() == 2);
		assertTrue(((TextView) messages.findViewById(R.id.tv_question)).getText().toString().startsWith("问诊("));
		// qid's row is expected at position 1, after the row for gone, whose reply came later.
		QuestionMessage first = (QuestionMessage) rows.getAdapter().getItem(1);
		assertEquals("注意保暖", first.getContent());
		rows.performItemClick(null, 1, 0);
		Activity chat = Harness.next(messages);
		Harness.await(() -> last(chat) != null && last(chat).getBody().equals("注意保暖"));
		// Opening the chat resets that question's unread count to 0.
		assertEquals(0, inbox(home, qid).getUnreader_num());

		// a question deleted on the server closes its chat
		rows.performItemClick(null, 0, 0);
		Activity deleted = Harness.next(messages);
		Harness.await(() -> deleted.isFinishing());
		assertEquals("问题已被删除", ShadowToast.getTextOfLatestToast());

		// back home, every reply read: the dot goes out (HomeActivity.onResume)
		com.privania.android.pet.Utils.Utils.judgeMessageDot(home);
		Harness.settle();
		assertEquals(View.GONE, home.findViewById(R.id.iv_dot).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.iv_message_dot).getVisibility());
	}

	@Test
	public void aQuestionNeedsTenCharactersAndAPet() throws Exception {
		Activity home = start("13800000030");
		home.findViewById(R.id.rl_question).performClick();
		QuestionActivity ask = (QuestionActivity) Harness.next(home);
		// Four characters is under the ten-character minimum, so only the length toast appears.
		send(ask, "不吃东西");
		assertEquals("描述少于10个字，请重新输入", ShadowToast.getTextOfLatestToast());
		// Long enough, but no pet has been chosen on this path, so the pet toast appears instead.
		send(ask, "我家狗狗这两天不吃东西，精神很差");
		assertEquals("请选择宠物", ShadowToast.getTextOfLatestToast());
		Harness.settle();
		// Neither attempt may reach the server or open the chat.
		assertNull(PetServer.lastRequest("/user/question"));
		assertNull(shadowOf(ask).getNextStartedActivity());
	}

	/**
	 * Compares by identity (==), so the bubble of that exact MessageItem is found even if another
	 * message has the same text; returns a fresh view or null.
	 */
	private static View bubble(Activity chat, MessageItem m) {
		ListView l = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (l.getAdapter().getItem(i) == m) {
				return l.getAdapter().getView(i, null, l);
			}
		}
		return null;
	}

	@Test
	public void aFailedPhotoIsResentAndRejectedMessagesAreReported() throws Exception {
		Activity home = start("13800000034");
		int qid = question("狗狗咳嗽了三天怎么办");
		PetServer.grab(qid);
		PetServer.doctorSays(qid, "多喝水");
		MyQuestionActivity mine = myQuestions(home, 1);
		((PullToRefreshListView) mine.findViewById(R.id.lv_my_question)).getRefreshableView().performItemClick(null, 1, 0);
		Activity chat = Harness.next(mine);
		Harness.await(() -> last(chat) != null && last(chat).getBody().equals("多喝水"));

		// A photo picked offline fails; online again, its resend uploads and sends it
		ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored after the offline step.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the app sees itself as offline, so the photo send fails at once
		// with status 0.
		shadowOf(cm).setActiveNetworkInfo(null);
		chat.findViewById(R.id.ib_chatmain_affix_album).performClick();
		File photo = jpeg(RuntimeEnvironment.getApplication().getCacheDir() + "/album/b.jpg");
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		MessageItem failed = last(chat);
		assertEquals(0, failed.getStatus());
		shadowOf(cm).setActiveNetworkInfo(online);
		// a message sent after it: the resend still marks the photo's own bubble
		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		input.setText("收到");
		chat.findViewById(R.id.btn_send).performClick();
		MessageItem later = last(chat);
		Harness.await(() -> later.getStatus() == 1);
		bubble(chat, failed).findViewById(R.id.iv_fail_resend).performClick();
		Harness.await(() -> failed.getStatus() == 1);
		assertEquals(1, later.getStatus());
		// Index 2 is the third server message: the doctor's reply, the text, then the resent
		// photo.
		assertEquals("pic", PetServer.table("messages").get(2).optJSONObject("data").optJSONObject("data").optString("type"));

		// the server rejects a message for a question it has closed (3): the bubble fails, its resend is blocked
		PetServer.table("questions").get(0).put("is_closed", true);
		input.setText("还在吗");
		chat.findViewById(R.id.btn_send).performClick();
		Harness.await(() -> last(chat).getStatus() == 2 && "发送失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		MessageItem rejected = last(chat);
		bubble(chat, rejected).findViewById(R.id.iv_fail_resend).performClick();
		// After the rejection the resend click leaves status 0, and the message count stays at 3,
		// proving nothing was sent.
		assertEquals(0, rejected.getStatus());
		assertEquals(3, PetServer.table("messages").size());

		// a session that has ended on the server (4)
		PetServer.call(token, "POST", "/user/logout", null);
		input.setText("还在吗");
		chat.findViewById(R.id.btn_send).performClick();
		Harness.await(() -> "登录超时".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anotherUsersAnsweredQuestionIsFoundAndReadAndOffersAskingToo() throws Exception {
		PetServer.reset();
		// A different user asks the question, so the reader below sees someone else's answered
		// question.
		String other = PetServer.newUser("13800000040", "123456");
		int pet = PetServer.call(other, "POST", "/user/pet", "{\"breed_id\":1,\"birth\":1400000000,\"sex\":0,\"is_sterilized\":false,"
				+ "\"nickname\":\"咪咪\"}").optJSONObject("body").optInt("id");
		int qid = PetServer.call(other, "POST", "/user/question", "{\"symptom\":\"猫咪呕吐黄水怎么办\",\"user_pet_id\":\"" + pet + "\"}")
				.optJSONObject("body").optInt("id");
		PetServer.grab(qid);
		PetServer.doctorSays(qid, "先禁食半天");
		Harness.loggedIn("13800000041");
		Activity home = Harness.launch();
		home.findViewById(R.id.layout_search).performClick();
		Activity search = Harness.next(home);
		((EditText) search.findViewById(R.id.edit_search)).setText("猫咪呕吐黄水怎么办");
		// The click on tv_search_cancle runs the search with the typed text.
		search.findViewById(R.id.tv_search_cancle).performClick();
		ListView hits = (ListView) search.findViewById(R.id.listview_question);
		Harness.await(() -> hits.getAdapter() != null && hits.getAdapter().getCount() > 0);
		// listview_question has no header, so position 0 is the first hit.
		hits.performItemClick(null, 0, 0);
		Activity read = Harness.next(search);
		assertTrue(read instanceof OthersQuestionChatActivity);
		Harness.await(() -> last(read) != null && last(read).getBody().equals("先禁食半天"));
		// isComMsg is true for the doctor's side of the chat.
		assertTrue(last(read).isComMsg());
		assertEquals("猫咪呕吐黄水怎么办", ((TextView) read.findViewById(R.id.tv_illness_desc)).getText().toString());
		assertEquals("李明", ((TextView) read.findViewById(R.id.tv_doctor_name)).getText().toString());
		read.findViewById(R.id.layout_question).performClick();
		// The question layout on the read-only chat leads to QuestionActivity, letting the reader
		// ask too.
		assertEquals(QuestionActivity.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void caseDetailsShowTheQuestionItsPhotosAndItsPet() throws Exception {
		start("13800000041");
		// optString("body") returns the created question as JSON text, which Gson turns into the
		// Question passed to the details screen.
		String body = PetServer.call(token, "POST", "/user/question", "{\"symptom\":\"狗狗咳嗽了三天怎么办\",\"user_pet_id\":\"" + petId
				+ "\",\"photo_ids\":[\"question-a\",\"question-b\"]}").optString("body");
		Question q = new com.google.gson.Gson().fromJson(body, Question.class);
		Activity details = Harness.start(QuestionDetailsActivity.class, new Intent().putExtra("question", q));
		assertEquals("狗狗咳嗽了三天怎么办", ((TextView) details.findViewById(R.id.tv_details)).getText().toString());
		assertEquals("否", ((TextView) details.findViewById(R.id.tv_yimiao)).getText().toString());
		assertTrue(((TextView) details.findViewById(R.id.tv_pet)).getText().toString().startsWith("豆豆/金毛"));
		android.support.v4.view.ViewPager photos = (android.support.v4.view.ViewPager) details.findViewById(R.id.viewpager);
		assertEquals(2, photos.getAdapter().getCount());
		// Child 0 of the pager is the first photo; clicking it opens the image browser.
		photos.getChildAt(0).findViewById(R.id.iv).performClick();
		Intent browse = shadowOf(details).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
		// The browser receives photo URLs that end with the keys given at creation.
		assertTrue(browse.getStringArrayListExtra("photos").get(0).endsWith("/question-a"));
		details.findViewById(R.id.layout_pet).performClick();
		Activity pet = Harness.next(details);
		TextView nickname = (TextView) pet.findViewById(R.id.tv_pet_nickname);
		Harness.await(() -> nickname.getText().toString().equals("豆豆"));
	}

	@Test
	public void inTheBackgroundRepliesAndClosingAreNotifiedAndOpenTheChat() throws Exception {
		Activity home = start("13800000088");
		int qid = question("狗狗咳嗽了三天怎么办");
		PetServer.grab(qid);
		ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
		// Setting the app process to IMPORTANCE_CACHED makes the app treat itself as in the
		// background, so replies become notifications instead of the home bar.
		ActivityManager.RunningAppProcessInfo process = am.getRunningAppProcesses().get(0);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(java.util.Collections.singletonList(process));
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		PetServer.doctorSays(qid, "多喝水");
		Harness.await(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("医生回复：多喝水", shadowOf(n).getContentText().toString());

		PetServer.close(qid, "医生已结束本次问诊");
		// The count stays one: the same notification at index 0 is updated to carry the close
		// message.
		Harness.await(() -> shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString().equals("医生已结束本次问诊"));

		// the notification opens the chat (comeFrom 2); back leads home
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		QuestionChatActivity chat = Harness.start(QuestionChatActivity.class, open);
		Harness.await(() -> last(chat) != null && last(chat).getBody().equals("多喝水"));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_evaluate).getVisibility());
		// Arriving from a notification, back starts HomeActivity.
		chat.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	private static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.edit_question)).setText(text);
		// The title bar's right button is the question screen's submit action.
		a.findViewById(R.id.fl_title_right).performClick();
	}

	private static List<JSONObject> questions() {
		return PetServer.table("questions");
	}

	@Test
	public void askWithAPhotoWaitForTheDoctorThenChat() throws Exception {
		QuestionActivity ask = ask(start("13800000031"));
		assertEquals("豆豆", ((android.widget.TextView) ask.findViewById(R.id.tv_petname)).getText().toString());
		// a photo from the camera
		ask.findViewById(R.id.iv_add_photos).performClick();
		// The photo button opens a popup whose camera option starts the capture intent.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_camera).performClick();
		Intent capture = shadowOf(ask).getNextStartedActivity();
		// The JPEG is written where EXTRA_OUTPUT points, and the result comes back with null data,
		// because the app reads the photo from that path.
		jpeg(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(ask).receiveResult(capture, Activity.RESULT_OK, null);

		send(ask, "我家狗狗这两天不吃东西，精神很差");
		// The chat is started only after the question is posted, so a pending activity signals the
		// upload and post are done.
		Harness.await(() -> shadowOf(ask).peekNextStartedActivity() != null);
		JSONObject q = questions().get(0);
		assertEquals("我家狗狗这两天不吃东西，精神很差", q.optString("symptom"));
		String key = q.optJSONArray("photo_ids").optString(0);
		assertTrue(key.startsWith("question-"));
		assertNotNull(PetServer.file(key));
		String qid = q.optString("id");
		assertEquals("我家狗狗这两天不吃东西，精神很差", QuestionDBManager.getInstance(ask).getSymptomById(qid));

		// the chat waits for a doctor
		Activity chat = Harness.next(ask);
		assertTrue(chat instanceof QuestionChatActivity);
		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		// Until a doctor takes the question the input is disabled and the waiting tips show.
		assertFalse(input.isEnabled());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_tips).getVisibility());
		PetServer.grab(q.optInt("id"));
		Harness.await(() -> input.isEnabled());
		assertEquals(View.GONE, chat.findViewById(R.id.layout_tips).getVisibility());
		// the doctor's header, then the (empty) archive, which replaces the list when it answers
		Harness.await(() -> PetServer.lastRequest("/user/question/" + qid + "/chatArchive") != null);
		Harness.settle();
		assertEquals("李明", ((android.widget.TextView) chat.findViewById(R.id.tv_doctor_name)).getText().toString());

		// the user writes, the doctor answers
		input.setText("请问需要去医院吗");
		chat.findViewById(R.id.btn_send).performClick();
		Harness.await(() -> PetServer.table("messages").size() == 1);
		assertEquals("请问需要去医院吗", PetServer.table("messages").get(0).optJSONObject("data").optJSONObject("data").optString("body"));
		PetServer.doctorSays(q.optInt("id"), "先观察一天，多喝水");
		Harness.await(() -> last(chat).getBody().equals("先观察一天，多喝水"));
		assertTrue(last(chat).isComMsg());
		// a pull reloads the archive from the server
		String archive = "/user/question/" + qid + "/chatArchive";
		// Archive requests are counted first, so the refresh can be shown to add exactly one more.
		long pulls = PetServer.table("requests").stream().filter(r -> r.optString("path").equals(archive)).count();
		((QuestionChatActivity) chat).onRefresh(null);
		Harness.await(() -> PetServer.table("requests").stream().filter(r -> r.optString("path").equals(archive)).count() == pulls + 1);
		Harness.settle();
		assertEquals("先观察一天，多喝水", last(chat).getBody());
		// The doctor's reply also reaches the local inbox table.
		Harness.await(() -> {
			for (QuestionMessage m : QuestionMessageDBManager.getInstance(chat).queryAll(user.optString("id"))) {
				if (m.getContent().equals("先观察一天，多喝水")) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Reads the adapter's last item; rows that are not a MessageItem give null, which the waits
	 * treat as not ready.
	 */
	private static MessageItem last(Activity chat) {
		com.privania.android.pet.pull.PullToRefreshListView p = (com.privania.android.pet.pull.PullToRefreshListView) chat.findViewById(R.id.listview);
		ListView l = (ListView) p.getRefreshableView();
		Object item = l.getAdapter().getItem(l.getAdapter().getCount() - 1);
		return item instanceof MessageItem ? (MessageItem) item : null;
	}
}
