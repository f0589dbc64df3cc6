/*
 * Lists note requests (NotesHelp) with name, school, major and a count button, and lets the user
 * join a request or offer a clue. Each getView inflates a new turn_notes_list_item row and wires
 * two buttons to the item at that position. The count button calls NoteService.addSameHelpNote
 * with the cached user id. The clue button opens SNoteClueActivity with the item attached.
 * updateAdapter swaps the list and refreshes.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.app.bean.NotesHelp;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.ui.SNoteClueActivity;

import java.util.List;

/**
 * 同求笔记
 *
 */
public class NoteHelpListsAdapter extends BaseAdapter {

	private Context context;
	private List<NotesHelp> notesList;
	private LayoutInflater layoutInflater;
	private NoteService mNoteService;
	
	public NoteHelpListsAdapter(Context context, List<NotesHelp> notesList){
		this.context = context;
		this.notesList = notesList;
		layoutInflater = LayoutInflater.from(this.context);
		mNoteService = new NoteService(context);
	}
	
	public void updateAdapter(List<NotesHelp> notesList){
		this.notesList = notesList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return notesList == null ? 0 : notesList.size();
	}

	@Override
	public Object getItem(int position) {

		return notesList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		WorkItemView workItemView;
		// Final so the click listeners below capture this position's item.
		final NotesHelp notes = notesList.get(position);
		View view = null;
		
		view = layoutInflater.inflate(R.layout.turn_notes_list_item, null);
		if(view != null && view.getTag() != null){
			workItemView= (WorkItemView)view.getTag();
		}else{
			workItemView = new WorkItemView();
			workItemView.name = (TextView)view.findViewById(R.id.turn_notes_item_name);
			workItemView.school = (TextView)view.findViewById(R.id.turn_notes_item_school);
			workItemView.major = (TextView)view.findViewById(R.id.turn_notes_item_major);
			workItemView.number = (Button)view.findViewById(R.id.turn_notes_item_btn);	
			workItemView.clue = (Button)view.findViewById(R.id.provide_clue_btn);
			
			workItemView.number.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// The user id comes from the "cache" preferences under "uid", defaulting to an
					// empty string when absent. The request carries it together with this note's
					// id.
					mNoteService.addSameHelpNote(context.getSharedPreferences("cache", 0).getString("uid", ""), notes.getId(),new IDataCallback() {
						
						@Override
						public void onSuccess(Object obj, boolean paramBoolean) {
							
							if(obj!=null){
								HBaseResponse mAddHelpNoteResponse = (HBaseResponse)obj;
								// Only response code "1000" shows the success toast; other codes
								// and a null result show nothing.
								if("1000".equals(mAddHelpNoteResponse.getCode())){
									Toast.makeText(context, "同求笔记操作成功~", Toast.LENGTH_LONG).show();
								}
							}								
						}
						
						@Override
						public void onError(MError error) {
					
						}
					});
					
				}
			});
			
			workItemView.clue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context,SNoteClueActivity.class);
					// The whole NotesHelp object travels as the "help_note" extra, so the opened
					// activity reads it back under that key.
					intent.putExtra("help_note", notes);
					context.startActivity(intent);
					
				}
			});
		}
		
		workItemView.name.setText(String.valueOf(notes.getNote_name()));
		workItemView.school.setText(String.valueOf(notes.getSchool_name()));
		workItemView.major.setText(String.valueOf(notes.getMajor()));
		// Button text is the prefix "同求+" followed by the request count; for example, a count of 5
		// shows "同求+5".
		workItemView.number.setText("同求+"+notes.getCount());

		return view;
	}
	
	class WorkItemView{

		TextView name;
		TextView school;
		TextView major;
		Button number;
		Button clue;
	}

}
