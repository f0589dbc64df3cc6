package com.neusoft.xbnote.util;

import java.io.UnsupportedEncodingException;

/**
 * String checks and the name conversions the FTP client needs.
 */
public class StringUtil {

	/** True for null and "". */
	public static boolean isEmpty(String str) {
		// Whitespace-only text is not empty.
		return str == null || str.length() == 0;
	}

	/** The GBK bytes of str read as ISO-8859-1, as FTP servers expect names. */
	public static String convertFromGBKToISO8859(String str) throws UnsupportedEncodingException {
		// Each GBK byte becomes one char from 0 to 255, so "中" becomes two chars. A client sending
		// chars as single bytes then puts the GBK bytes out unchanged.
		return new String(str.getBytes("GBK"), "ISO-8859-1");
	}

	/** The UTF-8 bytes of str read as ISO-8859-1. */
	public static String convertFromUTF8ToISO8859(String str) throws UnsupportedEncodingException {
		return new String(str.getBytes("UTF-8"), "ISO-8859-1");
	}
}
