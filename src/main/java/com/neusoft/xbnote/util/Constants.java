/*
 * Shared compile-time values for the note app: notification and message type codes, request and
 * result codes for screens, backend response codes, preference and broadcast key names, database
 * table names, and list paging states. The class has no methods; each group is only a set of named
 * numbers or strings. Values are unique only inside a group, and many groups reuse the same small
 * numbers. A bare int or String cannot tell you which group it came from, so readers must match it
 * against the group the caller meant.
 */
package com.neusoft.xbnote.util;

import java.io.File;

public class Constants {
	// 通知类型
	public static final int NOTIFICATION_NORMAL = 0;
	/**
	 * NOTIFICATION_ATME and NOTIFICATION_INVITE are both 1, so code receiving this value cannot
	 * tell the two apart from the value alone.
	 */
	public static final int NOTIFICATION_ATME = 1;
	public static final int NOTIFICATION_COMMENT = 2;
	public static final int NOTIFICATION_INVITE = 1;
	// 通知类型 - 推送的类型
	public static final int NOTIFICATION_RECENT = 0;
	/**
	 * The push types 3 and 4 have the same values as NOTIFICATION_TYPE_REQUEST and
	 * NOTIFICATION_TYPE_SYSTEM below, so the push codes and message table codes line up one to one
	 * from 0 to 4.
	 */
	public static final int NOTIFICATION_REQUEST = 3;
	public static final int NOTIFICATION_SYSTEM = 4;
	// 通知类型 - 消息表的类型
	public static final int NOTIFICATION_TYPE_RECENT = 0;
	public static final int NOTIFICATION_TYPE_AT = 1;
	public static final int NOTIFICATION_TYPE_COMMENT = 2;
	public static final int NOTIFICATION_TYPE_REQUEST = 3;
	public static final int NOTIFICATION_TYPE_SYSTEM = 4;

	/**
	 * Splitting a list such as CUR_APPROVE_FEED "1,5" on this separator gives "1" and "5".
	 */
	public static final String SPLIT = ",";

	/**
	 * These result codes are strings, so they must be compared with equals, not ==.
	 */
	public static final String MESSAGE_DEAL_RESULT_AGREE = "3001";
	public static final String MESSAGE_DEAL_RESULT_REJECT = "3002";
	
	// 图片获取 获取图片的来源
	public static final int C_iFileFrom_Feed = 0;
	public static final int C_iFileFrom_Other = 1;

	/**
	 * File.separator is the platform's path separator, "/" on Android.
	 */
	public static final String SEPARATOR = File.separator;

	public static final int UPDATE_PHOTO_TOUXIANG = 1;
	public static final int UPDATE_PHOTO_TOUXIANG_COMPLETE = 2;

	/**
	 * These continue past the attachment codes below, which use 0 to 8, so no two values from 0 to
	 * 11 in these two groups collide.
	 */
	public static final int LOCATION_FINISH = 9;
	public static final int NEW_LOCATION = 10;
	public static final int NEW_ADD_PAYINFO = 11;

	public static final int NEW_ADD_CAPTURE = 0;
	public static final int NEW_ADD_PICTURE = 1;
	public static final int NEW_ADD_VOICE = 2;
	public static final int NEW_ADD_SCOPE = 3;
	public static final int NEW_ADD_TOPIC = 4;
	public static final int NEW_ADD_AT = 5;
	public static final int NEW_ADD_CORE = 6;
	public static final int NEW_ADD_RECORD = 7;
	public static final int VEDIO_FINISH = 8;
	/**
	 * RECORD_FINISH is a boxed Integer with the same value as NEW_ADD_PICTURE; compare it with
	 * equals or unbox it, since == between Integer objects compares identity.
	 */
	public static final Integer RECORD_FINISH = 1;

	// 对FEED赞还是踩的列表
	public static final String CUR_APPROVE_FEED = "1,5";

	// 活动待办投票的提示信息
	public static final String C_SInfoType_Vote = "2";

