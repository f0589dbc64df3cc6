/*
 * Shows a note's version history: each HNote row gives title, teacher, update time and a status
 * label. Rows are recycled through a ViewHolder tag, which is created only when no view is passed
 * in. Inflation uses mContext, inherited from MBaseAdapter.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.HNote;

import java.util.List;

public class NoteHistoryAdapter extends MBaseAdapter {
	/**
	 * Must be non-null; getCount reads its size directly.
	 */
	private List<HNote> noteStatusList;
	
	public NoteHistoryAdapter(Context context, List<HNote> noteStatusList) {
		super(context);
		this.noteStatusList = noteStatusList;
	}
	
	@Override
	public int getCount() {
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
		// A null entry keeps its slot but is hidden with GONE. A non-null one sets VISIBLE again,
		// because a recycled row may have been hidden earlier.
		if(noteStatus != null){
			view.setVisibility(View.VISIBLE);
			holder.note_name.setText(noteStatus.getTitle());
			holder.note_teacher.setText(noteStatus.getTeacher());
			holder.update_time.setText(noteStatus.getUpdate_time());
			// Status codes map to labels, each with its own background colour: "0" pending review,
			// "1" published version, "2" history version. Any other value clears the text.
			// Comparing against the literal first sends a null status to that last branch.
			if ("0".equals(noteStatus.getStatus())){
				holder.note_status.setText("待审核");
				holder.note_status.setBackgroundColor(0xFF009900);
			} else if ("1".equals(noteStatus.getStatus())){
				holder.note_status.setText("发布版本");
				holder.note_status.setBackgroundColor(0xFF990000);
			} else if ("2".equals(noteStatus.getStatus())){
				holder.note_status.setText("历史版本");
				holder.note_status.setBackgroundColor(0xFF999999);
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
