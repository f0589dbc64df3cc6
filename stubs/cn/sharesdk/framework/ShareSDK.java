// Stand-in for ShareSDK (not served here): initialisation only; sharing goes through Android's own share Intent.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context, String appKey) {
	}
}
