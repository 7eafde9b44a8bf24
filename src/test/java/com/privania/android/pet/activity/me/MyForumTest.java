/*
 * Robolectric tests of the Me tab's topic, comment and notice screens against the in-process
 * PetServer backend. setUp resets the backend, creates a second user and logs in the first. It
 * keeps the first user's session token and id, then launches home, where meOpens() switches to the
 * Me tab and opens an entry. Topics and replies come from CommunityTest's API helpers. Notices
 * arrive over the socket into MessageDBManager's local store, which the inbox reads.
 */
package com.privania.android.pet.activity.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.activity.community.CommunityTest;
import com.privania.android.pet.activity.community.TopicDetailsActivity;
import com.privania.android.pet.db.MessageDBManager;
import com.privania.android.pet.server.PetServer;
import com.privania.android.pet.talk.SocketIOMananger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My topics, my comments and the notices inbox, reached from the Me tab. */
public class MyForumTest extends AppCase {

	private Activity home;
	private String me, other;
	private int myId;

	@Before
	public void setUp() throws Exception {
		PetServer.reset();
		// other holds the session token that newUser() returns, used to act as the second user.
		other = PetServer.newUser("13800000002", "123456");
		myId = Harness.loggedIn("13800000001").getInt("id");
		// The token is read from the server's user row so that the API helpers act as the
		// logged-in user.
		me = PetServer.user("13800000001").getString("session_token");
		home = Harness.launch();
	}

	/** The Me tab's entry item opened. */
	private Activity meOpens(int item) throws Exception {
		// settle() lets the Me tab's views appear before the entry is tapped.
		home.findViewById(R.id.layout_me).performClick();
		Harness.settle();
		home.findViewById(item).performClick();
		return Harness.next(home);
	}

	/** Long-presses the row and confirms the delete dialog. */
	private static void delete(ListView list, int position) {
		// Calls the long-click listener directly with a freshly built row; the position doubles as
		// the id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		// The delete dialog's tv_delete confirms the deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
	}

	@Test
	public void myTopicsListedOpenedAndDeleted() throws Exception {
		// Eleven topics make a first page of 10 and a second page of 1.
		for (int i = 1; i <= 11; i++) {
			CommunityTest.topic(me, "我的话题" + i, "<p>x</p>");
		}
		// Another user's topic must not appear in my list.
		CommunityTest.topic(other, "别人的话题", "<p>y</p>");
		Activity mine = meOpens(R.id.layout_my_topic);
		ListView list = (ListView) mine.findViewById(R.id.listview);
		// Newest first, so topic 11 leads.
		Harness.await(() -> CommunityTest.rows(list) == 10);
		assertEquals("我的话题11", CommunityTest.text(list, 0, R.id.tv_title));
		// the reply and praise counts each carry their icon, as on the community rows
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertNotNull(((TextView) row.findViewById(R.id.tv_reply)).getCompoundDrawables()[0]);
		assertNotNull(((TextView) row.findViewById(R.id.tv_praise)).getCompoundDrawables()[0]);
		// Selecting the last row and then reporting an idle scroll state makes the list load its
		// next page.
		list.setSelection(list.getCount() - 1);
		Harness.settle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Harness.await(() -> CommunityTest.rows(list) == 11);
		CommunityTest.tap(list, 0);
		Activity details = Harness.next(mine);
		assertEquals(TopicDetailsActivity.class, details.getClass());
		assertEquals("我的话题11", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
		// The id of the topic just opened, used after deletion to check the server.
		int id = details.getIntent().getIntExtra("id", 0);
		delete(list, 0);
		// Deleting row 0 removes topic 11, so topic 10 leads.
		Harness.await(() -> CommunityTest.rows(list) == 10);
		assertEquals("我的话题10", CommunityTest.text(list, 0, R.id.tv_title));
		// The topic is gone on the server: a tokenless GET returns 404.
		assertEquals(404, PetServer.call(null, "GET", "/forum/topic/" + id, null).getInt("status"));
	}

	@Test
	public void myCommentsListedOpenedAndDeleted() throws Exception {
		int id = CommunityTest.topic(other, "狗狗掉毛", "<p>y</p>").getInt("id");
		// Keeps the first reply's id to check the delete request's path.
		int first = CommunityTest.reply(me, id, "多梳毛").getInt("id");
		CommunityTest.reply(me, id, "少洗澡");
		Activity mine = meOpens(R.id.layout_my_comment);
		ListView list = (ListView) mine.findViewById(R.id.listview);
		Harness.await(() -> CommunityTest.rows(list) == 2);
		// Newest first: the second reply leads.
		assertEquals("少洗澡", CommunityTest.text(list, 0, R.id.tv_content));
		assertEquals("评论了\"狗狗掉毛\"", CommunityTest.text(list, 0, R.id.tv_title));
		// Row 1 is the first reply; tapping it opens its topic by the topic id.
		CommunityTest.tap(list, 1);
		assertEquals(id, shadowOf(mine).getNextStartedActivity().getIntExtra("id", 0));
		delete(list, 1);
		Harness.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, CommunityTest.rows(list));
		// The delete went out as a DELETE to the reply's path under its topic.
		assertTrue(PetServer.lastRequest("/forum/topic/" + id + "/reply/" + first).optString("method").equals("DELETE"));
		// The server now lists one reply of mine.
		assertEquals(1, PetServer.call(me, "GET", "/forum/replies?is_mine=true&limit=10&cursor=0", null).getJSONArray("body").length());
	}

