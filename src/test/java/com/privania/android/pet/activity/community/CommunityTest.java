/*
 * Drives the community tab against PetServer, which fresh() resets before each test so lists and
 * request logs start empty. community() launches the app, waits for banners to be stored, switches
 * to the community tab and takes the topic list from the CommunityFragment, keeping the launched
 * activity in home for later next() calls. Topics and replies are seeded directly through
 * PetServer.call as another user, while the logged-in user acts through the UI. The list helpers
 * use the adapter wrapped inside HeaderViewListAdapter, so positions skip headers, and end() fakes
 * a scroll to the last row then idle to trigger paging. Tests cover publishing with photos, input
 * checks, paged topics and comments, praise, replies, and deleted topics.
 */
package com.privania.android.pet.activity.community;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.WebViewActivity;
import com.privania.android.pet.db.DBHelper;
import com.privania.android.pet.fragment.community.CommunityFragment;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.domain.Topic;
import com.privania.android.pet.server.PetServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The community tab, publishing a topic, its details, praise and comments. */
public class CommunityTest extends AppCase {

	/**
	 * Set by community(); tests pass it to Harness.next and read started intents from it.
	 */
	private Activity home;

	@Before
	public void fresh() {
		// Clears the server, so counts, topic positions and lastRequest checks see only this
		// test's data.
		PetServer.reset();
	}

