/*
 * Lists Mark entries as rows labelled with a page number and an update time. The page number comes
 * from the position of the mark's rid in the pictures list, so both lists must describe the same
 * pages. getBookmarkList returns the rid of each mark in list order. Rows are recycled through a
 * ViewHolder stored as the view's tag, and the context comes from MBaseAdapter.
 */
package com.neusoft.xbnote.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.Mark;
import com.neusoft.xbnote.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookmarkAdapter extends MBaseAdapter{
	private List<Mark> noteStatusList;
	List<String> pictures;
	public BookmarkAdapter(Context context, List<Mark> noteStatusList,List<String> pictures) {
		super(context);
		this.noteStatusList = noteStatusList;
		this.pictures = pictures;
	}

	@Override
	public int getCount() {
		return noteStatusList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return noteStatusList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a newly inflated row gets its holder built and tagged; a recycled row reuses the
		// holder that is read back below.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_bookmark,
					null);
			holder.note_name = (TextView) convertView
					.findViewById(R.id.note_name);
			holder.update_time = (TextView) convertView
					.findViewById(R.id.update_time);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Mark note = noteStatusList.get(position);
		if(note!=null){
			// The row is reset to visible because a recycled row may have been hidden earlier by a
			// null entry.
			convertView.setVisibility(View.VISIBLE);
			// indexOf is zero-based, so a rid at index 2 shows as page 3; a rid missing from
			// pictures gives -1 and shows as page 0.
			holder.note_name.setText("第"+(pictures.indexOf(note.rid)+1)+"页");
			holder.update_time.setText(DateUtil.getDateFot(new Date(), note.update_time));
		}
		else{
			convertView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView note_name;
		TextView update_time;
	}

	public List<String> getBookmarkList() {
		List<String> bookmarkList = new ArrayList<String>();
		// A null entry in the list throws NullPointerException here.
		for(Mark mrk:noteStatusList){
			bookmarkList.add(mrk.rid);
		}
		return bookmarkList;
	}
}
