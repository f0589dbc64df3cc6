/*
 * Format checks on typed text; each returns false for null and requires the whole string to match
 * its pattern.
 */
package com.neusoft.xbnote.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed.
 */
public class ValidInfo {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** A mainland mobile number: 11 digits starting with 1[3-9]. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static boolean isMobileNO(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}
}
