package com.neusoft.xbnote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The view an advertisement picture is loaded for (net.ImageLoadUtil.loadGuanggaoPictureDrawable).
 */
public class PullDoorView extends RelativeLayout {

	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public PullDoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
