package cn.smssdk;

import android.content.Context;

/**
 * TEMPORARY stand-in for the SMS verification SDK (only what util/SDKUtil calls), so that util/
 * compiles on the data branch; the SDK stand-ins branch replaces it.
 */
public class SMSSDK {

	public static void initSDK(Context context, String appKey, String appSecret) {
	}
}
