/*
 * Stores downloaded notes per user in xb_note_download and also reads and writes the
 * xb_note_sysset settings table. Each note row keeps the whole note as Gson JSON in noteJson, next
 * to uid, nid, book_list, title and downloadState columns. Reads parse noteJson back into HNote,
 * either alone or wrapped in HNoteDB. insertOneNote deletes the row for the same uid and nid
 * before inserting, so a pair keeps one row. insertUploadSet likewise empties the settings table
 * through deleteSysSet before inserting the new row.
 */
package com.neusoft.xbnote.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.SysSetting;
import com.neusoft.xbnote.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载文件的相关操作
 */
public class NoteDownloadDao extends BaseDBDao {

	/**
	 * Table used by every note query in this class; the constructor assigns it.
	 */
	private String mTableName = null;

	public NoteDownloadDao(Context context) {
		super(context);
		mTableName = "xb_note_download";
	}

	public HNoteDB findNoteByNID(String uid, String nid) {
		HNoteDB _noteDB = null;

		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {

			// Each matching row overwrites _noteDB, so the last row wins. The result is null when
			// nothing matches or the database isn't open.
			Cursor cursor = db.rawQuery("select * from " + mTableName + " where uid = ? and nid = ?",
					new String[] { uid, nid });
			while (cursor.moveToNext()) {
				_noteDB = new HNoteDB();
				_noteDB.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				_noteDB.setUid(uid);
				_noteDB.setNid(nid);
				_noteDB.setBook_list(cursor.getString(cursor.getColumnIndex("book_list")));
				// noteJson holds the full note as JSON and is parsed with the gson field inherited
				// from BaseDBDao.
				_noteDB.setNote(gson.fromJson(cursor.getString(cursor.getColumnIndex("noteJson")), HNote.class));
				_noteDB.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
			}
			cursor.close();
		}
		return _noteDB;
	}

	public List<HNoteDB> findNoteList(String uid) {
		List<HNoteDB> _list = new ArrayList<HNoteDB>();

		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {

			// Only rows with downloadState 0 are returned; the 0 is passed as the string "0"
			// because rawQuery binds only String arguments. The result is an empty list, never
			// null, when nothing matches.
			Cursor cursor = db.rawQuery("select * from " + mTableName + " where uid = ? and downloadState = ?",
					new String[] { uid, "0" });
			while (cursor.moveToNext()) {
				HNoteDB _noteDB = new HNoteDB();
				_noteDB.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				_noteDB.setUid(uid);
				_noteDB.setNid(cursor.getString(cursor.getColumnIndex("nid")));
				_noteDB.setBook_list(cursor.getString(cursor.getColumnIndex("book_list")));
				_noteDB.setNote(gson.fromJson(cursor.getString(cursor.getColumnIndex("noteJson")), HNote.class));
				_noteDB.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
				_list.add(_noteDB);
			}
			cursor.close();
		}
		return _list;

	}

