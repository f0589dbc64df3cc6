package com.neusoft.xbnote.widget.gallery.GalleryWidget;

import android.support.v4.view.PagerAdapter;

/**
 * The base of the scan screens' page adapters, which show their pages in a GalleryViewPager.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	/**
	 * Adds no behaviour of its own to PagerAdapter.
	 */
	public BasePagerAdapter() {
	}
}
