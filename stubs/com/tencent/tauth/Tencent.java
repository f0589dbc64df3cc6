// Stand-in for Tencent QQ Connect (a sign-in service, not rebuilt): signs in the one local QQ identity of this device.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
	private final Context context;

	private Tencent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	/**
	 * Opens a session for the device's QQ identity (its open id and nickname are made on the first
	 * sign-in and kept in the "qq_connect" preferences, which QQAuth and UserInfo read) and answers
	 * on the main thread.
	 */
	public void loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		SharedPreferences sp = context.getSharedPreferences("qq_connect", Context.MODE_PRIVATE);
		String openId = sp.getString("openid", null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sp.edit().putString("openid", openId).putString("nickname", "QQ用户" + openId.substring(28)).commit();
		}
		sp.edit().putBoolean("session", true).commit();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("ret", 0);
		values.put("openid", openId);
		final JSONObject response = new JSONObject(values);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
