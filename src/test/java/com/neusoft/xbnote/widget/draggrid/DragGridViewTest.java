/*
 * Checks that DragGridView reports a long-press drag to its adapter through the
 * DragGridBaseAdapter callbacks, and does so only after setTouch(true). The grid is placed in a
 * real activity with two columns and four items 100px high. The inner Adapter records each
 * callback in calls, so the test can compare the exact order of hide, reorder and stop.
 */
package com.neusoft.xbnote.widget.draggrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragGridViewTest {
	private final List<String> calls = new ArrayList<String>();
	private DragGridView grid;

	/**
	 * Builds plain fixed-height cells and records every drag callback in calls instead of moving
	 * any data.
	 */
	private class Adapter extends BaseAdapter implements DragGridBaseAdapter {
		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(parent.getContext());
			// With a 100px height, the first row spans y 0 to 100, so touches at y 50 land on
			// items 0 and 1.
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
			return view;
		}

		@Override
		public void reorderItems(int oldPosition, int newPosition) {
			calls.add("reorder " + oldPosition + " " + newPosition);
		}

		@Override
		public void setHideItem(int hidePosition) {
			calls.add("hide " + hidePosition);
		}

		@Override
		public void stopDrag() {
			calls.add("stop");
		}
	}

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		grid = new DragGridView(activity);
		grid.setNumColumns(2);
		grid.setAdapter(new Adapter());
		activity.setContentView(grid);
		// Running the main looper lets layout finish, so the children exist before centerX reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private float centerX(int position) {
		View item = grid.getChildAt(position);
		// Items 0 and 1 sit side by side in the first row; this is the horizontal middle of the
		// item at that child index.
		return (item.getLeft() + item.getRight()) / 2f;
	}

	/** Long press on the first item (left), then drag it over the second (right) and let go. */
	private void longPressAndDrag() {
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centerX(0), 50, 0));
		// Idles just past the long-press timeout while the finger is down, so the long press fires
		// before the move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, centerX(1), 50, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, centerX(1), 50, 0));
	}

	@Test
	public void dragHandsTheMoveToTheAdapterOnlyInTouchMode() {
		longPressAndDrag();
		// Outside touch mode the same gesture reaches the adapter not at all.
		assertEquals("[]", calls.toString());
		grid.setTouch(true);
		longPressAndDrag();
		// Pickup hides item 0, passing over item 1 reorders 0 to 1 and hides 1, and the release
		// calls stop and then hide -1.
		assertEquals("[hide 0, reorder 0 1, hide 1, stop, hide -1]", calls.toString());
	}
}
