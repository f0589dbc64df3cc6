/*
 * Checks a remote service for an application update, either asynchronously with the outcome
 * delivered to an IUpdateCallback, or synchronously as a returned SystemUpload. The asynchronous
 * path reports a missing network at once; otherwise it runs an AsyncTask. Its background step
 * fetches the response body over HTTP GET, and its UI-thread step parses the nested JSON into an
 * UpdateBean and ends in one of onFail or onSuccess. The synchronous path sends a POST to the same
 * base URL with a fixed sid query and maps the fields of the "data" object onto a SystemUpload,
 * returning null on any failure. Both paths use 5-second connect and read timeouts.
 */
package com.neusoft.xbnote.common;

import android.content.Context;
import android.os.AsyncTask;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IUpdateCallback;
import com.neusoft.xbnote.model.SystemUpload;
import com.neusoft.xbnote.model.UpdateBean;
import com.neusoft.xbnote.net.NetUtil;
import com.neusoft.xbnote.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {
	public static void checkUpdate(final Context context,
			final IUpdateCallback callback) {
		// Without a network only onNoNetwork is called; no task starts, so onPreExecute never
		// fires.
		if (!NetUtil.hasNetwork(context)) {
			callback.onNoNetwork("请检查你的网络");
		} else {
			// Under AsyncTask rules onPreExecute and onPostExecute run on the UI thread and
			// doInBackground on a worker, so the callback's UI-facing methods are safe to touch
			// views.
			new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {
					callback.onPreExecute();
				}

				@Override
				protected String doInBackground(Void... params) {
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						StringBuilder requestUrl = new StringBuilder();
						requestUrl
								.append(context.getString(R.string.app_update));
						// The query values are fixed; HashMap iteration order is unspecified, so
						// the order of the pairs in the URL is not guaranteed.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("cVersion", "2.5");
						map.put("app", "001");
						map.put("cType", "2");
						if (map != null && map.size() > 0) {
							requestUrl.append("?");
							Iterator entries = map.entrySet().iterator();
							while (entries.hasNext()) {
								Map.Entry entry = (Map.Entry) entries.next();
								String key = (String) entry.getKey();
								Object value = entry.getValue();
								// Every pair is followed by "&", and values are joined by plain
								// concatenation without URL encoding.
								requestUrl.append(key + "=" + value + "&");
							}
							// Drops the trailing "&", e.g. "...?app=001&cType=2&cVersion=2.5&"
							// becomes "...?app=001&cType=2&cVersion=2.5".
							requestUrl = new StringBuilder(requestUrl
									.substring(0, requestUrl.length() - 1));
						}
						// Only spaces are escaped, as %20; other characters pass through
						// unchanged.
						String reqUrl = requestUrl.toString().replace(" ",
								"%20");
						Logger.e("TAG", reqUrl);
						HttpGet httpGet = new HttpGet(reqUrl);
						HttpParams httpParams = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(httpParams,
								5000);
						HttpConnectionParams.setSoTimeout(httpParams, 5000);
						httpGet.setParams(httpParams);
						HttpResponse httpResponse = httpClient
								.execute(httpGet);
						int statusCode = httpResponse.getStatusLine()
								.getStatusCode();
						// Only 200 and 201 yield a body; any other status, or any exception
						// including a timeout, falls through to return null, which onPostExecute
						// turns into onFail.
						if (statusCode == 200 || statusCode == 201) {
							String resultRet = EntityUtils.toString(httpResponse
									.getEntity(), "UTF-8");
							return resultRet;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				protected void onPostExecute(String result) {
					if (result == null) {
						callback.onFail();
					} else {
						UpdateBean data = new UpdateBean();
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Every value in the response is wrapped in an object whose scalar
							// sits under "value"; success is read from fValueMap.success.value and
							// the other fields from
							// fValueMap.content.value.fValueMap.<name>.value.
							JSONObject jValueMap = jsonObject.getJSONObject(
									"fValueMap").getJSONObject("content");
							JSONObject jsonParse1 = jValueMap.getJSONObject(
									"value").getJSONObject("fValueMap");
							// parseBoolean yields false for any string other than "true" (ignoring
							// case), so an unexpected success value does not make parsing fail.
							data.succes = Boolean.parseBoolean(jsonObject
									.getJSONObject("fValueMap").getJSONObject(
											"success").getString("value"));
							data.downloadUrl = jsonParse1.getJSONObject(
									"downloadUrl").getString("value");
							data.message = jsonParse1.getJSONObject("message")
									.getString("value");
							data.latestVersion = jsonParse1.getJSONObject(
									"latestVersion").getString("value");
							// A non-numeric updateStrategy throws NumberFormatException, which also
							// ends in onFail.
							data.updateStrategy = Integer.parseInt(jsonParse1
									.getJSONObject("updateStrategy").getString(
											"value"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
							callback.onFail();
							return;
						} catch (JSONException e) {
							// 服务器返回字符串不正确 解析失败不触发升级对话框
							e.printStackTrace();
							callback.onFail();
							return;
						}
						// Reached only when every field parsed; data.succes may still be false,
						// and the callback decides what to do with it.
						callback.onSuccess(data);
					}
				}
			}.execute();
		}
	}

	
	/**
	 * 同步获取系统升级信息，失败时返回 null
	 * @param context
	 * @return
	 */
	public static SystemUpload checkUpdateInMain(final Context context){
		
		 
			// Blocks the caller for the request and body read; any exception, including a timeout
			// or a JSON error, is caught below and the method returns null.
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				StringBuilder requestUrl = new StringBuilder();
				requestUrl
						.append(context.getString(R.string.app_update));
				requestUrl.append("?sid=0020");
				String reqUrl = requestUrl.toString();
                   Logger.d("===============checkUpdateInMain==================="+requestUrl.toString());
				 // A POST with no entity; sid is carried in the query string only.
				 HttpPost	httpGet = new HttpPost(reqUrl);
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,
						5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				httpGet.setParams(httpParams);
				HttpResponse httpResponse = httpClient
						.execute(httpGet);
				int statusCode = httpResponse.getStatusLine()
						.getStatusCode();
				   Logger.d("===============checkUpdateInMain2==================="+statusCode);
				if (statusCode == 200 || statusCode == 201) {
					String resultRet = EntityUtils.toString(httpResponse
							.getEntity(), "UTF-8");
					// A null body counts as failure, the same as a bad status.
					if(resultRet==null){
						return null;
					}
					Logger.e(resultRet);
					SystemUpload su=new SystemUpload();
					JSONObject jsonObject = new JSONObject(resultRet);
					
						                    Logger.d(resultRet+"--------checkUpdateInMain3----------"+jsonObject);
				
					 // Each getString throws JSONException when its key is absent, so one missing
					 // field makes the whole call return null rather than a partly filled object.
					 JSONObject sr = jsonObject.getJSONObject("data");
					
					
					su.setDownload_server(sr.getString("download_server"));
					su.setInstall_url(sr.getString("install_url"));
					su.setIs_limit_verson(sr.getString("is_limit_verson"));
					su.setName(sr.getString("name"));
					su.setSid(sr.getString("sid"));
					su.setUpload_server(sr.getString("upload_server"));
					su.setVersion(sr.getString("version"));
					su.setVersion_message(sr.getString("version_message"));
					// preserve_0 defaults to 1 when empty; otherwise it must parse as an integer,
					// e.g. "0" gives 0, while "x" throws NumberFormatException and the method
					// returns null.
					int pre=1;
					if(sr.getString("preserve_0")==null||"".equals(sr.getString("preserve_0"))){
						pre=1;
					}else{
						pre=Integer.valueOf(sr.getString("preserve_0"));
					}
					su.setPreserve_0(pre);
					
					
					Logger.d("==============================="+su.getUpload_server()+"============================"+su.getVersion());
					return su;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
	}
}
