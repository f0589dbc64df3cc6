/*
 * Binds a list of maps to rows that show a title, a description and a locally stored image. Each
 * map is read by key for type, id, url, imgUrl, title and description. The parsed values are kept
 * on the row's ViewHolder, which is also the row's tag. The image is read from storage by the
 * imgUrl value rather than fetched over the network.
 */
package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.util.SDCardUtil;

import java.util.List;
import java.util.Map;

/**
 * 推荐栏目表适配器
 *
 */
public class CustomerNoteStoreRecommonedAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Map<String,Object>> mData;

	/**
	 * Besides the child views, the holder carries the bound row's type, id and url, so code that
	 * has the row view can read them back from its tag.
	 */
	public static class ViewHolder {
		public static int LIST_NOTE = 0;
		public static int LIST_LINK = 1;
		public int type;
		public String imgUrl;
		public String url;
		public int id;
		public TextView subject_title;
		public TextView subject_description;
		public String imgPath;
		public ImageView subject_image;
	}

	public CustomerNoteStoreRecommonedAdapter(Context context,
			List<Map<String, Object>> data) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.e("listdebug", "data size is " + mData.size());
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.note_list_item_recommoned, null);
			holder.subject_title = (TextView) convertView.findViewById(R.id.txt_subject_title);
			holder.subject_description = (TextView)convertView.findViewById(R.id.txt_subject_description);
			holder.subject_image = (ImageView)convertView.findViewById(R.id.img_subject);
			// The title shadow is set only when the row is created, and recycled rows keep it.
			holder.subject_title.setShadowLayer(5, 5, 5, Color.GRAY);
			convertView.setTag(holder);
			Log.e("listdebug", "convertView is null");
		} else {
			Log.e("listdebug", "convertView != null");
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each of these keys must be present, because toString on a missing entry throws
		// NullPointerException; type and id must also be integer text, or parsing throws
		// NumberFormatException.
		holder.type = Integer.parseInt(mData.get(position).get("type").toString());
		holder.id = Integer.parseInt(mData.get(position).get("id").toString());
		holder.url = mData.get(position).get("url").toString();
		holder.imgUrl = mData.get(position).get("imgUrl").toString();
		
		if (holder.imgUrl != null){
		    // The image is loaded from local storage as FILE_DIR + imgUrl + ".jpg". When the
		    // bitmap is missing, the row's image is cleared.
		    Bitmap bitmap = ImageAdapter.tryGetBitmap(SDCardUtil.FILE_DIR + holder.imgUrl+".jpg",0,0);
		    if (bitmap != null)
				holder.subject_image.setImageBitmap(bitmap);
		    else
				holder.subject_image.setImageDrawable(null);
		}
		// Title and description must likewise be present in every map.
		holder.subject_title.setText(mData.get(position).get("title").toString());		
		holder.subject_description.setText(mData.get(position).get("description").toString());		
		return convertView;
	}

}
