/*
 * Holds the fields of a note as strings, filled by Gson from the server or built from a list row.
 * The rank-row constructor copies seventeen of the twenty-two fields and leaves school_id,
 * update_time, status, progress and field_id null. A school-note row goes through that same
 * constructor, because SSchoolNote extends RankUpdate. Only title and teacher have setters.
 */
package com.neusoft.xbnote.model;

import java.io.Serializable;

/**
 * A note as the server sends it (Gson); also kept as JSON in the local download table.
 */
public class HNote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nid;
	private String bid;
	private String uid;
	private String title;
	private String teacher;
	private String intro;
	private String tags;
	private String school_id;
	private String school_name;
	private String nick_name;
	private String download_num;
	private String like_num;
	private String create_time;
	private String update_time;
	private String cover;
	private String book_list;
	private String size;
	private String page;
	private String definition;
	private String status;
	private String progress;
	private String field_id;

	/**
	 * Builds an empty note whose fields all stay null until they are set or filled by Gson.
	 */
	public HNote() {
	}

	/** A rank row opened as a note. */
	public HNote(RankUpdate rankUpdate) {
		// Each value is copied as the same String reference, and a null in the row stays null
		// here.
		this.nid = rankUpdate.getNid();
		this.title = rankUpdate.getTitle();
		this.nick_name = rankUpdate.getNick_name();
		this.school_name = rankUpdate.getSchool_name();
		this.teacher = rankUpdate.getTeacher();
		this.download_num = rankUpdate.getDownload_num();
		this.bid = rankUpdate.getBid();
		this.uid = rankUpdate.getUid();
		this.intro = rankUpdate.getIntro();
		this.tags = rankUpdate.getTags();
		this.like_num = rankUpdate.getLike_num();
		this.create_time = rankUpdate.getCreate_time();
		this.cover = rankUpdate.getCover();
		this.book_list = rankUpdate.getBook_list();
		this.size = rankUpdate.getSize();
		this.page = rankUpdate.getPage();
		this.definition = rankUpdate.getDefinition();
	}

	/** A school's note row opened as a note. */
	public HNote(SSchoolNote schoolNote) {
		// The cast selects the RankUpdate constructor. Without it, this(schoolNote) would name
		// this same constructor, and Java rejects a constructor that calls itself.
		this((RankUpdate) schoolNote);
	}

	public String getNid() {
		return nid;
	}

	public String getBid() {
		return bid;
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Besides Gson and the constructors, title and teacher are the only fields that can be changed
	 * after a note is built.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getIntro() {
		return intro;
	}

	public String getTags() {
		return tags;
	}

	public String getSchool_id() {
		return school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getDownload_num() {
		return download_num;
	}

	public String getLike_num() {
		return like_num;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getCover() {
		return cover;
	}

	public String getBook_list() {
		return book_list;
	}

	public String getSize() {
		return size;
	}

	public String getPage() {
		return page;
	}

	public String getDefinition() {
		return definition;
	}

	public String getStatus() {
		return status;
	}

	public String getProgress() {
		return progress;
	}

	public String getField_id() {
		return field_id;
	}
}
