/*
 * Draws a pill-shaped track and, over it, a pill of the same height whose width follows the
 * progress; both colours come from XML attributes, with grey and blue defaults.
 */
package com.neusoft.xbnote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.xbnote.R;

/**
 * A rounded progress bar: integralBackgroundColor is the track, integralInsideBackgroundColor the
 * part done.
 */
public class IntegralView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mBackgroundColor;
	private int mInsideColor;
	private float mProgress;

	public IntegralView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IntegralView);
		mBackgroundColor = a.getColor(R.styleable.IntegralView_integralBackgroundColor, 0xFFDDDDDD);
		mInsideColor = a.getColor(R.styleable.IntegralView_integralInsideBackgroundColor, 0xFF1E88E5);
		a.recycle();
	}

	/** progress runs from 0 to 1. */
	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the height as corner radius makes both ends fully round.
		float radius = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(mBackgroundColor);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// The same rect is reused with only its right edge moved; progress is clamped to 0..1, so
		// on a 300px view 0.4 draws 120px and 1.5 draws the whole width.
		mRect.right = getWidth() * Math.max(0f, Math.min(1f, mProgress));
		mPaint.setColor(mInsideColor);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
	}
}
