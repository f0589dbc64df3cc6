// Stand-in for the Umeng analytics SDK (not served here): each event is recorded to the Android log; no call fails.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "debug mode " + debug);
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId + " in " + name(context));
	}

	public static void onPageStart(String page) {
		Log.i(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "page end " + page);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + name(context));
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + name(context));
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
