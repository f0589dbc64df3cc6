package com.neusoft.xbnote.model;

/**
 * A reply whose data is a user: {"code":"1000","data":{MUser}}.
 */
public class MCommon {

	/**
	 * Compare code with "1000" for success, as in HBaseResponse.
	 */
	private String code;
	private MUser data;

	public String getCode() {
		return code;
	}

	public MUser getData() {
		return data;
	}
}
