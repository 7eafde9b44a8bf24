/*
 * Tests the feedback chat reached from the Me tab. Sending adds the message after the built-in
 * greeting row, clears the box and stores it on the backend. A staff reply made on PetServer
 * before launch lights the home and Me-tab dots and shows as an incoming row. An empty box sends
 * nothing, and neither does a typed one with no network. openFeedback walks the UI to the screen,
 * rows unwraps its adapter, and sent reads back what the backend holds for a phone.
 */
package com.privania.android.pet.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.adapters.FeedbackAdapter;
import com.privania.android.pet.entities.Feedback;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.server.PetServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Feedback sent from Me▸意见反馈, and a staff reply that lights the dots on start. */
public class FeedbackActivityTest extends AppCase {

	@Test
	public void feedbackIsSentAndEchoedAfterTheGreeting() throws Exception {
		Harness.loggedIn("13900000851");
		Activity feedback = openFeedback(Harness.launch());
		FeedbackAdapter rows = rows(feedback);
		// Row 0 is the greeting from the first_reply string, present before anything is sent.
		assertEquals(feedback.getString(R.string.first_reply), ((Feedback) rows.getItem(0)).getReply());

		((TextView) feedback.findViewById(R.id.et_sendmessage)).setText("打不开疫苗提醒");
		feedback.findViewById(R.id.btn_send).performClick();
		// Each poll advances the main looper 300 ms, so work the screen schedules with a delay
		// runs before the row count is checked.
		Harness.await(() -> {
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			return rows.getCount() == 2;
		});
		assertEquals("打不开疫苗提醒", ((Feedback) rows.getItem(1)).getContent());
		// A successful send clears the input box.
		assertEquals("", ((TextView) feedback.findViewById(R.id.et_sendmessage)).getText().toString());
		// sent prints the backend contents as a List, so one message reads "[text]".
		assertEquals("[打不开疫苗提醒]", sent("13900000851"));
	}

	@Test
	public void aFreshReplyLightsTheDotOnStartAndShowsOnTheFeedbackScreen() throws Exception {
		Harness.loggedIn("13900000852");
		String token = StorageUtils.getString(Harness.app(), "session_token");
		// The feedback and its reply are created before launch, so home finds the reply while
		// starting, through /user/feedback/list.
		int id = PetServer.call(token, "POST", "/user/feedback", "{\"content\":\"能加猫粮吗\"}").getJSONObject("body").getInt("id");
		PetServer.replyFeedback(id, "下个版本就有");

		HomeActivity home = (HomeActivity) Harness.launch();
		// ivDot is read straight from the HomeActivity field.
		Harness.await(() -> home.ivDot.getVisibility() == View.VISIBLE);
		assertNotNull(PetServer.lastRequest("/user/feedback/list"));
		// both dots stay lit on the Me tab until the feedback page is opened
		home.findViewById(R.id.layout_me).performClick();
		Harness.settle();
		Harness.await(() -> home.findViewById(R.id.layout_feedback) != null);
		assertEquals(View.VISIBLE, home.ivDot.getVisibility());
		// The Me tab's feedback entry has its own dot, lit alongside the home dot.
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_feedback).findViewById(R.id.iv_dot).getVisibility());

		Activity feedback = openFeedback(home);
		FeedbackAdapter rows = rows(feedback);
		// Two rows are the greeting plus the staff reply, which is the incoming row at position 1.
		Harness.await(() -> rows.getCount() == 2);
		assertTrue(((Feedback) rows.getItem(1)).isComeMsg());
		View reply = rows.getView(1, null, ((PullToRefreshListView) feedback.findViewById(R.id.listview)).getRefreshableView());
		assertEquals("下个版本就有", ((TextView) reply.findViewById(R.id.tv_chat_text)).getText().toString());
	}

	@Test
	public void withNoNetworkNothingIsSentAndAnEmptyBoxSendsNothing() throws Exception {
		Harness.loggedIn("13900000853");
		Activity feedback = openFeedback(Harness.launch());
		// The first click is made with an empty box; it must send nothing.
		feedback.findViewById(R.id.btn_send).performClick();
		Harness.settle();
		// With no active network, the typed text below is refused with the network error toast.
		shadowOf((ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((TextView) feedback.findViewById(R.id.et_sendmessage)).setText("没网");
		feedback.findViewById(R.id.btn_send).performClick();
		Harness.settle();
		assertEquals(feedback.getString(R.string.tip_network_error), ShadowToast.getTextOfLatestToast());
		// On the network failure the text stays in the box, unlike after a successful send.
		assertEquals("没网", ((TextView) feedback.findViewById(R.id.et_sendmessage)).getText().toString());
		// "[]" shows that neither the empty click nor the offline one reached the backend.
		assertEquals("[]", sent("13900000853"));
	}

	private static FeedbackAdapter rows(Activity feedback) {
		ListView list = ((PullToRefreshListView) feedback.findViewById(R.id.listview)).getRefreshableView();
		// The pull list's inner ListView wraps FeedbackAdapter in a HeaderViewListAdapter, which
		// is unwrapped here.
		return (FeedbackAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The contents of the user's feedback on the backend. */
	private static String sent(String phone) {
		// The user's id comes from the phone number, and only feedback rows with that user_id are
		// collected.
		int user = PetServer.user(phone).optInt("id");
		return PetServer.table("feedback").stream().filter(f -> f.optInt("user_id") == user).map(f -> f.optString("content"))
				.collect(java.util.stream.Collectors.toList()).toString();
	}

	/** Me tab ▸ 意见反馈, as a logged-in user reaches it from the start. */
	private Activity openFeedback(Activity home) throws Exception {
		home.findViewById(R.id.layout_me).performClick();
		Harness.settle();
		// The feedback entry belongs to the Me tab's content, so the wait covers the time before
		// it is built.
		Harness.await(() -> home.findViewById(R.id.layout_feedback) != null);
		home.findViewById(R.id.layout_feedback).performClick();
		Activity feedback = Harness.next(home);
		// An exact class check, so a subclass or another screen fails here rather than in later
		// casts.
		assertEquals(FeedbackActivity.class, feedback.getClass());
		return feedback;
	}
}
