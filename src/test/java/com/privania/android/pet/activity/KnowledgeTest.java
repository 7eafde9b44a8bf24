/*
 * Walks the health tab's disease and medicine banks, chaining screens from bank to detail and on
 * to description, monograph, product page or "more" list. The helpers hold that chain: health
 * opens a bank from a fresh launch, and tap and tapFooter click a row or the last adapter item and
 * return the screen that was started. rows flattens every adapter row into one string, with a
 * space after each text and a '|' after each row, which the tests match with startsWith, contains
 * or equals.
 */
package com.privania.android.pet.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.server.PetServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The disease and medicine banks, their details, the monograph, products and the "more" lists. */
public class KnowledgeTest extends AppCase {

	/** The screen that an item of the health tab opens. */
	static Activity health(int item) throws Exception {
		// Each call launches the app anew, so every bank screen starts from a fresh home.
		Activity home = Harness.launch();
		home.findViewById(R.id.layout_health).performClick();
		Harness.settle();
		home.findViewById(item).performClick();
		return Harness.next(home);
	}

	/** Taps a row (or footer) of a list, as the user does; returns the screen it started. */
	static Activity tap(Activity screen, int listId, int position) throws Exception {
		AbsListView list = (AbsListView) screen.findViewById(listId);
		// A fresh row view is built for the position and passed as the clicked view, with the id
		// set equal to the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Harness.settle();
		return Harness.next(screen);
	}

	static Activity tapFooter(Activity screen, int listId) throws Exception {
		AbsListView list = (AbsListView) screen.findViewById(listId);
		// The footer is taken as the adapter's last item; a ListView with footers hands back an
		// adapter that counts them. Clicking the view itself fires the footer's own listener, not
		// the list's item click.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		return Harness.next(screen);
	}

	/** The texts of a view and its children, as the user reads them. */
	static String texts(View v) {
		// A TextView ends the recursion. Example: a row holding texts A and B yields "A B ". A
		// view that is neither a TextView nor a ViewGroup yields "".
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** The rows of a list, footers included, once the list has been filled. */
	static String rows(Activity screen, int listId) throws Exception {
		final AbsListView list = (AbsListView) screen.findViewById(listId);
		Harness.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row is rebuilt with no convertView, so the texts come from the adapter rather
			// than from what is on screen, and footer rows are included.
			s.append(texts(list.getAdapter().getView(i, null, list))).append('|');
		}
		return s.toString();
	}

	static String text(Activity screen, int id) {
		return texts(screen.findViewById(id));
	}

	@Test
	public void aDiseaseOfACategoryShowsItsMedicinesArticlesAndDescription() throws Exception {
		Activity banks = health(R.id.rl_disease_banks);
		assertTrue(rows(banks, R.id.lv_disease).startsWith("传染病 |皮肤病 |"));
		ListView left = (ListView) banks.findViewById(R.id.lv_disease);
		// The left category list is clicked with no view at position 4; the right list is then
		// read again for that category's diseases.
		left.performItemClick(null, 4, 4);
		Harness.settle();
		// Spaces are collapsed because an empty TextView still adds its own space, which would
		// leave runs such as "a  b".
		assertEquals("犬肺炎 咳嗽 发热 呕吐 |", rows(banks, R.id.lv_diseaseitemlist).replaceAll(" +", " "));
		Activity detail = tap(banks, R.id.lv_diseaseitemlist, 0);
		assertEquals("犬肺炎 ", text(detail, R.id.tv_title));
		String medicines = rows(detail, R.id.lv_medicines);
		assertTrue(medicines, medicines.startsWith("犬用干扰素") && medicines.contains("酮康唑洗剂") && !medicines.contains("阿莫西林"));
		// String.split drops trailing empty strings, so the final '|' adds no entry and 4 means
		// four rows, footer included.
		assertEquals(4, medicines.split("\\|").length);
		assertTrue(rows(detail, R.id.lv_maintains).startsWith("犬瘟热的早期信号 |幼犬一天喂几顿 |"));
		assertNotNull(PetServer.lastRequest("/disease/6"));
		// The loading dialog must be gone once the detail has loaded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		detail.findViewById(R.id.layout_disease).performClick();
		Activity description = Harness.next(detail);
		assertEquals("咳嗽、呼吸急促 ", text(description, R.id.tv_zhengzhuan));
		assertEquals("细菌或病毒感染 ", text(description, R.id.tv_bingyin));
		assertEquals("肺部的炎症 ", text(description, R.id.tv_bingyi));
		assertEquals("X光检查 ", text(description, R.id.tv_diagnosis));
	}

