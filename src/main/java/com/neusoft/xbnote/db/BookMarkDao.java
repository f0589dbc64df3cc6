/*
 * Caps reading bookmarks in xb_note_bookmark at three through saveBookMark. That method updates
 * the row whose nid matches, inserts a new row while fewer than three exist, and otherwise
 * overwrites the row with the oldest create_time. The query helpers feed that decision and share
 * the inherited cached database handle.
 */
package com.neusoft.xbnote.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.neusoft.xbnote.model.SBookMark;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BookMarkDao extends BaseDBDao {

	public BookMarkDao(Context context) {
		super(context);
	}

	/**
	 * 保存书签
	 */
	public boolean saveBookMark(String nid, String title, String bid,
			String progress) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			db.beginTransaction();
			// The helpers reuse this same handle inside the open transaction, so they see its
			// current state.
			int bookcount = getBookmarkCount();
			// Example: with 3 rows and nid "a" already stored, the "a" row is updated; with 3 rows
			// and a new nid, the oldest row is overwritten, so the count stays at 3 instead of
			// growing to 4.
			if (bookcount < 3 || getBookmarkByNid(nid) > 0) { // 如果书签少于 3 个，或已存在
				int bookId = getBookmarkByNid(nid);
				if (bookId > 0) { // 如果书签存在，则替换
					ContentValues cv = new ContentValues();
					cv.put("nid", nid);
					cv.put("title", title);
					cv.put("bid", bid);
					cv.put("progress", progress);
					cv.put("create_time", now());
					String[] args = { String.valueOf(bookId) };
					db.update("xb_note_bookmark", cv, "_id=?", args);
				} else { // 如果书签不存在，则新增保存
					// datetime() stores the current UTC time as "YYYY-MM-DD HH:MM:SS", the same
					// text now() writes on updates, so both kinds of row sort together.
					db
							.execSQL(
									"insert into xb_note_bookmark (nid,title,bid,progress,create_time ) values (?,?,?,?,datetime())",
									new Object[] { nid, title, bid, progress });
				}
			} else { // 如果书签已达 3 个，则更新创建时间最早的那个书签
				// The oldest row is overwritten in place and keeps its _id.
				int id = getBookmarkUpdateId();
				ContentValues cv = new ContentValues();
				cv.put("nid", nid);
				cv.put("title", title);
				cv.put("bid", bid);
				cv.put("progress", progress);
				cv.put("create_time", now());
				String[] args = { String.valueOf(id) };
				db.update("xb_note_bookmark", cv, "_id=?", args);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			flag = true;
		}
		closeDatabase();
		return flag;
	}

	/** Now as SQLite's datetime() writes it (UTC), so updated and inserted rows order alike. */
	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * 根据Nid 查询书签是否存在
	 * 
	 * @param nid
	 * @return
	 */
	public int getBookmarkByNid(String nid) {
		// Returns the _id of the last matching row, or 0 when none matches; 0 can stand for absent
		// because autoincrement ids start at 1.
		SQLiteDatabase db = getWritableDatabase();
		int i = 0;
		if (db.isOpen()) {
			Cursor c = db.rawQuery(
					"select * from xb_note_bookmark where nid = ?",
					new String[] { nid });
			while (c.moveToNext()) {
				i = c.getInt(c.getColumnIndex("_id"));
			}
		}
		return i;
	}

	/**
	 * 查询书签数量（最多3个）
	 * 
	 * @return
	 */
	public int getBookmarkCount() {
		SQLiteDatabase db = getWritableDatabase();
		int i = 0;
		if (db.isOpen()) {
			Cursor c = db.rawQuery(
					"select count(*) as b_count from xb_note_bookmark", null);
			while (c.moveToNext()) {
				i = c.getInt(c.getColumnIndex("b_count"));
			}
		}
		return i;
	}

	/**
	 * 获取更新时间最早的书签ID
	 * 
	 * @return
	 */
	public int getBookmarkUpdateId() {
		SQLiteDatabase db = getWritableDatabase();
		int i = 0;
		if (db.isOpen()) {
			// Ascending create_time puts the oldest row first, and the loop reads only that row;
			// text timestamps in this fixed format sort chronologically.
			Cursor c = db.rawQuery(
					"select * from xb_note_bookmark order by create_time",
					null);
			while (c.moveToNext()) {
				i = c.getInt(c.getColumnIndex("_id"));
				break;
			}
		}
		return i;
	}

	/**
	 * 获取所有书签
	 * 
	 * @return
	 */
	public List<SBookMark> queryBookmarkList() {
		// Returns null only when the handle is not open; otherwise a list, possibly empty, with
		// the newest bookmark first.
		SQLiteDatabase db = getWritableDatabase();
		List<SBookMark> _list = null;
		if (db.isOpen()) {
			_list = new ArrayList<SBookMark>();
			Cursor c = db
					.rawQuery(
							"select * from xb_note_bookmark order by create_time desc",
							null);
			while (c.moveToNext()) {
				SBookMark _bookMark = new SBookMark();
				_bookMark.setId(c.getInt(c.getColumnIndex("_id")));
				_bookMark.setNid(c.getString(c.getColumnIndex("nid")));
				_bookMark.setTitle(c.getString(c.getColumnIndex("title")));
				_bookMark.setBid(c.getString(c.getColumnIndex("bid")));
				_bookMark.setProgress(c.getString(c.getColumnIndex("progress")));
				_list.add(_bookMark);
			}
		}
		return _list;
	}
}