	public void insertOneNote(String uid, String nid, String book_list, Integer downloadState, HNote note) {

		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			String _noteJson = gson.toJson(note);

			// Deleting the existing uid/nid row on the same handle first makes a repeated insert
			// act as a replace.
			deleteOneNote(db, uid, nid);// make sure has one note

			// The title is copied out of the note into its own column so findLikeNoteByNID can
			// match it with LIKE. note must be non-null, since both getTitle and the JSON use it.
			db.execSQL("insert into " + mTableName
					+ " (uid ,nid, book_list,title, downloadState, noteJson) values (?,?,?,?,?,?)", new Object[] { uid,
					nid, book_list, note.getTitle(), downloadState, _noteJson });
		}

	}

	/**
	 * delete one note by uid and nid
	 * 
	 * @param db
	 * @param uid
	 * @param nid
	 */

	public void deleteOneNote(SQLiteDatabase db, String uid, String nid) {
		// Takes the caller's handle, so insertOneNote can delete and insert on one connection
		// without reopening it.
		if (db.isOpen()) {
			db.delete(mTableName, "uid = ? and nid = ?", new String[] { uid, nid });
		}
	}

	public List<HNote> findLikeNoteByNID(String str,String uid) {
		// Stays null if the database isn't open, unlike findNoteList(String), which returns an
		// empty list.
		List<HNote> list = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			String sqlString = "select * from " + mTableName + " where title like ? and uid = ?";
			// The term is wrapped in % on both sides, so it matches anywhere in the title; for
			// example, "math" matches "Applied mathematics". Any % or _ inside str also acts as a
			// wildcard.
			Cursor cursor = db.rawQuery(sqlString, new String[]{"%" + str + "%", uid});
			list = new ArrayList<HNote>();
			while (cursor.moveToNext()) {
				HNote _hnote = gson.fromJson(cursor.getString(cursor.getColumnIndex("noteJson")), HNote.class);
				Logger.d("====================================="+cursor.getString(cursor.getColumnIndex("noteJson")));
				list.add(_hnote);
			}
			cursor.close();
		}
		return list;

	}

	/**
	 * Pages are 1-based with 20 rows each: offset = (currPage - 1) * 20, and currPage of 1 or less
	 * uses offset 0. For example, currPage 3 gives offset 40 and returns rows 41–60. There is no
	 * uid filter and no ORDER BY, so rows of all users come in SQLite's order.
	 */
	public List<HNote> findNoteList(int currPage) {
		List<HNote> list = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			int temp = 0;
			if (currPage > 1) {
				temp = (currPage - 1) * 20;
			}
			String startPage = temp + "";

			// page size: 20 rows from the offset
			int temp1 = 20;
			String skipValue = temp1 + "";
			// In SQLite, LIMIT a,b means skip a rows and then take b.
			Cursor cursor = db.rawQuery("select * from " + mTableName + " limit ?,?", new String[] { startPage,
					skipValue });
			list = new ArrayList<HNote>();
			while (cursor.moveToNext()) {
				HNote _hnote = gson.fromJson(cursor.getString(cursor.getColumnIndex("noteJson")), HNote.class);
				Logger.d("================findNoteList=====================" + cursor.getString(cursor.getColumnIndex("noteJson")));
				list.add(_hnote);
			}
			cursor.close();
		}
		return list;
	}

	public boolean insertUploadSet(int isWifi, int isThreeG, int isNotif) {
		boolean isflag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			// The insert happens only when deleteSysSet reports success, which keeps the settings
			// table to one row. Otherwise false is returned.
			if (this.deleteSysSet()) {
				db.execSQL("insert into xb_note_sysset (isWifi ,isThreeG,isNotif) values (?,?,?)", new Object[] {
						isWifi, isThreeG, isNotif });
				isflag = true;
				Logger.d("insert into xb_note_sysset (isWifi ,isThreeG,isNotif) values (" + isWifi + "," + isThreeG
						+ "," + isNotif+"))");
			}

		}
		return isflag;
	}

	/**
	 * Returns null when the table is empty; if several rows exist, the last one read is returned.
	 */
	public SysSetting findSysSet() {
		SysSetting _sset = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from xb_note_sysset", null);
			while (cursor.moveToNext()) {
				_sset = new SysSetting();
				_sset.setIsWifi(cursor.getInt(cursor.getColumnIndex("isWifi")));
				_sset.setIsThreeG(cursor.getInt(cursor.getColumnIndex("isThreeG")));
				_sset.setIsNotif(cursor.getInt(cursor.getColumnIndex("isNotif")));
				Logger.d("findSysSet:"+_sset.getIsWifi()+","+_sset.getIsThreeG()+","+_sset.getIsNotif());
			}
			cursor.close();
		}
		return _sset;

	}

	public boolean deleteSysSet() {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			if (db.isOpen()) {
				db.execSQL("delete from xb_note_sysset", new Object[] {});
				flag = true;
			}
		}
		// closeDatabase runs whether or not the delete ran.
		closeDatabase();
		return flag;
	}

}
