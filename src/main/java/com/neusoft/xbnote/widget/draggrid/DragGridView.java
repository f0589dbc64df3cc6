/*
 * Tracks one drag from raw touch events. dispatchTouchEvent records the down point and schedules
 * mLongPress, cancels it once the finger moves beyond touch slop, and after startDrag sets
 * mDragging it consumes MOVE and UP itself. mDragPosition follows the item as dragTo reorders it
 * through the adapter. The adapter hides that position, so only the snapshot drawn in dispatchDraw
 * shows the item under the finger. getAdapter must return a DragGridBaseAdapter, as each step
 * casts it.
 */
package com.neusoft.xbnote.widget.draggrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A GridView whose items are reordered by dragging while touch mode is on (setTouch(true)): a long
 * press picks an item up, moving it over another item moves it there through the adapter (a
 * DragGridBaseAdapter), and lifting the finger drops it.
 */
public class DragGridView extends GridView {
	/**
	 * When false no long press is scheduled, and startDrag checks it again in case it was switched
	 * off during the timeout.
	 */
	private boolean mTouch;
	private boolean mDragging;
	private int mDragPosition = INVALID_POSITION;
	/**
	 * The offsets keep the snapshot under the same point of the item. A down at (130,210) on an
	 * item at (100,200) gives offset (30,10); with the finger at (200,300) the image is drawn at
	 * (170,290).
	 */
	private float mDownX, mDownY, mX, mY, mOffsetX, mOffsetY;
	private Bitmap mDragImage;
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouch(boolean touch) {
		mTouch = touch;
	}

	public boolean isTouch() {
		return mTouch;
	}

	private DragGridBaseAdapter dragAdapter() {
		return (DragGridBaseAdapter) getAdapter();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mX = ev.getX();
		mY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mX;
			mDownY = mY;
			// INVALID_POSITION when the press lands between items, which schedules no drag.
			mDragPosition = pointToPosition((int) mX, (int) mY);
			if (mTouch && mDragPosition != INVALID_POSITION) {
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				dragTo(pointToPosition((int) mX, (int) mY));
				// Consumed so the grid does not scroll while an item is dragged.
				return true;
			}
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Moving more than the touch slop before the timeout turns the gesture into a scroll,
			// so the pending pick-up is dropped.
			if (Math.abs(mX - mDownX) > slop || Math.abs(mY - mDownY) > slop) {
				removeCallbacks(mLongPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDragging) {
				stopDragging();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		// Child index is the adapter position minus the first visible one; null if that item has
		// scrolled out of view.
		View item = getChildAt(mDragPosition - getFirstVisiblePosition());
		if (item == null || !mTouch) {
			return;
		}
		mDragging = true;
		mOffsetX = mDownX - item.getLeft();
		mOffsetY = mDownY - item.getTop();
		// createBitmap rejects a zero size, so a zero-sized item is dragged with no image drawn.
		if (item.getWidth() > 0 && item.getHeight() > 0) {
			mDragImage = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
			item.draw(new Canvas(mDragImage));
		}
		// the item and the grid no longer see this touch as a press or a click
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mX, mY, 0);
		// Sent to super so this class's own ACTION_CANCEL handling does not end the drag it just
		// started.
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		dragAdapter().setHideItem(mDragPosition);
		invalidate();
	}

	private void dragTo(int position) {
		// A gap or the item's own cell leaves the order unchanged, but the redraw still moves the
		// snapshot with the finger.
		if (position != INVALID_POSITION && position != mDragPosition) {
			dragAdapter().reorderItems(mDragPosition, position);
			dragAdapter().setHideItem(position);
			mDragPosition = position;
		}
		invalidate();
	}

	private void stopDragging() {
		mDragging = false;
		mDragImage = null;
		dragAdapter().stopDrag();
		// INVALID_POSITION is -1, the adapter's value for showing every item.
		dragAdapter().setHideItem(INVALID_POSITION);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mDragImage != null) {
			canvas.drawBitmap(mDragImage, mX - mOffsetX, mY - mOffsetY, null);
		}
	}
}
