/*
 * Holds seventeen read-only string fields of a ranked note, filled by deserialization.
 * HNote(RankUpdate) reads every getter here, so a field added to this class reaches HNote only if
 * that constructor also copies it. SSchoolNote adds no fields and reuses these, so a school-note
 * row follows the same path.
 */
package com.neusoft.xbnote.model;

/**
 * A row of rank_list_by_time (Gson); HNote copies it when the row is opened, with what the
 * detail screen shows and reads to download.
 */
public class RankUpdate {

	private String nid;
	private String title;
	private String nick_name;
	private String school_name;
	private String teacher;
	private String download_num;
	private String bid;
	private String uid;
	private String intro;
	private String tags;
	private String like_num;
	private String create_time;
	private String cover;
	private String book_list;
	private String size;
	private String page;
	private String definition;

	/**
	 * With no setters, values come only from reflection-based filling; a field missing from the
	 * JSON stays null, and HNote copies that null.
	 */
	public String getNid() {
		return nid;
	}

	public String getTitle() {
		return title;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getTeacher() {
		return teacher;
	}

	public String getDownload_num() {
		return download_num;
	}

	public String getBid() {
		return bid;
	}

	public String getUid() {
		return uid;
	}

	public String getIntro() {
		return intro;
	}

	public String getTags() {
		return tags;
	}

	public String getLike_num() {
		return like_num;
	}

	public String getCreate_time() {
		return create_time;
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
}
