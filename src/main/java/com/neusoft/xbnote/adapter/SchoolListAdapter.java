/*
 * Adapts a replaceable list of Mschool records to single-line rows showing each school's name,
 * recycling rows through a holder kept in the view tag. updateAdapter swaps the list and notifies
 * the view, and a null list counts as empty.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.Mschool;

import java.util.List;

public class SchoolListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Mschool> schoolList;

	public SchoolListAdapter(Context context, List<Mschool> schoolList) {
		this.context = context;
		this.schoolList = schoolList;
		layoutInflater = LayoutInflater.from(this.context);
	}

	public void updateAdapter(List<Mschool> schoolList) {
		this.schoolList = schoolList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return schoolList == null ? 0 : schoolList.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Mschool school = schoolList.get(position);

		// Only a newly inflated row gets a holder; recycled rows reuse the one already in their
		// tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.school_list_item,
					null);

			WorkItemView wiv = new WorkItemView();
			wiv.school = (TextView) convertView
					.findViewById(R.id.school_list_name);
			convertView.setTag(wiv);
		}

		WorkItemView wiv = (WorkItemView) convertView.getTag();
		// String.valueOf shows a null name as "null" rather than throwing.
		wiv.school.setText(String.valueOf(school.getName()));

		return convertView;
	}

	class WorkItemView {
		TextView school;
	}

}
