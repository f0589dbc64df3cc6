package com.neusoft.xbnote.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of bytes as 32 lower-case hex digits (passwords, device bundle).
 */
public class MD5 {

	public String getMD5(byte[] source) {
		try {
			return EncrypeUtils.toHex(MessageDigest.getInstance("MD5").digest(source));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has to provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
