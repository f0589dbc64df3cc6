/*
 * Sends one HTTP POST described by a RequestVo and returns the parsed reply. The URL comes from
 * UrlUtil, the request data map is form-encoded through getParams, and the body text is handed to
 * the vo's parser. Only status 200 or 201 counts as success. Other codes, timeouts and failures
 * while executing or parsing are logged and become a null result.
 */
package com.neusoft.xbnote.net.impl;

import com.neusoft.xbnote.exception.RequestErrorException;
import com.neusoft.xbnote.model.RequestVo;
import com.neusoft.xbnote.net.GZipUtil;
import com.neusoft.xbnote.net.IRequestMethod;
import com.neusoft.xbnote.net.UrlUtil;
import com.neusoft.xbnote.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RequestPost implements IRequestMethod {
	
	@Override
	public Object request(RequestVo vo) throws Exception{
		DefaultHttpClient client = new DefaultHttpClient();
		
		HttpPost post = new HttpPost(UrlUtil.getRequestUrl(vo.context, vo.requestUrl));
		// Lets the server compress the reply; the body is then read back through
		// GZipUtil.getContent.
		post.setHeader("Accept-Encoding", "gzip, deflate");
		Logger.e(UrlUtil.getRequestUrl(vo.context, vo.requestUrl));
		
		HttpParams httpParameters = new BasicHttpParams();
		// Connect and read timeouts are both 5000 ms; a stall past either throws inside the try
		// below and ends as null.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000); 
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		post.setParams(httpParameters);
		
        // With a null map no entity is set and the body is empty. Encoding runs outside the try,
        // so its failures reach the caller instead of becoming null.
        if(vo.requestDataMap != null){
        	List<NameValuePair> param = new ArrayList<NameValuePair>(); 
    		post.setEntity(new UrlEncodedFormEntity(getParams(vo.requestDataMap, param), "UTF-8"));
        }
		String content = "";
		Object o = null;
		try {
			HttpResponse response = client.execute(post);
			int responseCode = response.getStatusLine().getStatusCode(); 
			content = GZipUtil.getContent(response);
			
			Logger.e(vo.context.getResources().getString(vo.requestUrl)+" ------- responseCode："+responseCode+"  result:"+content);
			// Example: a 404 throws RequestErrorException, which the catch below turns into null.
			if (responseCode == 200 || responseCode == 201) {  
                if(vo.parser != null){
                	o = vo.parser.parse(content);
                	Logger.e("notelog", "obj is "+o);
                }else{
                	// without a parser the raw response text is returned
                	Logger.e("notelog", "parser is null");
                	o = content;
                }
            } else  {  
                throw new RequestErrorException();
            }
		} catch (Exception e) {
			// A null return also covers a parser that itself returned null, so callers cannot tell
			// these cases apart.
			Logger.e(e.getMessage());
			o = null;
		}
		return o;
	}
	
	/**
	 * Appends one pair per map entry to the given list and returns that same list. String.valueOf
	 * turns a null key or value into "null", and pair order follows HashMap iteration, e.g. {id=3}
	 * gives the pair id="3".
	 */
	public List<NameValuePair> getParams(HashMap dataMap,List<NameValuePair> param) { 
		
		Iterator iterator = dataMap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry entry = (Map.Entry)iterator.next();
			param.add(new BasicNameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));

		}
		
	    Logger.d(" request post getParams:"+param);
	    
	    return param;
	}

}
