package com.neusoft.xbnote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bookmark ribbon (a strip with a notch cut in its lower end) in one colour, with a short text
 * written down it one character under another.
 */
public class BookMarkImageButton extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mShape = new Path();
	private int mColor = Color.WHITE;
	private String mText = "";

	public BookMarkImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		mShape.reset();
		mShape.moveTo(0, 0);
		mShape.lineTo(w, 0);
		mShape.lineTo(w, h);
		// The notch point is centred, w/2 above the bottom edge: for w=40, h=200 it sits at (20,
		// 180).
		mShape.lineTo(w / 2, h - w / 2);
		mShape.lineTo(0, h);
		mShape.close();
		mPaint.setColor(mColor);
		canvas.drawPath(mShape, mPaint);
		// dark text on a light ribbon, light text on a dark one
		boolean light = Color.red(mColor) * 299 + Color.green(mColor) * 587 + Color.blue(mColor) * 114 > 128000;
		mPaint.setColor(light ? Color.DKGRAY : Color.WHITE);
		mPaint.setTextSize(w * 0.6f);
		float y = w * 0.8f;
		// The first baseline is at 0.8w and each character steps 0.7w down. Characters past the
		// view's height are clipped.
		for (int i = 0; i < mText.length(); i++, y += w * 0.7f) {
			canvas.drawText(mText.substring(i, i + 1), w / 2, y, mPaint);
		}
	}
}
