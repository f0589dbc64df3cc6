/*
 * Read-only pair of id and name for a major, both strings, Serializable with serialVersionUID 1.
 */
package com.neusoft.xbnote.model;

import java.io.Serializable;

/**
 * A major.
 */
public class MMajor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mid;
	private String name;

	public String getMid() {
		return mid;
	}

	public String getName() {
		return name;
	}
}
