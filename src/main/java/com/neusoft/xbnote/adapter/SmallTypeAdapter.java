/*
 * Shows a list of HNote items as rows built from the adapter_smalltype layout, prefixing the
 * teacher text with a label, and opens a note's detail screen when its row is tapped. A tap first
 * checks connectivity with validateInternet, which shows a settings dialog if no network is up. It
 * then displays a non-cancelable progress dialog and requests the note through
 * NoteService.findOneNote using the uid stored in cacheSp. The callback hides the dialog and
 * either starts NoteDetailActivity once handleResult accepts the response or shows a toast through
 * handleError. mProgressLoading is the state shared between showing and hiding that dialog.
 */
package com.neusoft.xbnote.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.app.GlobalApplication;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.provider.CommonService;
import com.neusoft.xbnote.provider.FeedService;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.ui.NoteDetailActivity;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.widget.ProgressLoading;

import java.util.List;

public class SmallTypeAdapter extends BaseAdapter{
	
	public static final Integer FEED_ADAPTER_GROUP = 0;
	/**
	 * Per-row cache of child views, attached to the row view as its tag so that recycled rows
	 * reuse it.
	 */
	static class ViewHolder
	{
		LinearLayout menu_main_list;
		LinearLayout menu_rank_list;
		LinearLayout menu_rank_note;
		TextView menu_rank_user,menu_rank_teacher,menu_rank_ranknum,menu_note_name;
		ImageView main_bg_pic;
	}
	protected SharedPreferences cacheSp;
	private Integer adapterType;
	private ProgressLoading mProgressLoading;
	public int pageSize = 0;
	private static boolean isDisplay = false;
	/**
	 * The caller's list, kept by reference; it drives both the row count and each row's contents.
	 */
	private List<HNote> listString;
	private Context mContext;
	private GlobalApplication mApplication;
	private FeedService feedService;
	private CommonService commonService;
	private NoteService noteService;

	public SmallTypeAdapter(Context context,SharedPreferences cacheSps,List<HNote> listItems) {
		this.listString=listItems;
		this.mContext=context;
		this.cacheSp=cacheSps;	
		this.commonService=new CommonService(mContext);
		this.feedService=new FeedService(mContext);
		this.noteService=new NoteService(mContext);
	}

