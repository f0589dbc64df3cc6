/*
 * Converts between the app's message and notification beans using Gson. A feed is wrapped into an
 * upload record whose messageJson holds the whole feed serialized. convertUploadToFeed reverses
 * that by parsing the same field. Notifications parsed from a server response become one database
 * bean each, tagged with the user ID.
 */
package com.neusoft.xbnote.util;

import com.google.gson.Gson;
import com.neusoft.xbnote.model.MNotification;
import com.neusoft.xbnote.model.MNotificationAll;
import com.neusoft.xbnote.model.NotificationBean;
import com.neusoft.xbnote.model.UploadBean;
import com.neusoft.xbnote.model.UploadFeedBean;

import java.util.ArrayList;
import java.util.List;

public class ObjUtil {
	public static UploadBean convertFeedToUpload(UploadFeedBean feed)
	{
		Gson gson = new Gson();
		UploadBean uploadBean = new UploadBean();
		uploadBean.userID=feed.userID;
		// Both messageID and messageTime take the feed ID.
		uploadBean.messageID=feed.feedID;
		uploadBean.messageTime=feed.feedID;
		uploadBean.messageType="0";
		uploadBean.messageJson=gson.toJson(feed);
		return uploadBean;
	}
	
	public static UploadFeedBean convertUploadToFeed(UploadBean uploadbean)
	{
		Gson gson = new Gson();
		// Only messageJson is read and the other upload fields are ignored; a null JSON string
		// gives a null feed.
		UploadFeedBean feed = gson.fromJson(uploadbean.messageJson, UploadFeedBean.class);
		return feed;
	}
	
	/**
	 * 将MNotificationAll对象中的数据转换为数据库通知对象
	 * @param    userID 用户ID
	 * @param    notificationAll  解析json获取到的MNotificationAll对象
	 * @return   封装的数据库通知对象集合
	 */
	 public static List<NotificationBean> convertMNotificationAllToNotificationBean(String userID,MNotificationAll notificationAll)
	    { 
	        Gson gson = new Gson();
	        List<NotificationBean> mNotificationBeans = null;
	         // A null input yields an empty list rather than null, and so does a null or empty
	         // notification list, so callers can iterate the result directly.
	         if (notificationAll == null)
	        {
	        	mNotificationBeans = new ArrayList<NotificationBean>(); 
	        	 return mNotificationBeans;
	        }
	        mNotificationBeans = new ArrayList<NotificationBean>();
	        NotificationBean notify = null;
	        List<MNotification> mNotifications = notificationAll.getNotifications();
	        if(mNotifications!= null && mNotifications.size() > 0)
	        {
	            //遍历通知集合，逐个转换为数据库通知对象
	        	for (int j = 0; j < mNotifications.size(); j++) {
	        		MNotification notification = mNotifications.get(j);
	        		notify = new NotificationBean();
	        		notify.userID = userID;
	        		// notificationType is set to 0 here, while the server's own type goes into
	        		// noticeType.
	        		notify.notificationType = 0;
	        		notify.noticeType = notification.getNotificationType();
	        		notify.notificationTime = notification.getNotificationTime();
	        		// The whole notification is stored as JSON so it can be rebuilt later.
	        		notify.notificationJson = gson.toJson(notification, MNotification.class);
	        		notify.notificationID = notification.getNotificationID();
	        		mNotificationBeans.add(notify);
				}
	        }
			return mNotificationBeans;
		}
	 


	

}
