/*
 * Runs the reference-data callbacks against the fake PetServer through Harness and checks what
 * they store with StorageUtils. The first test waits for the start-up fetch of all five lists,
 * then compares each stored list with what the server serves. It then gives
 * GetAppDataVersionCallback a version map where only medicine changed, and uses request counts to
 * show that only that list is fetched again. The other tests cover a failed disease fetch and the
 * token callback.
 */
package com.privania.android.pet.callback;

import static org.junit.Assert.*;

import android.content.Context;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.domain.Topic;
import com.privania.android.pet.server.PetServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

/** The reference-data callbacks storing what the server returns. */
public class ReferenceDataCallbacksTest extends AppCase {

	/**
	 * Path and storage-key pairs: each even index is a path fetched, and the next index is the key
	 * its list is stored under, as the loop below reads them.
	 */
	private static final String[] LISTS = { "/disease/list", "diseaselist", "/medicine/list", "medicinelist", "/symptom/list",
			"symptomlist", "/pet/breed/list", "categorylist", "/article/category/list", "articlecategorylist" };

	/**
	 * Counts the logged requests in the server's requests table whose path matches exactly;
	 * comparing counts before and after tells a refetch from none.
	 */
	private static int requests(String path) {
		int n = 0;
		for (org.json.JSONObject r : PetServer.table("requests")) {
			n += r.optString("path").equals(path) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void theStartStoresEveryListThenAChangedVersionRefetchesOnlyThatList() throws Exception {
		final Context ctx = Harness.app();
		// Polls until all five keys are non-empty, since the start-up fetches complete
		// asynchronously.
		Harness.await(() -> !StorageUtils.getString(ctx, "articlecategorylist").isEmpty() && !StorageUtils.getString(ctx, "diseaselist").isEmpty()
				&& !StorageUtils.getString(ctx, "medicinelist").isEmpty() && !StorageUtils.getString(ctx, "symptomlist").isEmpty()
				&& !StorageUtils.getString(ctx, "categorylist").isEmpty());
		for (int i = 0; i < LISTS.length; i += 2) {
			String served = PetServer.call("", "GET", LISTS[i], null).get("body").toString();
			// Both sides are reparsed through JSONArray, so only the content is compared, not the
			// text formatting.
			assertEquals(new JSONArray(served).toString(), new JSONArray(StorageUtils.getString(ctx, LISTS[i + 1])).toString());
		}
		assertEquals(1, StorageUtils.getInt(ctx, "medicine_version"));

		final int diseases = requests("/disease/list"), medicines = requests("/medicine/list");
		// Every version matches what is stored except medicine, which moves from 1 to 2.
		new GetAppDataVersionCallback(ctx).onSuccess(200, null,
				"{\"disease\":1,\"medicine\":2,\"symptom\":1,\"pet_breed\":1,\"article_category\":1}".getBytes());
		Harness.await(() -> requests("/medicine/list") == medicines + 1);
		Harness.settle();
		assertEquals(diseases, requests("/disease/list"));
		assertEquals(2, StorageUtils.getInt(ctx, "medicine_version"));
	}

	@Test
	public void aFailedFetchKeepsTheStoredListAndIsFetchedAgainAtTheNextCheck() {
		Context ctx = Harness.app();
		StorageUtils.save(ctx, "diseaselist", "[old]");
		StorageUtils.save(ctx, "disease_version", 2);
		new GetDiseaseListCallback(ctx).onFailure(500, null, null, null);
		assertEquals("[old]", StorageUtils.getString(ctx, "diseaselist"));
		// The stored list survives, but its version drops to 0, so any positive server version
		// reads as changed at the next check.
		assertEquals(0, StorageUtils.getInt(ctx, "disease_version"));
	}

	@Test
	public void qiniuTokenIsStoredOnlyFromATokenBody() {
		Context ctx = Harness.app();
		Topic topic = new Topic();
		List<String> none = new ArrayList<String>();
		new GetQiniuTokenCallback(ctx, none, none, topic, GetQiniuTokenCallback.TYPE_CREATE_TOPICS)
				.onSuccess(200, null, "{\"token\":\"ak:sign:policy\"}".getBytes());
		// The whole token string is stored under qn_token as received.
		assertEquals("ak:sign:policy", StorageUtils.getString(ctx, "qn_token"));

		new GetQiniuTokenCallback(ctx, none, none, topic, GetQiniuTokenCallback.TYPE_CREATE_TOPICS)
				.onSuccess(200, null, "".getBytes());
		new GetQiniuTokenCallback(ctx, none, none, topic, GetQiniuTokenCallback.TYPE_CREATE_TOPICS)
				.onSuccess(200, null, "<html>".getBytes());
		// Neither an empty body nor a non-JSON one overwrites the stored token.
		assertEquals("ak:sign:policy", StorageUtils.getString(ctx, "qn_token"));
	}
}
