package com.neusoft.xbnote.widget.gallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.neusoft.xbnote.ui.OfflineScanActivity;
import com.neusoft.xbnote.ui.OnlineScanActivity;
import com.neusoft.xbnote.widget.gallery.TouchView.TouchImageView;

/**
 * The page viewer of the scan screens. A tap (no swipe) shows or hides the screen's menu through
 * closeMenu of the activity set in lineActivity or onlineActivity.
 */
public class GalleryViewPager extends ViewPager {
	/** The image of the current page, set by the adapter's setPrimaryItem. */
	public TouchImageView mCurrentView;
	/**
	 * Either or both may be set. Each one that is not null gets closeMenu on a tap.
	 */
	public OfflineScanActivity lineActivity;
	public OnlineScanActivity onlineActivity;
	private float mDownX, mDownY;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(ev.getX() - mDownX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()
				&& Math.abs(ev.getY() - mDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			if (lineActivity != null) {
				lineActivity.closeMenu();
			}
			if (onlineActivity != null) {
				onlineActivity.closeMenu();
			}
		}
		// Always passed on, so the pager and the page still see a tap.
		return super.dispatchTouchEvent(ev);
	}
}
