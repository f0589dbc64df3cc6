/*
 * Read-only pair of sid and name for a school, both strings, Serializable with serialVersionUID 1.
 */
package com.neusoft.xbnote.model;

import java.io.Serializable;

/**
 * A school.
 */
public class Mschool implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String name;

	public String getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}
}
