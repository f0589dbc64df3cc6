/*
 * Base class for list adapters that keeps the context and the shared image loader for subclasses.
 * It also builds default display options that cache images both in memory and on disk.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 描述:列表适配器基类，提供上下文与图片加载器
 */
public abstract class MBaseAdapter extends BaseAdapter {
	protected Context mContext;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions defaultOptions;

	public MBaseAdapter(Context context) {
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
