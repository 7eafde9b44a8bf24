/*
 * Exercises the global search screen: auto-search after a typing pause, instant search from the
 * button beside the box, history and hot-word chips, the more-results screen that pages on
 * scroll-idle, offline name search, and no-hit and no-network handling. Row helpers come from
 * KnowledgeTest, and sent requests are checked by URL-decoding the query PetServer logged for a
 * path. search() opens the screen only after hot words are stored, so the hot chips are filled.
 * type() must run before any check on auto-search results.
 */
package com.privania.android.pet.activity;

import static com.privania.android.pet.activity.KnowledgeTest.rows;
import static com.privania.android.pet.activity.KnowledgeTest.tap;
import static com.privania.android.pet.activity.KnowledgeTest.tapFooter;
import static com.privania.android.pet.activity.KnowledgeTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.server.PetServer;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Global search by typing and by the button, its history and hot words, paged more results, offline name search. */
public class SearchTest extends AppCase {

	/** The search screen, opened from the home tab's search bar once the hot words are stored. */
	private static Activity search() throws Exception {
		Activity home = Harness.launch();
		// Home fetches hot words in the background and stores them under "hotsearchlist"; opening
		// search earlier would leave the hot list empty.
		Harness.await(() -> !StorageUtils.getString(Harness.app(), "hotsearchlist").isEmpty());
		home.findViewById(R.id.layout_search).performClick();
		return Harness.next(home);
	}

	/** Types text and stops typing for a second (on the wall clock that the screen reads), as its auto-search waits for. */
	private static void type(Activity screen, String text) throws Exception {
		((EditText) screen.findViewById(R.id.edit_search)).setText(text);
		// The sleep moves the real clock the screen compares against, and idling the looper by the
		// same 1100 ms then runs its delayed check, just past the one-second pause.
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
	}

	private static String lastSearch() throws Exception {
		// The query is logged URL-encoded, so it is decoded before comparing with Chinese
		// keywords; with no /search request yet, lastRequest gives null, which the first wait
		// checks before calling this.
		return URLDecoder.decode(PetServer.lastRequest("/search").optString("query"), "UTF-8");
	}

	private static boolean shown(Activity screen, int id) {
		// Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void typingSearchesDiseasesAndMedicinesAndTheButtonSearchesAtOnce() throws Exception {
		Activity search = search();
		type(search, "炎");
		// Typing sends limit=6 and is_manual=false.
		Harness.await(() -> PetServer.lastRequest("/search") != null && lastSearch().equals("keyword=炎&limit=6&is_manual=false"));
		// rows joins rows with "|": three named diseases, then one more row of any text.
		assertTrue(rows(search, R.id.listview_disease).matches("外耳炎 .*\\|胃肠炎 .*\\|犬肺炎 .*\\|.*\\|"));
		assertTrue(rows(search, R.id.listview_medicine).matches("酮康唑洗剂 .*\\|阿莫西林 .*\\|"));
		assertFalse(shown(search, R.id.layout_question_title));
		Activity disease = tap(search, R.id.listview_disease, 1);
		assertEquals("胃肠炎 ", text(disease, R.id.tv_title));
		// Opening a result stores the current keyword as history.
		assertEquals("炎", StorageUtils.getString(search, "search_keyword"));

		((EditText) search.findViewById(R.id.edit_search)).setText("犬");
		// tv_search_cancle acts as the search button, searching at once with is_manual=true and no
		// pause.
		search.findViewById(R.id.tv_search_cancle).performClick();
		Harness.await(() -> lastSearch().equals("keyword=犬&limit=6&is_manual=true"));
		Harness.await(() -> rows(search, R.id.listview_medicine).startsWith("犬用干扰素"));
		Activity medicine = tap(search, R.id.listview_medicine, 0);
		assertEquals("犬用干扰素 ", text(medicine, R.id.tv_title));
		// History joins keywords with "#", newest first: "犬" is put before the earlier "炎".
		assertEquals("犬#炎", StorageUtils.getString(search, "search_keyword"));
	}

