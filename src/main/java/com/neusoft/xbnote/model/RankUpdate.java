package com.neusoft.xbnote.model;

/**
 * A row of rank_list_by_time (Gson); HNote copies it when the row is opened.
 */
public class RankUpdate {

	private String nid;
	private String title;
	private String nick_name;
	private String school_name;
	private String teacher;
	private String download_num;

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
}
