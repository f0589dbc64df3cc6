/*
 * Holds shared status codes for file requests, the broadcast action name used when a token
 * expires, and a process-wide device token.
 */
package com.neusoft.xbnote.net;

public class ServiceConstantUtil {

    /**
     * 1.获取上传请求是否成功：0:无网络，1:请求成功，2:请求失败,提示"连接服务器未成功！"
     * 3. 本地更新失败,提示"本地更新未成功！" //本地更新失败：指文件写到本地时失败，而不是在请求过程中失败
     */
    public static final int FILE_NO_NETWORK = 0;
    public static final int FILE_REQUEST_SUCCESS = 1;
    public static final int FILE_REQUEST_ERROR = 2;
    public static final int FILE_LOCALE_ERROR = 3;

    /** token失效，需退出到登录界面 */
    public static final String ACTION_AUTHORIZED_INVALID = "ACTION_AUTHORIZED_INVALID";

    /**
     * A mutable static shared by the whole process; it stays empty until some code assigns it.
     */
    public static String deviceToken = "";
}
