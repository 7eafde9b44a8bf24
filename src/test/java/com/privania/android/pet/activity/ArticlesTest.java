/*
 * Exercises the article screens end to end under Robolectric against PetServer, which is reset
 * before each test. Screens are reached by the paths a user takes (tipList through the health tab,
 * hotArticle through the home feed) or started directly by intent. Each action is then checked on
 * both sides: what the screen shows and what PetServer recorded in its tables and last requests.
 * Local helpers click list rows through performItemClick and read adapter data past header and
 * footer views.
 */
package com.privania.android.pet.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.db.MaintainArticleDBManager;
import com.privania.android.pet.domain.Comment;
import com.privania.android.pet.entities.MaintainArticle;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.server.PetServer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tips, care articles, hot articles, their comments, favourites and sharing. */
public class ArticlesTest extends AppCase {

	@Before
	public void forgetTheLastTestsPosts() {
		// Resetting the backend lets table(...).get(0) in a test mean that test's own first
		// record, and lets lastRequest start out null.
		PetServer.reset();
	}

	/** The health menu's tip categories, one category's tips with its icon, a tip opened. */
	@Test
	public void tipCategoriesOpenTheirTipsWithTheCategoryIcon() throws Exception {
		Activity list = tipList(Harness.launch());
		// The first grid cell is the first category, whose name and description head the tip list.
		assertEquals("喂养", ((TextView) list.findViewById(R.id.tv_special)).getText().toString());
		assertEquals("吃得健康", ((TextView) list.findViewById(R.id.tv_description)).getText().toString());
		ListView rows = (ListView) list.findViewById(R.id.listview);
		Harness.await(() -> rows.getAdapter().getCount() > 0);
		// The tip list asks for its category's tips in one page of up to 100.
		assertEquals("page=1&limit=100", PetServer.lastRequest("/article/category/1/list").optString("query"));
		View row = rows.getAdapter().getView(0, null, rows);
		// The row icon is handed to Universal Image Loader; the URI it is loading shows which icon
		// address the row asked for.
		assertTrue(String.valueOf(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.iv_icon)))
				.startsWith("http://images.example/sample-icon-1_"));
		MaintainArticle first = (MaintainArticle) rows.getAdapter().getItem(0);
		// performItemClick runs the list's own item listener, which starts the detail screen with
		// the article's id.
		click(rows, 0);
		Activity detail = Harness.next(list);
		assertEquals(MaintenenceDetailActivity.class, detail.getClass());
		assertEquals(first.getId(), detail.getIntent().getIntExtra("id", 0));
	}

	/** A care article is shown in its WebView and favourited, then no longer. */
	@Test
	public void aCareArticleIsReadAndFavourited() throws Exception {
		// Logged in before launch, so the favourite is recorded under this user's id.
		JSONObject me = Harness.loggedIn("13800000058");
		Activity list = tipList(Harness.launch());
		ListView rows = (ListView) list.findViewById(R.id.listview);
		Harness.await(() -> rows.getAdapter().getCount() > 0);
		MaintainArticle a = (MaintainArticle) rows.getAdapter().getItem(0);
		click(rows, 0);
		Activity detail = Harness.next(list);
		// The test waits for the detail fetch before checking the WebView, which loads the article
		// URL with ?isapp=true appended.
		Harness.await(() -> PetServer.lastRequest("/article/" + a.getId()) != null);
		assertEquals(a.getUrl() + "?isapp=true", shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		// Favouriting toggles: the first click creates a favourites row, the second marks it
		// deleted through a DELETE on that favourite's id.
		detail.findViewById(R.id.layout_fav).performClick();
		Harness.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject fav = PetServer.table("favorites").get(0);
		assertEquals(a.getId(), fav.optInt("article_id"));
		assertEquals(me.optInt("id"), fav.optInt("user_id"));
		detail.findViewById(R.id.layout_fav).performClick();
		Harness.await(() -> PetServer.table("favorites").get(0).optBoolean("deleted"));
		assertEquals("DELETE", PetServer.lastRequest("/user/favorite/" + fav.optInt("id")).optString("method"));
	}

	/** A hot article from the home feed is praised and favourited; the feed's count follows. */
	@Test
	public void aHotArticleIsPraisedAndFavourited() throws Exception {
		// A second account praises the first hot article beforehand, so the screen opens at 1 and
		// this user's praise takes it to 2.
		String token = PetServer.newUser("13800000590", "123456");
		// The first article of category 0 is the one the feed lists first, as the id check after
		// hotArticle confirms.
		int id = PetServer.call(null, "GET", "/article/category/0/list?page=1&limit=10", null).getJSONObject("body")
				.getJSONArray("data").getJSONObject(0).optInt("id");
		PetServer.call(token, "POST", "/article/" + id + "/praise", null);
		Harness.loggedIn("13800000059");
		Activity home = Harness.launch();
		Activity detail = hotArticle(home);
		assertEquals(id, detail.getIntent().getIntExtra("id", 0));
		assertEquals("1", text(detail, R.id.tv_praise));
		detail.findViewById(R.id.layout_praise).performClick();
		Harness.await(() -> "2".equals(text(detail, R.id.tv_praise)));
		assertEquals(2, PetServer.call(token, "GET", "/article/" + id, null).getJSONObject("body").optInt("praise_count"));
		ListView feed = (ListView) home.findViewById(R.id.listview);
		// The feed row after the header views now shows 2 and praised, without the test refreshing
		// the home screen.
		MaintainArticle row = (MaintainArticle) feed.getAdapter().getItem(feed.getHeaderViewsCount());
		assertEquals(2, row.getPraise_count());
		assertTrue(row.is_praised());
		// On a hot article, favouriting also raises the shown favourite count to 1.
		detail.findViewById(R.id.layout_fav).performClick();
		Harness.await(() -> "1".equals(text(detail, R.id.tv_fav)));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(id, PetServer.table("favorites").get(0).optInt("article_id"));
	}

	/** An article's comments, ten at a time, newest first, then the end of the list. */
	@Test
	public void anArticlesCommentsArePaged() throws Exception {
		String token = PetServer.newUser("13800000600", "123456");
		Activity detail = hotArticle(Harness.launch());
		int id = detail.getIntent().getIntExtra("id", 0);
		// Twelve comments c1 to c12: the first page of ten runs from c12 down to c3, and the
		// second holds c2 and c1.
		for (int i = 1; i <= 12; i++) {
			PetServer.call(token, "POST", "/article/" + id + "/comment", "{\"message\":\"c" + i + "\"}");
		}
		detail.findViewById(R.id.layout_comment).performClick();
		ArticleCommentActivity comments = (ArticleCommentActivity) Harness.next(detail);
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.listview)).getRefreshableView();
		Harness.await(() -> data(list).getCount() == 10);
		assertEquals("c12", ((Comment) data(list).getItem(0)).getMessage());
		// Asks for the next page as reaching the end of the list would; the request now carries a
		// cursor rather than a page number.
		comments.onLastItemVisible();
		Harness.await(() -> data(list).getCount() == 12);
		assertEquals("c1", ((Comment) data(list).getItem(11)).getMessage());
		assertTrue(PetServer.lastRequest("/article/" + id + "/comments").optString("query").startsWith("limit=10&cursor="));
		// The end-of-list toast is checked at once, with no await.
		comments.onLastItemVisible();
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
	}

	/** A comment with a photo goes through the upload host and shows on top of the comments. */
	@Test
	public void aCommentWithAPhotoIsPublished() throws Exception {
		Harness.loggedIn("13800000061");
		Activity detail = hotArticle(Harness.launch());
		int id = detail.getIntent().getIntExtra("id", 0);
		detail.findViewById(R.id.layout_comment).performClick();
		ArticleCommentActivity comments = (ArticleCommentActivity) Harness.next(detail);
		Harness.await(() -> PetServer.lastRequest("/article/" + id + "/comments") != null);
		// With no comments yet, the list's empty view shows its placeholder text.
		assertEquals("暂无评论，快来抢沙发吧", ((TextView) ((ListView) ((PullToRefreshListView) comments.findViewById(R.id.listview))
				.getRefreshableView()).getEmptyView().findViewById(R.id.tv)).getText().toString());
		comments.findViewById(R.id.layout_comment).performClick();
		Activity publish = Harness.next(comments);
		((EditText) publish.findViewById(R.id.edit)).setText("我家狗也这样");
		// The first photo grid cell opens a popup whose layout_photo option starts the picker,
		// limited to 3 images.
		click((AdapterView<?>) publish.findViewById(R.id.gridview_photos), 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_photo).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivity();
		assertEquals(3, pick.getIntExtra("max_num", 0));
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.png");
		// A real 40 by 30 PNG is written to the cache dir so the upload can read and hash it.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
		// The picker's answer is delivered with the file's path in the imgs extra.
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgs", new String[] { photo.getPath() }));
		publish.findViewById(R.id.fl_title_right).performClick();
		Harness.await(() -> publish.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The uploaded file's key is article_comment- plus the file's MD5, and the comment refers
		// to its image by that key.
		String key = "article_comment-" + Utils.getFileMD5(photo);
		JSONObject sent = PetServer.table("article_comments").get(0);
		assertEquals("我家狗也这样", sent.optString("message"));
		assertEquals(key, sent.getJSONArray("images").getJSONObject(0).optString("id"));
		assertNotNull(PetServer.file(key));
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.listview)).getRefreshableView();
		assertEquals("我家狗也这样", ((Comment) data(list).getItem(0)).getMessage());
		// The new comment heads the still-open comment list, and the detail screen's comment count
		// reads 1.
		assertEquals("1", text(detail, R.id.tv_comment));
	}

	/** A comment's checks: an empty comment is refused; a deleted article answers 404 to its comments. */
	@Test
	public void anEmptyCommentOrADeletedArticleIsRefused() throws Exception {
		Harness.loggedIn("13800000062");
		// Article 999 does not exist; loading its comments ends in the network-error toast.
		Intent gone = new Intent().putExtra("articleId", 999);
		Harness.start(ArticleCommentActivity.class, gone);
		Harness.await(() -> "网络错误，请检查你的网络".equals(ShadowToast.getTextOfLatestToast()));
		Activity publish = Harness.start(PublishArticleCommentActivity.class, gone);
		// An empty comment is refused on the device, before any request is sent.
		publish.findViewById(R.id.fl_title_right).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertNull(PetServer.lastRequest("/article/999/comment"));
		((EditText) publish.findViewById(R.id.edit)).setText("还在吗");
		publish.findViewById(R.id.fl_title_right).performClick();
		// With text the request goes out, and the server's refusal shows as a toast while the
		// screen stays open.
		Harness.await(() -> "文章已被删除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(publish.isFinishing());
	}

	/** Praise and favourite send a guest to log in, and the article is fetched again after. */
	@Test
	public void praiseAndFavouriteAreBehindTheLoginGate() throws Exception {
		HotArticleDetailActivity detail = (HotArticleDetailActivity) hotArticle(Harness.launch());
		int id = detail.getIntent().getIntExtra("id", 0);
		detail.findViewById(R.id.layout_praise).performClick();
		// Each tap only starts LoginSelectActivity; settle lets the double-click interval pass
		// before the next tap.
		assertEquals(LoginSelectActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		Harness.settle();
		detail.findViewById(R.id.layout_fav).performClick();
		assertEquals(LoginSelectActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		Harness.settle();
		assertNull(PetServer.lastRequest("/article/" + id + "/praise"));
		assertNull(PetServer.lastRequest("/user/favorite"));
		// After logging in behind the open screen, a pause and resume fetches the article again
		// with the new session token.
		JSONObject me = Harness.loggedIn("13800000063");
		detail.onPause();
		detail.onResume();
		Harness.await(() -> me.optString("session_token").equals(PetServer.lastRequest("/article/" + id).optString("token")));
	}

	/** The care library's tabs list and cache their articles; a favourite is kept in the cache. */
	@Test
	public void theCareLibraryShowsATabPerCategory() throws Exception {
		Harness.loggedIn("13800000065");
		Harness.launch();
		// Launching first stores the category lists, and the library builds one tab per backend
		// category.
		MaintenenceBanksActivity banks = Harness.start(MaintenenceBanksActivity.class, null);
		ViewPager pager = (ViewPager) banks.findViewById(R.id.viewpager);
		assertEquals(PetServer.call(null, "GET", "/article/category/list", null).getJSONArray("body").length(), pager.getAdapter().getCount());
		assertEquals("喂养", pager.getAdapter().getPageTitle(0));
		ListView list = ((PullToRefreshListView) pager.findViewById(R.id.refresh_listview)).getRefreshableView();
		Harness.await(() -> data(list).getCount() > 0);
		MaintainArticle a = (MaintainArticle) data(list).getItem(0);
		// Listed articles are also written to the local article cache.
		Harness.await(() -> new MaintainArticleDBManager(banks).containArticleById(a.getId()));
		click(list, list.getHeaderViewsCount());
		Activity detail = Harness.next(banks);
		assertEquals(MaintenenceDetailActivity.class, detail.getClass());
		assertEquals(a.getId(), detail.getIntent().getIntExtra("id", 0));
		Harness.await(() -> PetServer.lastRequest("/article/" + a.getId()) != null);
		// Settling lets the detail's data arrive and the click interval pass before favouriting.
		Harness.settle();
		detail.findViewById(R.id.layout_fav).performClick();
		Harness.await(() -> !new MaintainArticleDBManager(banks).queryFavList().isEmpty());
		// The cached favourite carries the backend's favourite id.
		assertEquals(PetServer.table("favorites").get(0).optInt("id"),
				new MaintainArticleDBManager(banks).queryFavList().get(0).getFavorite_id());
		// The tab strip's third child is category 3; tapping it loads that category and moves the
		// pager to page 2.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) banks.findViewById(R.id.tab_indicator)).getChildAt(0);
		assertEquals("健康", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		Harness.await(() -> PetServer.lastRequest("/article/category/3/list") != null);
		assertEquals(2, pager.getCurrentItem());
	}

	/** My favourites from the Me tab; unfavouriting one in its article reloads the list. */
	@Test
	public void myFavouritesAreListedAndFollowAnUnfavourite() throws Exception {
		JSONObject me = Harness.loggedIn("13800000064");
		// Favourites for articles 1 and 2 are made straight on the backend; the list shows the
		// newer one, article 2, first.
		for (int article = 1; article <= 2; article++) {
			PetServer.call(me.optString("session_token"), "POST", "/user/favorite", "{\"article_id\":" + article + "}");
		}
		Activity home = Harness.launch();
		home.findViewById(R.id.layout_me).performClick();
		// Settling lets the Me tab's content show before its favourites entry is tapped.
		Harness.settle();
		home.findViewById(R.id.layout_fav).performClick();
		Activity favs = Harness.next(home);
		ListView list = ((PullToRefreshListView) favs.findViewById(R.id.refresh_listview)).getRefreshableView();
		Harness.await(() -> data(list).getCount() == 2);
		MaintainArticle newest = (MaintainArticle) data(list).getItem(0);
		assertEquals(2, newest.getId());
		click(list, list.getHeaderViewsCount());
		Activity detail = Harness.next(favs);
		// The detail gets the favourite id so that its toggle can delete it; the favourites list
		// then reloads to one row.
		assertEquals(newest.getFavorite_id(), detail.getIntent().getIntExtra("favorite_id", 0));
		detail.findViewById(R.id.layout_fav).performClick();
		Harness.await(() -> data(list).getCount() == 1);
		((MyFavoriteActivity) favs).onLastItemVisible();
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
	}

	/** No share target app is installed here, and each target says so. */
	@Test
	public void sharingAnArticleSaysThatNoShareAppIsInstalled() throws Exception {
		Activity detail = hotArticle(Harness.launch());
		// No share target app is installed here: the two chat targets and the zone target each
		// report their app missing, and the last reports a failed share.
		String[] expected = { "微信未安装", "微信未安装", "QQ未安装", "分享失败" };
		int[] targets = { R.id.layout_r_chat, R.id.layout_r_circle, R.id.layout_r_qzone, R.id.layout_r_sina };
		for (int i = 0; i < targets.length; i++) {
			detail.findViewById(R.id.layout_share).performClick();
			// Settling lets the share popup show and the click interval pass before a target is
			// chosen.
			Harness.settle();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(targets[i]).performClick();
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * The health tab, then the care-banks entry, opens the category grid; its first cell opens
	 * that category's tip list.
	 */
	private static Activity tipList(Activity home) throws Exception {
		home.findViewById(R.id.layout_health).performClick();
		Harness.settle();
		home.findViewById(R.id.rl_maintence_banks).performClick();
		Activity tips = Harness.next(home);
		click((AdapterView<?>) tips.findViewById(R.id.gridview), 0);
		return Harness.next(tips);
	}

	/**
	 * Waits for a feed row past the header views, opens it, then waits for the detail's article
	 * fetch and settles so its counts are shown.
	 */
	private static Activity hotArticle(Activity home) throws Exception {
		ListView feed = (ListView) home.findViewById(R.id.listview);
		Harness.await(() -> feed.getAdapter().getCount() > feed.getHeaderViewsCount());
		click(feed, feed.getHeaderViewsCount());
		Activity detail = Harness.next(home);
		Harness.await(() -> PetServer.lastRequest("/article/" + detail.getIntent().getIntExtra("id", 0)) != null);
		Harness.settle();
		return detail;
	}

	private static void click(AdapterView<?> list, int position) {
		// Builds the row's own view so the listener receives one, and passes the position as the
		// row id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The rows of a list, without its header and footer views. */
	private static ListAdapter data(ListView list) {
		// Lists with header or footer views wrap their adapter, so without unwrapping, counts and
		// positions would include those views.
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
