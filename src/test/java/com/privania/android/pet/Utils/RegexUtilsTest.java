/*
 * Tests RegexUtils' three validators directly against sample strings, one test per validator, each
 * pairing an accepted input with near misses that must fail.
 */
package com.privania.android.pet.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input checks behind the sign-up, login, nickname and weight screens' toasts. */
public class RegexUtilsTest {

	@Test
	public void phoneMustBeElevenDigitsStartingWithOne() {
		// Eleven digits with a leading 1 passes; ten or twelve digits, a leading 2, or a trailing
		// letter each fail.
		assertTrue(RegexUtils.checkPhone("13800138000"));
		assertFalse(RegexUtils.checkPhone("1380013800"));
		assertFalse(RegexUtils.checkPhone("138001380001"));
		assertFalse(RegexUtils.checkPhone("23800138000"));
		assertFalse(RegexUtils.checkPhone("1380013800a"));
	}

	@Test
	public void nicknameTakesOnlyChineseLettersDigitsAndUnderscore() {
		assertTrue(RegexUtils.checkNickname("小白_Bai01"));
		assertFalse(RegexUtils.checkNickname("小白 Bai"));
		assertFalse(RegexUtils.checkNickname("bai!"));
	}

	@Test
	public void weightMustBeANumber() {
		assertTrue(RegexUtils.isRealNumber("5"));
		assertTrue(RegexUtils.isRealNumber("5.2"));
		assertTrue(RegexUtils.isRealNumber("5."));
		assertFalse(RegexUtils.isRealNumber("abc"));
		assertFalse(RegexUtils.isRealNumber("5.2.1"));
		// A minus sign is rejected, so only unsigned values such as 5, 5.2 or the trailing-dot 5.
		// pass.
		assertFalse(RegexUtils.isRealNumber("-3"));
	}
}
