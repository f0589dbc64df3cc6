/*
 * Serializable bundle of public fields: a feed id, an int source, a user id, two MFeed objects and
 * a list of FileBean.
 */
package com.neusoft.xbnote.model;

import java.io.Serializable;
import java.util.List;

public class UploadFeedBean implements Serializable {

	/**
	 * 协议要求的上传实体对象
	 */
	private static final long serialVersionUID = 600926258970395113L;
	public String feedID;
	public int from;
	public String userID;
	public MFeed feed;
	public MFeed orgFeed;
	public List<FileBean> fileList;

}
