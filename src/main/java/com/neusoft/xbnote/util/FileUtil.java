package com.neusoft.xbnote.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files: saving a stream, deleting a tree, and drawing a QR code.
 */
public class FileUtil {

	/** Writes the stream to path and closes both. */
	public static void saveStreamToFile(InputStream is, String path) throws IOException {
		OutputStream os = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			os.close();
			is.close();
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void delete(File file) {
		// listFiles is null for a plain file or a missing path, which ends the recursion. Children
		// go first because File.delete won't remove a non-empty folder.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Failures are ignored, and a missing path does nothing.
		file.delete();
	}

	/** A black-on-white QR code of content, width x height pixels; null if it can't be made. */
	public static Bitmap createQRImage(String content, int width, int height) {
		try {
			// Empty content or a negative size makes QRCodeWriter throw IllegalArgumentException,
			// which is caught below as null.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major: index y * width + x is the layout setPixels reads with a stride
					// of width.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			Logger.e("createQRImage: " + e);
			return null;
		} catch (IllegalArgumentException e) {
			Logger.e("createQRImage: " + e);
			return null;
		}
	}
}
