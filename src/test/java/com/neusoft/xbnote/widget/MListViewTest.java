/*
 * Checks MListView's pull-to-refresh and its tap-to-load-more footer under Robolectric. Each test
 * sends raw touch events or clicks to a list of three items laid out at 480 by 800. The listener
 * records each refresh and load-more callback, in order, in calls.
 */
package com.neusoft.xbnote.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.neusoft.xbnote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MListViewTest {
	/**
	 * The callbacks in the order they fired, compared through toString.
	 */
	private final List<String> calls = new ArrayList<String>();
	private MListView list;

	@Before
	public void setUp() {
		list = new MListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		list.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore() {
				calls.add("more");
			}
		});
		// Measure and layout give the list, and so its header, real sizes that the touch handling
		// uses.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * One straight downward gesture from y 100: down, a single move by distance pixels, then up.
	 */
	private void pull(float distance) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
	}

	@Test
	public void pullingPastTheHeaderHeightRefreshes() {
		pull(60); // the header follows at 1/1.8 of the pull: short of its 60px
		assertEquals("[]", calls.toString());
		// The header moves 300 / 1.8 ≈ 167px, which passes its 60px height, so lifting the finger
		// starts a refresh.
		pull(300);
		assertEquals("[refresh]", calls.toString());
		pull(300); // still refreshing until stopRefresh
		list.stopRefresh();
		pull(300);
		// After stopRefresh the list can refresh again, so the third pull adds a second entry.
		assertEquals("[refresh, refresh]", calls.toString());
	}

	@Test
	public void footerTapLoadsMoreOnlyWhileEnabledAndNotLoading() {
		View footer = list.findViewById(R.id.xlistview_footer_content);
		// Load-more starts out disabled, so this click adds nothing.
		footer.performClick();
		list.setPullLoadEnable(true);
		footer.performClick();
		// The second click comes while the first load is still running, so it adds nothing.
		footer.performClick();
		list.stopListViewRefresh();
		// stopListViewRefresh ends the load, so this click adds the second "more".
		footer.performClick();
		assertEquals("[more, more]", calls.toString());
	}
}
