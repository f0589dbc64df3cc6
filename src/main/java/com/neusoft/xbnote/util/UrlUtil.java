package com.neusoft.xbnote.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Builds the URL of a file on the file server (images, note pages, avatars).
 */
public class UrlUtil {

	/**
	 * The "file_url" preference (the download server the update check stores) + "/" + fileId.
	 */
	public static String getFileUrl(Context context, String fileId, SharedPreferences cacheSp) {
		// context is not used. Without a stored file_url the result is "/" + fileId.
		return SpUtil.readSpString(cacheSp, "file_url", "") + "/" + fileId;
	}
}
