/*
 * Builds a two-level list of the user's notes. Each outer row is one SubNoteTypeBean, showing its
 * type and field names above an inner ListView. That inner list holds the HNote entries whose
 * field id matches the bean's field id. The constructor takes both lists and the cache
 * SharedPreferences, which go on to a SubMynoteAdapter created for each inner list. getView sets
 * each inner list's height explicitly from its number of matching notes.
 */
package com.neusoft.xbnote.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.app.GlobalApplication;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.SubNoteTypeBean;
import com.neusoft.xbnote.provider.CommonService;
import com.neusoft.xbnote.provider.FeedService;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MynoteAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * One outer row per entry; getCount returns its size, so it must not be null.
	 */
	private List<SubNoteTypeBean> typeBeans;
	/**
	 * Flat list of all notes, filtered per row by getContentView.
	 */
	private List<HNote> subNoteTypeBeans;
	public static final  Integer FEED_ADAPTER_GROUP = 0;
	private FeedService feedService;
	private CommonService commonService;
	public int pageSize = 0;
	private GlobalApplication mApplication;
    protected SharedPreferences cacheSp;
	private Integer adapterType;
	private static boolean isDisplay  = false;
	
	
	
	public MynoteAdapter(Context context,SharedPreferences cacheSps,List<SubNoteTypeBean> typeBeans,List<HNote> subNoteTypeBeans) {
		Logger.d(typeBeans.size()+"-------------------MynoteAdapter-context-------------------"+subNoteTypeBeans.size()); 
		this.typeBeans = typeBeans;
		this.subNoteTypeBeans = subNoteTypeBeans;
		mContext = context;
		cacheSp = cacheSps;
		commonService= new CommonService(mContext);
		feedService = new FeedService(mContext);
	}
	
	@Override
	public int getCount() {
		return typeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
   
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final SubNoteTypeBean notetypeBean = typeBeans.get(position);
		// A new holder is created on each call, but it is replaced by the tagged one when a row is
		// recycled.
		ViewHolder viewHolder = new ViewHolder();
		
		
		// 创建条目
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_mynote, null);
			//列表类型
			viewHolder.menu_type_big = (LinearLayout) convertView.findViewById(R.id.menu_type_big);
			viewHolder.mynote_content_ll = (ListView) convertView.findViewById(R.id.mynote_content_ll);
			viewHolder.menu_mynote_big_name = (TextView) convertView.findViewById(R.id.menu_mynote_big_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}		
		 	Logger.d(typeBeans.size()+"------------mynote-----------"+subNoteTypeBeans.size());
			
			viewHolder.menu_mynote_big_name.setText(notetypeBean.getType_name()+"-"+notetypeBean.getField_name());
			
			//根据列表的大小设置列表的高度
			final List<HNote> list = getContentView(notetypeBean.getField_id());

			LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
					 LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			((Activity) mContext).getWindowManager()
					.getDefaultDisplay();
			// Height is 75 density-scaled units per note. For example, 3 notes at density 2.0 give
			// 3 × 75 × 2.0 = 450 pixels, truncated by the int cast. An empty match gives height 0.
			paramsStrength.height = (int) (list.size()*75*ScreenUtil.getScreenDensity(mContext)) ;
			
			viewHolder.mynote_content_ll.setLayoutParams(paramsStrength);
			 
			// A new inner adapter is created on every getView, so the inner list shows the current
			// filter result for this row.
			SubMynoteAdapter subMynoteAdapter = new SubMynoteAdapter( mContext,cacheSp,list);//每个子条目的列表适配器
			
			viewHolder.mynote_content_ll.setAdapter(subMynoteAdapter);
		return convertView;
	}
	
    //得到列表的数据
	private List<HNote> getContentView(String typeid) {
		Iterator<HNote> it=subNoteTypeBeans.iterator();
		HNote mynote;
		List<HNote> temp = new ArrayList<HNote>();
		while (it.hasNext()) {
			mynote=(HNote)it.next();
			Logger.d(mynote.getField_id()+"======="+typeid+"============="); 
			if(mynote.getField_id().equals(typeid)){
				
				Logger.d("============="+mynote.getSchool_name()); 
				temp.add(mynote);
			}
		}
		
		Logger.d("================MynoteAdapter------------temp:"+temp.size());
		return temp;
	}

	

	static class ViewHolder {
		TextView  menu_mynote_big_name;
		LinearLayout menu_type_big;
		ListView mynote_content_ll;
	}
}
