/*
 * Reads and writes reading progress in xb_note_progress, keyed by a user id and note id pair, with
 * the progress kept as a string in nProgress. Every method returns early without touching the
 * database when either id is null or empty by StringUtil.isEmpty. Update and insert also reject a
 * null model and log an error. Update changes only matching rows and does nothing when none exist,
 * so a caller wanting an upsert must check with findProgressById and then choose update or insert.
 */
package com.neusoft.xbnote.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.neusoft.xbnote.util.StringUtil;

/**
 * 操作xb_note_progress表
 */
public class NoteProgressDao extends BaseDBDao {

	public NoteProgressDao(Context context) {
		super(context);
	}

	/**
	 * 通过id查找进度
	 * 
	 * @param uid
	 *            要查询的进度的用户id
	 * @param nid
	 *            要查询的进度的笔记id
	 * @return model 返回NoteProgressModel类，如果没有找到则返回null
	 */
	public NoteProgressModel findProgressById(String uid, String nid) {
		// Stays null when an id is empty, the database isn't open or no row matches. With several
		// matches, the last row is returned.
		NoteProgressModel _model = null;

		if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(nid)) {
			return null;
		}

		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from xb_note_progress where uid = ? and nid = ?", new String[] { uid,
					nid });
			while (cursor.moveToNext()) {
				_model = new NoteProgressModel();
				_model.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				_model.setUid(uid);
				_model.setNid(nid);
				_model.setnProgress(cursor.getString(cursor.getColumnIndex("nProgress")));
			}
			cursor.close();
		}
		return _model;
	}

	/**
	 * 通过id删除进度
	 * 
	 * @param uid
	 *            要删除的进度的用户id
	 * @param nid
	 *            要删除的进度的笔记id
	 */
	public void deleteProgressById(String uid, String nid) {
		if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(nid)) {
			return;
		}

		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			db.delete("xb_note_progress", "uid = ? and nid = ?", new String[] { uid, nid });
		}
	}

	/**
	 * 通过uid和nid来查找progress表中的进度对象并更新.如果找不到则无操作。
	 * 
	 * @param model
	 *            要更新到xb_note_progress表的进度model，需要作为查找条件
	 */
	public void updateProgressById(NoteProgressModel model) {
		// 需要判断是否为空
		if ((model == null) || StringUtil.isEmpty(model.getUid()) || StringUtil.isEmpty(model.getNid())) {
			Log.e("notedev", "database operation error at NoteProgressDAO updateProgressById method");
			return;
		}

		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			// The model's _id is written too, so the update also sets the stored _id to whatever
			// the model carries.
			values.put("_id", model.get_id());
			values.put("uid", model.getUid());
			values.put("nid", model.getNid());
			values.put("nProgress", model.getnProgress());

			db.update("xb_note_progress", values, "uid = ? and nid = ?",
					new String[] { model.getUid(), model.getNid() });
		}

	}

	/**
	 * 
	 * @param model
	 *            注意这里的NoteProgressModel的ID仍然用数据库的 我们主观里规定的ID 还是保存的
	 */
	public void insterProgressByid(NoteProgressModel model) {
		// 需要判断是否为空
		if ((model == null) || StringUtil.isEmpty(model.getUid()) || StringUtil.isEmpty(model.getNid())) {
			Log.e("notedev", "database operation error at NoteProgressDAO updateProgressById method");
			return;
		}

		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			// The model's own _id is stored instead of letting SQLite choose one. Unlike
			// NoteDownloadDao.insertOneNote, no earlier row for the same uid and nid is deleted
			// first.
			values.put("_id", model.get_id());
			values.put("uid", model.getUid());
			values.put("nid", model.getNid());
			values.put("nProgress", model.getnProgress());
			db.insert("xb_note_progress", null, values);
		}

	}

}