	@Test
	public void historyAndHotWordsSearchAHotWordWithAUrlOpensItsPageAndClearEmptiesHistory() throws Exception {
		// History is seeded as a "#"-joined string before launch; the chips keep that order.
		StorageUtils.save(Harness.app(), "search_keyword", "驱虫#犬瘟热");
		Activity search = search();
		ViewGroup history = (ViewGroup) search.findViewById(R.id.flowlayout_history);
		ViewGroup hot = (ViewGroup) search.findViewById(R.id.flowlayout_hot);
		assertEquals("驱虫 犬瘟热 ", KnowledgeTest.texts(history));
		assertEquals("犬瘟热 腹泻 驱虫 ", KnowledgeTest.texts(hot));

		// Child 1 is the second stored keyword, which is searched like a typed one.
		history.getChildAt(1).performClick();
		Harness.await(() -> lastSearch().startsWith("keyword=犬瘟热&"));
		Harness.await(() -> rows(search, R.id.listview_disease).startsWith("犬瘟热"));

		// Clearing the box brings the labels view back, with history and hot words, after a search
		// hid it.
		type(search, "");
		assertTrue(shown(search, R.id.layout_lables));
		hot.getChildAt(1).performClick();
		Harness.await(() -> lastSearch().startsWith("keyword=腹泻&"));
		// The third hot word carries a page URL, so tapping it opens WebViewActivity on that page
		// instead of searching.
		hot.getChildAt(2).performClick();
		Activity page = Harness.next(search);
		assertEquals(WebViewActivity.class, page.getClass());
		assertEquals(PetServer.BASE + "/page/hot/1", page.getIntent().getStringExtra("url"));

		type(search, "");
		// Clear stores an empty history and hides the history section.
		search.findViewById(R.id.tv_clear).performClick();
		assertFalse(shown(search, R.id.layout_history));
		assertEquals("", StorageUtils.getString(search, "search_keyword"));
	}

	@Test
	public void moreResultsPageOnAtTheListsEndUntilNoneAreLeft() throws Exception {
		Activity search = search();
		type(search, "炎");
		// The rows are read before the footer is tapped; the returned text is not used.
		rows(search, R.id.listview_disease);
		Activity more = tapFooter(search, R.id.listview_disease);
		assertEquals(SearchMoreActivity.class, more.getClass());
		// The first page of more results holds four diseases, one more than the search screen's
		// list.
		Harness.await(() -> rows(more, R.id.listview).matches("外耳炎 .*\\|胃肠炎 .*\\|犬肺炎 .*\\|出血性肠炎 [^|]*\\|"));
		ListView list = (ListView) more.findViewById(R.id.listview);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// The screen pages when its list goes idle; the next request asks from offset 4, the four
		// rows already shown, for up to 10 more.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Harness.await(() -> URLDecoder.decode(PetServer.lastRequest("/search/disease").optString("query"), "UTF-8")
				.equals("keyword=炎&offset=4&limit=10&is_precise=false"));
		Harness.settle();
		// The second page added no rows, so another idle only toasts that nothing is left, and row
		// 3 is still the last disease.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("没有更多相关内容了", ShadowToast.getTextOfLatestToast());
		assertEquals("出血性肠炎 ", text(tap(more, R.id.listview, 3), R.id.tv_title));
	}

	@Test
	public void offlineNameSearchFindsDiseasesAndMedicines() throws Exception {
		Harness.launch();
		// Opened directly after a launch; names are matched on the device, and nothing here checks
		// a server request.
		Activity diseases = Harness.start(SearchDiseaseActivity.class, null);
		type(diseases, "肠炎");
		// Both names containing "肠炎" match, in this order.
		assertEquals("胃肠炎 |出血性肠炎 |", rows(diseases, R.id.listview_disease));
		assertEquals("出血性肠炎 ", text(tap(diseases, R.id.listview_disease, 1), R.id.tv_title));
		type(diseases, "喵");
		// A keyword with no match shows tv_noresult.
		assertTrue(shown(diseases, R.id.tv_noresult));

		Activity medicines = Harness.start(SearchMedicineActivity.class, null);
		type(medicines, "阿莫");
		Activity monograph = tap(medicines, R.id.listview_medicine, 0);
		assertEquals(DrugsDescriptionActivity.class, monograph.getClass());
		// The medicine row opens its monograph screen, whose indication field is checked.
		assertEquals("细菌性肺炎、肠炎 ", text(monograph, R.id.tv_indication));
	}

	@Test
	public void aSearchWithNoHitsSaysSoAndWithoutNetworkSendsNothing() throws Exception {
		Activity search = search();
		type(search, "喵喵");
		Harness.await(() -> shown(search, R.id.tv_noresult));
		// With no hits the results scroll view is hidden, not just emptied.
		assertFalse(shown(search, R.id.scrollview));

		// The request count taken before going offline proves afterwards that the button sent
		// nothing.
		int sent = PetServer.table("requests").size();
		ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the screen's check reads as offline; it then toasts the
		// network_error string.
		shadowOf(cm).setActiveNetworkInfo(null);
		search.findViewById(R.id.tv_search_cancle).performClick();
		assertEquals(search.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// Settling gives any background request a chance to be logged before the counts are
		// compared.
		Harness.settle();
		assertEquals(sent, PetServer.table("requests").size());
	}
}
