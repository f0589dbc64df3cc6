/*
 * Supplies the home page's advertisement images to a Gallery. Each position becomes an ImageView
 * loaded from an HGallary item's local file path, sized to fill the width at a height chosen from
 * the screen width, and wrapped in a RelativeLayout. tryGetBitmap reads the file twice, once
 * through a descriptor for the bounds and once as a stream for the pixels, and closes both streams
 * whatever the outcome.
 */
package com.neusoft.xbnote.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.HGallary;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 
 * 首页的图片广告数据添加
 * 
 */
public class ImageAdapter extends MBaseAdapter {

	private List<HGallary> list;

	// 控制PX的参数
	private static int IMAGE_PX_HEIGHT = 370;

	private int[] mImages = { R.drawable.bg_pic, R.drawable.xb_login_btn_icon, R.drawable.bg_pic,
			R.drawable.bg_pic };

	public ImageAdapter(Context context, List<HGallary> lists) {
		super(context);
		list = lists;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int i = position;
		// Positions past the end fall back to the first item, so the Gallery can ask for more
		// positions than there are items.
		if (position >= list.size()) {
			position = 0;
			i = 0;
		}
		HGallary hGallary = list.get(i);
		ImageView imageView = new ImageView(mContext);
		// mContext must be an Activity, since the display comes from its window manager.
		Display wm = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		// The default advert shows until a decoded bitmap replaces it; a null bitmap from
		// tryGetBitmap clears the image.
		imageView.setImageResource(R.drawable.adverst);

		if (hGallary.getFile_path() != null && !"".equals(hGallary.getFile_path())) {
			Bitmap bitmap = tryGetBitmap(hGallary.getFile_path(), -1, wm.getWidth() * 580);
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.adverst);
		}
		// A width of 540 or less gives height 260, and above 720 gives 400. A width of 600 keeps
		// whatever value the last call left, 370 at first.
		if (wm.getWidth() <= 540) {
			IMAGE_PX_HEIGHT = 260;
		} else if (wm.getWidth() > 720) {
			IMAGE_PX_HEIGHT = 400;
		}

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IMAGE_PX_HEIGHT));
		RelativeLayout borderImg = new RelativeLayout(mContext);
		borderImg.setPadding(0, 0, 0, 0);
		borderImg.setBackgroundColor(0);
		borderImg.addView(imageView);

		return borderImg;
	}

	public static Bitmap tryGetBitmap(String imgFile, int minSideLength, int maxNumOfPixels) {
		Bitmap bmp = null;
		// Null or empty paths, decode failures, caught exceptions and OutOfMemoryError all lead to
		// a null return.
		if (imgFile == null || imgFile.length() == 0)
			return null;

		FileInputStream fis = null;
		InputStream is = null;
		try {
			new File(imgFile);
			fis = new FileInputStream(imgFile);
			FileDescriptor fd = fis.getFD();
			is = new FileInputStream(imgFile);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// This first pass only measures bounds. The sample size stays 1, so the second decode
			// reads the image at full size in RGB_565.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd, null, options);
			int zoom = 1;

			options.inSampleSize = zoom;
			try {
				options.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeStream(is, null, options);
				if (bmp == null)
					return null;
			} catch (OutOfMemoryError e) {
				bmp = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
			closeQuietly(is);
		}
		return bmp;
	}

	/**
	 * Close errors are swallowed so that one failing stream does not stop the other from being
	 * closed.
	 */
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
}