	// 信息类型
	public static final String C_sInfoType_Feed = "1";
	public static final String C_sInfoType_Blog = "2";
	public static final String C_sInfoType_Document = "3";
	public static final String C_sInfoType_Advistising = "4";
	public static final String C_sInfoType_Blog_Feed = "5";
	public static final String C_sInfoType_Activity = "6";
	public static final String C_sInfoType_Image = "7";
	public static final String C_sInfoType_Sina = "8";
	public static final String C_sInfoType_Tencent = "9";
	public static final String C_sInfoType_Task = "10";
	/**
	 * Help, Suddent and Other reuse "1", "3" and "4" from Feed, Document and Advistising, so the
	 * string alone does not say which set it belongs to.
	 */
	public static final String C_sInfoType_Help = "1";
	public static final String C_sInfoType_Suddent = "3";
	public static final String C_sInfoType_Other = "4";

	// 活动子类型
	public static final String C_SubInfoType_Normal = "0";
	public static final String C_SubInfoType_Forward = "1";
	public static final String C_SubInfoType_Reply = "2";

	// 评论的类型
	public static final String COMMENT_TYPE_FEED = "feed";
	/**
	 * These are boxed Integers; the upload file types run 1 to 3.
	 */
	public static final Integer C_iCommentSourceType_Feed = 1;
	public static final Integer UPLOAD_FILE_TYPE_IMAGE = 1;
	public static final Integer UPLOAD_FILE_TYPE_VOICE = 2;
	public static final Integer UPLOAD_FILE_TYPE_RECORD = 3;

	// 收藏 的类型
	public static final String C_sFavoriteType_Feed = "1";

	// 群组申请 ： 类型
	public static final String C_sInviteType_Group = "1";
	/**
	 * Invite type codes are not consecutive: 2 is unused and the community type jumps to "14".
	 */
	public static final String C_sInviteType_Join = "3";
	public static final String C_sInviteType_Out = "4";
	public static final String C_sInviteType_Community = "14";

	// 邀请，同意，不同意
	public static final String INVITE_AGREE = "1";
	/**
	 * Agree and refuse are the strings "1" and "0", not booleans.
	 */
	public static final String INVITE_REFUSE = "0";

	// 申请加入用户组的类型：自由加入和申请加入
	public static final int USERGROUP_JOINTYPE_FREEDOM = 25;
	/**
	 * The two join types are 25 and 26, well away from the small codes elsewhere.
	 */
	public static final int USERGROUP_JOINTYPE_APPLY = 26;

	// 申请入小组、申请退出小组、同意进入小组、拒绝入小组
	public static final int APPLY_JOIN_GROUP = 1008;
	/**
	 * Group apply, join, quit, invite and reject codes run one after another from 1008 to 1012.
	 */
	public static final int HAVEN_JOIN_GROUP = 1009;
	public static final int APPLY_QUIT_GROUP = 1010;
	public static final int INVITE_JOIN_GROUP = 1011;
	public static final int REJECT_JOIN_GROUP = 1012;

	// 群组邀请
	public static final String C_sGroupInOutType_Apply = "1";
	public static final String C_sGroupInOutType_Open = "2";

	// 消息推送 - 推送类型
	// 0.FEED
	// 1.COMMENT
	public static final int MESSAGE_TYPE_FEED = 0;
	/**
	 * Push message types start at 0 for a feed and 1 for a comment.
	 */
	public static final int MESSAGE_TYPE_COMMENT = 1;

	// 消息 - 加好友请求
	public static final String ADD_FRIEND_QEQUEST = "好友请求";

	// 系统消息的显示文字
	public static final String SYS_MSG_DIS = "系统消息";

	public static final int FEED_PUBLIC = 0;

	/**
	 * Search all is 0 and search by term is 1.
	 */
	public static final int GROUP_SEARCH_ALL = 0;
	public static final int GROUP_SEARCH_TERM = 1;

