/*
 * Download outcome: an int result code with three named values (request failure, local failure,
 * success), plus a file path and message.
 */
package com.neusoft.xbnote.model;

public class DownloadResultVo {
    public static final int C_DOWNLOAD_FAIL_REQUEST = 0;
    public static final int C_DOWNLOAD_FAIL_LOCAL = 1;
    public static final int C_DOWNLOAD_SUCCESS = 2;

    public int mResultCode;
    public String mFilePath;
    public String message;
}
