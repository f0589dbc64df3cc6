/*
 * Renders grouped categories: each list row shows a group title above a nested GridView of its
 * items, and tapping a grid item opens STypeNoteListActivity for that item. Each entry of the data
 * list is a map. Its "txt_group_title" gives the heading, and its "txt_group_grid_content" holds
 * the list of item maps fed to the grid's GroupGridViewAdapter.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.ui.STypeNoteListActivity;

import java.util.List;
import java.util.Map;

public class GroupListViewAdapter extends BaseAdapter  {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mdatas = null;

	public GroupListViewAdapter(Context context, List<Map<String, Object>> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mdatas = datas;
	}

	@Override
	public int getCount() {
		// datas must be non-null; there is no empty fallback here.
		return mdatas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mdatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a holder is built and stored as the tag only on first inflation, and
		// later calls reuse it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.group_list_item_1, null);
			holder.txtItem = (TextView) convertView.findViewById(R.id.group_title);
			holder.txtGroup =  (GridView) convertView.findViewById(R.id.group_grid_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtItem.setText(mdatas.get(position).get("txt_group_title")
				.toString());
		holder.txtItem.setLeft(-5);
		// The grid content value must be a List, or the cast throws.
		final List<Map<String, Object>>  _gridViewDatas = (List<Map<String, Object>>)mdatas.get(position)
				.get("txt_group_grid_content");
		
		
		GroupGridViewAdapter _gridAdapter = 
				new GroupGridViewAdapter(mContext,_gridViewDatas);
				 SimpleAdapter sa= new SimpleAdapter(mContext, _gridViewDatas,R.layout.group_grid_view_item,
			        		 new String[]{"txt_grid_item"}, new int[]{R.id.txt_grid_item}); 
		holder.txtGroup.setAdapter(_gridAdapter);
		// A new listener is set on every bind, so a recycled row's grid answers with the current
		// row's items. Its position is the grid cell index, not the list row.
		holder.txtGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
               Map<String,Object> _map = (Map<String, Object>) _gridViewDatas.get(position);
               // Each grid item map needs "txt_grid_item_id" and "txt_grid_item"; a missing key
               // makes toString throw.
               String _fieldID = _map.get("txt_grid_item_id").toString();
               Intent intent = new Intent(mContext, STypeNoteListActivity.class);
				intent.putExtra("field_id", _fieldID);
				intent.putExtra("title", _map.get("txt_grid_item").toString());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView txtItem;
		public GridView txtGroup;
	}

}
