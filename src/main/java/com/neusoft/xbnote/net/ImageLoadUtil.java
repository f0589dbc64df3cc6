/*
 * Loads user and community avatars, pictures and IM files for views through three tiers: an
 * in-memory map of soft references, a copy under the SD-card directories from SDCardUtil, and a
 * download on a background thread. Each loader returns null when the SD-card check fails. A memory
 * or disk hit is returned at once. On a miss the loader fills a FileDownloadVo, starts a thread
 * that calls downloadFile (HTTP GET) or downloadPic/downloadHiFile (FTP), and returns null. The
 * thread reports a result code to a Handler created on the calling thread, which decodes the saved
 * file, stores it in a static map and calls the callback. loadOrgPicture follows the same plan
 * with an AsyncTask that also reports progress.
 */
package com.neusoft.xbnote.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.exception.FileErrorException;
import com.neusoft.xbnote.exception.SDCardNoFoundException;
import com.neusoft.xbnote.model.DownloadResultVo;
import com.neusoft.xbnote.model.FileDownloadVo;
import com.neusoft.xbnote.util.FileUtil;
import com.neusoft.xbnote.util.FtpClientUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SDCardUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.view.PullDoorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;

/**
 * All members are static, so the cache maps are shared by every caller in the process for its
 * whole lifetime.
 */
public class ImageLoadUtil {

	/**
	 * Result codes travel in Message.what from a worker thread to its Handler. REQUEST_FAIL is
	 * sent only when the download throws FileErrorException. A null path or any other exception
	 * sends LOCAL_FAIL. Both codes reach the same onImageError call.
	 */
	private static final int DOWNLOAD_SUCCESS = 0;
	private static final int LOCAL_FAIL = 2;
	private static final int REQUEST_FAIL = 1;

	/**
	 * Keys are userID, communityID or a file name stem. Values are soft references, so the garbage
	 * collector may clear a bitmap under memory pressure while its key stays in the map; the
	 * loaders treat a cleared reference as a miss and go on to the disk copy.
	 */
	public static Map<String, SoftReference<Bitmap>> avatar_small_cache = new HashMap<String, SoftReference<Bitmap>>();
	public static Map<String, SoftReference<Bitmap>> avatar_big_cache = new HashMap<String, SoftReference<Bitmap>>();
	public static Map<String, SoftReference<Bitmap>> community_avatar_small_cache = new HashMap<String, SoftReference<Bitmap>>();
	public static Map<String, SoftReference<Bitmap>> community_avatar_big_cache = new HashMap<String, SoftReference<Bitmap>>();
	private static Map<String, SoftReference<Bitmap>> picture_small_cache = new HashMap<String, SoftReference<Bitmap>>();
	private static Map<String, SoftReference<Bitmap>> picture_big_cache = new HashMap<String, SoftReference<Bitmap>>();
	// for IM picture url cache
	private static Map<String, SoftReference<String>> file_cache = new HashMap<String, SoftReference<String>>();

