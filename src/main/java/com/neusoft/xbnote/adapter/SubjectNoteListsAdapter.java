/*
 * Binds HNote entries to rows showing title, uploader nickname, school, teacher and download
 * count. The list can be swapped through updateAdapter, and a null list counts as empty.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.HNote;

import java.util.List;

/**
 * 
 *笔记列表适配器
 */
public class SubjectNoteListsAdapter extends BaseAdapter {

	/**
	 * May be null. getCount then reports 0, so getItem and getView are not reached for it.
	 */
	private List<HNote> notesLists;
	private LayoutInflater layoutInflater;
	private Context context;

	public SubjectNoteListsAdapter(Context context, List<HNote> notesLists) {
		this.context = context;
		this.notesLists = notesLists;
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Replaces the reference and refreshes the view, and passing null empties the list.
	 */
	public void updateAdapter(List<HNote> notesLists){
	    this.notesLists = notesLists;
	    notifyDataSetChanged();
	}
	
	public int getCount() {
		return notesLists == null ? 0 : notesLists.size();
	}

	/**
	 * Unlike getItemId, this returns the HNote itself.
	 */
	public Object getItem(int position) {
		return notesLists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HNote noteList = notesLists.get(position);
		// A new row is inflated on each call without consulting convertView. The new view carries
		// no tag, so the first branch builds the holder every time.
		View view = layoutInflater.inflate(R.layout.note_list_item, null);

		WorkItemView workItemView = null;

		if (view == null || view.getTag() == null) {
			workItemView = new WorkItemView();
			workItemView.book_name = (TextView) view.findViewById(R.id.note_list_item_book_name);
			workItemView.upload_name = (TextView) view.findViewById(R.id.note_list_item_upload);
			workItemView.book_school = (TextView) view.findViewById(R.id.note_list_item_school);
			workItemView.book_teacher = (TextView) view.findViewById(R.id.note_list_item_teacher);
			workItemView.download_number = (TextView) view.findViewById(R.id.note_list_item_dwonload);
		} else {
			workItemView = (WorkItemView) view.getTag();
		}
		// String.valueOf turns a null title, nickname or school into the text "null", and the
		// teacher concatenation does the same.
		workItemView.book_name.setText(String.valueOf(noteList.getTitle()));
		workItemView.upload_name.setText(String.valueOf(noteList.getNick_name()));
		workItemView.book_school.setText(String.valueOf(noteList.getSchool_name()));
		workItemView.book_teacher.setText("老师:"+noteList.getTeacher());
		workItemView.download_number.setText(noteList.getDownload_num());

		return view;
	}

	class WorkItemView {
		TextView book_name;
		TextView upload_name;
		TextView book_school;
		TextView book_teacher;
		TextView download_number;
	}

}
