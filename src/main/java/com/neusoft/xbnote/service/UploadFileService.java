/*
 * Runs one avatar upload per start request and reports the outcome as an app-local broadcast.
 * onStartCommand hands the file to FileUploadService, each of the four callback outcomes funnels
 * into sendResult, and sendResult stops the service for that start id.
 */
package com.neusoft.xbnote.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.neusoft.xbnote.callback.IFileCallback;
import com.neusoft.xbnote.model.FileBean;
import com.neusoft.xbnote.provider.FileUploadService;
import com.neusoft.xbnote.util.Logger;

import java.io.File;
import java.util.List;

/**
 * 上传头像文件：将 "FileBean" 中的文件交给 FileUploadService 上传，结果以
 * "xbnote_touxiang_upload" 广播发出（"uuid" 为服务器返回的 JSON，失败时 "msg" 为提示）
 */
public class UploadFileService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent, or a missing bean or path, stops this start at once without any
		// broadcast.
		FileBean fileBean = intent == null ? null : (FileBean) intent.getSerializableExtra("FileBean");
		if (fileBean == null || fileBean.filePath == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		FileUploadService fileUploadService = new FileUploadService(this, getSharedPreferences("cache", Context.MODE_PRIVATE));
		fileUploadService.uploadFile(fileBean.uid, fileBean.fileType, 1, fileBean.filePath, new IFileCallback() {
			@Override
			public void onSuccess(String json, boolean flag) {
				Logger.d("UploadFileService upload:" + json);
				sendResult(json, null, startId);
			}

			@Override
			public void onNoNetwork(List<File> files, String message, boolean flag) {
				sendResult(null, message, startId);
			}

			@Override
			public void onUploadError(List<File> files, Object error, boolean flag) {
				// The error object is dropped and a fixed retry message is sent instead.
				sendResult(null, "上传失败，请重试", startId);
			}

			@Override
			public void onLocaleError(List<File> files, String message, boolean flag) {
				sendResult(null, message, startId);
			}
		});
		return START_NOT_STICKY;
	}

	private void sendResult(String uuid, String msg, int startId) {
		Intent intent = new Intent("xbnote_touxiang_upload");
		// Limiting the broadcast to this package means only this app's receivers get the result.
		intent.setPackage(getPackageName());
		intent.putExtra("uuid", uuid);
		intent.putExtra("msg", msg);
		sendBroadcast(intent);
		// stopSelf(startId) ends the service only if no later start has arrived, so overlapping
		// uploads each get to finish.
		stopSelf(startId);
	}
}
