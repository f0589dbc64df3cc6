/*
 * Creates and versions the local SQLite database file through SQLiteOpenHelper, shared as a single
 * lazily created instance. onCreate builds every table for a fresh install. onUpgrade runs when an
 * existing file is older than DATABASE_VERSION and only adds the reading-progress and bookmark
 * tables with IF NOT EXISTS, leaving the other tables and their data as they are.
 */
package com.neusoft.xbnote.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.neusoft.xbnote.util.Logger;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE = "hi.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files at the next open, and
	 * onUpgrade then has to bring them to the schema onCreate builds.
	 */
	private static final int DATABASE_VERSION =2;

	private static DBHelper mDBHelper;

	/**
	 * The Context from the first call is the one the helper keeps; Context arguments passed on
	 * later calls are ignored.
	 */
	public static DBHelper getInstance(Context context){
		if(mDBHelper== null){
			mDBHelper = new DBHelper(context);
		}
		return mDBHelper;
	}
	
	private DBHelper(Context context) {
		super(context, DATABASE, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.e("onCreate");
		db.execSQL("CREATE TABLE IF NOT EXISTS xb_user("
    		        +"_id integer primary key autoincrement,"
    		        +"uid text," 
    		        +"nick_name text,"
    		        +"username text, "
    		        +"openId text," 
    		        +"email text," 
    		        +"status Integer,"
    				+"photo text,"
    				+"userJson text )" 
    		);
			
		// Has no IF NOT EXISTS; onCreate runs only on a new database file, where this table cannot
		// exist yet.
		db.execSQL("CREATE TABLE notification (id integer primary key autoincrement,"
				+ "msg_id varchar(64),title varchar(128),activity varchar(256),"
				+ "url varchar(512),content text,update_time varchar(16))");

		// 通知表
		db.execSQL("CREATE TABLE IF NOT EXISTS xb_notification("
				+ "_id integer primary key autoincrement," + "uid text," +"communityID text, " +
				"notificationID text," +
				"notificationType Integer," +  // 通知类型
				"notificationJson text," +
				"notificationTime text,"+
				"noticeType Integer )");
		// 存下载文件
		db.execSQL("CREATE TABLE IF NOT EXISTS xb_note_download("
				+ "_id integer primary key autoincrement," + "uid text,"
				+ "nid text, " + "book_list text," + "title text, "
				+ "downloadState Integer," + "noteJson text" + ")");
		// 存类型 一级类型、二级类型
		db.execSQL("CREATE TABLE IF NOT EXISTS xb_note_type("
				+ "_id integer primary key autoincrement," + "type_id text,"
				+ "type_name text, " + "noteJson text" + " )");
		db.execSQL("CREATE TABLE IF NOT EXISTS xb_note_subtype("
				+ "_id integer primary key autoincrement," + "type_id text,"
				+ "type_name text, " + "field_id text," + "field_name text, "
				+ "noteJson text" + " )");

		// 系统升级表
		db.execSQL("CREATE TABLE IF NOT EXISTS xb_note_sysUpload("
				+ "_id integer primary key autoincrement," 
				+ "sid text," 
				+ "name text,"
				+ "download_server text," 
				+ "upload_server text," 
				+ "version text,"
				+ "is_limit_verson," 
				+ "version_message,"
				+ "install_url," 
				+ "sysSetJson text" + " )");

		// 系统设置表
		db.execSQL("CREATE TABLE IF NOT EXISTS xb_note_sysset("
				+ "_id integer primary key autoincrement," + "isWifi Integer,"
				+ "isThreeG Integer," + "isNotif Integer" + ")");

		// 阅读进度表
		db.execSQL("CREATE TABLE IF NOT EXISTS xb_note_progress("
				+ "_id integer primary key autoincrement," 
				+ "uid text,"
				+ "nid text," 
				+ "nProgress text" 
				+ ")");

		// 书签表
		 db.execSQL("CREATE TABLE IF NOT EXISTS xb_note_bookmark(" +
		 		"_id integer primary key autoincrement,"
				+"nid text," 
				+"title text,"
				+"bid text,"
				+"progress text," 
				+"create_time timestamp" 
				+ ")");
		 

	}

	/**
	 * Ignores oldVersion and newVersion; the IF NOT EXISTS clauses make it repeatable, so every
	 * upgrade ends with both tables present.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 阅读进度表
		db.execSQL("CREATE TABLE IF NOT EXISTS xb_note_progress("
				+ "_id integer primary key autoincrement," 
				+ "uid text,"
				+ "nid text," 
				+ "nProgress text" 
				+ ")");
		
		// 书签表
		 db.execSQL("CREATE TABLE IF NOT EXISTS xb_note_bookmark(" +
		 		"_id integer primary key autoincrement,"
				+"nid text," 
				+"title text ,"
				+"bid text,"
				+"progress text," 
				+"create_time timestamp" 
				+ ")");
	}

}
