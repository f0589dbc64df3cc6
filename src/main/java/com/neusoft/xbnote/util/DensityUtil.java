/*
 * Scales dp by the screen density, rounding to nearest: 10dp at 1.5 gives 15.
 */
package com.neusoft.xbnote.util;

import android.content.Context;

/**
 * Converts dp to pixels.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * ScreenUtil.getScreenDensity(context) + 0.5f);
	}
}
