package com.neusoft.xbnote.model;

import java.io.File;

/**
 * A file part of a multipart upload: sent from the file, or from data when there is no file.
 */
public class FormFile {

	/**
	 * formName is the multipart field name; filename is the name reported for the file within that
	 * part.
	 */
	private String formName;
	private String filename;
	private File file;
	private byte[] data;
	private String contentType;

	public FormFile(String formName, String filename, File file, String contentType) {
		this.formName = formName;
		this.filename = filename;
		this.file = file;
		this.contentType = contentType;
	}

	public String getFormName() {
		return formName;
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public byte[] getData() {
		return data;
	}

	public String getContentType() {
		return contentType;
	}
}
