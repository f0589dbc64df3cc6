/*
 * Checks UpdateManager.checkAppUpdate against LocalServer, which answers one path with a fixed
 * reply. With no server it must still call onFinish and store nothing. With version 1.0 it must
 * store the file servers and finish. With version 1.10 it must show a dialog whose positive button
 * leads to onInstall. The listener records which callback ran in event, which idleUntil polls
 * while the main looper runs.
 */
package com.neusoft.xbnote.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.neusoft.xbnote.testing.LocalServer;
import com.neusoft.xbnote.util.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final SharedPreferences cacheSp = activity.getSharedPreferences("cache", Context.MODE_PRIVATE);
	/**
	 * Volatile so a write from whichever thread runs the listener is seen by the polling lambda.
	 */
	private volatile String event;

	private final UpdateManager.OnOperateListener listener = new UpdateManager.OnOperateListener() {
		@Override
		public void onFinish() {
			event = "finish";
		}

		@Override
		public void onInstall() {
			event = "install";
		}
	};

	/**
	 * Builds an update reply in which only the version differs between tests.
	 */
	private static String reply(String version) {
		return "{\"data\":{\"download_server\":\"http://127.0.0.1:28090/download\",\"upload_server\":"
				+ "\"http://127.0.0.1:28090/upload\",\"install_url\":\"\",\"is_limit_verson\":\"0\",\"name\":\"xbnote\","
				+ "\"sid\":\"0020\",\"version\":\"" + version + "\",\"version_message\":\"fixes\",\"preserve_0\":\"\"}}";
	}

	@Test
	public void checkStoresTheFileServersAndFinishes() throws Exception {
		// no server: the app still starts
		new UpdateManager(listener, true, cacheSp).checkAppUpdate(activity, false);
		// Waits up to 10 s while the main looper runs; a check that never finishes fails here.
		LocalServer.idleUntil(() -> event != null);
		assertEquals("finish", event);
		// A failed check leaves the download server unset.
		assertNull(cacheSp.getString("file_url", null));

		LocalServer server = new LocalServer("/app_update", reply("1.0"), false);
		try {
			event = null;
			new UpdateManager(listener, true, cacheSp).checkAppUpdate(activity, false);
			LocalServer.idleUntil(() -> event != null);
			assertEquals("finish", event);
			// The check is a POST with the sid in the query string.
			assertEquals("POST /app_update?sid=0020", server.lastRequest);
			assertEquals("http://127.0.0.1:28090/upload", cacheSp.getString("xb_file_upload", null));
			// Shows the stored download server is the one getFileUrl joins with a file id: the
			// reply's download_server plus "/f1".
			assertEquals("http://127.0.0.1:28090/download/f1", UrlUtil.getFileUrl(activity, "f1", cacheSp));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aNewerVersionIsOfferedAndInstalled() throws Exception {
		LocalServer server = new LocalServer("/app_update", reply("1.10"), false);
		try {
			new UpdateManager(listener, true, cacheSp).checkAppUpdate(activity, false);
			// The dialog appears asynchronously after the reply, so the test waits for it rather
			// than for event.
			LocalServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			// Neither callback runs while the dialog waits for the user.
			assertNull(event);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			LocalServer.idleUntil(() -> event != null);
			assertEquals("install", event);
		} finally {
			server.stop();
		}
	}
}
