/*
 * Uploads a list of files one at a time on a new thread, posting each to the xb_file_upload
 * preference value plus a path separator. Each file yields a Message to a Handler built on the
 * calling thread, which maps what 0 to onNoNetwork, 1 to onSuccess with the reply JSON, 2 to
 * onUploadError and 3 to onLocaleError. The isSuccess flag stops the loop after the first failure.
 */
package com.neusoft.xbnote.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.neusoft.xbnote.callback.IFileCallback;
import com.neusoft.xbnote.exception.FileErrorException;
import com.neusoft.xbnote.model.FormFile;
import com.neusoft.xbnote.net.NetUtil;
import com.neusoft.xbnote.util.SpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件上传服务
 */
public class FileUploadService {
	private Context mContext;
	/**
	 * Loop guard for the upload thread; any failure sets it false so that no further files are
	 * sent.
	 */
	private boolean isSuccess = true;//是否上传成功
	private int fileNum = 0;//要上传的文件数量
	private String requestUrl;

	public FileUploadService(Context context, SharedPreferences cacheSps) {
		this.mContext = context;
		requestUrl = SpUtil.readSpString(cacheSps, "xb_file_upload", "")+File.separator;
	}

	/**
	 * 文件上传
	 * @param uid	  用户id
	 * @param type	文件类型
	 * @param from	文件来源
	 * @param files 要上传的文件
	 * @param callback 回调
	 */
	public void uploadFile(final String uid,final int type, final int from, final List<File> files, final IFileCallback callback) {
		// A null list throws here on the calling thread, before the worker thread starts.
		fileNum = files.size();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // 无网络
					callback.onNoNetwork(files, "请检查你的网络...", true);
					break;
				case 1: // 上传成功
					String resultJson = (String) msg.obj;//返回json值
					callback.onSuccess(resultJson, true);
					break;
				case 2: // 上传失败
					callback.onUploadError(files, msg.obj, true);
					break;
				case 3: // 应用内部出现错误
					callback.onLocaleError(files, "应用内部出现错误，请稍候再试...", true);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		new Thread(){
			public void run() {
				Map<String,String> params = new HashMap<String,String>();
				params.put("file", from + "");
				params.put("uid", uid);
				params.put("type", type + "");
				// isSuccess is reset for each upload call.
				isSuccess = true;
				// Each successful file sends its own onSuccess, so a three-file list gives three
				// callbacks; a null entry ends the loop with no callback for it or for any later
				// file.
				for (int i = 0;isSuccess&& i < files.size(); i++) {
					File file = files.get(i);
					if(file==null){ // 文件不存在,直接中断执行
						break;
					}
					FormFile formfile = new FormFile("file", file.getName(), file, null);
					String obj = null;
					Message msg = new Message();
					if (NetUtil.hasNetwork(mContext)) {
						try {
							// The reply must parse as a JSONObject; a body that does not throws
							// and is reported as what 3.
							obj = NetUtil.uploadFile(requestUrl, params, formfile);
							JSONObject jsonObj = new JSONObject(obj);
							msg.what = 1; // 表示执行成功
							msg.obj = jsonObj.toString(); // 返回数据
							handler.sendMessage(msg);
						} catch (Exception e) {
							if(e instanceof FileErrorException){ // 上传异常
								FileErrorException eo = (FileErrorException)e;
								msg.what = 2; // 表示上传错误
								handler.sendMessage(msg);
							}else{
								msg.what = 3; // 表示执行失败
								handler.sendMessage(msg);
							}
							isSuccess = false;
							e.printStackTrace();
							break; // 直接中断执行
						}
					}else{
						msg.what = 0; // 表示网络未连接
						msg.obj = obj; // 错误信息
						handler.sendMessage(msg);
						isSuccess = false;
					}
				}
			}
		}.start();
	}
	
}