	/**
	 * The group categories run from 0 to 3 with no gaps.
	 */
	public static final int GROUP_CATEGORY_MEMBERS = 0;
	public static final int GROUP_CATEGORY_SHARES = 1;
	public static final int GROUP_CATEGORY_PUBLISH = 2;
	public static final int GROUP_CATEGORY_INFO = 3;

	public static final int GROUP_FROM_GROUP = 0;
	public static final int GROUP_FROM_FEED = 1;

	public static final int PERSON_CATEGORY_FOLLOWEDS = 0;
	public static final int PERSON_CATEGORY_FOLLOWERS = 1;

	/**
	 * PERSON_FROM_NOTIFICATION shares the value 1 with PERSON_SELECT_RECENT and
	 * PERSON_CATEGORY_FOLLOWERS.
	 */
	public static final int PERSON_FROM_NOTIFICATION = 1;
	// 人员选择
	public static final int PERSON_SELECT_RECENT = 1;
	public static final int PERSON_SELECT_ALL = 2;
	public static final int PERSON_SELECT_GROUP = 3;
	public static final int PERSON_SELECT_SEARCH = 4;

	// 个人中心
	public static final int PERSON_USER_SHARE = 2;
	public static final int PERSON_FAV_FEED = 3;

	/**
	 * PERSON_GROUP is 4, like PERSON_SELECT_SEARCH; PERSON_INFO and PERSON_SELECT_PUBLIC below are
	 * both 5.
	 */
	public static final int PERSON_GROUP = 4;
	
	// 用户信息
	public static final int PERSON_INFO = 5;
	
	// 公开人员
	public static final int PERSON_SELECT_PUBLIC = 5;

	// 创建小组
	public static final int REQUEST_CREATE_COMMUNITY = 1;
	/**
	 * REQUEST_FEED_DETAIL equals REQUEST_CREATE_COMMUNITY (1) and REQUEST_BACKLOG_DETAIL equals
	 * REQUEST_CAPTURE (2), so a screen that handles results from both pairs cannot tell them apart
	 * by request code.
	 */
	public static final int REQUEST_FEED_DETAIL = 1;
	public static final int REQUEST_BACKLOG_DETAIL = 2;


	// 调用摄像机相册等
	public static final int REQUEST_CAPTURE = 2;
	public static final int REQUEST_GALLERY = 3;
	public static final int REQUEST_FEED_LIST = 4;

	/**
	 * Success and fail are 1 and 0, the same values as RESULT_CREATE_COMMUNITY and RESULT_CANCEL;
	 * the feed results use 1 to 3 and overlap them too.
	 */
	public static final int RESULT_CREATE_COMMUNITY = 1;
	public static final int RESULT_CANCEL = 0;
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAIL = 0;
	public static final int RESULT_FEED_DELETE = 1;
	public static final int RESULT_FEED_FAV = 2;
	public static final int RESULT_FEED_NO_FAV = 3;

	public static final int COMMUNITY_NO = 1;
	/**
	 * New community is 1 and existing community is 2.
	 */
	public static final int ADD_COMMUNITY_TYPE_NEW = 1;
	public static final int ADD_COMMUNITY_TYPE_EXIST = 2;

	/**
	 * The menu categories run consecutively from 0 (home) to 6 (topic).
	 */
	public static final int MENU_CATEGORY_HOME = 0;
	public static final int MENU_CATEGORY_PERSON = 1;
	public static final int MENU_CATEGORY_GROUP = 2;
	public static final int MENU_CATEGORY_CONTACT = 3;
	public static final int MENU_CATEGORY_SETTING = 4;
	public static final int MENU_CATEGORY_INVITE = 5;
	public static final int MENU_CATEGORY_TOPIC = 6;

	public static final int FROM_ACTIVITY_NO = 0;

	/**
	 * FROM_ACTIVITY_NO is 0, the backlog source is 1 and the experience register source is 2.
	 */
	public static final int FROM_ACTIVITY_BACKLOG = 1;
	public static final int FROM_EXP_REGISTER = 2;
	
