package com.neusoft.xbnote.util;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's folders on external storage. Each ends with a separator.
 */
public class SDCardUtil {

	/**
	 * Fixed when the class loads, whether or not storage is mounted at that moment.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xbnote/";

	/** Downloaded images of the store and built-in pictures copied out of the app. */
	public static final String FILE_DIR = ROOT + "file/";
	public static final String AVATAR_SMALL_DIR = ROOT + "avatar/small/";
	public static final String AVATAR_BIG_DIR = ROOT + "avatar/big/";
	public static final String PICTURE_SMALL_DIR = ROOT + "picture/small/";
	public static final String PICTURE_BIG_DIR = ROOT + "picture/big/";
	public static final String SOUND_DIR = ROOT + "sound/";
	public static final String UPLOAD_PICTURE_DIR_BIG = ROOT + "upload/picture/";
	private static final String NOTE_DOWNLOAD_DIR = ROOT + "note/download/";
	private static final String NOTE_UPLOAD_DIR = ROOT + "note/upload/";

	public static boolean checkSDCardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The folder of a downloaded note's pages (key: uid + nid), made if needed; null without storage. */
	public static String getNoteDownloadDir(String key) {
		return mkDir(NOTE_DOWNLOAD_DIR + key + "/");
	}

	/** The folder of the pages a user is preparing for upload, made if needed; null without storage. */
	public static String getNoteUploadDir(String uid) {
		return mkDir(NOTE_UPLOAD_DIR + uid + "/");
	}

	public static boolean mkUploadDir() {
		return mkDir(UPLOAD_PICTURE_DIR_BIG) != null;
	}

	public static void deleteAvatarCacheDir() {
		// Removes the folders themselves as well, so writing avatars again means making them
		// first.
		FileUtil.delete(new File(AVATAR_SMALL_DIR));
		FileUtil.delete(new File(AVATAR_BIG_DIR));
	}

	/** A byte count as text: "512B", "1.50KB", "2.00MB", "1.00GB". */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// The thresholds compare the raw count: 1023 stays "1023B", 1536 gives "1.50KB", and
		// 1048576 gives "1.00MB". 1024 * 1024 * 1024 still fits in an int.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static String mkDir(String path) {
		// Without mounted storage, nothing is created.
		if (!checkSDCardState()) {
			return null;
		}
		File dir = new File(path);
		// An existing folder or a newly made one returns path. A file in the way, or mkdirs
		// failing, gives null.
		return (dir.isDirectory() || dir.mkdirs()) ? path : null;
	}
}
