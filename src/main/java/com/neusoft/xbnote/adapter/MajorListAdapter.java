/*
 * Shows a list of majors, one text row per MMajor, from a list that the caller can swap through
 * updateAdapter. getView reuses recycled rows: it inflates a row and caches its name TextView in a
 * WorkItemView tag only when convertView is null, and every later call reads that tag back. The
 * row layout and view id are the school list ones.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.MMajor;

import java.util.List;

/**
 * 全部专业列表适配器
 *
 */
public class MajorListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null; getCount then reports zero rows.
	 */
	private List<MMajor> majorList;
	private LayoutInflater layoutInflater;

	public MajorListAdapter(Context context, List<MMajor> schoolList){
		this.context = context;
		this.majorList = schoolList;
		layoutInflater = LayoutInflater.from(this.context);
	}
	
	public void updateAdapter(List<MMajor> schoolList){
		this.majorList = schoolList;
		// Makes the attached list ask again for getCount and getView against the new list.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return majorList == null ? 0 : majorList.size();
	}

	@Override
	public Object getItem(int position) {

		return majorList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final MMajor major = majorList.get(position);
		
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.school_list_item, null);
			WorkItemView workItemView = new WorkItemView();
			workItemView.school = (TextView)convertView.findViewById(R.id.school_list_name);
			convertView.setTag(workItemView);
		}
		
		// Runs for both new and recycled rows, since the tag was set when the row was first
		// inflated.
		WorkItemView workItemView = (WorkItemView)convertView.getTag();

		workItemView.school.setText(String.valueOf(major.getName()));

		return convertView;
	}
	
	class WorkItemView{

		TextView school;
	}

}
