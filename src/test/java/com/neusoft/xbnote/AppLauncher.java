package com.neusoft.xbnote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.xbnote.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import xbserver.XbServer;

/**
 * Not a test: the app's start. Starts the server stand-in on app_host's port, launches the
 * launcher activity (SplashActivity) under Robolectric, follows the screens it opens, and prints
 * what the last one shows. Run with: mvn -q test -Dtest=AppLauncher
 * (the name does not match surefire's default includes, so plain `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// The port the app calls, as set in app_host.
		XbServer.start(28090);
		// the device's SD card (Robolectric reports none), where the store keeps its pictures
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Splash checks for an update, restores the login state and waits 1.5 s before it
			// opens the next screen; each screen it opens is started in turn.
			for (int i = 0; i < 1000; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null) {
					// Each started screen is built and becomes the one watched. Only one started
					// intent is taken per round.
					Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					activity = Robolectric.buildActivity(type, next).setup().get();
					System.out.println("=== started " + type.getSimpleName());
				}
				Thread.sleep(10);
			}
			System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
			dump(activity.getWindow().getDecorView(), "  ");
		} finally {
			// The server is stopped even when a screen throws, so the port is free for the next
			// run.
			XbServer.stop();
		}
	}

	private static void dump(View v, String indent) {
		// Hidden views and all their children are skipped; only what shows is printed.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				System.out.println(indent + "[" + v.getClass().getSimpleName() + "] " + t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), indent + " ");
			}
		}
	}
}
