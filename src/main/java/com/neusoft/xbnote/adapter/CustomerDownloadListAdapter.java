/*
 * Shows notes (HNote) as rows with a title, a teacher and a reading-progress bar, recycling rows
 * through a ViewHolder kept as the view's tag. Progress comes from the note's progress and page
 * strings. Tapping the progress bar starts OfflineScanActivity with the note's comma-separated
 * book list as a list, the uid from the "cache" preferences, and the note's nid, title, bid and
 * the note itself. The update icon's visibility follows a status code handled at the end of
 * getView.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.ui.OfflineScanActivity;
import com.neusoft.xbnote.util.ArrayUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.view.CustomerProgressBar;

import java.io.Serializable;
import java.util.List;

public class CustomerDownloadListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<HNote> mData;
    /**
     * Holds one row's child views; it is created once per inflated row and reused while the list
     * recycles that row.
     */
    public static class ViewHolder{
    	public static int LIST_SUBTITLE = 1;
    	public static int LIST_ITEM = 0;
    	public int type;
        public TextView note_name;
        public TextView note_school;
        public TextView note_teacher;
        public CustomerProgressBar note_progress;
        public ImageView note_update;
    }
    
    public CustomerDownloadListAdapter(Context context, List<HNote> data){
    	mInflater = LayoutInflater.from(context);
    	mContext = context;
    	mData = data;
    }
    
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {		
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Writes a log entry at error level on every bind, including the current list size.
		Log.e("listdebug", "data size is "+mData.size());
		if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.note_list_1, null);
            holder.note_name = (TextView) convertView.findViewById(R.id.txt_note_name);
            holder.note_school = (TextView) convertView.findViewById(R.id.txt_note_school);
            holder.note_teacher= (TextView) convertView.findViewById(R.id.txt_note_teacher);
            holder.note_progress = (CustomerProgressBar) convertView.findViewById(R.id.progress_note);
            holder.note_update = (ImageView) convertView.findViewById(R.id.update_icon);
            convertView.setTag(holder);
            Log.e("listdebug", "convertView is null");
        }else {
        	Log.e("listdebug", "convertView != null");
            holder = (ViewHolder) convertView.getTag();
        }
		
		holder.note_name.setText(mData.get(position).getTitle());
		holder.note_teacher.setText(mData.get(position).getTeacher());
		
		String _progress = mData.get(position).getProgress();
		String _pages = mData.get(position).getPage();
		// A missing progress value counts as zero pages read.
		if (StringUtil.isEmpty(_progress)){
			_progress = "0";
		}
		
		final HNote _note = mData.get(position);
		// The list is split on commas, so "a,b,c" gives three entries; a null book list throws
		// NullPointerException.
		final String[] books = _note.getBook_list().split(",");
		
		// Progress is read pages over total pages times 100; for example, 3 of 12 gives 25. An
		// empty or zero page count shows 0, and a non-numeric page value throws
		// NumberFormatException.
		float percent = 0f;
		if (!StringUtil.isEmpty(_pages) && Float.parseFloat(_pages) != 0f){
			percent = Float.parseFloat(_progress) / Float.parseFloat(_pages) * 100f;
		}
		holder.note_progress.setProgress((int)percent);
		
		// The listener is set again on each bind because rows are recycled; the closure captures
		// this position's note and books, so a reused row opens the right note.
		holder.note_progress.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				Intent imageIntent = new Intent(mContext, OfflineScanActivity.class);
				imageIntent.putExtra("books", (Serializable)ArrayUtil.arrayToList(books));
				// The uid falls back to an empty string when none is stored.
				imageIntent.putExtra("uid", mContext.getSharedPreferences("cache", 0).getString("uid", ""));
				imageIntent.putExtra("nid", _note.getNid());
				imageIntent.putExtra("title", _note.getTitle());
				imageIntent.putExtra("bid", _note.getBid());
				imageIntent.putExtra("hnote", _note);
				mContext.startActivity(imageIntent);
			}
		});
		
		holder.note_update.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
			}
		});
		
		String _updateStatus = "0";
		// Status 0 hides the update icon and 1 shows it; any other value leaves its visibility as
		// the previous bind of a recycled row set it.
		if (!StringUtil.isEmpty(_updateStatus)){
			int _status = Integer.parseInt(_updateStatus);
			switch (_status){
			case 0:
				holder.note_update.setVisibility(ImageView.INVISIBLE);
				break;
			case 1:
				holder.note_update.setVisibility(ImageView.VISIBLE);
				break;
			}
		}
		return convertView;
	}

}
