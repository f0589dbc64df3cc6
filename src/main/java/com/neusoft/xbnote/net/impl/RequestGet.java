/*
 * Builds a GET URL from the request's base address and data map, runs it on a new
 * DefaultHttpClient with gzip allowed, and hands the decoded body to the RequestVo parser. Every
 * exception inside the execute block is logged and becomes a null result.
 */
package com.neusoft.xbnote.net.impl;

import com.neusoft.xbnote.exception.RequestErrorException;
import com.neusoft.xbnote.model.RequestVo;
import com.neusoft.xbnote.net.GZipUtil;
import com.neusoft.xbnote.net.IRequestMethod;
import com.neusoft.xbnote.net.UrlUtil;
import com.neusoft.xbnote.util.Logger;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The GET twin of RequestPost: the map goes in the query string (UTF-8 URL-encoded, values as
 * String.valueOf); returns the parsed body, the raw text when there is no parser, or null on any
 * failure.
 */
public class RequestGet implements IRequestMethod {

	@Override
	public Object request(RequestVo vo) throws Exception {
		StringBuilder url = new StringBuilder(UrlUtil.getRequestUrl(vo.context, vo.requestUrl));
		if (vo.requestDataMap != null && !vo.requestDataMap.isEmpty()) {
			// The first pair is joined with '?' and later ones with '&', in the map's iteration
			// order; for example {a=1, b="x y"} gives base?a=1&b=x+y.
			char separator = '?';
			for (Map.Entry<String, Object> entry : vo.requestDataMap.entrySet()) {
				url.append(separator).append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				separator = '&';
			}
		}
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url.toString());
		get.setHeader("Accept-Encoding", "gzip, deflate");
		// Logs only the base address; the full URL with its query appears in the debug line after
		// the reply.
		Logger.e(UrlUtil.getRequestUrl(vo.context, vo.requestUrl));

		HttpParams httpParameters = new BasicHttpParams();
		// Five-second limits apply to connecting and to each socket read.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		get.setParams(httpParameters);

		Object o = null;
		try {
			HttpResponse response = client.execute(get);
			int responseCode = response.getStatusLine().getStatusCode();
			String content = GZipUtil.getContent(response);
			Logger.d(url + " ------- responseCode：" + responseCode + "  result:" + content);
			// Only 200 and 201 count as success; any other status throws, and the catch below
			// turns that into null, so callers get the same null for a server error as for a
			// network one.
			if (responseCode == 200 || responseCode == 201) {
				o = vo.parser != null ? vo.parser.parse(content) : content;
			} else {
				throw new RequestErrorException();
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
			o = null;
		}
		return o;
	}
}
