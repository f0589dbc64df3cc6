/*
 * Asks the server which local files it already holds: checkFile posts the user id and a
 * caller-built file_md5_list string to the file_check URL resource, then parses the reply with
 * HCommonParser through BaseService's thread pool and handler.
 */
package com.neusoft.xbnote.provider;

import android.content.Context;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.RequestVo;
import com.neusoft.xbnote.parser.HCommonParser;

import java.util.HashMap;

/**
 * 所有文件相关网络请求
 */
public class FileService extends BaseService {
	
	public FileService(Context context) {
		super(context);
	}
	
	/**
	 * 检查服务器是否含有本地的文件
	 * @param uid 用户ID
	 * @param file_md5_list 文件json拼接
	 * @param callback		回调
	 */
	public void checkFile(String uid, String file_md5_list, IDataCallback callback) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = R.string.file_check;
		vo.isPost = true;
		vo.requestDataMap = new HashMap<String, Object>();
		vo.requestDataMap.put("uid", uid);
		vo.requestDataMap.put("file_md5_list", file_md5_list);
		vo.parser = new HCommonParser();
		this.getDataFromServer(mContext, vo, callback);
	}

}
