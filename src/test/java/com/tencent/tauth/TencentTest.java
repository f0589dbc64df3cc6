package com.tencent.tauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TencentTest {
	private final List<Object> answers = new ArrayList<Object>();
	private final IUiListener listener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			answers.add(response);
		}

		@Override
		public void onError(UiError e) {
			answers.add(e);
		}

		@Override
		public void onCancel() {
		}
	};

	@Test
	public void loginOpensASessionForTheSameDeviceIdentityUntilLogout() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		QQAuth auth = QQAuth.createInstance("100000000", activity);
		Tencent tencent = Tencent.createInstance("100000000", activity);
		assertFalse(auth.isSessionValid());
		assertNull(auth.getQQToken().getOpenId());

		tencent.loginWithOEM(activity, "all", listener, "", "", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(answers.get(0) instanceof JSONObject);
		assertTrue(auth.isSessionValid());
		String openId = auth.getQQToken().getOpenId();
		new UserInfo(activity, auth.getQQToken()).getUserInfo(listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((JSONObject) answers.get(1)).getString("nickname").length() > 0);

		auth.logout(activity);
		assertFalse(auth.isSessionValid());
		new UserInfo(activity, auth.getQQToken()).getUserInfo(listener);
		tencent.loginWithOEM(activity, "all", listener, "", "", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(answers.get(2) instanceof UiError);
		assertEquals(openId, auth.getQQToken().getOpenId());
	}
}
