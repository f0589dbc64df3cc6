package com.neusoft.xbnote.model;

import java.util.List;

/**
 * A list reply {"data":[T,...]}.
 */
public class MPageObject<T> {

	/**
	 * Null, not empty, when the reply has no data array; check before iterating.
	 */
	private List<T> data;

	public List<T> getData() {
		return data;
	}
}
