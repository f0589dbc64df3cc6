/*
 * Serializable set of public message fields; the fixed serialVersionUID keeps stored forms
 * readable while the field layout stays the same.
 */
package com.neusoft.xbnote.model;

import java.io.Serializable;

public class UploadBean implements Serializable 
{

	/**
	 * 用于上传离线信息实体
	 */
	private static final long serialVersionUID = 9109916787917310733L;
	public String messageID;
	public int messageStatus;
	public String messageTime;
	public String userID;
	public String communityID;
	public String messageJson;
	public String messageType;

}
