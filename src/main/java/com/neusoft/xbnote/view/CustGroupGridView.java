/*
 * A grid view that, while hasScrollBar is true, ignores the parent's height limit and measures
 * itself tall enough for all its rows. The field starts true, and nothing in this class changes
 * it.
 */
package com.neusoft.xbnote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CustGroupGridView extends GridView {
	private boolean hasScrollBar = true;
	
	public CustGroupGridView(Context context) {
		super(context);
	}

	public CustGroupGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustGroupGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hasScrollBar) {
			// The top two bits of a MeasureSpec hold the mode, so shifting right by two gives the
			// largest size that still fits. With AT_MOST, the grid takes the full height of its
			// content instead of scrolling inside a bounded parent.
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
	}

}
