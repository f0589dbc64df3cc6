package com.neusoft.xbnote.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the profile form (SupplementActivity sizes it through setLayoutParams).
 */
public class HiScrollView extends ScrollView {

	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public HiScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
