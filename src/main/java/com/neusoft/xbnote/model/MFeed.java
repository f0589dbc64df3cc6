/*
 * Read-only holder for a reader's message: phone_code, end_time, distance, j_du, w_du, content,
 * type and picUrl, all strings, Serializable with serialVersionUID 1.
 */
package com.neusoft.xbnote.model;

import java.io.Serializable;

/**
 * A reader's message (feed).
 */
public class MFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phone_code;
	private String end_time;
	private String distance;
	private String j_du;
	private String w_du;
	private String content;
	private String type;
	private String picUrl;

	public String getPhone_code() {
		return phone_code;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getDistance() {
		return distance;
	}

	public String getJ_du() {
		return j_du;
	}

	public String getW_du() {
		return w_du;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
