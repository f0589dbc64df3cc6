// Stand-in for Tencent QQ Connect (a sign-in service, not rebuilt): the profile of the QQ identity kept on this device.
package com.tencent.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.Collections;

public class UserInfo {
	private final Context context;
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	/** Answers {"nickname": ...} on the main thread while the token's session is open, else an error. */
	public void getUserInfo(final IUiListener listener) {
		SharedPreferences sp = context.getSharedPreferences("qq_connect", Context.MODE_PRIVATE);
		final boolean valid = sp.getBoolean("session", false) && token.getOpenId() != null
				&& token.getOpenId().equals(sp.getString("openid", null));
		final JSONObject response = new JSONObject(Collections.singletonMap("nickname", sp.getString("nickname", "")));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (valid) {
					listener.onComplete(response);
				} else {
					listener.onError(new UiError("not signed in"));
				}
			}
		});
	}
}
