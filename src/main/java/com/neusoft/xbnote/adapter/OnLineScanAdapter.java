/*
 * Adapts a list of remote file names to numbered thumbnail rows and shows at most five of them.
 * Each row's image URL is built by UrlUtil from the name and the private "cache" preferences. It
 * is then loaded with the inherited image loader without extra display options.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.util.UrlUtil;

import java.util.List;

public class OnLineScanAdapter extends MBaseAdapter{
	List<String> books;
	public OnLineScanAdapter(Context context,List<String> books) {
		super(context);
		this.books=books;
	}

	class ViewHolder {
		ImageView note_pic;
		TextView order;
	}

	@Override
	public int getCount() {
		// Caps the row count at five: eight names give 5 rows and three give 3, while getItem
		// still indexes the full list.
		return books.size()<=5?books.size():5;
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_menu, null);
			holder.note_pic = (ImageView) convertView
					.findViewById(R.id.note_pic);
			holder.order = (TextView) convertView.findViewById(R.id.order);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		// Rows are numbered from one, so position 0 shows "1".
		holder.order.setText(""+(position + 1));
		SharedPreferences cacheSp = mContext.getSharedPreferences(
				"cache", Context.MODE_PRIVATE);
		imageLoader.displayImage(UrlUtil.getFileUrl(mContext,books.get(position), cacheSp), holder.note_pic);
		return convertView;
	}
}
