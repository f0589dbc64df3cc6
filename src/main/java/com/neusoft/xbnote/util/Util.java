package com.neusoft.xbnote.util;

import android.content.Context;

/**
 * Helpers of the QQ login listeners.
 */
public class Util {

	/**
	 * The same short toast as ToastUtil.showMessage.
	 */
	public static void toastMessage(Context context, String msg) {
		ToastUtil.showMessage(context, msg);
	}

	/**
	 * Nothing to close: Util opens no dialog of its own, and the screens hide their loading
	 * dialog themselves before calling this.
	 */
	public static void dismissDialog() {
	}
}
