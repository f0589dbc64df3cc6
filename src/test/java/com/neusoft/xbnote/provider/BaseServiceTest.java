package com.neusoft.xbnote.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUserCredit;
import com.neusoft.xbnote.model.MUserObject;
import com.neusoft.xbnote.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private volatile Object result;

	private final IDataCallback callback = new IDataCallback() {
		@Override
		public void onSuccess(Object data, boolean flag) {
			result = data;
		}

		@Override
		public void onError(MError error) {
			result = error;
		}
	};

	private Object await() throws Exception {
		LocalServer.idleUntil(() -> result != null);
		return result;
	}

	@Test
	public void errorsReachTheCallbackWithTheirCode() throws Exception {
		// a request the server can't be asked for: FeedService sets no service path
		new FeedService(activity).deleteFeed("p", "1", callback);
		assertEquals(2, ((MError) await()).getErrorCode());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		result = null;
		new UserService(activity).findUserInfo("u1", callback);
		assertEquals(0, ((MError) await()).getErrorCode());
	}

	@Test
	public void getRequestSendsTheMapAsQueryAndReadsAGzipReply() throws Exception {
		LocalServer server = new LocalServer("/xb_user_signin",
				"{\"data\":{\"userCredit\":\"12\",\"signInTimes\":\"3\",\"today\":\"0\",\"yesterday\":\"1\"}}", true);
		try {
			new UserService(activity).isSigninForUser("u 1", callback);
			@SuppressWarnings("unchecked")
			MUserObject<MUserCredit> credit = (MUserObject<MUserCredit>) await();
			assertEquals("0", credit.getData().getToday());
			assertTrue(server.lastRequest, server.lastRequest.startsWith("GET /xb_user_signin?"));
			assertTrue(server.lastRequest, server.lastRequest.contains("uid=u+1"));
		} finally {
			server.stop();
		}
	}
}
