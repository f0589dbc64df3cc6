/*
 * Shows category fields two to a row, with each SubTypeAdapterBean supplying a name and an id for
 * a left and a right cell. A cell with a name opens SmallTypeActivity with the current uid, the
 * field's name as "smallTypeTitle" and its id as "field_id", but only after validateInternet
 * confirms a connection. A cell without a name is blanked and made inert, so recycled rows cannot
 * keep stale targets. The context must be an Activity, because it is cast to one to read the
 * display width.
 */
package com.neusoft.xbnote.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.SubTypeAdapterBean;
import com.neusoft.xbnote.ui.SmallTypeActivity;
import com.neusoft.xbnote.util.SpUtil;

import java.util.List;

public class SubTypeAdapter extends BaseAdapter{

	public static final Integer FEED_ADAPTER_GROUP = 0;
	public int pageSize = 0;
	
	private Context mContext;
	protected SharedPreferences cacheSp;
	/**
	 * Each bean fills exactly one row of up to two cells. The list must be non-null for getCount.
	 */
	private List<SubTypeAdapterBean> subNoteTypeBeans;

	/**
	 * The list reference is kept, not copied, so later changes to it show up in getCount and
	 * getView.
	 */
	public SubTypeAdapter(Context context,SharedPreferences cacheSps, List<SubTypeAdapterBean> subNoteTypeBeans) {
		this.subNoteTypeBeans = subNoteTypeBeans;
		this.mContext = context;
		this.cacheSp = cacheSps;
	}

	public int getCount() {
		return subNoteTypeBeans.size();
	}

	/**
	 * Returns the position as an Integer rather than the bean.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final SubTypeAdapterBean notetypeBean = subNoteTypeBeans.get(position);
		// Replaced by the tagged holder when convertView is recycled.
		ViewHolder viewHolder = new ViewHolder();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.note_type_content, null);
			viewHolder.menu_type_big_one = (LinearLayout) convertView.findViewById(R.id.menu_type_big_one);
			viewHolder.menu_type_big_two = (LinearLayout) convertView.findViewById(R.id.menu_type_big_two);
			// the first column takes half of the screen width
			LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Throws ClassCastException if mContext is not an Activity. Example: on a 1080px-wide
			// display the first column gets 540px. The width is set only at inflation, so recycled
			// rows keep it.
			Display wm = ((Activity) mContext).getWindowManager().getDefaultDisplay();
			paramsStrength.width = wm.getWidth() / 2;
			viewHolder.menu_type_big_one.setLayoutParams(paramsStrength);
			viewHolder.menu_type_big_name_one = (TextView) convertView.findViewById(R.id.menu_type_big_name_one);
			viewHolder.menu_type_big_name_two = (TextView) convertView.findViewById(R.id.menu_type_big_name_two);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// A null name clears the text and listener left by a recycled row, so the cell cannot
		// open the previous item's field.
		if(notetypeBean.getField_name_one() != null){
			viewHolder.menu_type_big_name_one.setText(notetypeBean.getField_name_one());
			
			// The listener captures this position's bean, so a click uses the name and id bound
			// here.
			viewHolder.menu_type_big_name_one.setOnClickListener(new View.OnClickListener(){
	
				public void onClick(View v) {
					boolean isNetwork = validateInternet();
					
					// When offline, validateInternet has already shown the settings dialog and no
					// activity starts.
					if (isNetwork) {
						Intent noteDetailIntent = new Intent(mContext,SmallTypeActivity.class);
						// The uid is read at click time, so it reflects the current value in
						// cacheSp.
						String uid = SpUtil.readSpString(cacheSp, "uid", "");
						noteDetailIntent.putExtra("uid",uid);
						noteDetailIntent.putExtra("smallTypeTitle",notetypeBean.getField_name_one());
						// The id is paired with name one. The second cell below mirrors this with
						// the _two getters.
						noteDetailIntent.putExtra("field_id",notetypeBean.getField_id_one());
						mContext.startActivity(noteDetailIntent);
					}
				}
				
			});
		} else {
    		viewHolder.menu_type_big_name_one.setText("");
    		viewHolder.menu_type_big_name_one.setOnClickListener(null);
    	}
    	// The second cell follows the same rule: a null name clears its text and listener.
    	if(notetypeBean.getField_name_two() != null) {
    		viewHolder.menu_type_big_name_two.setText(notetypeBean.getField_name_two());
    		viewHolder.menu_type_big_name_two.setOnClickListener(new View.OnClickListener(){
        		
    			public void onClick(View v) {
    				boolean isNetwork = validateInternet();
    				
    				if (isNetwork) {
    					Intent noteDetailIntent = new Intent(mContext,SmallTypeActivity.class);
    					String uid = SpUtil.readSpString(cacheSp, "uid", "");
						noteDetailIntent.putExtra("uid",uid);
						noteDetailIntent.putExtra("smallTypeTitle",notetypeBean.getField_name_two());
						noteDetailIntent.putExtra("field_id",notetypeBean.getField_id_two());
    					mContext.startActivity(noteDetailIntent);
    				}
    			}
    			
    		});
    	} else {
    		viewHolder.menu_type_big_name_two.setText("");
    		viewHolder.menu_type_big_name_two.setOnClickListener(null);
    	}
		return convertView;

	}

	/**
	 * Caches the cells so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		LinearLayout menu_type_big_one;
		LinearLayout menu_type_big_two;
		TextView menu_type_big_name_one;
		TextView menu_type_big_name_two;
	}
	
	
	/**
	 * The positive button opens the system wireless settings, and the negative button only closes
	 * the dialog.
	 */
	public void openWirelessSet() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				mContext);
		dialogBuilder.setTitle(R.string.prompt)
				.setMessage(mContext.getString(R.string.check_connection))
				.setPositiveButton(
						R.string.menu_settings,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								mContext.startActivity(intent);
							}
						})
				.setNegativeButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
		dialogBuilder.show();
	}

	/**
	 * Returns true on the first network in state CONNECTED. Otherwise, including when there is no
	 * ConnectivityManager or the array is null, it shows the settings dialog and returns false.
	 */
	public boolean validateInternet() {
		boolean connected = false;
		ConnectivityManager nManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (nManager == null)
			openWirelessSet();
		else {
			NetworkInfo[] nInfo = nManager.getAllNetworkInfo();
			if (nInfo != null) {
				for (int i = 0; i < nInfo.length; i++) {
					if (nInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			openWirelessSet();
		}
		return connected;
	}

}
