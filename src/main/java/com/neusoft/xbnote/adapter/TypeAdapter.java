/*
 * Shows one row per top-level type: the type name above an embedded ListView of its sub-fields.
 * For each row, getContentView scans the whole sub-type list, keeps the entries with a matching
 * type id and pairs them two per SubTypeAdapterBean. The paired beans go to a new SubTypeAdapter.
 * The embedded list's height is set by hand from its pair count and the screen density. typeBeans
 * sets the outer row count and subNoteTypeBeans1 is read on every bind, so both lists are shared
 * with the caller.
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
import com.neusoft.xbnote.model.SubNoteTypeBean;
import com.neusoft.xbnote.model.SubTypeAdapterBean;
import com.neusoft.xbnote.provider.CommonService;
import com.neusoft.xbnote.provider.FeedService;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TypeAdapter extends BaseAdapter {
	private Context mContext;
	protected SharedPreferences cacheSp;
	private CommonService commonService;
	private FeedService feedService;
	private GlobalApplication mApplication;
	private Integer adapterType;
	private static boolean isDisplay = false;
	public static final Integer FEED_ADAPTER_GROUP = 0;
	private List<SubNoteTypeBean> typeBeans;
	private List<SubNoteTypeBean> subNoteTypeBeans1;
	public int pageSize = 0;

	// 构造函数
	public TypeAdapter(Context context, SharedPreferences cacheSp,
			List<SubNoteTypeBean> typeBeans, List<SubNoteTypeBean> subTypeBeans) {
		// Both lists are kept by reference, so changes the caller makes appear on the next
		// getCount or getView after notifyDataSetChanged.
		this.typeBeans = typeBeans;
		this.subNoteTypeBeans1 = subTypeBeans;
		this.mContext = context;
		this.cacheSp = cacheSp;
		this.commonService = new CommonService(mContext);
		this.feedService = new FeedService(mContext);

	}

	@Override
	public int getCount() {
		return typeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than a bean, so a caller who needs the bean must index
		// typeBeans itself.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SubNoteTypeBean notetypeBean = typeBeans.get(position);
		// This fresh holder is used only when a view is inflated; a recycled view replaces it with
		// the holder stored in its tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_type, null);

			viewHolder.menu_type_big = (LinearLayout) convertView
					.findViewById(R.id.menu_type_big);
			viewHolder.type_content_ll = (ListView) convertView.findViewById(R.id.type_content_ll);
			viewHolder.menu_type_big_name = (TextView) convertView.findViewById(R.id.menu_type_big_name);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.menu_type_big_name.setText(notetypeBean.getType_name());
		Logger.d(typeBeans.size() + "==========typeAdapter==============="
				+ subNoteTypeBeans1.size());
		// The pairing is recomputed on every bind by scanning all sub-type beans, so the cost
		// grows with rows times sub-types.
		List<SubTypeAdapterBean> list = getContentView(notetypeBean.getType_id());
		LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		// Height assumes 47dp per row, e.g. 3 rows at density 2.0 gives
		// 47*3*2 = 282 px; an empty list makes it zero.
		paramsStrength.height = (int) (47*list.size() * ScreenUtil
				.getScreenDensity(mContext));
		viewHolder.type_content_ll.setLayoutParams(paramsStrength);
		// Each bind gives the inner list a new SubTypeAdapter, so nothing from a recycled row's
		// old inner adapter carries over.
		viewHolder.type_content_ll.setAdapter(new SubTypeAdapter(mContext,
				cacheSp, list));
		return convertView;
	}
	
	/**
	 * Walks every sub-type bean in order and fills slot one, then slot two, of the current pair
	 * for each bean whose type id equals typeid. A full pair is added and a new one started. For
	 * matches A, B, C the result is [A|B], [C|empty]. No matches gives an empty list. A bean with
	 * a null type id throws NullPointerException.
	 */
	private List<SubTypeAdapterBean> getContentView(String typeid){
		Iterator<SubNoteTypeBean> iterator = subNoteTypeBeans1.iterator();
		int i = 1;
		SubTypeAdapterBean sTypeAdapterBean = new SubTypeAdapterBean();
		List<SubTypeAdapterBean> temp = new ArrayList<SubTypeAdapterBean>();
		while(iterator.hasNext()){
			SubNoteTypeBean type = iterator.next();
			if(type.getType_id().equals(typeid)){
				if(sTypeAdapterBean.getField_id_one() == null){
					sTypeAdapterBean.setField_id_one(type.getField_id());
					sTypeAdapterBean.setField_name_one(type.getField_name());
				}else if(sTypeAdapterBean.getField_id_two() == null){
					
					sTypeAdapterBean.setField_id_two(type.getField_id());
					sTypeAdapterBean.setField_name_two(type.getField_name());
					temp.add(sTypeAdapterBean);
					sTypeAdapterBean = new SubTypeAdapterBean();
				}

			}
			// i counts from 1, so this runs only on the last element and adds a half-filled
			// trailing pair that would otherwise be dropped.
			if(i == subNoteTypeBeans1.size()){
				if(sTypeAdapterBean.getField_id_one() != null &&  sTypeAdapterBean.getField_id_two() == null){
					temp.add(sTypeAdapterBean);
					sTypeAdapterBean = new SubTypeAdapterBean();
				}
			}
			i++;
		}
		return temp;
	}

	/**
	 * Caches the row's views in the convertView tag so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		LinearLayout menu_type_big;
		ListView type_content_ll;
		TextView menu_type_big_name;
	}
}
