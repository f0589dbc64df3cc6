package com.neusoft.xbnote.widget.gallery.TouchView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of a page in a GalleryViewPager.
 */
public class TouchImageView extends ImageView {

	/**
	 * Only the constructor used for inflation; adds nothing to ImageView.
	 */
	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
