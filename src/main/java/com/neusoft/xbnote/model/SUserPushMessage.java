package com.neusoft.xbnote.model;

/**
 * A message pushed to the user.
 */
public class SUserPushMessage {

	private String title;
	/**
	 * Kept as text as sent; parse before comparing times.
	 */
	private String c_time;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getC_time() {
		return c_time;
	}

	public String getContent() {
		return content;
	}
}
