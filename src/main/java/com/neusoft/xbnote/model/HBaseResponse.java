package com.neusoft.xbnote.model;

/**
 * A reply {"code":"1000","data":T}; code "1000" means success.
 */
public class HBaseResponse<T> {

	/**
	 * code is text: compare it with the string "1000", not a number.
	 */
	private String code;
	private T data;

	public String getCode() {
		return code;
	}

	public T getData() {
		return data;
	}
}
