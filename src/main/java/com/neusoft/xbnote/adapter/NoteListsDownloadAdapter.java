/*
 * Lists downloaded notes from HNote items, using the same note_list_item row as the ranking list:
 * title, uploader nickname, school, teacher and download count. Each getView inflates a new row
 * and fills a WorkItemView. updateAdapter swaps the list and triggers a redraw.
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
 * 下载管理小目录
 *
 */
public class NoteListsDownloadAdapter extends BaseAdapter {

	private Context context;
	/**
	 * A null list makes getCount report zero, while getItem and getView index into it directly.
	 */
	private List<HNote> notesLists;
	
	private LayoutInflater layoutInflater;
	
	public NoteListsDownloadAdapter(Context context, List<HNote> notesLists){
		this.context = context;
		this.notesLists = notesLists;
		layoutInflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Keeps the passed list itself, so the caller's later edits appear after the next notify.
	 */
	public void updateAdapter(List<HNote> notesLists){
		this.notesLists = notesLists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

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
		
		WorkItemView workItemView;
		final HNote noteList = notesLists.get(position);
		View view = null;
		
		view = layoutInflater.inflate(R.layout.note_list_item, null);
		// No tag exists on a fresh inflation, so the holder is built in the else branch.
		if(view != null && view.getTag() != null){
			workItemView= (WorkItemView)view.getTag();
		}else{
			workItemView = new WorkItemView();	
			workItemView.book_name=(TextView)view.findViewById(R.id.note_list_item_book_name); 
			workItemView.upload_name=(TextView)view.findViewById(R.id.note_list_item_upload); 
			workItemView.book_school=(TextView)view.findViewById(R.id.note_list_item_school); 
			workItemView.book_teacher=(TextView)view.findViewById(R.id.note_list_item_teacher); 
			workItemView.download_number=(TextView)view.findViewById(R.id.note_list_item_dwonload); 
		}
		workItemView.book_name.setText(String.valueOf(noteList.getTitle()) );	
		workItemView.upload_name.setText(String.valueOf(noteList.getNick_name()) );	
		// A null school name is shown as empty text; the other text fields pass through
		// String.valueOf instead.
		workItemView.book_school.setText(noteList.getSchool_name()==null?"":noteList.getSchool_name());	
		// Adds the "老师:" label, meaning teacher, in front of the teacher's name.
		workItemView.book_teacher.setText("老师:"+String.valueOf(noteList.getTeacher()) );	
		workItemView.download_number.setText(noteList.getDownload_num());	


		return view;
	}
	
	class WorkItemView{

		TextView book_name;
		TextView upload_name;
		TextView book_school;
		TextView book_teacher;
		TextView download_number;
	
	}

}
