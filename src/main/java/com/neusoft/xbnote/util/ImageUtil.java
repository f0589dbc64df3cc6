package com.neusoft.xbnote.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image files: thumbnails, crops, rotation and JPEG saving.
 */
public class ImageUtil {

	/** Long side of a page image prepared for upload, in pixels. */
	private static final int SMALLER_IMAGE_SIZE = 1280;
	/**
	 * JPEG quality (0–100) of every file written by this class.
	 */
	private static final int JPEG_QUALITY = 80;

	/** The image at path scaled and cropped to width x height; null if it can't be read. */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		// Decoded near the thumbnail's larger side, so the crop doesn't start from the full-size
		// picture.
		Bitmap bitmap = decodeSampled(path, Math.max(width, height));
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail scales, then centre-crops. OPTIONS_RECYCLE_INPUT recycles the decoded
		// bitmap, so it must not be used afterwards.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** A frame of the video at path (kind: MediaStore.Video.Thumbnails.MINI_KIND or MICRO_KIND), width x height. */
	public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
		if (bitmap == null) {
			return null;
		}
		// The frame is recycled once scaled, as above.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * The centre width x height of bitmap (no larger than the bitmap). name is not used: the
	 * caller passes "".
	 */
	public static Bitmap cut_Photo(String name, Bitmap bitmap, int width, int height) {
		// Clamped so the crop stays inside bitmap. A 200x100 bitmap cut to 150x150 gives the
		// 150x100 area starting at x=25, y=0.
		int w = Math.min(width, bitmap.getWidth());
		int h = Math.min(height, bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
	}

	/** Saves bitmap as a JPEG named name in PICTURE_SMALL_DIR; null if it can't be written. */
	public static File saveBitmap(Bitmap bitmap, String name) {
		File dir = new File(SDCardUtil.PICTURE_SMALL_DIR);
		// The mkdirs result is not checked; a missing folder shows up as the write failing and
		// null.
		dir.mkdirs();
		File file = new File(dir, name);
		return writeJpeg(bitmap, file) ? file : null;
	}

	/** Writes the image at src to dst as a JPEG at most SMALLER_IMAGE_SIZE on its long side. */
	public static boolean getSmallerImage(String src, File dst) {
		Bitmap bitmap = decodeSampled(src, SMALLER_IMAGE_SIZE);
		if (bitmap == null) {
			return false;
		}
		// Sampling alone leaves a large image's long side between 1280 and 2559 px, so scaleToFit
		// brings it down to at most 1280.
		return writeJpeg(scaleToFit(bitmap, SMALLER_IMAGE_SIZE, SMALLER_IMAGE_SIZE), dst);
	}

	/** The rotation the camera recorded in the JPEG's EXIF data: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		// Any value other than the three rotations, including the mirrored ones, reads as 0.
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// A file whose EXIF can't be read counts as not rotated.
			return 0;
		}
	}

	/** Rotates bitmap by degree, fits it into width x height and saves it to file as a JPEG. */
	public static void rostateFile(Bitmap bitmap, int degree, File file, int width, int height) {
		// Rotate before fitting, so width and height apply to the turned image.
		writeJpeg(scaleToFit(rotate(bitmap, degree), width, height), file);
	}

	/** Saves bitmap to file as a JPEG. */
	public static void compressImage(Bitmap bitmap, File file) {
		writeJpeg(bitmap, file);
	}

	/** Copies a drawable resource to FILE_DIR/<resId>.jpg and returns its path, or "" on failure. */
	public static String copyImage2Data(int resId, Context context) {
		File dir = new File(SDCardUtil.FILE_DIR);
		dir.mkdirs();
		File file = new File(dir, resId + ".jpg");
		try {
			InputStream is = context.getResources().openRawResource(resId);
			// saveStreamToFile closes is once the copy starts.
			FileUtil.saveStreamToFile(is, file.getAbsolutePath());
			return file.getAbsolutePath();
		} catch (Exception e) {
			Logger.e("copyImage2Data: " + e);
			return "";
		}
	}

	/** Decodes path with a power-of-two sample size that keeps the long side at least maxSide. */
	private static Bitmap decodeSampled(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving again would still keep the long side at least maxSide.
		// For 4000 px and 1280: 4000/2 = 2000 passes, 4000/4 = 1000 fails, so sample 2 and a 2000
		// px decode. An unreadable file keeps sample 1, and the second decode returns null.
		while (maxSide > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Never enlarges, since scale >= 1 returns bitmap itself. scale <= 0 only happens when a
		// target side is 0 or less.
		if (scale >= 1 || scale <= 0) {
			return bitmap;
		}
		// Each side is rounded and kept at least 1 px. 3000x40 fitted to 1280x1280 gives scale
		// 0.4267, so 1280x17.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	private static Bitmap rotate(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The result is sized to hold the turned image, so 90 and 270 swap width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static boolean writeJpeg(Bitmap bitmap, File file) {
		try {
			// A missing folder makes the open throw FileNotFoundException, an IOException, so the
			// result is false.
			FileOutputStream out = new FileOutputStream(file);
			try {
				// If close throws after compress, the catch turns the result into false.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.e("writeJpeg: " + e);
			return false;
		}
	}
}
