/*
 * Shows a user's fans as list rows and lets the user follow or unfollow each one from the row's
 * button. getView binds one MUser to a freshly inflated row. The button's click sends addUserFans
 * or delUserFans through UserService with the adapter's uid and the fan's uid. A non-null reply
 * flips the fan's isFans flag in the shared list and calls notifyDataSetChanged, so the row is
 * redrawn. updateAdapter swaps the whole list and also triggers a redraw.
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

/**  
 * @Description: 粉丝列表adapter
*/
public class FansListAdapter extends BaseAdapter {
	private Context context;

	private List<MUser> fansList;

	private UserService mUserService;

	/**
	 * uid of the user whose fans these are; it is sent as the first argument of every add or
	 * delete request.
	 */
	private String uid;

	private LayoutInflater layoutInflater;

	private ImageLoader mImageLoader;

	/**
	 * fansList may be null, and getCount then reports zero rows; getItem and getView expect a
	 * list.
	 */
	public FansListAdapter(String uid, Context context, List<MUser> fansList) {
		super();
		this.context = context;
		this.fansList = fansList;
		layoutInflater = LayoutInflater.from(this.context);
		mUserService = new UserService(context);

		mImageLoader = ImageLoader.getInstance();
		this.uid = uid;
	}

	/**
	 * Stores the given reference itself, so later changes to that list show up on the next redraw.
	 */
	public void updateAdapter(List<MUser> homePageMessageList) {
		this.fansList = homePageMessageList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == fansList ? 0 : fansList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkItemView workItemView;
		final MUser fans = fansList.get(position);
		// A new row is inflated on every call in place of convertView, and its views are then
		// looked up into a new holder.
		convertView = layoutInflater.inflate(R.layout.fans_list_item, null);
		if (convertView != null && (null != convertView.getTag())) {
			workItemView = (WorkItemView) convertView.getTag();
		} else {
			workItemView = new WorkItemView();
			workItemView.name = (TextView) convertView.findViewById(R.id.fans_list_item_name);
			workItemView.title = (TextView) convertView.findViewById(R.id.fans_list_item_title);
			workItemView.is_fans = (Button) convertView.findViewById(R.id.fans_list_item_isfans);
			workItemView.img = (CircleImageView) convertView.findViewById(R.id.fans_list_item_img);
		}
		// String.valueOf turns a null nick name, school or major into the text "null"; a fan with
		// school S and no major shows "S : null".
		workItemView.name.setText(String.valueOf(fans.getNick_name()));
		workItemView.title.setText(String.valueOf(new StringBuilder(String.valueOf(fans.getSchool_name())).append(" : ").append(
				fans.getMajor_name())));

		// isFans "1" marks a mutual follow; any other value, including null, gets the add-follow
		// button style.
		if (("1").equals(fans.getIsFans())) {
			workItemView.is_fans.setBackgroundResource(R.drawable.each_other_fans_btn_selector);
		} else {
			workItemView.is_fans.setBackgroundResource(R.drawable.add_fans_btn_selector);
		}
		// With no photo path the image view keeps the layout's default picture. Otherwise the URL
		// is built from the path and the "cache" preferences.
		if (!StringUtil.isEmpty(fans.getPhoto())) {
			mImageLoader.displayImage(UrlUtil.getFileUrl(context, fans.getPhoto(), context.getSharedPreferences("cache",
					Context.MODE_PRIVATE)), workItemView.img);
		}
		workItemView.is_fans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The click reads getIsFans at click time; a reply updates the model and redraws the
				// rows, so the button background and the next click follow the new state.
				if (("1").equals(fans.getIsFans())) {
					mUserService.delUserFans(uid, fans.getUid(), new IDataCallback() {

						@Override
						public void onSuccess(Object obj, boolean paramBoolean) {
							// A null reply leaves the flag and the row unchanged and shows no
							// message; otherwise the toast shows the server's data string.
							if (obj != null) {
								fans.setIsFans("0");
								notifyDataSetChanged();
								HBaseResponse<String> _obj = (HBaseResponse<String>) obj;
								Toast.makeText(context, _obj.getData(), Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onError(MError error) {
							// On error isFans is left unchanged, so the button keeps its old look
							// and the next click repeats the same request.
							Toast.makeText(context, "请求错误~", Toast.LENGTH_LONG).show();
						}

					});
				} else {
					mUserService.addUserFans(uid, fans.getUid(), new IDataCallback() {

						@Override
						public void onSuccess(Object obj, boolean paramBoolean) {
							if (obj != null) {
								fans.setIsFans("1");
								notifyDataSetChanged();
								HBaseResponse<String> _obj = (HBaseResponse<String>) obj;
								Toast.makeText(context, _obj.getData(), Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onError(MError error) {
							Toast.makeText(context, "请求错误~", Toast.LENGTH_LONG).show();
						}

					});
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the row views looked up after each inflation.
	 */
	class WorkItemView {
		TextView name;
		TextView title;
		CircleImageView img;
		Button is_fans;
	}

}
