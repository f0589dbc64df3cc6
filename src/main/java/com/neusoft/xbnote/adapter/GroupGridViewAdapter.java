/*
 * Shows one text cell per map in the list it was given, taking each cell's text from that map's
 * "txt_grid_item" entry. The adapter keeps the caller's list itself, so the count, the items and
 * the cells all read from the same list.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.xbnote.R;

import java.util.List;
import java.util.Map;

/**
 * Grid of one group's items; each map gives the shown "txt_grid_item" (its "txt_grid_item_id" is
 * read by GroupListViewAdapter on a click).
 */
public class GroupGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held by reference, so an item's position is its index here; changes show
	 * once the caller notifies the adapter.
	 */
	private List<Map<String, Object>> mdatas;

	public GroupGridViewAdapter(Context context, List<Map<String, Object>> datas) {
		mInflater = LayoutInflater.from(context);
		mdatas = datas;
	}

	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_grid_view_item, null);
		}
		TextView txtItem = (TextView) convertView.findViewById(R.id.txt_grid_item);
		// String.valueOf turns a missing key or a null value into the text "null" instead of
		// throwing.
		txtItem.setText(String.valueOf(mdatas.get(position).get("txt_grid_item")));
		return convertView;
	}
}
