/*
 * Builds request URLs by joining a host, chosen by a stored flag, with a path taken from a string
 * resource.
 */
package com.neusoft.xbnote.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.xbnote.R;

public class UrlUtil {


	/**
	 * 获得域名地址
	 * @param context
	 * @return
	 */
	private static  String getHost(Context context){
		SharedPreferences cacheSp = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
		
		// The flag key_exp in the private cache preferences picks exp_app_host when true and
		// app_host otherwise; it is false when unset.
		boolean isExp = cacheSp.getBoolean("key_exp", false);
		String appHost = "";
		if(isExp){
			appHost = context.getString(R.string.exp_app_host);
		}else {
			appHost = context.getString(R.string.app_host);
		}
		return appHost;
	}



	/**
	 *
	 * @param context
	 *            上下文
	 * @return 地址+参数
	 */
	public static String getRequestUrl(Context context, int strResId) {
		// No separator is added, so the host and the path resource must supply the slash between
		// them.
		return getHost(context).concat(context.getResources().getString(strResId));
	}
	
}
