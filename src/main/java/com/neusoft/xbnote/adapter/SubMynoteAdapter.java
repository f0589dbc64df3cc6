/*
 * Binds a list of HNote entries to rows showing title, school, nickname, teacher and download
 * count. A tap on a row first checks connectivity, then fetches the full note through NoteService
 * behind a progress dialog and opens NoteDetailActivity with it. A leftward swipe opens a delete
 * dialog. Confirming it calls updateUserNote, and on code "1000" it removes the note's local
 * download directory and sends the "com.neusoft.xbnote.delMynote" broadcast. The swipe
 * coordinates, the swipe flag and the progress dialog are single fields shared by every row, so
 * only one gesture and one loading dialog are tracked at a time.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.ui.NoteDetailActivity;
import com.neusoft.xbnote.util.ArrayUtil;
import com.neusoft.xbnote.util.FileUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SDCardUtil;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.widget.ProgressLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubMynoteAdapter extends BaseAdapter{

	public static final Integer FEED_ADAPTER_GROUP = 0;
	public int pageSize = 0;
	
	private Context mContext;
	protected SharedPreferences cacheSp;

	/**
	 * X position of the latest ACTION_DOWN on any row. A swipe is measured from wherever the most
	 * recent touch began, whichever row it was on.
	 */
	private float x;
	private float ux;
	/**
	 * Reset on each ACTION_DOWN and set once the delete dialog opens, so one drag opens at most
	 * one dialog.
	 */
	private boolean swipeDialogShown;
	/**
	 * Read once at construction and used by the delete request. Row taps re-read "uid" from
	 * cacheSp at click time, so a later change to it reaches only the open-note path.
	 */
	private String uid;
	private List<HNote> list;
	private NoteService noteService;
	/**
	 * Holds only the most recently created loading dialog, because each showProgressLoading call
	 * replaces the reference.
	 */
	private ProgressLoading mProgressLoading;

	/**
	 * The list must be non-null because its size is logged at once. The reference is kept, not
	 * copied, so getCount and getView see later changes to it.
	 */
	public SubMynoteAdapter(Context context,SharedPreferences cacheSps, List<HNote> list) {
		Logger.d(list.size() + "==========SubMynoteAdapter1============");
		this.list = list;
		this.mContext = context;
		this.cacheSp = cacheSps;
		noteService = new NoteService(context);
		uid = SpUtil.readSpString(cacheSp, "uid", "");
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position as an Integer rather than the HNote, so callers needing the note must
	 * index the list themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.d("====================SubMynoteAdapter2===========");
		final HNote hNote = list.get(position);
		Logger.d(list.size() + "==========SubMynoteAdapter3============" + position+"---"+hNote.getSchool_name());
		// A fresh holder is built on each call but is discarded when convertView is recycled, in
		// favour of the holder stored in its tag.
		ViewHolder viewHolder = new ViewHolder();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mynote_content, null);
			viewHolder.menu_note_note = (LinearLayout) convertView.findViewById(R.id.menu_note_note);
			viewHolder.menu_note_name = (TextView) convertView.findViewById(R.id.menu_note_name);
			viewHolder.menu_note_school = (TextView) convertView.findViewById(R.id.menu_note_school);
			viewHolder.menu_note_user = (TextView) convertView.findViewById(R.id.menu_note_user);
			viewHolder.menu_note_teacher = (TextView) convertView.findViewById(R.id.menu_note_teacher);
			viewHolder.menu_note_downnum = (TextView) convertView.findViewById(R.id.menu_note_downnum);
			viewHolder.main_bg_pic = (ImageView) convertView.findViewById(R.id.main_bg_pic);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// The else branch is needed because recycled rows keep their old visibility. With 5 notes,
		// position 4 shows main_bg_pic and positions 0 to 3 hide it.
		if (list != null && position == list.size() - 1) {
			viewHolder.main_bg_pic.setVisibility(View.VISIBLE);
		} else {
	        viewHolder.main_bg_pic.setVisibility(View.GONE);
		}

		viewHolder.menu_note_name.setText(hNote.getTitle());
		viewHolder.menu_note_school.setText(hNote.getSchool_name());
		viewHolder.menu_note_user.setText(hNote.getNick_name());
		viewHolder.menu_note_teacher.setText("讲师:"+hNote.getTeacher());
		viewHolder.menu_note_downnum.setText(hNote.getDownload_num());
		
		// a leftward swipe of more than 30px offers to delete the note
		viewHolder.menu_note_note.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.menu_note_note) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						x = event.getX();
						swipeDialogShown = false;
					}

					// Example: with DOWN at x=200, a MOVE at 165 gives 35, which is past the
					// threshold, so the dialog opens. A MOVE at 230 is rightward and does nothing.
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						ux = event.getX();
						// Opens the delete dialog once per swipe, on the first MOVE event past the
						// 30px threshold. x is shared by all rows and is only set on DOWN.
						if (!swipeDialogShown && x > ux && Math.abs(x - ux) > 30) {
							swipeDialogShown = true;
							showDialog(hNote);
						}
					}
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs and the click listener below still fires on a tap.
				return false;
			}
		});
		
		viewHolder.menu_note_note.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Without a connection, validateInternet has already shown the settings dialog, so
				// the tap does nothing more.
				boolean isNetwork = validateInternet();
				
				if (isNetwork) {
					// Re-read at click time. This local shadows the uid field.
					final String uid = SpUtil.readSpString(cacheSp, "uid", "");
					// The dialog cannot be cancelled, so both callbacks must hide it before
					// anything else.
					showProgressLoading("加载中", false);
					noteService.findOneNote(uid, hNote.getNid(),new IDataCallback() {
						public void onSuccess(Object obj, boolean isCached) {
							hideProgressLoading();
							
							if (obj != null) {
								// The cast assumes findOneNote delivers an HBaseResponse of HNote.
								// The isCached flag is ignored.
								HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
								// handleResult shows a toast for known error codes and returns
								// true only for "1000". Any other code leaves the user on this
								// list.
								if(handleResult(response)){				
									HNote note = response.getData();
									Intent noteDetailIntent = new Intent(mContext,NoteDetailActivity.class);
									noteDetailIntent.putExtra("uid",uid);
									// nid comes from the list row, while "hnote" carries the
									// freshly fetched copy.
									noteDetailIntent.putExtra("nid",hNote.getNid());
									noteDetailIntent.putExtra("hnote",note);
									mContext.startActivity(noteDetailIntent);
								}
							}
						}
						
						public void onError(MError msg) {
							hideProgressLoading();
							handleError(msg);
						}
				    });
				}
			}
			
		});
		
		return convertView;

	}

	/**
	 * Caches the child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		LinearLayout menu_note_note;
		TextView menu_note_name;
		TextView menu_note_school;
		TextView menu_note_user;
		TextView menu_note_teacher;
		TextView menu_note_downnum;
		ImageView main_bg_pic;
	}
	
	/**
	 * Item indexes 0 and 1 follow the order of choiceBeans, so reordering that list changes which
	 * choice deletes.
	 */
	public void showDialog(final HNote hNote) {
    	
    	final List<String> choiceBeans = new ArrayList<String>();
    	choiceBeans.add("删除");
		choiceBeans.add("取消删除");
    	
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("删除笔记不可恢复，是否仍然删除?");
		builder.setItems(ArrayUtil.listToArray(choiceBeans),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch(item){
				case 0:
					// Uses the uid captured in the constructor together with this note's nid and
					// bid. The "0" argument is passed through to NoteService as is.
					noteService.updateUserNote(uid, hNote.getNid(), hNote.getBid(), "0", new IDataCallback(){
						public void onSuccess(Object obj, boolean isCached) {
							// Local cleanup runs only on code "1000". Other codes and onError give
							// the user no feedback.
							if("1000".equals(((HBaseResponse<HNote>) obj).getCode())){
								// The download directory is keyed by uid followed by nid, and it
								// is removed through FileUtil only when a path comes back.
								String filePath = SDCardUtil.getNoteDownloadDir(uid+hNote.getNid());
								if (filePath != null) {
									File dir = new File(filePath);
									FileUtil.delete(dir);
								}
		      				    // The adapter leaves its list untouched, so removing the row is
		      				    // left to whatever receives this broadcast.
		      				    Intent intent = new Intent();  
		      				    intent.setAction("com.neusoft.xbnote.delMynote");
		      				    intent.putExtra("msg", "删除成功");
		      				    mContext.sendBroadcast(intent);
							}							
						}

						public void onError(MError error) {
						
						}
					});
					break;
				case 1:
					dialog.dismiss();
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * The positive button opens the system wireless settings and the negative button only closes
	 * the dialog. mContext must be an Activity context for an AlertDialog to show.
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
	 * Returns true as soon as any network reports CONNECTED. If there is no ConnectivityManager,
	 * the array is null, or nothing is connected, it shows the settings dialog and returns false.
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

	/**
	 * Creates a new dialog on every call. Calling it twice before hiding leaves the first dialog
	 * without a reference.
	 */
	protected void showProgressLoading(String message, boolean isCancelable) {
		Logger.d(message + "======" + mProgressLoading
				+ "=================" + isCancelable);
		mProgressLoading = ProgressLoading.createDialog(mContext,
				isCancelable);
		mProgressLoading.setMessage(message);
		mProgressLoading.show();
	}

	protected void hideProgressLoading() {
		if (mProgressLoading != null) {
			mProgressLoading.dismiss();
		}
	}
	
	/**
	 * A null response returns false without a toast. Example: "1002" shows a toast and returns
	 * false, "1000" shows nothing and returns true, and an unlisted code returns false silently.
	 */
	public <T> boolean handleResult(HBaseResponse<T> response){
		if(response == null){
			return false;
		}else{
			if("1001".equals(response.getCode())){
				ToastUtil.showMessage(mContext,"全局参数，默认参数不能为空。");
			}else if("1002".equals(response.getCode())){
				ToastUtil.showMessage(mContext,"参数错误。");
			}else if("1010".equals(response.getCode())){
				ToastUtil.showMessage(mContext,"用户登录失败，用户名或密码错误。");
			}else if("1011".equals(response.getCode())){
				ToastUtil.showMessage(mContext,"用户不存在。");
			}else if("1020".equals(response.getCode())){
				ToastUtil.showMessage(mContext,"手机号码已经绑定，请使用手机号＋密码登录。");
			}else if("1999".equals(response.getCode())){
				ToastUtil.showMessage(mContext,"服务器错误，请稍后再试。");
			}
			return "1000".equals(response.getCode());
		}
	}
	
	/**
	 * Maps error codes 0 to 3 to toasts. Placing default before case 3 does not change matching,
	 * and any other code is ignored.
	 */
	public void handleError(MError error){
		switch (error.getErrorCode()) {
			case 0:
				ToastUtil.showMessage(mContext,"请检查你的网络");
				break;
			case 1:
				ToastUtil.showMessage(mContext,"服务器忙，请稍候再试");
				break;
			case 2:
				ToastUtil.showMessage(mContext,"网络连接异常，请稍候再试");
				break;
			default:
				break;
			case 3:
				ToastUtil.showMessage(mContext,"请检查你的SD卡是否存在");
			    break;
		}
	}
}