	/**
	 * 获取头像
	 * 
	 * @param accessToken
	 * @param userID
	 * @param communityID
	 * @param size
	 * @param imageView
	 * @param callback
	 * @return
	 */
	public static Bitmap loadAvatarDrawable(final Context context, String accessToken, final String userID,
			String communityID, final String size, final ImageView imageView, Integer isGroup, final IImageCallback callback) {
		// Returns the user avatar at once when it is in memory or on disk. Otherwise it returns
		// null and delivers the bitmap later through the callback. With no usable SD card it
		// returns null and never calls the callback, so the caller gets no later result.
		if (!SDCardUtil.checkSDCardState()) {
			return null;
		}
		// The holder is final so the anonymous thread can capture it; it carries the resource id
		// of the request URL, the target directory, the file stem and the query parameters.
		final FileDownloadVo vo = new FileDownloadVo();
		vo.isPost = false;
		vo.context = context;
		vo.requestUrl = R.string.avatar_download;
		// Size "1" selects the small map and AVATAR_SMALL_DIR. Any other value, including null,
		// selects the big ones. The disk name userID + ".jpg" matches what downloadFile writes,
		// because downloadFile appends ".jpg" to vo.fileName.
		if ("1".equals(size)) {
			if (avatar_small_cache.containsKey(userID)) {
				SoftReference<Bitmap> softReference = avatar_small_cache.get(userID);
				// The key can still be present after its bitmap was collected; get() then returns
				// null and the code falls through to the disk lookup.
				Bitmap drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			File file = new File(SDCardUtil.AVATAR_SMALL_DIR, userID + ".jpg");
			if (file.exists()) {
				// decodeFile returns null for an unreadable file; the code then falls through to a
				// new download that replaces the file.
				Bitmap drawable = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (drawable != null) {
					avatar_small_cache.put(userID, new SoftReference<Bitmap>(drawable));
					return drawable;
				}
			}
			vo.filePath = SDCardUtil.AVATAR_SMALL_DIR;
		} else {
			if (avatar_big_cache.containsKey(userID)) {
				SoftReference<Bitmap> softReference = avatar_big_cache.get(userID);
				Bitmap drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			File file = new File(SDCardUtil.AVATAR_BIG_DIR, userID + ".jpg");
			if (file.exists()) {
				Bitmap drawable = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (drawable != null) {
					avatar_big_cache.put(userID, new SoftReference<Bitmap>(drawable));
					return drawable;
				}
			}
			vo.filePath = SDCardUtil.AVATAR_BIG_DIR;
		}
		// The stem has no extension. downloadFile adds "_temp.jpg" while writing and ".jpg" for
		// the final name.
		vo.fileName = userID;
		vo.requestDataMap = new HashMap<String, Object>();
		// Only non-empty values are sent. For example, token T, user 42 and size 1 give
		// access_token=T&userID=42&size=1, in HashMap iteration order. isGroup is added whenever
		// it is non-null, including 0.
		vo.requestDataMap.put("access_token", accessToken);
		if (!StringUtil.isEmpty(userID)) {
			vo.requestDataMap.put("userID", userID);
		}
		if (!StringUtil.isEmpty(communityID)) {
			vo.requestDataMap.put("communityID", communityID);
		}
		if (!StringUtil.isEmpty(size)) {
			vo.requestDataMap.put("size", size);
		}
		if(isGroup!=null){
			vo.requestDataMap.put("isGroup", isGroup);
		}
		// Handler() binds to the Looper of the calling thread, so this method must run on a thread
		// that has a Looper, normally the UI thread. The callbacks then run on that same thread.
		// On a thread with no Looper the constructor throws.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					// The file is decoded on the handler's thread. If decoding fails, nothing is
					// cached and the callback still runs with a null bitmap.
					Bitmap drawable = BitmapFactory.decodeFile((String) msg.obj);
					if (drawable != null) {
						if ("1".equals(size)) {
							avatar_small_cache.put(userID, new SoftReference<Bitmap>(drawable));
						} else {
							avatar_big_cache.put(userID, new SoftReference<Bitmap>(drawable));
						}
					}
					callback.onImageLoaded(imageView, drawable);
					break;
				case REQUEST_FAIL:
				case LOCAL_FAIL:
					callback.onImageError();
					break;
				}
			}
		};

