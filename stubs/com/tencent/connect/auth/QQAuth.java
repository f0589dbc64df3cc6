// Stand-in for Tencent QQ Connect (a sign-in service, not rebuilt): the session that Tencent.loginWithOEM opens on this device.
package com.tencent.connect.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class QQAuth {
	private final SharedPreferences sp;

	private QQAuth(Context context) {
		sp = context.getSharedPreferences("qq_connect", Context.MODE_PRIVATE);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(context);
	}

	public boolean isSessionValid() {
		return sp.getBoolean("session", false);
	}

	public QQToken getQQToken() {
		return new QQToken(isSessionValid() ? sp.getString("openid", null) : null);
	}

	/** Ends the session; the device keeps its open id, so the next sign-in is the same QQ user. */
	public void logout(Context context) {
		sp.edit().putBoolean("session", false).commit();
	}
}
