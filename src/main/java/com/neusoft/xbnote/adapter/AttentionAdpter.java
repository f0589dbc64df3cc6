/*
 * Shows a list of users as rows with a nickname, school and major, an avatar, and a button for
 * users marked as interested. getView inflates a new row for each call and fills it from the MUser
 * at that position. It wires the row's button to UserService.delUserFans, using this adapter's uid
 * and that row's user id. The request's result is reported only through a toast and the list is
 * not changed here, so callers refresh it by passing a new list to updateAdapter.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.UrlUtil;
import com.neusoft.xbnote.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AttentionAdpter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater layoutInflater;
	private List<MUser> fansList;
	private UserService mUserService;
	private ImageLoader mImageLoader;
	private String uid;
	
	/**
	 * uid is the user on whose behalf the fan relation is removed; every row sends it as the first
	 * argument to delUserFans.
	 */
	public AttentionAdpter(String uid, Context context, List<MUser> fansList){
		this.context = context;
		this.fansList = fansList;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.mUserService = new UserService(context);
		this.mImageLoader = ImageLoader.getInstance();
		this.uid = uid;
	}
	
	/**
	 * Keeps the given list reference rather than a copy, then asks the attached list view to
	 * redraw.
	 */
	public void updateAdapter(List<MUser> fansList){
		this.fansList = fansList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return fansList == null ? 0 : fansList.size();
	}

	@Override
	public Object getItem(int position) {
		return fansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final MUser fans = fansList.get(position);
		// The recycled view v is not used; a fresh row is inflated on each call, and the holder is
		// built from the new row's children.
		View view = layoutInflater.inflate(R.layout.fans_list_item, null);
		
		WorkItemView workItemView;
		
		if(view != null && view.getTag() != null){
			workItemView = (WorkItemView) view.getTag();
		}else{
			workItemView = new WorkItemView();
			workItemView.name = (TextView) view.findViewById(R.id.fans_list_item_name);
			workItemView.title = (TextView) view.findViewById(R.id.fans_list_item_title);
			workItemView.is_fans = (Button) view.findViewById(R.id.fans_list_item_isfans);
			workItemView.img = (CircleImageView) view.findViewById(R.id.fans_list_item_img);
		}
		
		workItemView.name.setText(String.valueOf(fans.getNick_name()));
		// A null school or major name appears as the text "null" through string concatenation.
		workItemView.title.setText(String.valueOf(fans.getSchool_name() + " :  " + fans.getMajor_name()));
		
		// Only the exact string "1" keeps the button visible with the mutual-fans background; any
		// other value, null included, hides it.
		if("1".equals(fans.getIsInterested())){
			workItemView.is_fans.setBackgroundResource(R.drawable.each_other_fans_btn_selector);
		}else{
			workItemView.is_fans.setVisibility(View.INVISIBLE);
		}
		
		// An empty photo leaves the avatar as the layout sets it; otherwise the URL is built from
		// the photo value and the "cache" preferences and then loaded into the image view.
		if (!StringUtil.isEmpty(fans.getPhoto())){			
			String _url = UrlUtil.getFileUrl(context, fans.getPhoto(), context.getSharedPreferences("cache", 0));
			mImageLoader.displayImage(_url, workItemView.img);
		}
		
		workItemView.is_fans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mUserService.delUserFans(uid, fans.getUid(), new IDataCallback(){

					@Override
					public void onSuccess(Object obj, boolean isCache) {
						// A non-null result is treated as a response wrapping a String, and its
						// data becomes the toast text.
						if (obj != null){
							@SuppressWarnings("unchecked")
							HBaseResponse<String> _obj = (HBaseResponse<String>)obj;
							Toast.makeText(context, _obj.getData(), Toast.LENGTH_LONG).show();
						}						
					}

					@Override
					public void onError(MError error) {
						Toast.makeText(context, "请求错误~", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		
		return view;
	}

	
	class WorkItemView{
		
		TextView name;
		TextView title;
		Button is_fans;
		CircleImageView img;
		
	}
	
}