	/**
	 * The note edit and history categories start at 1, while the CATEGORY_ME group below starts at
	 * 0.
	 */
	public static final int CATEGORY_NOTE_EDIT = 1;
	public static final int CATEGORY_NOTE_HISTORY = 2;
	
	public static final int CATEGORY_ME = 0;
	public static final int CATEGORY_AT_ME = 1;
	public static final int CATEGORY_FAVOURITE = 2;
	public static final int CATEGORY_SQUARE = 3;

	// 版本 发行版和测试版
	public static final String IS_ONLINE = "is_online";

	/**
	 * These strings are key names under which the XMPP settings are stored or passed, not the
	 * host, port or domain values themselves.
	 */
	public static final String XMPP_HOST = "xmpp_host";
	public static final String XMPP_PORT = "xmpp_port";
	public static final String XMPP_DOMAIN_NAME = "xmpp_domainName";
	public static final String XMPP_SEIVICE_NAME = "xmpp_service_name";

	public static final String ACTION_SYS_MSG = "action_sys_msg";
	// 尝试是否重新连接XMPPConnection的ACTION
	public static final String ACTION_RECONNECT_STATE = "action_reconnect_state";
	// 用于上面的ACTION带出的参数及值得Key标识
	public static final String RECONNECT_STATE = "reconnect_state";
	// RECONNECT_STATE的Value值的标识 - 成功。
	public static final boolean RECONNECT_STATE_SUCCESS = true;
	// RECONNECT_STATE的Value值的标识 - 失败。
	public static final boolean RECONNECT_STATE_FAIL = false;
	/**
	 * My news and its date are kept under separate keys.
	 */
	public static final String MY_NEWS_DATE = "my.news.date";

	public static final String MY_NEWS = "my.news";
	// 系统信息
	public static final String SYS_MSG = "sysMsg";

	// 保存用户是否记住密码的标识
	public static final String IS_REMEMBER = "isRemember";

	// 保存用户是否自动登录的标识
	public static final String IS_AUTOLOGIN = "isAutoLogin";

	// 保存的用户的用户名
	public static final String USERNAME = "username";

	// 保存的用户的密码
	public static final String PASSWORD = "password";

	// 保存的用户是否是第一次进入本应用程序的
	public static final String IS_FIRSTSTART = "isFirstStart";
	
	/**
	 * This is a stored key name, like the login keys above.
	 */
	public static final String IS_NOVISIBLE = "isNovisible";

	// 应用程序更新的网络请求的状态标识 - 有新版本
	public static final int HAS_NEW_VERSION = 1;
	// 应用程序更新的网络请求的状态标识 - 没有有新版本
	public static final int IS_NEW_VERSION = 2;

	// 访问后台返回的值1000,1001等
	public static final String RESPONSE_SUCCESS = "1000";
	// 数据为空
	public static final String RESPONSE_NOT_EMPTY = "1001";
	// 参数上传错误
	public static final String RESPONSE_PARAM_ERROR = "1002";
	// 用户不存在
	public static final String RESPONSE_USER_NOT = "1011";
	// 登录失败
	public static final String RESPONSE_LOGIN_FAIL = "1010";
	// 手机号被禁用
	public static final String RESPONSE_PHONE_BAN = "1020";
	// 系统错误
	public static final String RESPONSE_SYS_ERROR = "1999";

	// 广播的相关
	// 广播发送发是的Action字段检索：Broadcast
	public static final String MSG_TYPE = "broadcast";
	// 退出广播的值的标识
	public static final int LOGOUT = 2;
	// 重新登陆
	public static final String RELOGIN = "relogin";
	/**
	 * LOGIN is a string key, while LOGOUT above is an int value, so they are used in different
	 * places and are never compared with each other.
	 */
	public static final String LOGIN = "login";
	
