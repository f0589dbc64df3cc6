package com.neusoft.xbnote.model;

/**
 * A page of a note being saved: its local path and MD5, and the uuid the server knows it by.
 */
public class UploadFile {
	public String filePath;
	public String md5;
	/**
	 * Null until set; filePath and md5 are assigned directly.
	 */
	public String uuid;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
