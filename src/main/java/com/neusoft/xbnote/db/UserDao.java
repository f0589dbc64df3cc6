/*
 * Keeps the logged-in account in xb_user. The MUser is serialized to JSON in userJson beside
 * separate uid, status, photo and other columns that lookups and updates filter on. Both insert
 * methods first empty the table with deleteFromUser(), so only the latest login remains, then
 * insert inside a transaction. Readers parse userJson back into MUser and return the first row, or
 * null when the table is empty. Most methods call closeDatabase when done;
 * deleteFromUser(SQLiteDatabase, String) uses the caller's handle and leaves it open.
 */
package com.neusoft.xbnote.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号相关的表操作
 */
public class UserDao extends BaseDBDao {

	public String mTableName = "xb_user";
	/**
	 * A Gson of this class's own, created in the constructor and used for every userJson read and
	 * write.
	 */
	public Gson gson;

	public UserDao(Context context) {
		super(context);
		mTableName = "xb_user";
		gson = new Gson();
	}

	/**
	 * 通过uid获取对象
	 * 
	 * @param uid
	 * @return
	 */
	public MUser findUserByUID(String uid) {
		List<MUser> list = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + mTableName + " where uid=? ", new String[] { uid });
			list = new ArrayList<MUser>();
			while (cursor.moveToNext()) {
				// The photo column overrides the photo inside the JSON, because updatePhotoByUid
				// changes only the column and not userJson.
				MUser _mUser = gson.fromJson(cursor.getString(cursor.getColumnIndex("userJson")), MUser.class);
				_mUser.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));// 重置头像
				list.add(_mUser);
			}
			cursor.close();
		}
		closeDatabase();
		// Only the first collected row is returned. The result is null when the database wasn't
		// open or nothing matched.
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 查找登录过的用户信息
	 * 
	 * @return
	 */
	public MUser findUserInfo() {
		List<MUser> list = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			// No uid filter: all rows are read and the first is returned, relying on the inserts
			// keeping one account. Unlike findUserByUID, the photo column is not applied here.
			Cursor cursor = db.rawQuery("select * from " + mTableName, null);
			list = new ArrayList<MUser>();
			while (cursor.moveToNext()) {
				MUser _mUser = gson.fromJson(cursor.getString(cursor.getColumnIndex("userJson")), MUser.class);
				list.add(_mUser);
			}
			cursor.close();
		}
		closeDatabase();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 获取登录用户的status，并打印log
	 * 
	 * @return
	 */
	public String findUserStatus() {
		// "1" is returned when the table is empty or the database isn't open; with several rows,
		// the last status read wins.
		String uid = "1";
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {

			Cursor cursor = db.rawQuery("select status from " + mTableName, null);

			while (cursor.moveToNext()) {
				uid = cursor.getString(cursor.getColumnIndex("status"));
				Logger.d("------findUserStatus-----------------" + uid);
			}

			cursor.close();
		}
		closeDatabase();
		return uid;
	}

	/**
	 * 将账户信息插入到用户表中（QQ登录）
	 * 
	 * @param mUser
	 * @return
	 */
	public boolean insertQQToUser(MUser mUser, String openId) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			// deleteFromUser() clears every row, so the table ends up holding only this account.
			// The insert runs only when that call returns true.
			if (deleteFromUser()) {// make sure only once
				db.beginTransaction();
				String mUserJson = gson.toJson(mUser);
				// The QQ variant stores openId where insertToUser stores username.
				db.execSQL("insert into " + mTableName + " (uid,openId,status,userJson ) values (?,?,?,?)",
						new Object[] { mUser.getUid(), openId, mUser.getStatus(), mUserJson });
				// setTransactionSuccessful must come before endTransaction, or the insert is
				// rolled back.
				db.setTransactionSuccessful();
				db.endTransaction();
				flag = true;
			}
		}
		closeDatabase();

		return flag;
	}

	/**
	 * 将账户信息插入到用户表中
	 * 
	 * @param mUser
	 * @return
	 */
	public boolean insertToUser(MUser mUser) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			if (deleteFromUser()) {// make sure only once
				db.beginTransaction();
				String mUserJson = gson.toJson(mUser);
				db.execSQL("insert into " + mTableName + " (uid,username,status,userJson ) values (?,?,?,?)",
						new Object[] { mUser.getUid(), mUser.getUsername(), mUser.getStatus(), mUserJson });
				db.setTransactionSuccessful();
				db.endTransaction();
				flag = true;
			}
		}
		closeDatabase();
		return flag;
	}
	
	/**
	 * 通过PhoneCode修改Codeid
	 * 
	 * @param phone_code
	 * @param codeid
	 * @return
	 */
	public boolean updateCodeIdByPhoneCode(String phone_code, String codeid) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			// Matches on phone_code. flag becomes true once the statement runs, even if no row
			// matched.
			db.execSQL("update " + mTableName + " set codeid=?  where phone_code=? ", new String[] { codeid,
					phone_code });
			flag = true;
		}
		closeDatabase();
		return flag;

	}

	/**
	 * 更新用户
	 * 
	 * @param mUser
	 * @param uid
	 * @return
	 */
	public boolean updateUserByUID(MUser mUser, String uid) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			String mUserJson = gson.toJson(mUser);
			Logger.e("updateUserByUID:" + mUserJson);
			// nick_name and email are updated along with the full JSON, so the columns and
			// userJson stay in step.
			db.execSQL("update " + mTableName + " set nick_name=?,email=?,userJson=?  where uid=? ", new String[] {
					mUser.getNick_name(), mUser.getEmail(), mUserJson, uid });
			flag = true;
		}
		closeDatabase();
		return flag;
	}

	public boolean updateStatusByUid(String uid, String status) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("update " + mTableName + " set status=?  ", new String[] { status });
			flag = true;
		}
		closeDatabase();
		return flag;
	}

	/**
	 * Returns true whenever the database was open, whether or not any row had that codeid.
	 */
	public boolean updateStatusByCodeid(String codeid) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("update " + mTableName + " set status=?  where codeid=? ", new String[] { "2", codeid });
			flag = true;
		}
		closeDatabase();
		return flag;
	}

	/**
	 * 更新头像
	 * 
	 * @param photo
	 * @return
	 */
	public boolean updatePhotoByUid(String photo) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			// With no WHERE clause, every row gets the photo, which is the single account the
			// inserts keep. userJson is left unchanged.
			db.execSQL("update " + mTableName + " set photo=? ", new String[] { photo });
			Logger.d("update " + mTableName + " set photo=" + photo);
			flag = true;
		}
		closeDatabase();
		return flag;
	}

	/**
	 * 在给定的数据库上删除指定uid的用户（不关闭数据库）
	 * 
	 * @param db
	 * @param uid
	 * @return
	 */
	public boolean deleteFromUser(SQLiteDatabase db, String uid) {
		// Unlike the other delete overloads, this one doesn't call closeDatabase, so the caller
		// keeps using its handle.
		boolean flag = false;
		if (db.isOpen()) {
			db.execSQL("delete from " + mTableName + " where uid=?", new String[] { uid });
			flag = true;
		}
		return flag;
	}

	public boolean deleteFromUser(String uid) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			if (db.isOpen()) {
				db.execSQL("delete from " + mTableName + " where uid=?", new String[] { uid });
				flag = true;
			}
		}
		closeDatabase();
		return flag;
	}

	/**
	 * Removes every row; both insert methods call this before adding the new account.
	 */
	public boolean deleteFromUser() {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			if (db.isOpen()) {
				db.execSQL("delete from " + mTableName, new Object[] {});
				flag = true;
			}
		}
		closeDatabase();
		return flag;
	}

}
