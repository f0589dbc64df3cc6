/*
 * Notification record; noticeType is a primitive int, while notificationType is an Integer that
 * may be null.
 */
package com.neusoft.xbnote.model;

public class NotificationBean {
	public String communityID;
	public String notificationID;
	public int noticeType;
	public String notificationTime;
	public String userID;
	public String notificationJson;
	public Integer notificationType;
}
