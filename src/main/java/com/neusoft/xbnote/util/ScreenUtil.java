package com.neusoft.xbnote.util;

import android.content.Context;

/**
 * Screen metrics.
 */
public class ScreenUtil {

	/** Pixels per dp. */
	public static float getScreenDensity(Context context) {
		// For example 1.0 on a 160 dpi screen and 2.0 at 320 dpi. DensityUtil multiplies by it.
		return context.getResources().getDisplayMetrics().density;
	}
}
