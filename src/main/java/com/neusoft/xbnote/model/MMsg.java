package com.neusoft.xbnote.model;

/**
 * A reply whose data is a message text.
 */
public class MMsg {

	private String code;
	/**
	 * Here data is a plain message text, not an object.
	 */
	private String data;

	public String getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
