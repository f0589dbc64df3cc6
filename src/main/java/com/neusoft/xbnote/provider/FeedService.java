/*
 * Builds a RequestVo for each feed operation and dispatches it through getDataFromServer, which
 * adds the device fields and reports to the callback on the handler's thread. insertFeed,
 * deleteFeed and getPublicFeed send POST requests, and getFeed sends a GET. Each method picks its
 * own parser: FeedOneParser for getFeed, CommonParser for deleteFeed, FeedParser for getPublicFeed
 * and none for insertFeed.
 */
package com.neusoft.xbnote.provider;

import android.content.Context;

import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MFeed;
import com.neusoft.xbnote.model.RequestVo;
import com.neusoft.xbnote.parser.CommonParser;
import com.neusoft.xbnote.parser.FeedOneParser;
import com.neusoft.xbnote.parser.FeedParser;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.StringUtil;

import java.util.HashMap;

/**
 * 
 * 描述:留言
 */
public class FeedService extends BaseService {

	public FeedService(Context context) {
		super(context);
	}

	/**
	 * 留言添加
	 * @param feed 当前读者的留言
	 * @param type
	 * @param callback
	 */
	public void insertFeed(MFeed feed, String type, IDataCallback callback) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.isPost = true;
		// 请求数据
		vo.requestDataMap = new HashMap<String, Object>();
		// With a null feed the request still goes out, carrying only the device fields that
		// BaseService adds.
		if(feed!=null){
			vo.requestDataMap.put("phone_code",feed.getPhone_code());
			vo.requestDataMap.put("endtime",feed.getEnd_time());
			vo.requestDataMap.put("juli",feed.getDistance());
			vo.requestDataMap.put("jingdu",feed.getJ_du());
			vo.requestDataMap.put("weidu",feed.getW_du());
			vo.requestDataMap.put("content",feed.getContent());
			// The feed's own type is sent under the key state, the same key that deleteFeed and
			// getPublicFeed use.
			vo.requestDataMap.put("state",feed.getType());
			vo.requestDataMap.put("url",feed.getPicUrl());
		}
		Logger.i("------------------"+vo.requestDataMap);
		// 解析数据
		vo.parser = null;
		getDataFromServer(mContext, vo, callback);

	}
	
	/**
	 * 描述:根据留言id获取留言内容
	 * @param phoneCode
	 * @param feedID
	 * @param callback
	 */
	public void getFeed(String phoneCode,String feedID,String type, IDataCallback callback) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.isPost = false;
		// 请求数据
		vo.requestDataMap = new HashMap<String, Object>();
		// Each key is put only when StringUtil.isEmpty is false, so blank arguments are left out;
		// phoneCode travels as access_token here but as phone_code in the other methods.
		if(!StringUtil.isEmpty(phoneCode)) {
			vo.requestDataMap.put("access_token", phoneCode);
		}
		if(!StringUtil.isEmpty(feedID)) {
			vo.requestDataMap.put("feedID", feedID);
		}
		if(!StringUtil.isEmpty(type)) {
			vo.requestDataMap.put("type", type);
		}
		// 解析数据
		vo.parser = new FeedOneParser();
		getDataFromServer(mContext, vo, callback);

	}
	/**
	 * phoneCode and type are sent as phone_code and state, the keys insertFeed uses, each only
	 * when StringUtil.isEmpty is false.
	 */
	public void deleteFeed(String phoneCode,String type, IDataCallback callback) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.isPost = true;
		// 请求数据
		vo.requestDataMap = new HashMap<String, Object>();
		if(!StringUtil.isEmpty(phoneCode)) {
			vo.requestDataMap.put("phone_code", phoneCode);
		}
		if(!StringUtil.isEmpty(type)) {
			vo.requestDataMap.put("state", type);
		}
		// 解析数据
		vo.parser = new CommonParser();
		getDataFromServer(mContext, vo, callback);
		
	}
	
	/**
	 * 描述:展示阅读者的留言列表
	 * @param page  当前第几页
	 * @param size  每页多少条记录
	 * @param end_time  最后一条记录的时间
	 * @param distance  用户当前位置距离
	 * @param j_du     用户所在当前位置经度
	 * @param w_du     用户所在当前位置纬度
	 * @param sort_type 排序方式
	 * @param callback
	 */
	public void getPublicFeed(String phoneCode,String type , Integer page, Integer size,
			 String end_time, String distance,String j_du, String w_du, String sort_type, IDataCallback callback) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.isPost = true;
		// 请求数据
		vo.requestDataMap = new HashMap<String, Object>();
		// Every key is put unconditionally, so null arguments become null entries in the map; type
		// is sent as state and sort_type as type.
		vo.requestDataMap.put("state", type);
		vo.requestDataMap.put("phone_code", phoneCode);
		vo.requestDataMap.put("endtime", end_time);
		vo.requestDataMap.put("juli", distance);
		vo.requestDataMap.put("jingdu", j_du);
		vo.requestDataMap.put("weidu", w_du);
		vo.requestDataMap.put("type", sort_type);
		Logger.i("------------------"+vo.requestDataMap);
		// 解析数据
		vo.parser = new FeedParser();
		getDataFromServer(mContext, vo, callback);

	}

}
