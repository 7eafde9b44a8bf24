/*
 * Drives the launched start screen under Robolectric. It checks that the screen is HomeActivity
 * and fills its article list and banner from the backend's category-0 list, and that the tab bar
 * swaps content and sends a Me-tab tap to the login choice. It also checks that back must be
 * pressed twice to finish, and that the home and health shortcuts start their screens. Every test
 * gets a freshly launched screen from setUp, and assertOpens is the shared tap-then-check step.
 */
package com.privania.android.pet.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.activity.hosptal.HosptalListActivity;
import com.privania.android.pet.entities.MaintainArticle;
import com.privania.android.pet.server.PetServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start, its tabs and the screens the home and health tabs open. */
public class HomeActivityTest extends AppCase {

	/**
	 * The screen launched before each test; tab clicks change what it shows, so steps within a
	 * test depend on the ones before.
	 */
	private Activity home;

	@Before
	public void setUp() throws Exception {
		home = Harness.launch();
	}

	@Test
	public void startShowsTheHotArticlesAndBannersFromTheBackend() throws Exception {
		assertTrue(home instanceof HomeActivity);
		final ListView list = (ListView) home.findViewById(R.id.listview);
		// Header views take the first adapter positions, so the first article sits at index
		// getHeaderViewsCount(); the condition asks for at least one row beyond the headers before
		// it is read.
		Harness.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		MaintainArticle first = (MaintainArticle) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertNotNull(PetServer.lastRequest("/article/category/0/list"));
		assertFalse(first.getTitle().isEmpty());
		ViewPager banner = (ViewPager) home.findViewById(R.id.banner);
		// The banner has its own adapter, so it is tested for null before its count is read.
		Harness.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
	}

	@Test
	public void eachTabOpensAndTheMeTabSendsAGuestToLogin() throws Exception {
		home.findViewById(R.id.layout_health).performClick();
		Harness.settle();
		// The disease-bank row is only found once the health tab's content is in place, so finding
		// it shows the tab switched.
		assertNotNull(home.findViewById(R.id.rl_disease_banks));
		home.findViewById(R.id.layout_community).performClick();
		Harness.settle();
		// No settle is needed here: the login screen is read straight from the queue of intents
		// the screen started, with no login set up in setUp.
		home.findViewById(R.id.layout_me).performClick();
		assertEquals(LoginSelectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSecondBackPressWithinTwoSecondsEndsTheApp() {
		// The first press only shows the toast and leaves the screen running; the second follows
		// at once, well inside the window.
		home.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeShortcutsOpenTheirScreens() throws Exception {
		// All three shortcuts are tapped on the same home screen, one after another; each check
		// looks only at the class of the started screen.
		assertOpens(R.id.rl_symptoms, SelfSearchActivity.class);
		assertOpens(R.id.rl_hosptal, HosptalListActivity.class);
		assertOpens(R.id.layout_search, SearchActivity.class);
	}

	@Test
	public void theHealthMenuOpensItsScreens() throws Exception {
		// The health tab must be showing before its rows can be found.
		home.findViewById(R.id.layout_health).performClick();
		Harness.settle();
		assertOpens(R.id.rl_maintence_banks, LookTipsActivity.class);
		assertOpens(R.id.rl_disease_banks, DiseaseBanksActivity.class);
		assertOpens(R.id.rl_drugs_banks, DrugsBanksActivity.class);
	}

	private void assertOpens(final int id, Class<? extends Activity> screen) throws Exception {
		// Waiting for the view to exist lets this run right after a tab switch.
		Harness.await(() -> home.findViewById(id) != null);
		home.findViewById(id).performClick();
		Activity opened = Harness.next(home);
		assertEquals(screen, opened.getClass());
	}
}
