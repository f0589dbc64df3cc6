/*
 * Binds a list of HNote records to rank rows showing title, nickname, teacher and download count,
 * and turns a tap on a row into a detail fetch. A tap first checks connectivity and offers the
 * wireless settings screen when nothing is connected. It then shows a progress dialog and asks
 * NoteService for the full note using the stored uid and the row's nid. On a "1000" response it
 * opens NoteDetailActivity. showProgressLoading and hideProgressLoading share one dialog
 * reference, while handleResult and handleError turn server codes and transport errors into
 * toasts.
 */
package com.neusoft.xbnote.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class RankAdapter extends BaseAdapter {

	/**
	 * Preferences read at click time for the "uid" value sent with the note request.
	 */
	protected SharedPreferences cacheSp;
	private List<HNote> listString;
	private Context mContext;
	public int pageSize=0;	
	
	private CommonService commonService;
	private FeedService feedService;
	private NoteService noteService;

	public static final Integer FEED_ADAPTER_GROUP = 0;
	private Integer adapterType;
	

	private ProgressLoading mProgressLoading;	
	private GlobalApplication mApplication;

	/**
	 * Creates one CommonService, FeedService and NoteService per adapter, each bound to the given
	 * context.
	 */
	public RankAdapter(Context context, SharedPreferences cacheSps,
			List<HNote> list,int pageSize) {
		listString = list;
		mContext = context;
		this.cacheSp = cacheSps;
		commonService = new CommonService(mContext);
		feedService = new FeedService(mContext);
		noteService=new NoteService(mContext);
	}

	@Override
	public int getCount() {
		return listString.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the HNote at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		LinearLayout menu_main_list;
		LinearLayout menu_rank_list;
		LinearLayout menu_rank_note;
		TextView menu_note_name;
		TextView menu_rank_school;
		TextView menu_rank_teacher;
		TextView menu_rank_ranknum;
		ImageView main_bg_pic;
	}
	private static boolean isDisplay = false;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		final HNote hNote = listString.get(position);
		// A holder is allocated on every call, but for a recycled row it is replaced by the one
		// stored in the tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_rank, null);
			viewHolder.menu_main_list = (LinearLayout) convertView
					.findViewById(R.id.menu_main_list);
			viewHolder.menu_rank_list = (LinearLayout) convertView
					.findViewById(R.id.menu_rank_list);
			// Set only when the row is first inflated; recycled rows keep that visible state.
			viewHolder.menu_rank_list.setVisibility(View.VISIBLE);
			viewHolder.menu_rank_note = (LinearLayout) convertView
					.findViewById(R.id.menu_rank_note);
			viewHolder.menu_note_name = (TextView) convertView
					.findViewById(R.id.menu_note_name);
			viewHolder.menu_rank_school = (TextView) convertView
					.findViewById(R.id.menu_rank_school);
			viewHolder.menu_rank_teacher=(TextView)convertView.findViewById(R.id.menu_rank_teacher);
			viewHolder.menu_rank_ranknum = (TextView) convertView
					.findViewById(R.id.menu_rank_ranknum);
			viewHolder.main_bg_pic = (ImageView) convertView.findViewById(R.id.main_bg_pic);			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.menu_note_name.setText(hNote.getTitle());
		viewHolder.menu_rank_school.setText(hNote.getNick_name());
		viewHolder.menu_rank_teacher.setText("讲师: "+hNote.getTeacher());
		viewHolder.menu_rank_ranknum.setText(hNote.getDownload_num());
		// The listener is replaced on each bind and captures this row's hNote, so a recycled view
		// acts on the note it currently shows.
		viewHolder.menu_rank_list.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				boolean isNetwork=validateInternet();
				if(isNetwork){
				// An absent uid is sent as an empty string.
				final String uid = SpUtil.readSpString(cacheSp, "uid", "");
				showProgressLoading("加载中", false);
				noteService.findOneNote(uid, hNote.getNid(), new IDataCallback() {					
					@Override
					public void onSuccess(Object obj, boolean paramBoolean) {
						hideProgressLoading();
						if (obj != null) {
							// The callback hands back an untyped object, which is cast to the note
							// response type before its code is checked.
							HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
							if (handleResult(response)) {
								HNote note = response.getData();
								// Passes the uid and nid used for the request, plus the fetched
								// note, to the detail screen.
								Intent intent = new Intent(mContext,
										NoteDetailActivity.class);									
									intent.putExtra("uid", uid);
									intent.putExtra("nid", hNote.getNid());
									intent.putExtra("hnote", note);									
									mContext.startActivity(intent);
							}
						}
					}
					@Override
					public void onError(MError msg) {						
						// The dialog is dismissed on failure as well, so each request ends its
						// loading state before an error is reported.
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
	 * Shows a two-button prompt: the positive button opens the system wireless settings and the
	 * negative one only closes the dialog.
	 */
	public void openWirelessSet() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		dialogBuilder
				.setTitle(R.string.prompt)
				.setMessage(mContext.getString(R.string.check_connection))
				.setPositiveButton(R.string.menu_settings,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								Intent intent = new Intent(
										android.provider.Settings.ACTION_WIRELESS_SETTINGS);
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
	 * Returns true as soon as any reported network is CONNECTED. A missing connectivity service, a
	 * null network array or no connected entry all return false and show the settings prompt here,
	 * so callers need not show it themselves.
	 */
	public boolean validateInternet() {
		boolean result = false;
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			openWirelessSet();
			
		} else {
			NetworkInfo[] infoArr = connMgr.getAllNetworkInfo();
			if (infoArr != null) {
				for (int i = 0; i < infoArr.length; i++) {
					if (infoArr[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
				if(!result){
					openWirelessSet();
				}
			} else  {
				openWirelessSet();				
			}
			}
			
		
		return result;
	}
	

	protected void showProgressLoading(String msg, boolean isCancelable) {
		Logger.d(msg + "======" + mProgressLoading + "================="
				+ isCancelable);
		// A new dialog is created on each call and replaces the stored reference, so
		// hideProgressLoading dismisses only the latest one.
		mProgressLoading = ProgressLoading.createDialog(mContext, isCancelable);
		mProgressLoading.setMessage(msg);
		mProgressLoading.show();
	}

	protected void hideProgressLoading() {
		// Does nothing when no dialog has been shown yet.
		if ((mProgressLoading != null)) {
			mProgressLoading.dismiss();
		}
	}

	/**
	 * Returns true only for code "1000". Listed error codes show a toast and return false; for
	 * example, "1002" shows the parameter-error message. A null response, or an unlisted code such
	 * as "1500", returns false with no toast.
	 */
	public <T> boolean handleResult(HBaseResponse<T> response) {
		if (response == null) {
			return false;
		}
		if ("1001".equals(response.getCode())) {
			ToastUtil.showMessage(mContext, "全局参数，默认参数不能为空。");
		} else if ("1002".equals(response.getCode())) {
			ToastUtil.showMessage(mContext, "参数错误。");
		} else if ("1010".equals(response.getCode())) {
			ToastUtil.showMessage(mContext, "用户登录失败，用户名或密码错误。");
		} else if ("1011".equals(response.getCode())) {
			ToastUtil.showMessage(mContext, "用户不存在。");
		} else if ("1020".equals(response.getCode())) {
			ToastUtil.showMessage(mContext, "手机号码已经绑定，请使用手机号＋密码登录。");
		} else if ("1999".equals(response.getCode())) {
			ToastUtil.showMessage(mContext, "服务器错误，请稍后再试。");
		}
		if ("1000".equals(response.getCode())) {
			return true;
		}
		return false;
	}
	

	public void handleError(MError error) {
		// Maps error codes 0 to 3 to network, busy-server, connection and SD-card messages; any
		// other code is ignored.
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
