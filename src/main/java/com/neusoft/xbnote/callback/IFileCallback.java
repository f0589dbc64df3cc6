package com.neusoft.xbnote.callback;

import java.io.File;
import java.util.List;

/**
 * The result of FileUploadService.uploadFile: onSuccess once per uploaded file.
 */
public interface IFileCallback {
	/**
	 * Each failure callback gets the list of files; only onSuccess gets the reply text instead.
	 */
	void onNoNetwork(List<File> files, String message, boolean flag);

	void onSuccess(String json, boolean flag);

	void onUploadError(List<File> files, Object error, boolean flag);

	void onLocaleError(List<File> files, String message, boolean flag);
}