	// 登录广播的返回结果
	public static final int LOGIN_SECCESS = 0;
	//帐号或密码错误
	public static final int LOGIN_ERROR_ACCOUNT_PASS = 3;
	// 后台服务器异常
	public static final int SERVER_UNAVAILABLE = 4;
	//登录失败
	public static final int LOGIN_ERROR = 5;

	// 新信息收取的Action
	public static final String NEW_MESSAGE_ACTION = "roster.newmessage";
	/**
	 * An intent action string must match exactly, including case, for a receiver filtering on it
	 * to fire.
	 */
	public static final String NEW_XG_NOTIF = "com.qq.xgdemo.activity.UPDATE_LISTVIEW";
	//字符转义或重排序时的占位符
	public static final String LETTER_DIVIDOR = "_______";

	/**
	 * The result codes are the NEW_ target codes below plus one: public 0 maps to 1, person 1 to 2
	 * and group 2 to 3.
	 */
	public static final int NEW_RESULT_PERSON = 2;
	public static final int NEW_RESULT_GROUP = 3;
	public static final int NEW_RESULT_PUBLIC = 1;

	/**
	 * The note fields use 5 to 9, and NOTE_EDIT is 5 even though it is listed after 6, 7 and 8.
	 */
	public static final int NOTE_SCHOOL = 6;
	public static final int NOTE_MAJOR = 7;
	public static final int NOTE_ENTRANCE = 8;
	public static final int NOTE_EDIT = 5;
	public static final int NOTE_SIGNATURE = 9;

	public static final int NEW_GROUP = 2;
	public static final int NEW_PUBLIC = 0;
	public static final int NEW_PERSON = 1;

	/**
	 * The source of a new post runs from 0 for none to 5 for preset, with no gaps.
	 */
	public static final int NEW_FROM_NO = 0;

	public static final int NEW_FROM_TRANSMIT = 1;

	public static final int NEW_FROM_PERSON = 2;

	public static final int NEW_FROM_GROUP = 3;
	
	public static final int NEW_FROM_TOPIC = 4;

	public static final int NEW_FROM_PRESET = 5;

	/**
	 * The open actions use 0 for none, then 1 to 3 for gallery, voice and capture.
	 */
	public static final int NEW_OPEN_NO = 0;
	public static final int NEW_OPEN_GALLERY = 1;
	public static final int NEW_OPEN_VOICE = 2;
	public static final int NEW_OPEN_CAPTURE = 3;

	/**
	 * The list footer states run from 1 to 4; 0 is not used.
	 */
	public static final int LISTVIEW_DATA_MORE = 1;
	public static final int LISTVIEW_DATA_LOADING = 2;
	public static final int LISTVIEW_DATA_FULL = 3;
	public static final int LISTVIEW_DATA_EMPTY = 4;

	/**
	 * The list load actions are 1 to 4, separate from the footer states above.
	 */
	public static final int LISTVIEW_ACTION_INIT = 1;
	public static final int LISTVIEW_ACTION_REFRESH = 2;
	public static final int LISTVIEW_ACTION_MORE = 3;
	public static final int LISTVIEW_ACTION_CHANGE_CATALOG = 4;

	// 页面的来源 - 信息评论等
	public static final String LOCALE_TOPIC_HOME = "locale_topic_home";
	/**
	 * Each value is the key name with its letters in lower case, except PACK, whose value ends in
	 * "_up".
	 */
	public static final String LOCALE_TOPIC_PERSON = "locale_topic_person";
	public static final String LOCALE_TOPIC_GROUP = "locale_topic_group";
	public static final String LOCALE_TOPIC_CONTACT = "locale_topic_contact";
	public static final String LOCALE_TOPIC_SET = "locale_topic_set";
	public static final String LOCALE_TOPIC_INVITE = "locale_topic_invite";
	public static final String LOCALE_TOPIC_PACK = "locale_topic_pack_up";
	public static final String LOCALE_TOPIC_EXTEND = "locale_topic_extend";

	public static final String LOGIN_SET = "eim_login_set";

