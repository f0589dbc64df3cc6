package com.neusoft.xbnote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical layout around a refreshable list; finishRefreshing returns its content to the resting
 * place (scrolled back to the top of the layout) when a refresh ends.
 */
public class RefreshableView extends LinearLayout {

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical whatever the layout XML says, since this runs after the attributes are applied.
		setOrientation(VERTICAL);
	}

	public void finishRefreshing() {
		// Resets any scroll offset at once, with no animation.
		scrollTo(0, 0);
	}
}
