package com.neusoft.xbnote.util;

import android.content.Context;

import cn.smssdk.SMSSDK;

/**
 * Starts the SMS verification SDK before a screen asks it for a code.
 */
public class SDKUtil {

	/** The app's key and secret with the SMS service; the stand-in in stubs/ takes any. */
	private static final String SMS_APP_KEY = "";
	private static final String SMS_APP_SECRET = "";

	public static void initSMSSDK(Context context) {
		// This class keeps no state, so calling it again simply repeats the init with the same two
		// values.
		SMSSDK.initSDK(context, SMS_APP_KEY, SMS_APP_SECRET);
	}
}
