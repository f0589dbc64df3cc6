/*
 * Lists EduStartDate entries as rows that show only the year. Each getView call inflates a new row
 * and writes the year as text, and updateAdapter swaps in a new list and redraws.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.app.bean.EduStartDate;

import java.util.List;

/**
 * 我的学堂_是否公开_入学时间列表展示适配器
 */
public class EduStartDateAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater layoutInflater;
	private List<EduStartDate> eduStartDateList;
	
	public EduStartDateAdapter(Context context, List<EduStartDate> eduStartDateList){
		this.context = context;
		this.eduStartDateList = eduStartDateList;
		this.layoutInflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Keeps the passed list by reference and tells the view to redraw.
	 */
	public void updateAdapter(List<EduStartDate> eduStartDateList){
		this.eduStartDateList = eduStartDateList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return eduStartDateList == null ? 0 : eduStartDateList.size();
	}

	@Override
	public Object getItem(int position) {
		return eduStartDateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		EduStartDate eduStartDate = eduStartDateList.get(position);
		// The recycled view v is not used, and every position gets a freshly inflated row.
		View view = layoutInflater.inflate(R.layout.edu_start_date_list_item, null);
		
		WorkItemView workItemView;
		
		if(view != null && view.getTag() != null){
			workItemView = (WorkItemView) view.getTag();
		}else{
			workItemView = new WorkItemView();
			workItemView.year = (TextView) view.findViewById(R.id.edu_start_date_list_name);
		}
		
		// String.valueOf turns the year value into its text form, whatever its type.
		workItemView.year.setText(String.valueOf(eduStartDate.getYear()));
		
		return view;
	}

	class WorkItemView{
		
		TextView year;
		
	}
	
}
