/*
 * Lists timeline entries, each with its update date split into a day number and a Chinese month
 * name beside the entry's description. getView parses the entry's updateDate as yyyy-MM-dd, loads
 * it into a Calendar and fills the three text views of a freshly inflated row. updateAdapter swaps
 * the backing list and redraws.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.UserTimeline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**  
 * @Description: 首页话题adapter
*/
public class HomePageListAdapter extends BaseAdapter {
	private Context context;

	private List<UserTimeline> homePageMessageList;

	private LayoutInflater layoutInflater;
	
	/**
	 * Indexed by Calendar.MONTH, which counts from 0, so month 01 maps to the first name and month
	 * 12 to the last.
	 */
	private final String[] MONTHS = { "一月", "二月", "三月", "四月", "五月", "六月", "七月",
			"八月", "九月", "十月", "十一月", "十二月" };

	public HomePageListAdapter(Context context, List<UserTimeline> homePageMessageList) {
		super();
		this.context = context;
		this.homePageMessageList = homePageMessageList;
		layoutInflater = LayoutInflater.from(this.context);
	}
	
	public void updateAdapter(List<UserTimeline> homePageMessageList){
		this.homePageMessageList = homePageMessageList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return null == homePageMessageList ? 0 : homePageMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return homePageMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkItemView workItemView;
		UserTimeline homePageMessage = homePageMessageList.get(position);
		// Every call inflates a new row rather than reusing convertView, so a new holder is filled
		// each time.
		convertView = layoutInflater.inflate(R.layout.home_page_message_list_item, null);
		if (convertView != null && (null != convertView.getTag())) {
			workItemView = (WorkItemView) convertView.getTag();
		}else{
			workItemView = new WorkItemView();
			workItemView.day = (TextView) convertView.findViewById(R.id.home_pge_message_day);
			workItemView.month = (TextView) convertView.findViewById(R.id.home_pge_message_month);
			workItemView.message = (TextView) convertView.findViewById(R.id.home_pge_message_content);
		}
		String _dateStr = homePageMessage.getUpdateDate();
		Date _date = null ;
		try {
		   // DateFormat.parse reads only what the pattern needs, so a value with a trailing time
		   // still parses. The day is shown without padding: day 07 appears as 7.
		   _date = new SimpleDateFormat("yyyy-MM-dd").parse(_dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(_date);
		workItemView.day.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		workItemView.month.setText(MONTHS[cal.get(Calendar.MONTH)]);
		workItemView.message.setText(homePageMessage.getDescription());
		return convertView;
	}
	
	class WorkItemView{
		TextView day;
		TextView month;
		TextView message;
	}

}
