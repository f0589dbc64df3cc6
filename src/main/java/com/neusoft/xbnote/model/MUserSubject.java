/*
 * Read-only recommended subject with an int id and type and the strings name, description, url and
 * img_url. A type missing from the reply reads as 0, which is the case that opens the note list.
 */
package com.neusoft.xbnote.model;

/**
 * A recommended subject; type 0 opens the subject's note list.
 */
public class MUserSubject {

	private int id;
	private String name;
	private String description;
	private int type;
	private String url;
	private String img_url;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getImg_url() {
		return img_url;
	}
}
