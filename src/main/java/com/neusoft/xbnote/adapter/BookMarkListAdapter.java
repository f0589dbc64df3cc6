/*
 * Binds BookMark items to list rows that show a page number and a time. Each getView call inflates
 * a new row and writes both values as text, and updateAdapter swaps in a new list and triggers a
 * redraw.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.BookMark;

import java.util.List;

public class BookMarkListAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater layoutInflater;
	private List<BookMark> bookMarkList;
	
	public BookMarkListAdapter(Context context, List<BookMark> bookMarkList){
		this.context = context;
		this.bookMarkList = bookMarkList;
		this.layoutInflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Replaces the list reference rather than copying it, so later changes to the caller's list
	 * show on the next redraw.
	 */
	public void updateAdapter(List<BookMark> bookMarkList){
		this.bookMarkList = bookMarkList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return bookMarkList == null ? 0 : bookMarkList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookMarkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		BookMark bookMark = bookMarkList.get(position);
		// The recycled view v is ignored, and a new row is inflated for every position.
		View view = layoutInflater.inflate(R.layout.bookmark_list_item, null);
		
		WorkItemView workItemView;
		
		if(view != null && view.getTag() != null){
			workItemView = (WorkItemView) view.getTag();
		}else{
			workItemView = new WorkItemView();
			workItemView.pageNumber = (TextView) view.findViewById(R.id.bookmark_list_item_pagenumber);
			workItemView.time = (TextView) view.findViewById(R.id.bookmark_list_item_time);
		}
		
		// Both values go through String.valueOf, so whatever type they have is shown in its text
		// form.
		workItemView.pageNumber.setText(String.valueOf(bookMark.getPageNumber()));
		workItemView.time.setText(String.valueOf(bookMark.getTime()));
		
		return view;
	}

	
	class WorkItemView{
		
		TextView pageNumber;
		TextView time;
		
	}
	
}
