/*
 * Covers the symptom self-check: body-part buttons leading to symptom lists, a symptom's likely
 * diseases, companion-symptom tags that narrow them, the more-results screen, and the dog-body
 * screen with its list of parts. lastSymptoms and lastQuestionSearch decode the query PetServer
 * logged for the related-diseases and question-search paths. diseaseRequests counts
 * related-diseases requests, so a test can prove one was or was not sent. tags() waits until the
 * tag layout holds the expected number of children before a test clicks them.
 */
package com.privania.android.pet.activity;

import static com.privania.android.pet.activity.KnowledgeTest.rows;
import static com.privania.android.pet.activity.KnowledgeTest.tap;
import static com.privania.android.pet.activity.KnowledgeTest.tapFooter;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.server.PetServer;
import com.privania.android.pet.views.FlowLayout;
import com.privania.android.pet.views.Lable;

import java.net.URLDecoder;

import org.junit.Test;

/** Self-check by body part, a symptom's likely diseases refined by companion symptoms, the dog-body screen. */
public class SymptomsTest extends AppCase {

	private static String lastSymptoms() throws Exception {
		return URLDecoder.decode(PetServer.lastRequest("/symptom/relative/diseases").optString("query"), "UTF-8");
	}

	/** The related-questions search a symptom's screen made, which goes by the symptom's title. */
	private static String lastQuestionSearch() throws Exception {
		return URLDecoder.decode(PetServer.lastRequest("/search/user_question").optString("query"), "UTF-8");
	}

	private static long diseaseRequests() {
		// Counts across the whole requests table, so callers compare with a count taken earlier
		// rather than with zero.
		return PetServer.table("requests").stream().filter(r -> r.optString("path").equals("/symptom/relative/diseases")).count();
	}

	/** The companion-symptom tags, once the n that the backend names are shown. */
	private static FlowLayout tags(Activity relative, int n) throws Exception {
		final FlowLayout tags = (FlowLayout) relative.findViewById(R.id.tag_layout);
		Harness.await(() -> tags.getChildCount() == n);
		// After the count is first reached, settling and asserting again checks that no further
		// tags arrive late; for n of 0 this confirms none appear.
		Harness.settle();
		assertEquals(n, tags.getChildCount());
		return tags;
	}

	@Test
	public void aBodyPartsSymptomShowsLikelyDiseasesThatTickedCompanionsNarrow() throws Exception {
		Activity home = Harness.launch();
		home.findViewById(R.id.rl_symptoms).performClick();
		Activity self = Harness.next(home);
		self.findViewById(R.id.btn_skin).performClick();
		// The skin button opens a symptom grid for that part, read straight from the started
		// activity.
		assertEquals("掉毛 |瘙痒 |", rows(Harness.next(self), R.id.gridview));
		self.findViewById(R.id.btn_xiongfu).performClick();
		Activity choise = Harness.next(self);
		assertEquals("咳嗽 |呕吐 |", rows(choise, R.id.gridview));
		GridView grid = (GridView) choise.findViewById(R.id.gridview);
		// Position 1 of the chest-and-belly grid is "呕吐", which opens its related-diseases screen.
		grid.performItemClick(null, 1, 1);
		Activity relative = Harness.next(choise);

		assertTrue(rows(relative, R.id.lv_result).matches("细小病毒病 .*\\|胃肠炎 .*\\|犬肺炎 .*\\|.*\\|"));
		// Three companion tags are shown; the third is 腹泻, ticked later.
		FlowLayout tags = tags(relative, 3);
		Lable diarrhoea = (Lable) tags.getChildAt(2);
		assertEquals("腹泻", diarrhoea.getText().toString());

		// The footer opens the full list, which adds a fourth disease.
		Activity more = tapFooter(relative, R.id.lv_result);
		assertTrue(rows(more, R.id.listview).matches("细小病毒病 .*\\|胃肠炎 .*\\|犬肺炎 .*\\|出血性肠炎 .*\\|"));

		diarrhoea.performClick();
		relative.findViewById(R.id.btn_confirm).performClick();
		// Ticking 腹泻 and confirming asks again with both ids joined by "#": 8 for the opened
		// symptom, 9 for the tag.
		Harness.await(() -> lastSymptoms().equals("symptoms=8#9"));
		// The narrowed answer drops the lung disease, leaving three rows.
		Harness.await(() -> rows(relative, R.id.lv_result).matches("细小病毒病 .*\\|胃肠炎 .*\\|出血性肠炎 .*\\|"));
		assertEquals(DiseaseDetailsActivity.class, tap(relative, R.id.lv_result, 2).getClass());
	}

	@Test
	public void confirmingWithoutATickSendsTheSymptomAloneAndWithoutTagsNothing() throws Exception {
		Harness.launch();
		// Started directly with the symptom's id and title extras.
		Activity relative = Harness.start(SymptomsRelativeActivity.class, new Intent().putExtra("id", 8).putExtra("title", "呕吐"));
		tags(relative, 3);
		final long sent = diseaseRequests();
		relative.findViewById(R.id.btn_confirm).performClick();
		// With no tag ticked, confirming still sends exactly one request, carrying only the
		// symptom's own id.
		Harness.await(() -> diseaseRequests() == sent + 1);
		assertEquals("symptoms=8", lastSymptoms());

		Activity lump = Harness.start(SymptomsRelativeActivity.class, new Intent().putExtra("id", 6).putExtra("title", "消瘦"));
		// Symptom 6 has no companion tags, and confirming then sends nothing, checked after
		// settling.
		tags(lump, 0);
		long before = diseaseRequests();
		lump.findViewById(R.id.btn_confirm).performClick();
		Harness.settle();
		assertEquals(before, diseaseRequests());
	}

	@Test
	public void theDogBodyAndTheSymptomListLeadToASymptomsDiseases() throws Exception {
		Harness.launch();
		Activity body = Harness.start(SymptomsSelfDiagnosedActivity.class, null);
		body.findViewById(R.id.btn_breath).performClick();
		Activity part = Harness.next(body);
		// the dog-body buttons keep their own indexes into the parts: btn_breath is the eighth, 皮肤
		assertEquals("掉毛 |瘙痒 |", rows(part, R.id.listview));
		// Tapping 瘙痒 opens its diseases, asked for with id 12, and the screen also searches
		// related questions by that title.
		Activity relative = tap(part, R.id.listview, 1);
		assertTrue(rows(relative, R.id.lv_result).startsWith("皮肤真菌病"));
		assertEquals("symptoms=12", lastSymptoms());
		Harness.await(() -> lastQuestionSearch().startsWith("keyword=瘙痒&"));

		body.findViewById(R.id.tv_symptoms_list).performClick();
		Harness.settle();
		// The symptom-list tab shows the body parts, in this order at the top.
		assertTrue(rows(body, R.id.lv_symptoms).startsWith("耳鼻 |口腔 |胸腹 |"));
		android.widget.ListView parts = (android.widget.ListView) body.findViewById(R.id.lv_symptoms);
		// Position 9 is the part whose symptoms are 腹泻 and 便秘; the second list is filled on the
		// same screen.
		parts.performItemClick(null, 9, 9);
		Harness.settle();
		assertEquals("腹泻 |便秘 |", rows(body, R.id.lv_symptomsitemlist));
		Activity diarrhoea = tap(body, R.id.lv_symptomsitemlist, 0);
		assertTrue(rows(diarrhoea, R.id.lv_result).startsWith("细小病毒病"));
		Harness.await(() -> lastQuestionSearch().startsWith("keyword=腹泻&"));
	}
}
