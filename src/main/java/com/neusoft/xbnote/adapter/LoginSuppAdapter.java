/*
 * Lists either schools or majors for the supplement screen and reports the tapped one back to
 * SupplementActivity. req_type 1 selects the Mschool list and any other value the MMajor list;
 * getCount, getItem and getView all branch on it. Each row shows the item's name, and its click
 * calls onAddSuccess with the item's id, its name and req_type.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.app.GlobalApplication;
import com.neusoft.xbnote.model.MMajor;
import com.neusoft.xbnote.model.Mschool;
import com.neusoft.xbnote.ui.SupplementActivity;
import com.neusoft.xbnote.util.Logger;

import java.util.List;

public class LoginSuppAdapter extends BaseAdapter {
	/**
	 * Scratch fields overwritten with the current school or major on each getView call.
	 */
	private Mschool ms;
	private MMajor mj;
	/** 列表数据项 */
	private List<Mschool> listms;
	private List<MMajor> listmj;

	private Context mContext;
	private SupplementActivity mActivity;
	private GlobalApplication mApplication;
	private int req_type;
	protected SharedPreferences cacheSp;

	/**
	 * Only stored and returned through its getter and setter.
	 */
	private Integer adapterType;

	/**
	 * Only the list matching type is read, so the other list may be null; the matching one must be
	 * present.
	 */
	public LoginSuppAdapter(Context context, List<Mschool> lists,List<MMajor> listmj, SharedPreferences cacheSps,
			int type, SupplementActivity mActivitys) {

		mContext = context;
		listms = lists;
		this.listmj = listmj;
		cacheSp = cacheSps;
		req_type = type;
		mActivity = mActivitys;
		ms = new Mschool();
		mj = new MMajor();
	}

	@Override
	public int getCount() {
		return req_type ==1 ?listms.size():listmj.size();
	}

	@Override
	public Object getItem(int position) {
		return req_type ==1 ?listms.get(position):listmj.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final String name;
		final String sid;
		if(req_type ==1){
			ms = listms.get(position);
		}else{
			mj = listmj.get(position);
		}

		ViewHolder viewHolder = new ViewHolder();
		// A new row is inflated on each call; the holder is set as its tag and read straight back.
		convertView = View.inflate(mContext, R.layout.adapter_supp_list, null);
		viewHolder.supp_menu_ll = (RelativeLayout) convertView.findViewById(R.id.supp_menu_ll);
		viewHolder.supp_menu_name = (TextView) convertView.findViewById(R.id.supp_menu_name);
		convertView.setTag(viewHolder);

		final ViewHolder holder = (ViewHolder) convertView.getTag();
		

		if (req_type == 1) {
			 // name and the id are copied into final locals so each click reports its own row's
			 // item, not whatever ms or mj holds after later rows are bound.
			 name = ms.getName();
			 sid     = ms.getSid();
			holder.supp_menu_name.setText(name);
			holder.supp_menu_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Logger.d(sid+"--------------------------"+name);
					mActivity.onAddSuccess(sid,name,req_type);
				}
			});
		} else {
			 name = mj.getName();
			 final String mid     = mj.getMid();
			holder.supp_menu_name.setText(name);
			holder.supp_menu_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.onAddSuccess(mid,name,req_type);
				}
			});
		}
		return convertView;
	}

	/**
	 * 返回adapter类型
	 * 
	 * @return
	 */
	public Integer getAdapterType() {
		return adapterType;
	}

	/**
	 * 设置adapter类型
	 * 
	 * @param adapterType
	 */
	public void setAdapterType(Integer adapterType) {
		this.adapterType = adapterType;
	}

	class ViewHolder {
		RelativeLayout supp_menu_ll;
		TextView supp_menu_name;
	}

}
