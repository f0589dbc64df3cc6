// Stand-in for the Tencent XG push SDK (not served here): the device token is made once and kept in SharedPreferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class XGPushConfig {
	static final String TAG = "XGPush";

	public static void enableDebug(Context context, boolean debug) {
		Log.i(TAG, "debug " + debug);
	}

	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("xgpush", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).commit();
		}
		return token;
	}
}
