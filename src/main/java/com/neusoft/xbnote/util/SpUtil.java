/*
 * Thin wrappers over SharedPreferences: reads return defValue when the key is absent, and each
 * write opens its own editor and commits it synchronously before returning.
 */
package com.neusoft.xbnote.util;

import android.content.SharedPreferences;

/**
 * Reads and writes single preference values.
 */
public class SpUtil {

	public static String readSpString(SharedPreferences sp, String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static boolean readSpBoolean(SharedPreferences sp, String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void writeSpString(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static void writeSpBoolean(SharedPreferences sp, String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static void writeSpInt(SharedPreferences sp, String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
