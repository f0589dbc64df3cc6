package com.neusoft.xbnote.util;

import android.util.Log;

/**
 * The app's log, under one tag. A null message is logged as "null".
 */
public class Logger {

	private static final String TAG = "xbnote";

	public static void d(String msg) {
		// String.valueOf keeps a null message from reaching Log, which throws on a null message.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * For callers that log under their own tag instead of TAG.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
