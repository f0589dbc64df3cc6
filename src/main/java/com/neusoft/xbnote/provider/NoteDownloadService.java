/*
 * Downloads a list of note files one after another in an AsyncTask into the directory from
 * SDCardUtil.getNoteDownloadDir, reporting progress, success or failure through
 * INoteDownloadCallback. loadFile builds each URL from the file_url preference, a path separator
 * and the file name, skips files already on disk, and returns null or an MError: 0 for no network,
 * 3 for no directory, 1 for a request or save failure. cancel stops the task and clears the flag
 * the loop checks, and checkDownloadState reports whether every listed file exists.
 */
package com.neusoft.xbnote.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.net.NetUtil;
import com.neusoft.xbnote.util.FileUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SDCardUtil;
import com.neusoft.xbnote.util.SpUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 笔记下载服务
 */
public class NoteDownloadService{

	private Context mContext;
	private SharedPreferences cacheSp;
	/**
	 * Checked before each file; downloadNote resets it to true and cancel sets it false.
	 */
	private boolean download = true;
	private AsyncTask<String, Float,MError> task;
	
	public NoteDownloadService(Context context, SharedPreferences cacheSps) {
		mContext = context;
		cacheSp = cacheSps;
	}
	
	/**
	 * 描述:启动一个异步任务下载文件
	 * @param dir 文件存储路径
	 * @param book_list 要逐个下载的文件列表
	 * @param callback 回调函数
	 */
	public void downloadNote(final String dir, String[] book_list,final INoteDownloadCallback callback){
		download = true;
		task = new AsyncTask<String, Float, MError>() {
			//执行完成
			protected void onPostExecute(MError error) {
				if(error == null){
					callback.downSuccess();
				}else{
					callback.downloadFail(error);
				}
			}
			//更新进度
			protected void onProgressUpdate(Float... values) {
				callback.downloadProgress(values[0]);
				super.onProgressUpdate(values);
			}
			// 下载
			@Override
			protected MError doInBackground(String... params) {
				MError error = null;
				int count = params.length;
				// The first non-null MError ends the loop and becomes the task result, which
				// reaches downloadFail; a null result reaches downSuccess.
				for (int i=0; i<count && download; i++) {
					error = loadFile(dir, params[i]);
					if (error != null) {
						break;
					}
					// Progress is published after file i completes as i/count, so with four files
					// it reports 0, 0.25, 0.5 and 0.75 and never reaches 1.0.
					publishProgress((float)i/count);
				}
				return error;
			}
		};
		task.execute(book_list);
	}
	
	/**
	 * 取消下载
	 */
	public void cancel(){
		if(task != null){
			task.cancel(true);
			download = false;
		}
	}
	
	/**
     * 下载文件
     * @param dir 下载存储目录
     * @param fileName 下载文件的文件名
     * @return 异常返回异常对象
     */
    public MError loadFile(String dir, String fileName) {
        if (!NetUtil.hasNetwork(mContext)) {
        	return new MError(0);
        }
        String file_url = SpUtil.readSpString(cacheSp, "file_url", "");//下载文件地址
	 	String fileUri = file_url+File.separator+fileName;
	 	Logger.d(fileUri+"--------------loadFile------------------"+file_url);
	 	String filePath = SDCardUtil.getNoteDownloadDir(dir);
	 	 if(filePath==null)
	    	return new MError(3);
		
		File file = null;
        try
        { 	file = new File(filePath, fileName);
 		    // A file that already exists counts as downloaded, and the method returns null without
 		    // contacting the server.
 		    if(!file.exists()){
				URL url = new URL(fileUri);
	 			HttpURLConnection conn;
				conn = (HttpURLConnection)url .openConnection();
				// Both timeouts are 30000 ms, so a connect or read stalled for 30 seconds throws,
				// and the catch returns MError(1).
				conn.setReadTimeout(30000);
				conn.setConnectTimeout(30000);
				conn.setRequestMethod("GET");
				conn.connect();
				int responseCode = conn.getResponseCode();
				// Only 200 and 201 save a file; other codes return an error.
				if(responseCode == 200||responseCode == 201){
					InputStream is = conn.getInputStream();
        			FileUtil.saveStreamToFile(is, file.getAbsolutePath());
        			File  picFile = new File(filePath, fileName);
        			if(file != null){
        				file.renameTo(picFile);
        			}
        			conn.disconnect();
				}else{
					return new MError(1);
				}
		    }

        } catch (Exception e) {
            e.printStackTrace();
        	return new MError(1);
        }
        return null;
    }
    
    /**
     * 检查笔记是否存在
     * @param dir
     * @param book_list
     * @return
     */
	public boolean checkDownloadState(String dir, String[] book_list) {
		boolean isDownload = true;
		String filePath = SDCardUtil.getNoteDownloadDir(dir);
		if (filePath != null) {
			// With an empty list the loop never runs and the result stays true; a null directory
			// gives false.
			for (int i=0; i<book_list.length;i++ ) {
				File file = new File(filePath, book_list[i]);
				if (!file.exists()) {
					isDownload = false;
					break;
				}
			}
		}else{
			isDownload = false;
		}
		return isDownload;
	}
     public interface INoteDownloadCallback{
    	void downSuccess();
    	void downloadFail(MError error);
    	void downloadProgress(float progress);
    }
}
