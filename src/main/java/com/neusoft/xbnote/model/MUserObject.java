package com.neusoft.xbnote.model;

/**
 * A reply {"data":T}.
 */
public class MUserObject<T> {

	/**
	 * Null when the reply carries no data field.
	 */
	private T data;

	public T getData() {
		return data;
	}
}
