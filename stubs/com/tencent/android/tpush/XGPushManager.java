// Stand-in for the Tencent XG push SDK (not served here): registering makes the device token; nothing delivers pushes.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class XGPushManager {

	public static void registerPush(Context context) {
		Log.i(XGPushConfig.TAG, "registered, token " + XGPushConfig.getToken(context));
	}

	/** The push the activity was opened from; no push is ever delivered here, so always null. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}

	public static void onActivityStoped(Activity activity) {
	}
}