		// Keeps the blocking HTTP call off the caller's thread. The only link back to the caller
		// is the message sent to the handler.
		new Thread() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				String filePath = null;
				try {
					// A non-2xx response makes downloadFile throw FileErrorException. The catch
					// below maps that to REQUEST_FAIL; timeouts and I/O errors map to LOCAL_FAIL.
					filePath = downloadFile(vo);
					if (filePath == null) {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = DOWNLOAD_SUCCESS;
						msg.obj = filePath;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof FileErrorException) {
						msg.what = REQUEST_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					}
				}
				super.run();
			}
		}.start();

		// Null here means "wait for the callback". The early return without an SD card also gives
		// null, but no callback follows.
		return null;
	}

	/**
	 * 获取头像 （社群）
	 * 
	 * @param accessToken
	 * @param communityID
	 * @param size
	 * @param imageView
	 * @param callback
	 * @return
	 */
	public static Bitmap loadAvatarDrawable(final Context context, String accessToken, final String communityID,
			final String size, final ImageView imageView, final IImageCallback callback) {
		// Same flow as the user-avatar loader, keyed by communityID in the community maps but
		// written to the same AVATAR directories. Size only picks the map and directory; the
		// request carries just access_token and communityID.
		if (!SDCardUtil.checkSDCardState()) {
			return null;
		}
		final FileDownloadVo vo = new FileDownloadVo();
		vo.isPost = false;
		vo.context = context;
		vo.requestUrl = R.string.avatar_download;
		if ("1".equals(size)) {
			if (community_avatar_small_cache.containsKey(communityID)) {
				SoftReference<Bitmap> softReference = community_avatar_small_cache.get(communityID);
				Bitmap drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			File file = new File(SDCardUtil.AVATAR_SMALL_DIR, communityID + ".jpg");
			if (file.exists()) {
				Bitmap drawable = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (drawable != null) {
					community_avatar_small_cache.put(communityID, new SoftReference<Bitmap>(drawable));
					return drawable;
				}
			}
			vo.filePath = SDCardUtil.AVATAR_SMALL_DIR;
		} else {
			if (community_avatar_big_cache.containsKey(communityID)) {
				SoftReference<Bitmap> softReference = community_avatar_big_cache.get(communityID);
				Bitmap drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			File file = new File(SDCardUtil.AVATAR_BIG_DIR, communityID + ".jpg");
			if (file.exists()) {
				Bitmap drawable = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (drawable != null) {
					community_avatar_big_cache.put(communityID, new SoftReference<Bitmap>(drawable));
					return drawable;
				}
			}
			vo.filePath = SDCardUtil.AVATAR_BIG_DIR;
		}
		vo.fileName = communityID;
		vo.requestDataMap = new HashMap<String, Object>();
		vo.requestDataMap.put("access_token", accessToken);
		if (!StringUtil.isEmpty(communityID)) {
			vo.requestDataMap.put("communityID", communityID);
		}
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					Bitmap drawable = BitmapFactory.decodeFile((String) msg.obj);
					if (drawable != null) {
						if ("1".equals(size)) {
							community_avatar_small_cache.put(communityID, new SoftReference<Bitmap>(drawable));
						} else {
							community_avatar_big_cache.put(communityID, new SoftReference<Bitmap>(drawable));
						}
					}
					callback.onImageLoaded(imageView, drawable);
					break;
				case REQUEST_FAIL:
				case LOCAL_FAIL:
					callback.onImageError();
					break;
				}
			}
		};

		new Thread() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				String filePath = null;
				try {
					filePath = downloadFile(vo);
					if (filePath == null) {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = DOWNLOAD_SUCCESS;
						msg.obj = filePath;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof FileErrorException) {
						msg.what = REQUEST_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					}
				}
				super.run();
			}
		}.start();

		return null;
	}

	/**
	 * 获取门上广告的图片
	 * 
	 * @param mPics
	 * @param size
	 * @param imageView
	 * @param callback
	 * @return
	 */
	public static Bitmap loadGuanggaoPictureDrawable(final Context context, String mPics, final String size,
			final PullDoorView imageView, final IImageCallback callback) {
		// Loads a picture for a PullDoorView over FTP through downloadPic and delivers it with
		// onPullImageLoaded rather than onImageLoaded.
		if (!SDCardUtil.checkSDCardState()) {
			return null;
		}
		final FileDownloadVo vo = new FileDownloadVo();
		vo.isPost = false;
		vo.context = context;
		vo.requestUrl = R.string.picture_download;
		// The stem lies between the last separator and the last dot. For example,
		// "/upload/ad/banner01.jpg" gives "banner01". mPics must have a '.' after its last
		// separator; otherwise substring throws StringIndexOutOfBoundsException before any cache
		// lookup.
		vo.fileName = mPics.substring(mPics.lastIndexOf(File.separator) + 1, mPics.lastIndexOf("."));
		if ("1".equals(size)) {
			if (picture_big_cache.containsKey(vo.fileName)) {
				SoftReference<Bitmap> softReference = picture_big_cache.get(vo.fileName);
				Bitmap drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			// The disk name is always stem + ".jpg", whatever extension the remote path had,
			// because downloadPic saves under that name.
			File file = new File(SDCardUtil.PICTURE_SMALL_DIR, vo.fileName + ".jpg");
			if (file.exists()) {
				Logger.d("ImageLoadUtil file exist:" + file.exists() + "   file url :" + file.getAbsolutePath()
						+ "   file len:" + file.length());
				Bitmap drawable = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (drawable != null) {
					picture_small_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
					return drawable;
				}
			}
			vo.filePath = SDCardUtil.PICTURE_SMALL_DIR;
		} else {
			if (picture_big_cache.containsKey(vo.fileName)) {
				SoftReference<Bitmap> softReference = picture_big_cache.get(vo.fileName);
				Bitmap drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			File file = new File(SDCardUtil.PICTURE_BIG_DIR, vo.fileName + ".jpg");
			if (file.exists()) {
				Bitmap drawable = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (drawable != null) {
					picture_big_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
					return drawable;
				}
			}
			vo.filePath = SDCardUtil.PICTURE_BIG_DIR;
		}
		Logger.d("download pic name:" + vo.fileName);
		vo.requestDataMap = new HashMap<String, Object>();
		// The whole remote path, extension included, is what downloadPic fetches from the FTP
		// server; only the local name uses the stem.
		vo.requestDataMap.put("filePath", mPics);
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					Bitmap drawable = BitmapFactory.decodeFile((String) msg.obj);
					if (drawable != null) {
						if ("1".equals(size)) {
							picture_small_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
						} else {
							picture_big_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
						}
					}
					callback.onPullImageLoaded(imageView, drawable);
					break;
				case REQUEST_FAIL:
				case LOCAL_FAIL:
					callback.onImageError();
					break;
				}
			}
		};

		new Thread() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				String filePath = null;
				try {
					// downloadPic returns null when the FTP connection is not up, which is sent as
					// LOCAL_FAIL.
					filePath = downloadPic(vo);
					if (filePath == null) {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = DOWNLOAD_SUCCESS;
						msg.obj = filePath;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof FileErrorException) {
						msg.what = REQUEST_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					}
				}
				super.run();
			}
		}.start();

		return null;
	}

	/**
	 * 获取图片
	 * 
	 * @param mPics
	 * @param size
	 * @param imageView
	 * @param callback
	 * @return
	 */
	public static Bitmap loadPictureDrawable(final Context context, String mPics, final String size,
			final ImageView imageView, final IImageCallback callback) {
		// Same cache, FTP and handler flow as the door-view loader, but the result goes to a plain
		// ImageView through onImageLoaded.
		if (!SDCardUtil.checkSDCardState()) {
			return null;
		}
		final FileDownloadVo vo = new FileDownloadVo();
		vo.isPost = false;
		vo.context = context;
		vo.requestUrl = R.string.picture_download;
		vo.fileName = mPics.substring(mPics.lastIndexOf(File.separator) + 1, mPics.lastIndexOf("."));
		if ("1".equals(size)) {
			if (picture_big_cache.containsKey(vo.fileName)) {
				SoftReference<Bitmap> softReference = picture_big_cache.get(vo.fileName);
				Bitmap drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			File file = new File(SDCardUtil.PICTURE_SMALL_DIR, vo.fileName + ".jpg");
			if (file.exists()) {
				Logger.d("ImageLoadUtil file exist:" + file.exists() + "   file url :" + file.getAbsolutePath()
						+ "   file len:" + file.length());
				Bitmap drawable = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (drawable != null) {
					picture_small_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
					return drawable;
				}
			}
			vo.filePath = SDCardUtil.PICTURE_SMALL_DIR;
		} else {
			if (picture_big_cache.containsKey(vo.fileName)) {
				SoftReference<Bitmap> softReference = picture_big_cache.get(vo.fileName);
				Bitmap drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			File file = new File(SDCardUtil.PICTURE_BIG_DIR, vo.fileName + ".jpg");
			if (file.exists()) {
				Bitmap drawable = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (drawable != null) {
					picture_big_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
					return drawable;
				}
			}
			vo.filePath = SDCardUtil.PICTURE_BIG_DIR;
		}
		Logger.d("download pic name:" + vo.fileName);
		vo.requestDataMap = new HashMap<String, Object>();
		vo.requestDataMap.put("filePath", mPics);
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					Bitmap drawable = BitmapFactory.decodeFile((String) msg.obj);
					if (drawable != null) {
						if ("1".equals(size)) {
							picture_small_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
						} else {
							picture_big_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
						}
					}
					callback.onImageLoaded(imageView, drawable);
					break;
				case REQUEST_FAIL:
				case LOCAL_FAIL:
					callback.onImageError();
					break;
				}
			}
		};

		new Thread() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				String filePath = null;
				try {
					filePath = downloadPic(vo);
					if (filePath == null) {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = DOWNLOAD_SUCCESS;
						msg.obj = filePath;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof FileErrorException) {
						msg.what = REQUEST_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					}
				}
				super.run();
			}
		}.start();

		return null;
	}

	/**
	 * 获取IM图片
	 * 
	 * @param mPics
	 * @param size
	 * @param imageView
	 * @param callback
	 * @return
	 */
	public static Bitmap loadPictureDrawableForIM(final Context context, String mPics, final String size,
			final ImageView imageView, final IImageCallback callback) {
		// Same flow as loadPictureDrawable; the only difference is that a disk hit is not logged.
		if (!SDCardUtil.checkSDCardState()) {
			return null;
		}
		final FileDownloadVo vo = new FileDownloadVo();
		vo.isPost = false;
		vo.context = context;
		vo.requestUrl = R.string.picture_download;
		vo.fileName = mPics.substring(mPics.lastIndexOf(File.separator) + 1, mPics.lastIndexOf("."));
		if ("1".equals(size)) {
			if (picture_big_cache.containsKey(vo.fileName)) {
				SoftReference<Bitmap> softReference = picture_big_cache.get(vo.fileName);
				Bitmap drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			File file = new File(SDCardUtil.PICTURE_SMALL_DIR, vo.fileName + ".jpg");
			if (file.exists()) {
				Bitmap drawable = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (drawable != null) {
					picture_small_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
					return drawable;
				}
			}
			vo.filePath = SDCardUtil.PICTURE_SMALL_DIR;
		} else {
			if (picture_big_cache.containsKey(vo.fileName)) {
				SoftReference<Bitmap> softReference = picture_big_cache.get(vo.fileName);
				Bitmap drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			File file = new File(SDCardUtil.PICTURE_BIG_DIR, vo.fileName + ".jpg");
			if (file.exists()) {
				Bitmap drawable = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (drawable != null) {
					picture_big_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
					return drawable;
				}
			}
			vo.filePath = SDCardUtil.PICTURE_BIG_DIR;
		}
		Logger.d("download pic name:" + vo.fileName);
		vo.requestDataMap = new HashMap<String, Object>();
		vo.requestDataMap.put("filePath", mPics);
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					Bitmap drawable = BitmapFactory.decodeFile((String) msg.obj);
					if (drawable != null) {
						if ("1".equals(size)) {
							picture_small_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
						} else {
							picture_big_cache.put(vo.fileName, new SoftReference<Bitmap>(drawable));
						}
					}
					callback.onImageLoaded(imageView, drawable);
					break;
				case REQUEST_FAIL:
				case LOCAL_FAIL:
					callback.onImageError();
					break;
				}
			}
		};

		new Thread() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				String filePath = null;
				try {
					filePath = downloadPic(vo);
					if (filePath == null) {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = DOWNLOAD_SUCCESS;
						msg.obj = filePath;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof FileErrorException) {
						msg.what = REQUEST_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					}
				}
				super.run();
			}
		}.start();

		return null;
	}

	/**
	 * Being static synchronized, it locks ImageLoadUtil.class, so at most one FTP picture download
	 * runs at a time across all loader threads. The server, user and password come from string
	 * resources of vo.context.
	 */
	public static synchronized String downloadPic(FileDownloadVo vo) throws IOException, JSONException,
			FileErrorException, SDCardNoFoundException {
		FtpClientUtil fu = new FtpClientUtil();
		// This first client is replaced by the connected one. It gives the finally block a
		// non-null object even when connectFtpServer throws.
		FTPClient ftp = new FTPClient();
		String ftp_path = vo.context.getResources().getString(R.string.ftp_path);
		String ftp_username = vo.context.getResources().getString(R.string.ftp_username);
		String ftp_password = vo.context.getResources().getString(R.string.ftp_password);
		HashMap<String, Object> map = vo.requestDataMap;
		try {
			ftp = fu.connectFtpServer(ftp_path, ftp_username, ftp_password);
			if (!ftp.isConnected()) {
				Logger.d(ftp_path + "--" + ftp_username + " ftp server is stop!---"
						+ map.get("filePath").toString());
				return null;
			}
			Logger.d("ftp connect:" + ftp.isConnected() + ",download url:" + map.get("filePath").toString());
			File dir = new File(vo.filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file is written under a temporary name and renamed after fu.download returns.
			// The ".jpg" name that the loaders check with exists() therefore appears only once the
			// transfer call has finished.
			File file = new File(dir, vo.fileName + "_temp.jpg");
			fu.download(ftp, map.get("filePath").toString(), file.getAbsolutePath());
			File picFile = new File(dir, vo.fileName + ".jpg");
			if (file != null) {
				file.renameTo(picFile);
			}
			// The connection is closed here and again in finally. Exceptions from the second close
			// are only printed.
			fu.disconnectFtpServer(ftp);
			return picFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				fu.disconnectFtpServer(ftp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a local file path rather than a bitmap. The cache key keeps the leading separator:
	 * "/im/2/voice.amr" gives "/voice.amr", and new File(dir, "/voice.amr") resolves inside
	 * PICTURE_SMALL_DIR with the original extension. A fileUrl with no separator makes
	 * substring(-1) throw.
	 */
	public static String loadFileForIM(final Context context, String fileUrl, final IFileCallback callback) {
		if (!SDCardUtil.checkSDCardState()) {
			return null;
		}
		final FileDownloadVo vo = new FileDownloadVo();
		vo.isPost = false;
		vo.context = context;
		vo.requestUrl = R.string.picture_download;
		vo.fileName = fileUrl.substring(fileUrl.lastIndexOf(File.separator));
		// file_cache holds path strings, so a hit costs no file check. A cleared reference falls
		// through to the exists() test below.
		if (file_cache.containsKey(vo.fileName)) {
			SoftReference<String> softReference = file_cache.get(vo.fileName);
			String drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		File file = new File(SDCardUtil.PICTURE_SMALL_DIR, vo.fileName);
		if (file.exists()) {
			file_cache.put(vo.fileName, new SoftReference<String>(file.getAbsolutePath()));
			return file.getAbsolutePath();
		} else {
			vo.filePath = SDCardUtil.PICTURE_SMALL_DIR;
		}

		Logger.d("download pic name:" + vo.fileName);
		vo.requestDataMap = new HashMap<String, Object>();
		vo.requestDataMap.put("filePath", fileUrl);
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					// This message is sent only with a non-null path, so the cache put always runs
					// on success.
					String tofileUrl = (String) msg.obj;
					if (tofileUrl != null) {
						file_cache.put(vo.fileName, new SoftReference<String>(tofileUrl));
					}
					callback.onFileLoaded(tofileUrl);
					break;
				case REQUEST_FAIL:
				case LOCAL_FAIL:
					callback.onFileError();
					break;
				}
			}
		};

		new Thread() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				String filePath = null;
				try {
					filePath = downloadHiFile(vo);
					if (filePath == null) {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = DOWNLOAD_SUCCESS;
						msg.obj = filePath;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof FileErrorException) {
						msg.what = REQUEST_FAIL;
						handler.sendMessage(msg);
					} else {
						msg.what = LOCAL_FAIL;
						handler.sendMessage(msg);
					}
				}
				super.run();
			}
		}.start();

		return null;
	}

	/**
	 * for IM use
	 * 
	 * @param vo
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 * @throws FileErrorException
	 * @throws SDCardNoFoundException
	 */
	public static String downloadHiFile(FileDownloadVo vo) throws IOException, JSONException,
			FileErrorException, SDCardNoFoundException {
		// Same FTP steps as downloadPic, but it is not synchronized and writes straight to the
		// final name with no temporary file or rename.
		FtpClientUtil fu = new FtpClientUtil();
		FTPClient ftp = new FTPClient();
		String ftp_path = vo.context.getResources().getString(R.string.ftp_path);
		String ftp_username = vo.context.getResources().getString(R.string.ftp_username);
		String ftp_password = vo.context.getResources().getString(R.string.ftp_password);
		HashMap<String, Object> map = vo.requestDataMap;
		try {
			ftp = fu.connectFtpServer(ftp_path, ftp_username, ftp_password);
			if (!ftp.isConnected()) {
				Logger.d("ftp server is stop!");
				return null;
			}
			Logger.d("ftp connect:" + ftp.isConnected() + ",download url:" + map.get("filePath").toString());
			File dir = new File(vo.filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, vo.fileName);
			fu.download(ftp, map.get("filePath").toString(), file.getAbsolutePath());
			fu.disconnectFtpServer(ftp);
			return file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				fu.disconnectFtpServer(ftp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String downloadFile(FileDownloadVo vo) throws IOException, JSONException, FileErrorException,
			SDCardNoFoundException {

		// Builds the GET URL from the base that UrlUtil gives for the resource id. Each entry adds
		// key=value&, and the trailing '&' is then cut. For example, {access_token=T, size=1}
		// gives base?access_token=T&size=1, in HashMap order. A null or empty map yields the bare
		// base URL.
		StringBuilder sb = new StringBuilder();
		sb.append(UrlUtil.getRequestUrl(vo.context, vo.requestUrl));
		String reqUrl = null;
		HashMap<String, Object> map = vo.requestDataMap;
		if (map != null && map.size() > 0) {
			sb.append("?");
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				sb.append(entry.getKey() + "=" + entry.getValue() + "&");
			}
			reqUrl = sb.substring(0, sb.length() - 1);
		} else {
			reqUrl = sb.toString();
		}
		if (reqUrl == null) {
			return null;
		}
		HttpURLConnection conn = null;
		// 不记录请求参数（含access_token）
		Logger.e(reqUrl.split("\\?")[0]);
		URL url = new URL(reqUrl);
		conn = (HttpURLConnection) url.openConnection();
		// Both timeouts are 30 000 ms, so a stalled server ends the worker thread with an
		// exception (LOCAL_FAIL) after about 30 s.
		conn.setReadTimeout(1000 * 30);// 单位ms
		conn.setConnectTimeout(1000 * 30);// 连接超时
		conn.setRequestMethod("GET");
		conn.connect();
		// 获取响应码
		int responseCode = conn.getResponseCode();
		// Only 200 and 201 count as success. Any other status ends in FileErrorException, which
		// the loader threads report as REQUEST_FAIL.
		if (responseCode == 200 || responseCode == 201) {
			InputStream is = conn.getInputStream();
			File dir = new File(vo.filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// As in downloadPic, the final ".jpg" name appears only after the stream has been
			// saved in full.
			File file = new File(dir, vo.fileName + "_temp.jpg");
			FileUtil.saveStreamToFile(is, file.getAbsolutePath());
			File picFile = new File(dir, vo.fileName + ".jpg");
			if (file != null) {
				file.renameTo(picFile);
			}
			conn.disconnect();
			return picFile.getAbsolutePath();
		} else {// 那请求失败了
			InputStream is = conn.getInputStream();
			StringBuilder b = new StringBuilder();
			int ch;
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			Logger.e(b.toString());
			conn.disconnect();
			throw new FileErrorException();

		}
	}

	/**
	 * Most loaders use onImageLoaded, while the PullDoorView loader uses onPullImageLoaded; both
	 * failure codes end in onImageError.
	 */
	public interface IImageCallback {
		public void onImageLoaded(ImageView imageView, Bitmap imageDrawable);

		public void onPullImageLoaded(PullDoorView imageView, Bitmap imageDrawable);

		public void onImageError();
	}

	/**
	 * Used only by loadOrgPicture. onImageError receives the text to show, and onProgressUpdate
	 * receives values from the AsyncTask.
	 */
	public interface IOrgImageCallback {
		public void onImageLoaded(ImageView imageView, String filePath);

		public void onImageError(String error);

		public void onProgressUpdate(int progress);
	}

	/**
	 * Used by loadFileForIM. onFileLoaded receives the absolute local path.
	 */
	public interface IFileCallback {
		public void onFileLoaded(String filePath);

		public void onFileError();
	}

	/**
	 * Returns the absolute path at once when fileID + ".jpg" exists in PICTURE_BIG_DIR; there is
	 * no memory cache here. Otherwise it returns null and reports through the callback.
	 * communityID and size are always sent; a null value becomes the text "null" in the query.
	 */
	public static String loadOrgPicture(final Context context, String accessToken, final String fileID,
			String communityID, String size, final ImageView imageView, final IOrgImageCallback callback) {
		if (!SDCardUtil.checkSDCardState()) {
			return null;
		}
		final FileDownloadVo vo = new FileDownloadVo();
		vo.isPost = false;
		vo.context = context;
		vo.requestUrl = R.string.picture_download;

		File file = new File(SDCardUtil.PICTURE_BIG_DIR, fileID + ".jpg");
		if (file.exists()) {
			return file.getAbsolutePath();
		} else {
			vo.filePath = SDCardUtil.PICTURE_BIG_DIR;
		}
		vo.fileName = fileID;
		vo.requestDataMap = new HashMap<String, Object>();
		vo.requestDataMap.put("access_token", accessToken);
		vo.requestDataMap.put("fileID", fileID);
		vo.requestDataMap.put("communityID", communityID);
		vo.requestDataMap.put("size", size);

		AsyncTask<FileDownloadVo, Integer, DownloadResultVo> task = new AsyncTask<FileDownloadVo, Integer, DownloadResultVo>() {

			@Override
			protected void onPreExecute() {
				// The SD card is checked again just before the task starts. A cancelled AsyncTask
				// runs onCancelled instead of onPostExecute, so the callback is not called.
				if (!SDCardUtil.checkSDCardState()) {
					cancel(true);
				} else {
					super.onPreExecute();
				}
			}

			@Override
			protected void onPostExecute(DownloadResultVo result) {
				// These codes differ from the class constants: 0 means a non-2xx response (shown
				// with a fixed message), 1 means a local exception (shown with result.message),
				// and 2 means success.
				switch (result.mResultCode) {
				case 0:// 请求失败
					callback.onImageError("\u670d\u52a1\u5668\u5fd9\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5");
					break;
				case 1:// 本地错误
					callback.onImageError(result.message);
					break;
				case 2:// 下载成功
					// The loop sends percentages from 0 to 100, so the receiver gets 1000 only
					// here, after a successful download.
					publishProgress(1000);
					callback.onImageLoaded(imageView, result.mFilePath);
					break;
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				callback.onProgressUpdate(values[0]);
				super.onProgressUpdate(values);
			}

			@Override
			protected void onCancelled() {

				super.onCancelled();
			}

			@Override
			protected DownloadResultVo doInBackground(FileDownloadVo... params) {
				DownloadResultVo result = new DownloadResultVo();
				try {
					StringBuilder sb = new StringBuilder();
					sb.append(UrlUtil.getRequestUrl(vo.context, vo.requestUrl));
					String reqUrl = null;
					HashMap<String, Object> map = vo.requestDataMap;
					if (map != null && map.size() > 0) {
						sb.append("?");
						for (Map.Entry<String, Object> entry : map.entrySet()) {
							sb.append(entry.getKey() + "=" + entry.getValue() + "&");
						}
						reqUrl = sb.substring(0, sb.length() - 1);
					} else {
						reqUrl = sb.toString();
					}
					if (reqUrl == null) {
						return null;
					}
					HttpURLConnection conn = null;
					// 不记录请求参数（含access_token）
					Logger.e(reqUrl.split("\\?")[0]);
					URL url = new URL(reqUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(1000 * 30);// 单位ms
					conn.setConnectTimeout(1000 * 30);// 连接超时
					conn.setRequestMethod("GET");
					conn.connect();
					// 获取响应码
					int responseCode = conn.getResponseCode();
					if (responseCode == 200 || responseCode == 201) {
						int totalLen = conn.getContentLength();
						Logger.e(totalLen + "");
						InputStream is = conn.getInputStream();
						File dir = new File(vo.filePath);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						File file = new File(dir, vo.fileName + "_temp.jpg");
						FileOutputStream output = new FileOutputStream(file.getAbsolutePath());
						byte buffer[] = new byte[1024];
						int index = 0;
						int sum = 0;
						// Each 1024-byte chunk is written, flushed and counted in sum, which
						// drives the progress value.
						while ((index = is.read(buffer)) != -1) {
							output.write(buffer, 0, index);
							output.flush();
							sum += index;
							DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
							// The ratio is formatted to two decimals and then scaled. For example,
							// sum 512 and totalLen 2048 give 0.25, then "0.25", then progress 25.
							String filesize = df.format((float) sum / (float) totalLen);// 返回的是String类型
							int progress = (int) (Float.parseFloat(filesize) * 100);
							publishProgress(progress);
						}
						output.close();
						File picFile = new File(dir, vo.fileName + ".jpg");
						if (file != null) {
							file.renameTo(picFile);
						}
						conn.disconnect();
						result.mFilePath = picFile.getAbsolutePath();
						result.mResultCode = 2;
						return result;
					} else {// 那请求失败了
						InputStream is = conn.getInputStream();
						StringBuilder b = new StringBuilder();
						int ch;
						while ((ch = is.read()) != -1) {
							b.append((char) ch);
						}
						conn.disconnect();
						// A non-2xx status gives code 0, so onPostExecute shows the fixed
						// server-busy style message rather than anything from the response.
						result.mResultCode = 0;
						return result;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including timeouts and file errors, gives code 1 with a fixed
					// message. No file path is set.
					result.mResultCode = 1;
					result.message = "\u4e0b\u8f7d\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5";
				}
				return result;
			}

		};
		// The AsyncTask runs onPreExecute, onProgressUpdate and onPostExecute on the UI thread, so
		// the callback methods run there.
		task.execute(vo);
		return null;
	}

	/**
	 * Only the two user-avatar maps are emptied; the community, picture and file caches and the
	 * files on disk stay. Later loads re-read from disk.
	 */
	public static void clearAvatarCache() {
		if (avatar_small_cache != null) {
			avatar_small_cache.clear();
		}
		if (avatar_big_cache != null) {
			avatar_big_cache.clear();
		}
	}
}