	/**
	 * The hex values are simply 1 to 8.
	 */
	public static final int WEB_REGISTER = 0x01; // 注册
	public static final int WEB_FORGET = 0x02; // 忘记账号
	public static final int WEB_ALTER = 0x03; // 修改密码
	public static final int WEB_PROTOCOL = 0x04; // 用户协议
	public static final int WEB_NOSUBMIT = 0x05; // 未提交信息
	public static final int WEB_FEEDBACK = 0x06; // 意见反馈
	public static final int WEB_REGISTER_FROM_EXP = 0x07; // 体验帐号
	public static final int WEB_BLOG = 0x08; // 博客

	// 每页记载的数据的页数
	// 无分页
	public static final int LARGE_PAGE_SIZE = 3000;
	/**
	 * With PAGE_SIZE 30, a list of 95 items needs 4 requests, and the last returns 5.
	 */
	public static final int PAGE_SIZE = 30;

	// 日期的格式
	public static final String MS_FORMART = "yyyy-MM-dd HH:mm:ss SSS";

	// 菜单状态
	public static int MENU_STATE_OPEN = 1;
	/**
	 * These three are static but not final, so any code can reassign them at runtime and every
	 * reader then sees the new value.
	 */
	public static int MENU_STATE_CLOSE = 0;
	/**
	 * Passed as the duration to the AnimationUtil methods, which take milliseconds, 1000 gives one
	 * second.
	 */
	public static int DURATION_TIME = 1000;

	/**
	 * This is a plain key string, compared by value.
	 */
	public static final String XMPP_CONNECTION_CLOSED = "xmpp_connection_closed";

	public static final String ICON_ACTIVITY = "common_iconLeft26_activity";
	public static final String ICON_WEIBO = "common_iconLeft26_Weibo";
	public static final String ICON_CHECKIN = "common_iconLeft26_checkIn";
	public static final String ICON_BLOG = "common_iconLeft26_blog";
	public static final String ICON_NEWS = "common_iconLeft26_news";
	public static final String ICON_DOCUMENT = "common_iconLeft26_document";
	public static final String ICON_BOARD = "common_iconLeft26_board";
	public static final String ICON_SHARE = "common_iconLeft26_share";
	public static final String ICON_PLAN = "common_iconLeft26_plan";
	public static final String ICON_DEFAULT = "common_iconLeft26_default";
	public static final String ICON_ALBUM = "common_iconLeft26_album";
	public static final String ICON_REPORT = "common_iconLeft26_report";
	
	/**
	 * The string value of KEY_EXP_SHOW_WELCOME differs from its constant name, so search the code
	 * by the constant rather than by its text.
	 */
	public static final String KEY_EXP = "key_exp";
	public static final String KEY_EXP_SHOW_WELCOME = "key_exp_show_welcom";
	
	/**
	 * This is a key name for stored user state.
	 */
	public static final String PREFENCE_USER_STATE = "prefence_user_state";
	
	/**
	 * SQLite table names, used as identifiers in the SQL statements that are built from them.
	 */
	public static final String TABLE_NOTE_DOWNLOAD = "xb_note_download";
	public static final String TABLE_NOTE_SYSSET = "xb_note_sysset";
	public static final String TABLE_NOTE_TYPE = "xb_note_type";
	public static final String TABLE_NOTE_SYSUPLOAD = "xb_note_sysUpload";
	public static final String TABLE_NOTE_PROGRESS = "xb_note_progress";
	public static final String TABLE_NOTE_SUBTYPE = "xb_note_subtype";
	public static final String TABLE_NOTE_BOOKMARK = "xb_note_bookmark";
	
	/**
	 * The user and notification tables share the xb_ prefix with the note tables.
	 */
	public static final String TABLE_USER = "xb_user";
	public static final String TABLE_NOTIFICATION = "xb_notification";
	
	// 下载
	public static final int DOWNLOAD = 0;
	/**
	 * The download states are 0 while running and 1 on success.
	 */
	public static final int DOWNLOAD_SUCCESS = 1;

}
