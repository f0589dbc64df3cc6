/*
 * Shows HNote rows with only a title and a teacher, using the same row layout as the progress list
 * but hiding its progress bar and update icon. Rows are recycled through a ViewHolder stored as
 * the view's tag. The list is held by reference, and its size is logged on each bind.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.view.CustomerProgressBar;

import java.util.List;

public class CustomerListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<HNote> mData;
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
    
    public CustomerListAdapter(Context context, List<HNote> data){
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
		// All rows return id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.e("listdebug", "data size is "+mData.size());
		// A new row is inflated and tagged with its holder once; a recycled row gets its holder
		// back from the tag.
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
		
		// The school view is looked up but keeps whatever the layout sets.
		holder.note_name.setText(mData.get(position).getTitle());
		holder.note_teacher.setText(mData.get(position).getTeacher());
		
		// Setting these to GONE on every bind keeps them hidden whether the row is new or
		// recycled, and frees their space in the layout.
		holder.note_progress.setVisibility(View.GONE);
		
		
		holder.note_update.setVisibility(View.GONE);
		holder.note_update.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
			}
		});

		return convertView;
	}

}
