/*
 * On start, opens the "cache" preferences and configures the shared ImageLoader singleton used by
 * the adapters. Activities registered through addActivity are kept in a list so exitApp can finish
 * them all, and optionally wipe the cache preferences first. It also holds a device token that
 * another part of the app sets.
 */
package com.neusoft.xbnote.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedList;

public class GlobalApplication extends FrontiaApplication {
	private SharedPreferences cacheSp;
	private String deviceToken;
	/**
	 * An activity stays referenced here until removeActivity or exitApp takes it out.
	 */
	LinkedList<Activity> aList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		cacheSp = getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		initImageLoader();
	}

	private void initImageLoader() {
		// Lower-priority loader threads, one cached size per image in memory, MD5-named disk cache
		// files, and the newest requests served first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Runs in onCreate so the singleton is ready before any adapter calls displayImage.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 添加到栈中
	 */
	public void addActivity(Activity activity) {
		if (null != activity)
			aList.add(activity);
	}

	public void removeActivity(Activity activity) {
		if (null != activity)
			aList.remove(activity);
	}
	public void exitApp(boolean isClearCache) {
		if(isClearCache){
			SharedPreferences.Editor editor = cacheSp.edit();
			editor.clear();
			// commit writes to disk at once, so the wipe is done before any activity is finished.
			editor.commit();
		}
		// poll removes the head on each pass, so the loop empties the list; activities that are
		// already finishing are skipped.
		while(aList.size()!=0){
			Activity activity= aList.poll();
			if(!activity.isFinishing()){
				activity.finish();
			}
		}
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	
	

}