	@Test
	public void aMedicineShowsItsProductsDiseasesMonographAndSpecification() throws Exception {
		Activity banks = health(R.id.rl_drugs_banks);
		ListView left = (ListView) banks.findViewById(R.id.lv_drugs);
		left.performItemClick(null, 3, 3);
		Harness.settle();
		Activity detail = tap(banks, R.id.lv_drugsitemlist, 0);
		assertEquals(MedicineDetailsAcitivity.class, detail.getClass());
		assertEquals("暂无 ", text(detail, R.id.tv_usage));
		String products = rows(detail, R.id.lv_medicines);
		// The checks require the first product and its price to be on the detail, and one product
		// to be absent, since that one only appears in the "more" list below.
		assertTrue(products, products.startsWith("阿莫西林片") && products.contains("56.00") && !products.contains("阿莫西林注射液"));
		assertTrue(rows(detail, R.id.lv_diseases).startsWith("犬肺炎"));

		detail.findViewById(R.id.layout_medicine_moredetails).performClick();
		Activity monograph = Harness.next(detail);
		assertEquals("细菌性肺炎、肠炎 ", text(monograph, R.id.tv_indication));
		assertEquals("暂无 ", text(monograph, R.id.tv_usage));
		assertEquals("青霉素过敏者禁用 ", text(monograph, R.id.tv_contraindications));

		Activity product = tap(detail, R.id.lv_medicines, 1);
		Harness.await(() -> !text(product, R.id.tv).trim().isEmpty());
		assertEquals("每粒0.25g ", text(product, R.id.tv));
		assertEquals("康宠药业 ", text(product, R.id.tv_shop_name));
		assertNotNull(PetServer.lastRequest("/medicine/4/product/6"));

		// The footer of the products list opens the full list, which holds the product the detail
		// left out.
		Activity more = tapFooter(detail, R.id.lv_medicines);
		assertTrue(rows(more, R.id.listview).contains("阿莫西林注射液"));
		Activity last = tap(more, R.id.listview, 3);
		Harness.await(() -> !text(last, R.id.tv).trim().isEmpty());
		assertEquals("每支10ml ", text(last, R.id.tv));
	}

	@Test
	public void theMoreListsHoldWhatTheDetailsLeftOut() throws Exception {
		Activity banks = health(R.id.rl_drugs_banks);
		Activity medicine = tap(banks, R.id.lv_drugsitemlist, 0);
		// rows is called only to wait until the list is filled, because tapFooter reads the
		// adapter count without waiting.
		rows(medicine, R.id.lv_diseases);
		Activity moreDiseases = tapFooter(medicine, R.id.lv_diseases);
		String diseases = rows(moreDiseases, R.id.listview);
		assertTrue(diseases, diseases.startsWith("犬瘟热") && diseases.contains("出血性肠炎"));
		Activity disease = tap(moreDiseases, R.id.listview, 2);
		assertEquals("犬肺炎 ", text(disease, R.id.tv_title));

		// Same wait as above, this time for the tips list before its footer is tapped.
		rows(disease, R.id.lv_maintains);
		Activity moreTips = tapFooter(disease, R.id.lv_maintains);
		assertTrue(rows(moreTips, R.id.listview).contains("犬瘟热的早期信号"));
		assertEquals(MaintenenceDetailActivity.class, tap(moreTips, R.id.listview, 3).getClass());

		Activity moreMedicines = tapFooter(disease, R.id.lv_medicines);
		assertTrue(rows(moreMedicines, R.id.listview).contains("阿莫西林"));
		Activity monograph = tap(moreMedicines, R.id.listview, 3);
		assertEquals("暂无 ", text(monograph, R.id.tv_usage));
	}
}
