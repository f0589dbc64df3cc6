/*
 * Caches first-level and second-level note types as JSON text in SQLite. The constructor's type
 * picks the table used for inserts, existence counts and deletes: 1 means xb_note_type and any
 * other value means xb_note_subtype. The two find methods always read xb_note_subtype. Inserts
 * skip any item whose type_id or field_id is already counted in that table, and rows are read back
 * by deserializing the noteJson column with Gson.
 */
package com.neusoft.xbnote.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.neusoft.xbnote.model.SubNoteTypeBean;
import com.neusoft.xbnote.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class HnoteTypeDao extends BaseDBDao {
	private String mTableName ;
	
	/**
	 * Example: new HnoteTypeDao(ctx, 1) works on xb_note_type, while passing 2 or 0 selects
	 * xb_note_subtype.
	 */
	public HnoteTypeDao(Context context,int type) {
		super(context);
		if(type == 1){
			mTableName = "xb_note_type";
		}else{
			mTableName= "xb_note_subtype";
		}
	}

	public List<SubNoteTypeBean> findFieldListByTypeid(String typeid){
		SQLiteDatabase db = getReadableDatabase();
		List<SubNoteTypeBean>	list = null;
		if(db.isOpen()){
			Cursor cursor  = db.rawQuery(
					"select * from xb_note_subtype where type_id=? ",
					new String[] { typeid });
			// Returns an empty list when nothing matches, and null only when the handle is not
			// open.
			list = new ArrayList<SubNoteTypeBean>();
			while(cursor.moveToNext()){
				SubNoteTypeBean snt=gson.fromJson(cursor.getString(cursor.getColumnIndex("noteJson")),SubNoteTypeBean.class);
				list.add(snt);
			}
			cursor.close();
		}
		closeDatabase();
		return list;
	}
	
	public SubNoteTypeBean findSubNoteTypeByFieldid(String fieldid){
		SQLiteDatabase db = getReadableDatabase();
		SubNoteTypeBean snt=null;
		if(db.isOpen()){
			Cursor cursor  = db.rawQuery(
					"select * from xb_note_subtype where field_id=? ",
					new String[] { fieldid });
			// If several rows share the field_id, the last one read wins; if none match, the
			// result is null.
			while(cursor.moveToNext()){
				snt=gson.fromJson(cursor.getString(cursor.getColumnIndex("noteJson")),SubNoteTypeBean.class);
				Logger.d("-=-------findSubNoteTypeByFieldid-----------"+cursor.getString(cursor.getColumnIndex("noteJson")));
			}
			cursor.close();
		}
		closeDatabase();
		return snt;
	}

	public boolean insertToType(List<SubNoteTypeBean> list){
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if ( db.isOpen()) {
			db.beginTransaction();
			// Each existence check queries through the same cached handle, so rows inserted
			// earlier in this transaction are counted: a list that holds the same type_id twice
			// inserts it only once.
			for(SubNoteTypeBean snt : list){
				int i= findNoteTypeExistByTypeid(snt.getType_id());
				// Only type_id and type_name are stored as columns; the whole bean is kept in
				// noteJson so it can be read back.
				if(i == 0 ){
					String typeJson = gson.toJson(snt);
					db.execSQL("insert into "+mTableName+" (type_id,type_name,noteJson ) values (?,?,?)", new Object[]{
							snt.getType_id(),snt.getType_name(),typeJson});
					Logger.d("insert into notetype ="+snt.getType_id() + "   type_name:" + snt.getType_name());
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			flag = true;
		}
		closeDatabase();
		return flag;
	}
	
	public boolean insertToSubType(List<SubNoteTypeBean> list){
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if ( db.isOpen()) {
			db.beginTransaction();
			for(SubNoteTypeBean snt : list){
				// Duplicates are judged by field_id rather than type_id, so several fields under
				// one type are all kept.
				int i= findSubNoteTypeExistByTypeid(snt.getField_id());
				if(i == 0 ){
					String feedJson = gson.toJson(snt);
					db.execSQL("insert into "+mTableName+" (type_id,type_name,field_id,field_name,noteJson ) values (?,?,?,?,?)", new Object[]{
							snt.getType_id(),snt.getType_name(),snt.getField_id(),snt.getField_name(),feedJson});
					Logger.d("insert into subNoteType ="+ feedJson + "   typeName:" + snt.getType_name()  + "  field_name:" + snt.getField_name());
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			flag = true;
		}
		closeDatabase();
		return flag;
	}
	
	public int findNoteTypeExistByTypeid(String typeid){
		int count = 0;
		SQLiteDatabase db = getReadableDatabase();
		if(db.isOpen()){
			Cursor cursor  = db.rawQuery(
					"select count(*) as count from "+mTableName+" where type_id=?",
					new String[] { typeid });
			while(cursor.moveToNext()){
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
			cursor.close();
		}
		closeDatabase();
		Logger.d("feedDao findNoteTypeExistByTypeid count:"+count+" type_id:" + typeid);
		return count;
	}
	
	
	public int findSubNoteTypeExistByTypeid(String field_id){
		int count = 0;
		SQLiteDatabase db = getReadableDatabase();
		if(db.isOpen()){
			Cursor cursor  = db.rawQuery(
					"select count(*) as count from "+mTableName+" where field_id=?",
					new String[] { field_id });
			while(cursor.moveToNext()){
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
			cursor.close();
		}
		closeDatabase();
		Logger.d("feedDao findFeedExistByCodeid count:"+count+" field_id:" + field_id);
		return count;
	}
	/**
	 * 删除二级类型
	 * @param field_id
	 * @return
	 */
	public boolean deleteFromSubType(SQLiteDatabase db,String field_id){
		boolean flag = false;
		if(db.isOpen()){
				db.execSQL("delete from "+mTableName+" where field_id=?", new String[] { field_id });
				flag = true;
		}
		return flag;
	}
	
	/**
	 * 删除一级类型
	 * @param typeid
	 * @return
	 */
	public boolean deleteFromType(String typeid){
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if(db.isOpen()){
			if(db.isOpen()){
				// Removes every row with this type_id from the table chosen by the constructor.
				db.execSQL("delete from "+mTableName+" where type_id=?", new String[] { typeid });
				flag = true;
			}
		}
		closeDatabase();
		return flag;
	}
	
}
