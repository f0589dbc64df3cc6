/*
 * Shows the review status of the user's notes: each HNote row gives a shortened title, teacher,
 * update time and a coloured status label. A row view is inflated, with its four TextViews cached
 * in a ViewHolder tag, only when none is passed in; recycled views reuse that tag. Inflation uses
 * mContext, inherited from MBaseAdapter.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.HNote;

import java.util.List;

public class NoteStatusAdapter extends MBaseAdapter {
	private List<HNote> noteStatusList;
	
	public NoteStatusAdapter(Context context, List<HNote> noteStatusList) {
		super(context);
		this.noteStatusList = noteStatusList;
	}
	
	@Override
	public int getCount() {
		// Must be non-null; its size is read directly.
		return noteStatusList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return noteStatusList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null){
			ViewHolder holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.adapter_note_status, null);
			holder.note_name = (TextView) view.findViewById(R.id.note_name);
			holder.update_time = (TextView) view.findViewById(R.id.update_time);
			holder.note_teacher = (TextView) view.findViewById(R.id.note_teacher);
			holder.note_status = (TextView) view.findViewById(R.id.note_status);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)view.getTag();
		HNote noteStatus = noteStatusList.get(position);
		// Null entries hide the row with GONE; non-null ones restore VISIBLE in case the recycled
		// view was hidden.
		if(noteStatus != null){
			view.setVisibility(View.VISIBLE);
			
			//笔记名字太长显示
			if(noteStatus.getTitle().length()>12){
				holder.note_name.setText(noteStatus.getTitle().substring(0, 12)+"...");
			}else{
				holder.note_name.setText(noteStatus.getTitle());
			}
			holder.note_teacher.setText(noteStatus.getTeacher());
			holder.update_time.setText(noteStatus.getUpdate_time());
			// Codes map to labels, each with its own background colour: "-1" not passed, "0" not
			// submitted, "1" under review, "2" published. Other values clear the text.
			if ("-1".equals(noteStatus.getStatus())){
				holder.note_status.setText("未通过");
				holder.note_status.setBackgroundColor(0xFF3399FF);
			}else if ("0".equals(noteStatus.getStatus())){
				holder.note_status.setText("未提交");
				holder.note_status.setBackgroundColor(0xFF999999);
			} else if ("1".equals(noteStatus.getStatus())){
				holder.note_status.setText("审核中");
				holder.note_status.setBackgroundColor(0xFF009900);
			} else if ("2".equals(noteStatus.getStatus())){
				holder.note_status.setText("已发布");
				holder.note_status.setBackgroundColor(0xFF990000);
			} else {
				holder.note_status.setText("");
			}
		} else {
			view.setVisibility(View.GONE);
		}
		return view;
		
	}
	
	private class ViewHolder{
		TextView note_name;
		TextView update_time;
		TextView note_teacher;
		TextView note_status;
	}


}
