/*
 * Adapts a list of image file names to numbered thumbnail rows for the pages of a note stored on
 * the device. Each row's picture is looked up in the download folder for the uid and nid given at
 * construction. It is then loaded through the image loader and display options inherited from
 * MBaseAdapter. Rows are recycled through a holder kept in the view tag.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.util.SDCardUtil;

import java.io.File;
import java.util.List;

public class OfflineScanAdapter extends MBaseAdapter {
	List<String> books;
	private String uid;
	private String nid;
	
	public OfflineScanAdapter(Context context,String uid,String nid, List<String> books) {
		super(context);
		this.books = books;
		this.uid=uid;
		this.nid=nid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_menu, null);			
			holder.note_pic = (ImageView) convertView.findViewById(R.id.note_pic);
			holder.order = (TextView) convertView.findViewById(R.id.order);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		holder.order.setText(""+(position+1));
		// The folder key is uid and nid joined with no separator, so uid "7" and nid "12" give
		// "712".
		String filePath=SDCardUtil.getNoteDownloadDir(uid+""+nid);
		// When the folder or the named file is absent, no image is requested for this row.
		if(filePath!=null){
			File file=new File(filePath, books.get(position));
			if (file.exists()) {
				imageLoader.displayImage("file:///" + file.getAbsolutePath(), holder.note_pic,defaultOptions);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView note_pic;
		TextView order;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
