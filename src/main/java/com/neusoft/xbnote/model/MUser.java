/*
 * Holds a user's profile, relation flags and counts as strings, plus an int status. The fields
 * username, account_name and msg and the four counts have getters only, so they keep whatever was
 * deserialized. The profile fields, isFans, isInterested and status can be changed afterwards. The
 * class is Serializable with serialVersionUID 1, so an object can be written out together with its
 * changes.
 */
package com.neusoft.xbnote.model;

import java.io.Serializable;

/**
 * A user as the server sends it (Gson); also kept as JSON in the local user table.
 * status is set by the client: 2 means logged in.
 */
public class MUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	private String account_name;
	private String nick_name;
	private String email;
	private String mobile;
	private String photo;
	private String school_id;
	private String school_name;
	private String major_id;
	private String major_name;
	/**
	 * Kept as a string, the same type as EduStartDate.year, so a year picked there can be stored
	 * here without conversion.
	 */
	private String entrance_year;
	private String channel_name;
	private String user_signature;
	private String msg;
	private String isFans;
	private String isInterested;
	/**
	 * All four counts arrive as strings; a count missing from the reply stays null rather than 0,
	 * and any arithmetic needs a parse first.
	 */
	private String interest_num;
	private String fans_num;
	private String download_num;
	private String upload_num;
	/**
	 * As an int, a status that was never set reads as 0, not 2, so a freshly deserialized user
	 * does not count as logged in until setStatus(2).
	 */
	private int status;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAccount_name() {
		return account_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getMajor_id() {
		return major_id;
	}

	public void setMajor_id(String major_id) {
		this.major_id = major_id;
	}

	public String getMajor_name() {
		return major_name;
	}

	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}

	public String getEntrance_year() {
		return entrance_year;
	}

	public void setEntrance_year(String entrance_year) {
		this.entrance_year = entrance_year;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getUser_signature() {
		return user_signature;
	}

	public void setUser_signature(String user_signature) {
		this.user_signature = user_signature;
	}

	public String getMsg() {
		return msg;
	}

	public String getIsFans() {
		return isFans;
	}

	public void setIsFans(String isFans) {
		this.isFans = isFans;
	}

	public String getIsInterested() {
		return isInterested;
	}

	public void setIsInterested(String isInterested) {
		this.isInterested = isInterested;
	}

	public String getInterest_num() {
		return interest_num;
	}

	public String getFans_num() {
		return fans_num;
	}

	public String getDownload_num() {
		return download_num;
	}

	public String getUpload_num() {
		return upload_num;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Any int is accepted here; no value is checked.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
