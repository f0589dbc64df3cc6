/*
 * Read-only holder for one note request: its id, note name, school name, major and count, all
 * strings, Serializable with a fixed serialVersionUID of 1.
 */
package com.neusoft.xbnote.app.bean;

import java.io.Serializable;

/**
 * A note request (note_help_list); id is sent back as hid.
 */
public class NotesHelp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String note_name;
	private String school_name;
	private String major;
	private String count;

	public String getId() {
		return id;
	}

	public String getNote_name() {
		return note_name;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getMajor() {
		return major;
	}

	public String getCount() {
		return count;
	}
}
