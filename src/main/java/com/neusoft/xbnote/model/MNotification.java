/*
 * Read-only notification with a string id and time and an int type. With no setters, the strings
 * stay null and the type stays 0 unless filled by reflection.
 */
package com.neusoft.xbnote.model;

/**
 * A notification.
 */
public class MNotification {

	private String notificationID;
	private String notificationTime;
	private int notificationType;

	public String getNotificationID() {
		return notificationID;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public int getNotificationType() {
		return notificationType;
	}
}
