/*
 * Plain holder for one progress row, pairing a user id and a note id with the progress under the
 * local _id. Every field has a getter and a setter, and no value is checked.
 */
package com.neusoft.xbnote.db;

/**
 * A row of xb_note_progress: the reading progress of a note.
 */
public class NoteProgressModel {

	private int _id;
	private String uid;
	private String nid;
	/**
	 * The progress is kept as a String, so any number has to be parsed by the code that reads it.
	 */
	private String nProgress;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getnProgress() {
		return nProgress;
	}

	public void setnProgress(String nProgress) {
		this.nProgress = nProgress;
	}
}