	@Test
	public void forumNoticesReachTheInboxAndAreReadAndCleared() throws Exception {
		int id = CommunityTest.topic(me, "我的猫咪", "<p>x</p>").getInt("id");
		SocketIOMananger.getInstance(RuntimeEnvironment.getApplication()).connectSocketIO();
		// Waits until the server has a socket for my user id, so that the reply notice can be
		// delivered.
		Harness.await(() -> PetServer.sockets(myId) > 0);
		CommunityTest.reply(other, id, "好可爱");
		// The reply's notice is stored in the local message table under my id.
		Harness.await(() -> MessageDBManager.getInstance(home).queryForAll("" + myId).size() == 1);
		Activity inbox = meOpens(R.id.layout_my_message);
		TextView tab = (TextView) inbox.findViewById(R.id.tv_forum);
		// The tab shows the unread count.
		assertEquals("通知(1)", tab.getText().toString());
		inbox.findViewById(R.id.layout_forum_message).performClick();
		Harness.settle();
		ListView list = (ListView) inbox.findViewById(R.id.listview);
		assertEquals("13800000回复了你的话题", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText());
		// opening the notice's topic marks its notices read
		CommunityTest.tap(list, 0);
		Activity details = Harness.next(inbox);
		// Opening the topic sets the notice's status to 1, which the unread count no longer
		// includes.
		Harness.await(() -> MessageDBManager.getInstance(home).queryForAll("" + myId).get(0).getStatue() == 1);
		assertEquals("我的猫咪", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
		// a praise arrives: read all, then clear
		PetServer.call(other, "POST", "/forum/topic/" + id + "/praise", null);
		Harness.await(() -> MessageDBManager.getInstance(home).queryForAll("" + myId).size() == 2);
		// Only the praise is unread, so the count stays 1 with two notices stored.
		assertEquals("通知(1)", tab.getText().toString());
		inbox.findViewById(R.id.fl_title_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_read_all).performClick();
		// Read all drops the count but keeps both rows.
		assertEquals("通知", tab.getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		inbox.findViewById(R.id.fl_title_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_clear_all).performClick();
		// Clear all empties both the list and the local table.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, MessageDBManager.getInstance(home).queryForAll("" + myId).size());
	}
}
