/*
 * Used by RequestGet to turn an Apache HttpResponse into a String before parsing; the whole body
 * is read into memory at once.
 */
package com.neusoft.xbnote.net;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads a reply body as UTF-8 text, unzipping it when the server sent it gzip-encoded.
 */
public class GZipUtil {

	public static String getContent(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		// A reply with no body gives an empty string, not null.
		if (entity == null) {
			return "";
		}
		Header encoding = entity.getContentEncoding();
		// The header test ignores case and matches any value containing gzip, such as "x-gzip";
		// any other encoding, deflate included, is read as plain text.
		if (encoding == null || !encoding.getValue().toLowerCase().contains("gzip")) {
			return EntityUtils.toString(entity, "UTF-8");
		}
		InputStream in = new GZIPInputStream(entity.getContent());
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
