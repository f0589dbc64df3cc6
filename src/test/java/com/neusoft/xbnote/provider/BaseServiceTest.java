/*
 * Checks how service requests report failures and how a GET is sent. A request with no service
 * path and a device with no network each reach onError as an MError with its own code. A GET
 * carries its parameters URL-encoded in the query and reads a gzip-compressed reply.
 */
package com.neusoft.xbnote.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUserCredit;
import com.neusoft.xbnote.model.MUserObject;
import com.neusoft.xbnote.testing.AppServer;
import com.neusoft.xbnote.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void errorsReachTheCallbackWithTheirCode() throws Exception {
		// a request the server can't be asked for: FeedService sets no service path
		assertEquals(2, AppServer.<MError>reply(cb -> new FeedService(activity).deleteFeed("p", "1", cb)).getErrorCode());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request fails before any server is asked, with error code 0.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, AppServer.<MError>reply(cb -> new UserService(activity).findUserInfo("u1", cb)).getErrorCode());
	}

	@Test
	public void getRequestSendsTheMapAsQueryAndReadsAGzipReply() throws Exception {
		// The true flag serves this reply gzip-compressed; the service must unpack it to read
		// today.
		LocalServer server = new LocalServer("/xb_user_signin",
				"{\"data\":{\"userCredit\":\"12\",\"signInTimes\":\"3\",\"today\":\"0\",\"yesterday\":\"1\"}}", true);
		try {
			MUserObject<MUserCredit> credit = AppServer.reply(cb -> new UserService(activity).isSigninForUser("u 1", cb));
			assertEquals("0", credit.getData().getToday());
			// The request must be a GET to the sign-in path with its parameters after "?".
			assertTrue(server.lastRequest, server.lastRequest.startsWith("GET /xb_user_signin?"));
			// The space in "u 1" is form-encoded as "+".
			assertTrue(server.lastRequest, server.lastRequest.contains("uid=u+1"));
		} finally {
			server.stop();
		}
	}
}
