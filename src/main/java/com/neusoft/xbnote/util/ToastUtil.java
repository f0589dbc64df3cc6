package com.neusoft.xbnote.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a toast.
 */
public class ToastUtil {

	public static void showMessage(Context context, String msg) {
		showMessage(context, msg, Toast.LENGTH_SHORT);
	}

	/** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
	public static void showMessage(Context context, String msg, int duration) {
		// Must run on a thread with a Looper, normally the main thread.
		Toast.makeText(context, msg, duration).show();
	}
}