	@Override
	public int getCount() {
		// A list with no items produces no rows.
		return listString.size();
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
		
		// Final so that the anonymous click listener can read this row's nid later.
		final HNote hNote = listString.get(position);

		ViewHolder viewHolder = new ViewHolder();
		// Lookups run only for a newly inflated view; a recycled view supplies its holder through
		// getTag.
		if ( convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_smalltype, null);
			 //对listview每一项视图中的控件进行关联
			viewHolder.menu_main_list=(LinearLayout)convertView.findViewById(R.id.menu_main_list);
			viewHolder.menu_rank_list=(LinearLayout)convertView.findViewById(R.id.menu_rank_list);
			viewHolder.menu_rank_list.setVisibility(View.VISIBLE);
			viewHolder.menu_rank_note=(LinearLayout)convertView.findViewById(R.id.menu_rank_note);
			viewHolder.menu_note_name=(TextView)convertView.findViewById(R.id.menu_note_name);
			viewHolder.menu_rank_user=(TextView)convertView.findViewById(R.id.menu_rank_user);
			viewHolder.menu_rank_teacher=(TextView)convertView.findViewById(R.id.menu_rank_teacher);
			viewHolder.menu_rank_ranknum=(TextView)convertView.findViewById(R.id.menu_rank_ranknum);
			viewHolder.main_bg_pic=(ImageView)convertView.findViewById(R.id.main_bg_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.menu_note_name.setText(hNote.getTitle());
		viewHolder.menu_rank_user.setText(hNote.getNick_name());
		// Unlike the plain nick name above, the teacher value is shown after a fixed label.
		viewHolder.menu_rank_teacher.setText("讲师:"+hNote.getTeacher());
		viewHolder.menu_rank_ranknum.setText(hNote.getDownload_num());
		
		// Rebinding the listener on each getView call ties a reused row to its current note.
		viewHolder.menu_rank_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				boolean isNetwork=validateInternet();
				if(isNetwork) {
					// Reads the stored uid, or an empty string if none is saved.
					final String uid=SpUtil.readSpString(cacheSp, "uid", "");
					showProgressLoading("加载中",false);
					noteService.findOneNote(uid,hNote.getNid(), new IDataCallback() {
						@Override
						public void onSuccess(Object result, boolean isLoadMore) {
							hideProgressLoading();
							if(result!=null){
								// Unchecked cast: the callback delivers an Object, which is
								// assumed to be a response wrapping one HNote.
								HBaseResponse<HNote> data=(HBaseResponse<HNote>)result;
								if(handleResult(data)){
									HNote note=data.getData();
									Intent intent = new Intent(mContext, NoteDetailActivity.class);
									intent.putExtra("uid", uid);
									intent.putExtra("nid", hNote.getNid());
									// Sends uid, nid and the fetched note together to
									// NoteDetailActivity.
									intent.putExtra("hnote", note);
									mContext.startActivity(intent);
								}
							}
						}

						@Override
						public void onError(MError error) {
							hideProgressLoading();
							handleError(error);
						}
					});
				}
			}
		});
		return convertView;
	}
	public void openWirelessSet(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.prompt).setMessage(mContext.getString(R.string.check_connection)).setPositiveButton(R.string.menu_settings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				mContext.startActivity(intent);
			}
		}).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {	
				dialog.cancel();
			}
		});
		builder.show();
	}
	/**
	 * Scans every network for the CONNECTED state and stops at the first match. When the scan
	 * finds none, or the service or array is null, it shows the wireless-settings dialog and
	 * returns false.
	 */
	public boolean validateInternet(){
		boolean availableInternet = false;
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		   if (connectivity == null) {
			   openWirelessSet();
		   } else {
			   NetworkInfo[] info = connectivity.getAllNetworkInfo();
		       if (info != null) {
		           for (int i = 0; i < info.length; i++) {
		               if (info[i].getState() == NetworkInfo.State.CONNECTED) {
		            	   availableInternet = true;
		            	   return availableInternet;
		               }
		           }
		       }
		       openWirelessSet();
		   }
		return availableInternet;
	}
	/**
	 * The logged value is the previous dialog reference, before it is replaced by the new one.
	 */
	protected void showProgressLoading(String message,boolean isCancel) {
		Logger.d(message+"======"+mProgressLoading+"================="+isCancel);
		mProgressLoading = ProgressLoading.createDialog(mContext, isCancel);
		mProgressLoading.setMessage(message);
		mProgressLoading.show();
	}

	protected void hideProgressLoading() {
		if (mProgressLoading != null) {
			mProgressLoading.dismiss();
		}
	}
	/**
	 * Null gives false. Only "1000" gives true. Known failure codes show a toast first, and
	 * unknown codes give false without any message.
	 */
	public <T> boolean handleResult(HBaseResponse<T> result) {
		boolean bFlag = false;
		if (result == null) {
			return bFlag;
		}
		if ("1001".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "全局参数，默认参数不能为空。");

		} else if ("1002".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "参数错误。");
		} else if ("1010".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "用户登录失败，用户名或密码错误。");
		} else if ("1011".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "用户不存在。");
		} else if ("1020".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "手机号码已经绑定，请使用手机号＋密码登录。");
		} else if ("1999".equals(result.getCode())) {
			ToastUtil.showMessage(mContext, "服务器错误，请稍后再试。");
		}
		if ("1000".equals(result.getCode())) // 获取数据成功
		{
			bFlag = true;
		}
		return bFlag;
	}
	/**
	 * Shows one toast for codes 0 to 3 and ignores all other codes.
	 */
	public void handleError(MError error) {
		// error codes: 0 no network, 1 server timeout, 2 network error, 3 no SD card
		switch (error.getErrorCode()) {
		case 0:
			ToastUtil.showMessage(mContext, "请检查你的网络");
			break;
		case 1:
			ToastUtil.showMessage(mContext, "服务器忙，请稍候再试");
			break;
		case 2:
			ToastUtil.showMessage(mContext, "网络连接异常，请稍候再试");
			break;
		case 3:
			ToastUtil.showMessage(mContext, "请检查你的SD卡是否存在");
			break;
		default:
			break;
		}
	}
}
