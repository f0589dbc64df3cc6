/*
 * Bookmark holder whose id and bid can be set but have no getters, while nid, title and progress
 * can be both read and written.
 */
package com.neusoft.xbnote.model;

/**
 * A bookmark of the local bookmarks bar (xb_note_bookmark).
 */
public class SBookMark {

	private int id;
	private String nid;
	private String title;
	private String progress;
	private String bid;

	public void setId(int id) {
		this.id = id;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProgress() {
		return progress;
	}

	/**
	 * The progress is stored exactly as given; it is a string and has no range check.
	 */
	public void setProgress(String progress) {
		this.progress = progress;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}
}
