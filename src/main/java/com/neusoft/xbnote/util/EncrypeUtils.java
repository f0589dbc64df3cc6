package com.neusoft.xbnote.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File digests, as lower-case hex: the server knows an uploaded file by its MD5.
 */
public class EncrypeUtils {

	/**
	 * The digest of the file's content by algorithm ("MD5"), or null when the file can't be read.
	 */
	public static String getHash(File file, String algorithm) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			in = new FileInputStream(file);
			// Reads in 8 KB chunks, so a large file is never held in memory at once.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			Logger.e("getHash: " + e);
			return null;
		} finally {
			// in is still null when getInstance or the open failed. A close failure is ignored,
			// since the result is already decided.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Two hex digits per byte, high nibble first. The & 0xf drops sign extension, so
			// (byte) 0xA5 gives "a5", not a negative digit.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
