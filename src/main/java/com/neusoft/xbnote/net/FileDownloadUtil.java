package com.neusoft.xbnote.net;

import android.content.Context;
import android.os.AsyncTask;

import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image of the store (subjects, galleries) to SDCardUtil.FILE_DIR once.
 */
public class FileDownloadUtil {

	/**
	 * Returns the local path of fileName at once when it is already downloaded. Otherwise
	 * returns null and downloads url in the background; the callback then runs on the main thread.
	 */
	public static String loadGuanggaoFile(Context context, final String fileName, final String url,
			final IFileCallback callback) {
		// The file name alone is the cache key: an existing file with that name is returned at
		// once, whatever url is passed.
		final File file = new File(SDCardUtil.FILE_DIR, fileName);
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		if (!SDCardUtil.checkSDCardState()) {
			// This callback runs synchronously on the caller's thread, before the method returns
			// null.
			callback.onFileError("SD卡不可用");
			return null;
		}
		new AsyncTask<Void, Integer, String>() {
			private String error;

			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30 * 1000);
					conn.setReadTimeout(30 * 1000);
					int responseCode = conn.getResponseCode();
					// Only 200 and 201 count as success; any other code ends the task with that
					// code in the message.
					if (responseCode != 200 && responseCode != 201) {
						conn.disconnect();
						error = "下载失败(" + responseCode + ")";
						return null;
					}
					// This is -1 when the server sends no length; progress is then never
					// published.
					int total = conn.getContentLength();
					file.getParentFile().mkdirs();
					// Written under a temporary name first, so a broken download is never taken as cached.
					File temp = new File(file.getParentFile(), fileName + "_temp");
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(temp);
					try {
						byte[] buffer = new byte[4096];
						int len, sum = 0;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							sum += len;
							if (total > 0) {
								// The product is taken in long so large files stay in range. For
								// example, 2,048 of 8,192 bytes gives 25.
								publishProgress((int) (sum * 100L / total));
							}
						}
					} finally {
						// The streams are closed even when a read fails; the exception then
						// reaches the catch below.
						out.close();
						in.close();
						conn.disconnect();
					}
					// A failed rename reports a save error, so the final name is only ever taken
					// by a complete download.
					if (!temp.renameTo(file)) {
						error = "保存失败";
						return null;
					}
					return file.getAbsolutePath();
				} catch (Exception e) {
					Logger.e("loadGuanggaoFile " + url + ": " + e);
					// Every exception ends in this one message; the detail goes only to the log.
					error = "下载错误，请稍候再试";
					return null;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				callback.onProgressUpdate(values[0]);
			}

			@Override
			protected void onPostExecute(String path) {
				if (path != null) {
					callback.onFileLoaded(path);
				} else {
					callback.onFileError(error);
				}
			}
		}.execute();
		return null;
	}

	public interface IFileCallback {
		void onProgressUpdate(int progress);

		void onFileLoaded(String path);

		void onFileError(String msg);
	}
}
