/*
 * Runs under Robolectric because both chat formatters take a Context, and fixes the case where
 * each must fall back to TimeUtil.getTime's full date.
 */
package com.privania.android.pet.Utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The day labels of the chat and feedback bubbles. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

	@Test
	public void aMessageFromAnEarlierMonthShowsItsWholeDate() {
		Context ctx = RuntimeEnvironment.getApplication();
		Calendar day = Calendar.getInstance();
		// One calendar month back always lands in a different month, whatever today's date is.
		day.add(Calendar.MONTH, -1);
		long then = day.getTimeInMillis();
		assertEquals(TimeUtil.getTime(then), TimeUtil.getChatTime(then, ctx));
		assertEquals(TimeUtil.getTime(then), TimeUtil.getChatFormat(then, ctx));
	}
}
