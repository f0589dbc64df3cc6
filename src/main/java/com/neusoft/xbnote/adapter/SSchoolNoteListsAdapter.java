/*
 * Adapts a replaceable list of SSchoolNote records to rows showing title, uploader nickname,
 * school, teacher and download count. updateAdapter swaps the backing list and notifies the list
 * view, and getCount treats a null list as empty.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.SSchoolNote;

import java.util.List;

public class SSchoolNoteListsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<SSchoolNote> notesLists;

	public SSchoolNoteListsAdapter(Context context, List<SSchoolNote> notesLists) {
		this.context = context;
		this.notesLists = notesLists;
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Stores the caller's list reference as given, then triggers a redraw so count and rows are
	 * queried again.
	 */
	public void updateAdapter(List<SSchoolNote> notesLists) {
		this.notesLists = notesLists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be attached before data arrives.
		return notesLists == null ? 0 : notesLists.size();
	}

	@Override
	public Object getItem(int position) {
		return notesLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SSchoolNote noteList = notesLists.get(position);

		// A new row is inflated on each call and convertView is not used; the holder fields are
		// looked up on that new row.
		View view = layoutInflater.inflate(R.layout.note_list_item, null);

		WorkItemView wiv = null;

		if (view == null || view.getTag() == null) {
			wiv = new WorkItemView();
			wiv.book_name = (TextView) view
					.findViewById(R.id.note_list_item_book_name);
			wiv.upload_name = (TextView) view
					.findViewById(R.id.note_list_item_upload);
			wiv.book_school = (TextView) view
					.findViewById(R.id.note_list_item_school);
			wiv.book_teacher = (TextView) view
					.findViewById(R.id.note_list_item_teacher);
			wiv.download_number = (TextView) view
					.findViewById(R.id.note_list_item_dwonload);
		} else {
			wiv = (WorkItemView) view.getTag();
		}
		// String.valueOf turns a null title or school into the text "null" instead of throwing.
		wiv.book_name.setText(String.valueOf(noteList.getTitle()));
		// A null nickname shows as an empty string rather than the text "null".
		wiv.upload_name.setText(String.valueOf(noteList.getNick_name() == null ? ""
				: noteList.getNick_name()));
		wiv.book_school.setText(String.valueOf(noteList.getSchool_name()));
		wiv.book_teacher.setText("老师:" + noteList.getTeacher());
		wiv.download_number.setText(noteList.getDownload_num());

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
