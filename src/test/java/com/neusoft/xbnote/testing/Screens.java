package com.neusoft.xbnote.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.ui.MainActivity;
import com.neusoft.xbnote.ui.fragment.MainFragment;
import com.neusoft.xbnote.ui.fragment.NoteTypeFragment;
import com.neusoft.xbnote.ui.fragment.RankFragment;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** What the job tests do on a screen: read a text, tap, type, and follow the screen it starts. */
public class Screens {

	/**
	 * Static, so it spans tests in one run. hostMainFragment adds to it; stopPictureRotation
	 * empties it.
	 */
	private static final List<MainActivity> legacyHosts = new ArrayList<MainActivity>();

	/** MainActivity hosting the legacy MainFragment (which nothing in the app hosts) in its container, as BaseFragment expects. */
	public static MainActivity hostMainFragment() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
		// Attaches the fragment now, so its views exist before the wait for the pager.
		main.getSupportFragmentManager().executePendingTransactions();
		AppServer.idleUntil(() -> main.findViewById(R.id.pager) != null);
		legacyHosts.add(main);
		return main;
	}

	/**
	 * MainFragment's rank and type pages rotate their pictures on timers that run until cancelled
	 * (MainFragment cancels them as its tabs switch): cancelled as the test leaves the screen, so
	 * no tick reaches a later test.
	 */
	static void stopPictureRotation() {
		for (MainActivity main : legacyHosts) {
			for (Fragment page : main.getSupportFragmentManager().getFragments()) {
				if (page instanceof RankFragment) {
					((RankFragment) page).cancel();
				} else if (page instanceof NoteTypeFragment) {
					((NoteTypeFragment) page).cancel();
				}
			}
		}
		legacyHosts.clear();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		// Throws if the id is missing or is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps a view, which must take the tap, and runs what the tap posts. */
	public static void click(Activity activity, int id) {
		// performClick is false when the view has no click listener, so the assert fails on a dead
		// view.
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The next screen an activity (or its fragments) started, once it is started. */
	public static Intent next(Activity activity) throws Exception {
		// Peeks without consuming, then takes the intent. A later next() then sees only the screen
		// started after this one.
		AppServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	/** Builds the screen that from started next, checking that it is of the given type. */
	public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = next(from);
		// Compares class names before building, so a wrong screen fails here rather than in setup.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
