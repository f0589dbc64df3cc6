package com.neusoft.xbnote.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.xbnote.model.FormFile;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.UploadFile;
import com.neusoft.xbnote.net.NetUtil;
import com.neusoft.xbnote.util.EncrypeUtils;
import com.neusoft.xbnote.util.SpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadService {

	private Context mContext;
	private String requestUrl;
	
	public UploadService(Context context, SharedPreferences cacheSps) {
		mContext = context;
		// If the preference is missing, the default empty string leaves requestUrl as just the
		// separator.
		requestUrl = String.valueOf(SpUtil.readSpString(cacheSps, "xb_file_upload","")) + File.separator;
	}
	
	public void uploadFile(final String uid,final int type, final List<String> files,final IUploadCallback callback){
		AsyncTask<Void, Void, UploadResponse> task = new AsyncTask<Void, Void, UploadResponse>() {

			@Override
			protected UploadResponse doInBackground(Void... params) {
				UploadResponse uploadResponse = null;
				// Without a network the result stays null, and onPostExecute still passes that
				// null to onSuccess, so callers must check for null.
				if(NetUtil.hasNetwork(mContext)){
				    uploadResponse = new UploadResponse();
				    uploadResponse.data  = new ArrayList<UploadFile>();
					// One parameter map, carrying the same uid and type, is reused for every
					// file's request.
					Map<String, String> reqParams = new HashMap<String, String>();
					reqParams.put("uid", uid);
					reqParams.put("type", String.valueOf(type));
					for(int i=0;i<files.size();i++){
						UploadFile uploadFile = new UploadFile();
						String filePath = files.get(i);
						if(filePath.startsWith("file:///")){//本地文件
							Uri uri = Uri.parse(filePath);
							String fileStr = uri.getPath();
							File file = new File(fileStr);
							uploadFile.filePath =  filePath;
							// The MD5 is computed before the upload and later serves as the key
							// into the response's data map.
							uploadFile.md5 = EncrypeUtils.getHash(file, "MD5");
							FormFile formfile =  new FormFile("file", file.getName(), file,null);
							String result;
							try {
								result = NetUtil.uploadFile(requestUrl, reqParams, formfile);
								Gson gson = new Gson();
								HBaseResponse<Map<String, String>> resp = gson.fromJson(result, new TypeToken<HBaseResponse<Map<String, String>>>(){}.getType());
								// Only code "1000" fills uuid, from the data entry keyed by this
								// file's MD5. Any other code, or an exception, leaves uuid as the
								// new UploadFile had it, but the entry is still added, so failures
								// show up as a missing uuid.
								if("1000".equals(resp.getCode())){
									uploadFile.uuid = resp.getData().get(uploadFile.md5);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							uploadFile.setUuid(filePath);
						}
						uploadResponse.data.add(uploadFile);
					}
				}
				return uploadResponse;
			}

			@Override
			protected void onPostExecute(UploadResponse result) {
				// AsyncTask runs onPostExecute on the main thread, so the callback may touch the
				// UI.
				callback.onSuccess(result);
			}
		};
		task.execute();
	}
	
	public class UploadResponse{
		public List<UploadFile> data;
	}
	
	public interface IUploadCallback {
		public void onSuccess(UploadResponse response);
	}
}
