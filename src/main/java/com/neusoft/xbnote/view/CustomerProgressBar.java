/*
 * Draws a grey track, filled from the left in blue by the share mProgress/100 of the width.
 */
package com.neusoft.xbnote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar showing a progress from 0 to 100.
 */
public class CustomerProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mProgress;

	public CustomerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		mPaint.setColor(0xFF1E88E5);
		// The progress is clamped to 0..100 before scaling: 150 draws a full bar, -5 none, and 30
		// on a 200px view fills 60px.
		canvas.drawRect(0, 0, getWidth() * Math.max(0, Math.min(100, mProgress)) / 100f, getHeight(), mPaint);
	}
}
