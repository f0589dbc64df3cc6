/*
 * Holder for one row of a downloaded note: the row id, user id, note id, book list, the note
 * itself and an int download state. Of these fields, only the note has a getter.
 */
package com.neusoft.xbnote.db;

import com.neusoft.xbnote.model.HNote;

/**
 * A row of xb_note_download.
 */
public class HNoteDB {

	private int _id;
	private String uid;
	private String nid;
	private String book_list;
	private HNote note;
	private int downloadState;

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public void setBook_list(String book_list) {
		this.book_list = book_list;
	}

	public HNote getNote() {
		return note;
	}

	public void setNote(HNote note) {
		this.note = note;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
}
