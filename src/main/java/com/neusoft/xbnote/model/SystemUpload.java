/*
 * Mutable record of string fields for sid, name, download and upload servers, version data and
 * install_url, plus one int. Each has a plain getter and setter with no validation, and the class
 * does no parsing of its own. Whatever fills it must call the setters, because no constructor sets
 * any value.
 */
package com.neusoft.xbnote.model;

/**
 * 
 * 服务器返回的信息
 * 
 */
public class SystemUpload {

	private String sid;

	private String name;

	private String download_server;
	private String upload_server;
	private String version;
	/**
	 * Kept as a String, not a boolean, so callers must interpret its text themselves.
	 */
	private String is_limit_verson;
	private String version_message;
	private String install_url;
	/**
	 * The only int field, so it reads 0 until set, while the String fields read null.
	 */
	private int preserve_0;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownload_server() {
		return download_server;
	}

	public void setDownload_server(String download_server) {
		this.download_server = download_server;
	}

	public String getUpload_server() {
		return upload_server;
	}

	public void setUpload_server(String upload_server) {
		this.upload_server = upload_server;
	}

	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public String getIs_limit_verson() {
		return is_limit_verson;
	}

	public void setIs_limit_verson(String is_limit_verson) {
		this.is_limit_verson = is_limit_verson;
	}

	public String getVersion_message() {
		return version_message;
	}

	public void setVersion_message(String version_message) {
		this.version_message = version_message;
	}

	public String getInstall_url() {
		return install_url;
	}

	public void setInstall_url(String install_url) {
		this.install_url = install_url;
	}

	public int getPreserve_0() {
		return preserve_0;
	}

	public void setPreserve_0(int preserve_0) {
		this.preserve_0 = preserve_0;
	}

}
