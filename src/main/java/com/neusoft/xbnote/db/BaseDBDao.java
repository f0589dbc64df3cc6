/*
 * Base class for the DAOs: holds one SQLiteDatabase handle per instance, taken from the
 * process-wide DBHelper, and a Gson instance that subclasses use to store rows as JSON.
 */
package com.neusoft.xbnote.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

public class BaseDBDao {
	
	private SQLiteDatabase mSQLiteDatabase;
	private Context mContext;
	private DBHelper mDBHelper;
	protected BaseDBDao mDBDao;
	protected Gson gson;
	
	public BaseDBDao(Context context){
		mContext = context;
		mDBDao =this;
		gson = new Gson();
	}

	public SQLiteDatabase getWritableDatabase(){
		mDBHelper = DBHelper.getInstance(mContext);
		// A read-only handle is swapped out here, so a write that follows a read gets a writable
		// connection.
		if(mSQLiteDatabase == null || !mSQLiteDatabase.isOpen() || mSQLiteDatabase.isReadOnly()) {
			mSQLiteDatabase = mDBHelper.getWritableDatabase();
		}
		return mSQLiteDatabase;
	}
	
	public SQLiteDatabase getReadableDatabase(){
		mDBHelper = DBHelper.getInstance(mContext);
		if(mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase = mDBHelper.getReadableDatabase();
		}
		return mSQLiteDatabase;
	}

	/**
	 * Has an empty body, so when callers invoke it the cached handle stays open for the next
	 * query.
	 */
	protected void closeDatabase() {
	}
}