	/** The app started, on its community tab; returns the topic list. */
	private PullToRefreshListView community() throws Exception {
		home = Harness.launch();
		// Banners are stored in the background under "key_banners"; waiting for them lets the
		// community banner be built.
		Harness.await(() -> !StorageUtils.getString(home, "key_banners").isEmpty());
		home.findViewById(R.id.layout_community).performClick();
		Harness.settle();
		// The tab's fragment is found by type among the activity's fragments, and its view holds
		// the list; the AssertionError below fires if the tab was never created.
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (f instanceof CommunityFragment) {
				return (PullToRefreshListView) f.getView().findViewById(R.id.listview);
			}
		}
		throw new AssertionError("no community tab");
	}

	public static JSONObject topic(String token, String subject, String message) throws Exception {
		// Posts as the given token and returns the created topic's body, whose "id" tests use in
		// later paths.
		return PetServer.call(token, "POST", "/forum/topic", new JSONObject().put("subject", subject).put("message", message).toString())
				.getJSONObject("body");
	}

	static String image(int w, int h) throws Exception {
		File f = File.createTempFile("pic", ".png");
		// a patterned photo, so that its upload reports progress several times
		BufferedImage photo = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				photo.setRGB(x, y, (int) ((x * 131L + y * 7919L) * 2654435761L));
		ImageIO.write(photo, "png", f);
		return f.getPath();
	}

	/** Picks the photo at path from the album, as the album hands it back. */
	static void pick(Activity publish, String path) {
		publish.findViewById(R.id.layout_take_photo).performClick();
		// The album's answer is faked as the file's URI in the result data.
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(path))));
	}

	@Test
	public void publishATopicWithTextAndAnImage() throws Exception {
		Harness.loggedIn("13800000001");
		PullToRefreshListView community = community();
		ListView list = community.getRefreshableView();
		home.findViewById(R.id.iv_add_topic).performClick();
		Activity publish = Harness.next(home);
		assertTrue(publish instanceof PublishTopicActivity);
		((EditText) publish.findViewById(R.id.edit_title)).setText("我家的猫咪");
		((EditText) publish.findViewById(R.id.edit_content)).setText("今天很乖");
		// 300×200; these dimensions reappear as width and height in the posted HTML.
		String path = image(300, 200);
		pick(publish, path);
		// the upload's progress shows on the image, and its shade goes once uploaded
		List<String> progress = new ArrayList<String>();
		((TextView) publish.findViewById(R.id.tv_progress)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			// Records every text the progress view shows, in order.
			public void onTextChanged(CharSequence s, int a, int b, int c) { progress.add(s.toString()); }
			public void afterTextChanged(Editable s) {}
		});
		// The shade hides once the upload completes, so publishing can go ahead.
		Harness.await(() -> publish.findViewById(R.id.shade).getVisibility() == View.GONE);
		// The first recorded progress text is a percentage; the list is the failure message.
		assertTrue(progress.toString(), progress.get(0).endsWith("%"));
		publish.findViewById(R.id.fl_title_right).performClick();
		Harness.await(() -> "发布话题成功".equals(ShadowToast.getTextOfLatestToast()));
		String md5 = Utils.getFileMD5(new File(path));
		// The upload is stored under "topic-" plus the file's MD5.
		assertNotNull(PetServer.file("topic-" + md5));
		JSONObject body = new JSONObject(PetServer.lastRequest("/forum/topic").optString("body"));
		// The message holds the content paragraph, then a paragraph with the image and its size,
		// then an empty paragraph.
		assertEquals("<p>今天很乖</p><p><img src=\"http://cdn.sample.example/topic-" + md5 + "\" width=\"300\" height=\"200\"/></p><p></p>",
				body.getString("message"));
		assertTrue(publish.isFinishing());
		Harness.settle();
		// After publishing, the new topic is the first data row of the tab's list.
		assertEquals("我家的猫咪", text(list, 0, R.id.tv_title));
		// The list is also cached in the database; exactly one Topic row is expected.
		Harness.await(() -> DBHelper.getHelper(home).getDao(Topic.class).queryForAll().size() == 1);
		// Its details lay the text and the image out in order
		ViewGroup content = (ViewGroup) open(community, 0).findViewById(R.id.layout_content);
		// The details screen lays out two children: the text, then a view holding the image.
		assertEquals(2, content.getChildCount());
		assertEquals("今天很乖", ((TextView) content.getChildAt(0)).getText().toString());
		assertNotNull(content.getChildAt(1).findViewById(R.id.iv_img));
	}

	@Test
	public void twoPhotosPickedInARowArePublishedWhereTheyStand() throws Exception {
		Harness.loggedIn("13800000001");
		community();
		home.findViewById(R.id.iv_add_topic).performClick();
		Activity publish = Harness.next(home);
		((EditText) publish.findViewById(R.id.edit_title)).setText("两张照片");
		((EditText) publish.findViewById(R.id.edit_content)).setText("看图");
		// Different sizes let the expected message tell the two images apart.
		String first = image(300, 200), second = image(200, 260);
		for (String path : new String[] {first, second}) {
			pick(publish, path);
			// Settling after each pick lets that photo go in before the next one is picked.
			Harness.settle();
		}
		publish.findViewById(R.id.fl_title_right).performClick();
		Harness.await(() -> "发布话题成功".equals(ShadowToast.getTextOfLatestToast()));
		// the text box kept the focus, so the second photo went in above the first
		String img = "<p><img src=\"http://cdn.sample.example/topic-%s\" width=\"%d\" height=\"%d\"/></p><p></p>";
		// The expected message puts the second photo, 200×260, before the first, 300×200.
		assertEquals("<p>看图</p>" + String.format(img, Utils.getFileMD5(new File(second)), 200, 260)
				+ String.format(img, Utils.getFileMD5(new File(first)), 300, 200),
				new JSONObject(PetServer.lastRequest("/forum/topic").optString("body")).getString("message"));
	}

	/** Rows of the list's own adapter, headers and footers left out. */
	public static int rows(ListView list) {
		// The wrapped adapter's count leaves out header and footer rows; the cast needs the list
		// to have been given headers or footers.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A text of the list's row at position (headers left out), as the user sees it. */
	public static String text(ListView list, int position, int id) {
		Adapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A fresh row view is built from the adapter, so rows not on screen can be read too.
		return ((TextView) a.getView(position, null, list).findViewById(id)).getText().toString();
	}

	public static void tap(ListView list, int position) {
		// Header rows are added so that position counts only data rows.
		int p = position + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
	}

	/** Scrolls the list to its end, as the user's fling stops there. */
	static void end(PullToRefreshListView ptr) {
		int n = ptr.getRefreshableView().getAdapter().getCount();
		// First visible n-1, one visible, n in total marks the last row as seen; the idle state
		// that follows is what starts loading more.
		ptr.onScroll(ptr.getRefreshableView(), n - 1, 1, n);
		ptr.onScrollStateChanged(ptr.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static JSONObject reply(String token, int topic, String message) throws Exception {
		// Replies to a topic as the given token and returns the created reply, whose "id" a later
		// path uses.
		return PetServer.call(token, "POST", "/forum/topic/" + topic + "/reply", new JSONObject().put("message", message).toString())
				.getJSONObject("body");
	}

	/** The topic list's row at position opened: TopicDetailsActivity, its comments loaded. */
	private TopicDetailsActivity open(PullToRefreshListView ptr, int position) throws Exception {
		tap(ptr.getRefreshableView(), position);
		TopicDetailsActivity details = (TopicDetailsActivity) Harness.next(home);
		// Waits until the screen has either finished, as for a deleted topic, or asked for that
		// topic's replies; an absent id extra reads as 0.
		Harness.await(() -> details.isFinishing() || PetServer.lastRequest("/forum/topic/" + details.getIntent().getIntExtra("id", 0) + "/replies") != null);
		Harness.settle();
		return details;
	}

	@Test
	public void browseTopicsPagedRefreshedAndTheCommunityBanner() throws Exception {
		PullToRefreshListView ptr = community();
		ListView list = ptr.getRefreshableView();
		// a new community holds no topics: reaching the list's end, header rows only, loads nothing
		Harness.await(() -> PetServer.lastRequest("/forum/topics") != null);
		Harness.settle();
		// A new community has only header rows, so reaching the end requests nothing.
		end(ptr);
		String other = PetServer.newUser("13800000002", "123456");
		// Twelve topics exceed one page of ten.
		for (int i = 1; i <= 12; i++) {
			topic(other, "猫咪话题" + i, "<p>内容" + i + "</p>");
		}
		ptr.setRefreshing();
		// Refreshing loads the first page: ten rows, newest first.
		Harness.await(() -> rows(list) == 10);
		assertEquals("猫咪话题12", text(list, 0, R.id.tv_title));
		end(ptr);
		Harness.await(() -> rows(list) == 12);
		assertEquals("猫咪话题1", text(list, 11, R.id.tv_title));
		// The paging request names cursor=3, matching 猫咪话题3, the tenth and last row of the first
		// page.
		assertTrue(PetServer.lastRequest("/forum/topics").optString("query").contains("cursor=3"));
		end(ptr);
		// Nothing is left after twelve, so a third end only toasts.
		assertEquals("没有更多了", toast());
		topic(other, "新来的话题", "<p>新</p>");
		ptr.setRefreshing();
		Harness.await(() -> text(list, 0, R.id.tv_title).equals("新来的话题"));
		// Refreshing replaces the list with the first page again: ten rows, newest on top.
		assertEquals(10, rows(list));
		TopicDetailsActivity details = open(ptr, 0);
		assertEquals("新来的话题", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
		// The community banner (category 3) opens its link
		ViewPager banner = (ViewPager) list.findViewById(R.id.topic_banner);
		// Only one banner belongs to the community category.
		assertEquals(1, banner.getAdapter().getCount());
		banner.getChildAt(0).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("晒宠大赛", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").endsWith("/page/banner/3"));
	}

	@Test
	public void publishChecksTheTitleAndTheContent() throws Exception {
		Harness.loggedIn("13800000001");
		community();
		home.findViewById(R.id.iv_add_topic).performClick();
		Activity publish = Harness.next(home);
		EditText title = (EditText) publish.findViewById(R.id.edit_title);
		publish.findViewById(R.id.fl_title_right).performClick();
		// Checks run in order: empty title, then title length 4 to 20, then empty content.
		assertEquals("取个标题吧~", toast());
		title.setText("猫咪");
		publish.findViewById(R.id.fl_title_right).performClick();
		assertEquals("标题长度为4~20个字 ", toast());
		title.setText("一二三四五六七八九十一二三四五六七八九十多出");
		// Twenty-two characters were typed, but the box keeps only 20, so the length check passes
		// and the content check fires.
		assertEquals(20, title.getText().length());
		publish.findViewById(R.id.fl_title_right).performClick();
		assertEquals("说两句在发布吧~", toast());
		// the refused publish leaves nothing waiting: a photo added after it uploads and publishes nothing
		pick(publish, image(300, 200));
		Harness.await(() -> publish.findViewById(R.id.shade).getVisibility() == View.GONE);
		Harness.settle();
		// The photo uploads, but no /forum/topic request follows it.
		assertNull(PetServer.lastRequest("/forum/topic"));
	}

	@Test
	public void topicDetailsWithPagedCommentsAndPraise() throws Exception {
		String other = PetServer.newUser("13800000002", "123456");
		int id = topic(other, "狗狗掉毛", "<p>怎么办</p>").getInt("id");
		for (int i = 1; i <= 12; i++) {
			// Twelve comments exceed the first comment page of ten.
			reply(other, id, "评论" + i);
		}
		Harness.loggedIn("13800000001");
		PullToRefreshListView ptr = community();
		// Waits for the single seeded topic to show.
		Harness.await(() -> rows(ptr.getRefreshableView()) == 1);
		TopicDetailsActivity details = open(ptr, 0);
		ListView comments = ((PullToRefreshListView) details.findViewById(R.id.listview)).getRefreshableView();
		assertEquals("怎么办", ((TextView) details.findViewById(R.id.tv_content)).getText().toString().trim());
		assertEquals("评论(12)", ((TextView) details.findViewById(R.id.tv_comment_count)).getText().toString());
		assertEquals(10, rows(comments));
		// Comments are newest first, so row 0 is the twelfth.
		assertEquals("评论12", text(comments, 0, R.id.tv_content));
		end((PullToRefreshListView) details.findViewById(R.id.listview));
		Harness.await(() -> rows(comments) == 12);
		// Praise, then take it back
		details.findViewById(R.id.layout_praise).performClick();
		Harness.await(() -> "点赞成功".equals(toast()));
		assertEquals("1", ((TextView) details.findViewById(R.id.tv_praise)).getText().toString());
		// The praise count also changes on the community tab's row, not only on the details
		// screen.
		assertEquals("1", text(ptr.getRefreshableView(), 0, R.id.tv_praise));
		// The server's count is read with a GET that has no token.
		assertEquals(1, PetServer.call(null, "GET", "/forum/topic/" + id, null).getJSONObject("body").getInt("praise_count"));
		details.findViewById(R.id.layout_praise).performClick();
		Harness.await(() -> "取消赞成功".equals(toast()));
		assertEquals("0", ((TextView) details.findViewById(R.id.tv_praise)).getText().toString());
		assertEquals(0, PetServer.call(null, "GET", "/forum/topic/" + id, null).getJSONObject("body").getInt("praise_count"));
	}

	@Test
	public void commentWithPhotosAndReplyToAComment() throws Exception {
		String other = PetServer.newUser("13800000002", "123456");
		int id = topic(other, "狗狗掉毛", "<p>怎么办</p>").getInt("id");
		int first = reply(other, id, "多梳毛").getInt("id");
		Harness.loggedIn("13800000001");
		PullToRefreshListView ptr = community();
		Harness.await(() -> rows(ptr.getRefreshableView()) == 1);
		TopicDetailsActivity details = open(ptr, 0);
		ListView comments = ((PullToRefreshListView) details.findViewById(R.id.listview)).getRefreshableView();
		details.findViewById(R.id.layout_comment).performClick();
		PublishCommentActivity publish = (PublishCommentActivity) Harness.next(details);
		// An empty comment is refused.
		publish.findViewById(R.id.fl_title_right).performClick();
		assertEquals("请输入评论内容", toast());
		((EditText) publish.findViewById(R.id.edit)).setText("我家也是");
		GridView grid = (GridView) publish.findViewById(R.id.gridview_photos);
		// The first grid cell opens the photo popup, whose photo row starts a picker allowing 3
		// images.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_photo).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivity();
		assertEquals(3, pick.getIntExtra("max_num", 0));
		String a = image(40, 30), b = image(50, 20);
		// The picker hands back file paths in the "imgs" extra.
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgs", new String[] { a, b }));
		publish.findViewById(R.id.fl_title_right).performClick();
		Harness.await(() -> "评论成功".equals(toast()));
		assertTrue(publish.isFinishing());
		JSONArray images = new JSONObject(PetServer.lastRequest("/forum/topic/" + id + "/reply").optString("body")).getJSONArray("images");
		// Each image id is "reply-" plus the file's MD5, in the order picked.
		assertEquals("reply-" + Utils.getFileMD5(new File(a)), images.getJSONObject(0).getString("id"));
		assertEquals("reply-" + Utils.getFileMD5(new File(b)), images.getJSONObject(1).getString("id"));
		assertEquals(2, rows(comments));
		assertEquals("我家也是", text(comments, 0, R.id.tv_content));
		assertEquals("评论(2)", ((TextView) details.findViewById(R.id.tv_comment_count)).getText().toString());
		// Both the details screen and the tab's row show the new comment count of 2.
		assertEquals("2", text(ptr.getRefreshableView(), 0, R.id.tv_reply));
		// a reply to the other user's comment
		tap(comments, 1);
		publish = (PublishCommentActivity) Harness.next(details);
		assertEquals("回复" + PetServer.user("13800000002").optString("nickname"), ((EditText) publish.findViewById(R.id.edit)).getHint().toString());
		((EditText) publish.findViewById(R.id.edit)).setText("谢谢");
		publish.findViewById(R.id.fl_title_right).performClick();
		// A reply to a comment posts to that comment's own reply path.
		Harness.await(() -> PetServer.lastRequest("/forum/topic/" + id + "/reply/" + first + "/reply") != null);
		Harness.await(() -> rows(comments) == 3);
	}

	@Test
	public void aDeletedTopicIsToldOfWhenOpenedPraisedOrCommented() throws Exception {
		String other = PetServer.newUser("13800000002", "123456");
		int gone = topic(other, "马上删除", "<p>a</p>").getInt("id");
		int kept = topic(other, "稍后删除", "<p>b</p>").getInt("id");
		Harness.loggedIn("13800000001");
		PullToRefreshListView ptr = community();
		Harness.await(() -> rows(ptr.getRefreshableView()) == 2);
		// Deleted after the list loaded, so its row is still there to open.
		PetServer.call(other, "DELETE", "/forum/topic/" + gone, null);
		// Row 1 is the older topic, now deleted: opening it toasts and finishes at once.
		TopicDetailsActivity details = open(ptr, 1);
		assertEquals("话题已被删除", toast());
		assertTrue(details.isFinishing());
		details = open(ptr, 0);
		assertFalse(details.isFinishing());
		details.findViewById(R.id.layout_comment).performClick();
		Activity publish = Harness.next(details);
		// The second topic is deleted while its comment screen is open.
		PetServer.call(other, "DELETE", "/forum/topic/" + kept, null);
		details.findViewById(R.id.layout_praise).performClick();
		Harness.await(() -> "话题已被删除".equals(toast()));
		// Clearing toasts stops the next wait from matching the praise toast left over.
		ShadowToast.reset();
		((EditText) publish.findViewById(R.id.edit)).setText("还在吗");
		publish.findViewById(R.id.fl_title_right).performClick();
		Harness.await(() -> "话题已被删除".equals(toast()));
		// A failed comment leaves the comment screen open.
		assertFalse(publish.isFinishing());
	}
}
