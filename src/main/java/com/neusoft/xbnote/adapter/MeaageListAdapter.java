/*
 * Lists the user's push messages, each row showing the title, time and content of an
 * SUserPushMessage. The caller supplies the list in the constructor and can replace it with
 * updateAdapter, which triggers a redraw. getView inflates a fresh my_message_list_item row on
 * each call and binds its three text fields to the item at that position.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.SUserPushMessage;

import java.util.List;

/**
 * 我的消息列表适配器
 *
 */
public class MeaageListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * A null list makes getCount return zero, but getItem and getView index into it directly.
	 */
	private List<SUserPushMessage> messageLists;
	private LayoutInflater layoutInflater;
	
	
	public MeaageListAdapter(Context context, List<SUserPushMessage> messageLists) {
		this.context = context;
		this.messageLists = messageLists;
		layoutInflater = LayoutInflater.from(this.context);

	}
	
	public void updateAdapter(List<SUserPushMessage> messageLists){
		this.messageLists = messageLists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return messageLists == null ? 0 : messageLists.size();
	}

	@Override
	public Object getItem(int position) {

		return messageLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 WorkItemView workItemView;
		final SUserPushMessage my_message = messageLists.get(position);

		// The incoming convertView is replaced by this new inflation, which carries no tag, so the
		// holder is built in the else branch below.
		convertView = layoutInflater.inflate(R.layout.my_message_list_item,null);
		if(convertView != null && convertView.getTag() != null){
			workItemView= (WorkItemView)convertView.getTag();
		}else{
			workItemView = new WorkItemView();
			workItemView.title = (TextView)convertView.findViewById(R.id.my_message_list_item_title);
			workItemView.time =(TextView)convertView.findViewById(R.id.my_message_list_item_time);
			workItemView.content = (TextView)convertView.findViewById(R.id.my_message_list_item_content);	
		}
		
		workItemView.title.setText(String.valueOf(my_message.getTitle()));
		// The creation time c_time is shown as its String.valueOf text.
		workItemView.time.setText(String.valueOf(my_message.getC_time()));
		workItemView.content.setText(String.valueOf(my_message.getContent()));
		
		return convertView;
	}
	
	class  WorkItemView{

		TextView title;
		TextView time;
		TextView content;
	}

}
