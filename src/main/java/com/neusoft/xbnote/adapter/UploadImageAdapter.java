package com.neusoft.xbnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.ui.PhotoScanActivity;
import com.neusoft.xbnote.util.UrlUtil;
import com.neusoft.xbnote.widget.draggrid.DragGridBaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadImageAdapter extends MBaseAdapter implements DragGridBaseAdapter {

	private HNote note;
	/**
	 * -1 means no cell is hidden; any other value makes that cell invisible while keeping its slot
	 * in the grid.
	 */
	private int mHidePosition = -1;
	private boolean isTouch;
	/**
	 * isTouch is read only when a cell is first inflated, so cells already created keep their
	 * earlier focusability.
	 */
	public void setTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}
	private boolean mVisibleCheckBox = false;
	List<String> imageUrls;
	/**
	 * Selection is kept by URL string, so equal URLs share one checked state and remove drops only
	 * the first match.
	 */
	private List<String> checkedImageUrls;// 选中的图片地址

	public UploadImageAdapter(Context context, List<String> imageUrls) {
		super(context);
		this.imageUrls = imageUrls;
		this.checkedImageUrls = new ArrayList<String>();
	}
	
	public UploadImageAdapter(Context context, List<String> imageUrls,
			HNote note) {
		super(context);
		this.imageUrls = imageUrls;
		this.note=note;
		this.checkedImageUrls = new ArrayList<String>();
	}

	class ViewHolder {
		ImageView note_pic;
		TextView order;
		TextView note_date;
		CheckBox checkBox;
		View upload_success;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View
					.inflate(mContext, R.layout.add_note_gridview_item, null);
			holder.note_pic = (ImageView) convertView
					.findViewById(R.id.note_img);
			holder.order=(TextView) convertView.findViewById(R.id.add_note_gridview_item_audit);
			holder.note_date=(TextView) convertView.findViewById(R.id.add_note_gridview_item_date);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_box);
			
			convertView.setTag(holder);
			if (isTouch) {
				convertView.setFocusable(true);
			} else {
				convertView.setFocusable(false);
			}
		}
		holder = (ViewHolder) convertView.getTag();
		//审核状态
		holder.note_date.setText(note == null ? "" : note.getCreate_time());
		// A note's status must be a numeric string, otherwise parseInt throws
		// NumberFormatException.
		int status = note == null ? -2 : Integer.parseInt(note.getStatus()); // HNoteEditActivity gives no note: no label
		// Any status without a case, including the -2 used when there is no note, leaves the label
		// with whatever text a recycled cell last had.
		switch(status){
		case -1:
			holder.order.setText("未通过");
			break;
		case 0:
			holder.order.setText("未提交");
			break;
		case 1:
			holder.order.setText("审核中");
			break;
		case 2:
			holder.order.setText("审核通过");
			break;
		}
		//设置图片
		if(imageUrls.get(position).startsWith("file:///")){
			imageLoader.displayImage(
					imageUrls.get(position),
					holder.note_pic, defaultOptions);
		}else{
			SharedPreferences cacheSp = mContext.getSharedPreferences("cache",
					Context.MODE_PRIVATE);
			imageLoader.displayImage(
					UrlUtil.getFileUrl(mContext,
							imageUrls.get(position), cacheSp),
					holder.note_pic, defaultOptions);
		}
		/**
		 * 隐藏其它item并且点击其一时，隐藏点击item
		 */
		if (position == mHidePosition) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}

		/**
		 * 批量删除(显示或隐藏checkBox，隐藏时取消选中)
		 */
		if (mVisibleCheckBox) {
			// The old listener holds the position from an earlier bind, so it is detached before
			// restoring the state; otherwise setChecked could add or remove the wrong URL.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(checkedImageUrls.contains(imageUrls.get(position)));
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.INVISIBLE);
		}
		// The new listener captures this bind's position, so each toggle updates the URL shown in
		// this cell.
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checkedImageUrls.add(imageUrls.get(position));
						} else {
							checkedImageUrls.remove(imageUrls.get(position));
						}
					}
				});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent noteIntent = new Intent(mContext,
						PhotoScanActivity.class);
				// The cast needs the list object to be Serializable at runtime, as ArrayList is.
				noteIntent.putExtra("books", (Serializable)imageUrls);
				noteIntent
						.putExtra("position", position);

				mContext.startActivity(noteIntent);
				
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Moves the item at oldPosition to newPosition by swapping neighbours one step at a time. For
	 * [a,b,c,d] moving 0 to 2, the swaps give [b,a,c,d] and then [b,c,a,d], and set(2,a) leaves it
	 * as is. Equal positions only re-set the same item.
	 */
	@Override
	public void reorderItems(int oldPosition, int newPosition) {

		if (oldPosition > imageUrls.size() || newPosition > imageUrls.size()) {
			return;
		}

		String temp = imageUrls.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(imageUrls, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(imageUrls, i, i - 1);
			}
		}
		imageUrls.set(newPosition, temp);
	}

	@Override
	public void setHideItem(int hidePosition) {
		// The rebind turns the chosen cell invisible and every other cell visible.
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	/**
	 * 显示删除按钮
	 * 
	 * @param isVisible
	 */
	public void setVisibleDelCheckBox(boolean isVisible) {
		// The rebind shows or hides every checkbox; while hidden, each cell's box is unchecked.
		this.mVisibleCheckBox = isVisible;
		notifyDataSetChanged();
	}

	/**
	 * 获得选中checkBox的图片地址
	 */
	public List<String> getCheckedImageUrls() {
		// Returns the live list rather than a copy, so later checks and unchecks change what the
		// caller holds.
		return checkedImageUrls;
	}

	@Override
	public void stopDrag() {
		
	}


}
