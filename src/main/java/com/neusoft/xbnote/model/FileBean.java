/*
 * Serializable record of a file group: an Integer type, a list of File objects, three ids, and a
 * success flag that starts false.
 */
package com.neusoft.xbnote.model;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class FileBean implements Serializable {

	private static final long serialVersionUID = 4974805824341881762L;
	public Integer fileType;
	public List<File> filePath;
	public String fileID;
	public String uid;
	public String uuid;
	public boolean isSuccess = false;
}
