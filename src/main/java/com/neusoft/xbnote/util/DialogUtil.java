/*
 * Builds the app's dialogs: a plain confirm box, a centred list menu, and a daily sign-in check
 * that runs through UserService. The list menu's AlertAdapter puts an optional disabled title row
 * first and an optional cancel row last, and the click handler in showAlert shifts positions back
 * so the listener receives indexes into the caller's items list. userSignIn caches the returned
 * credit values in SharedPreferences and keeps one static sign-in dialog, so repeated calls do not
 * stack copies.
 */
package com.neusoft.xbnote.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUserCredit;
import com.neusoft.xbnote.model.MUserObject;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.view.DialogUserCredit;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {
	
	/**
	 * The title, message and each button are added only when their text is non-empty. The dialog
	 * is not cancelable, so the back key does not close it.
	 */
	public static void showConfirmPrompt(Context context, String title,String message, String negStr,
			DialogInterface.OnClickListener negLis, String posStr,DialogInterface.OnClickListener posLis) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!StringUtil.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!StringUtil.isEmpty(message)) {
			builder.setMessage(message);
		}
		if (!StringUtil.isEmpty(negStr)) {
			builder.setNegativeButton(negStr,negLis);
		}
		if (!StringUtil.isEmpty(posStr)) {
			builder.setPositiveButton(posStr, posLis);
		}
		builder.setCancelable(false);
		AlertDialog noteDialog = builder.create();
		noteDialog.show();
	}
	
	public static Dialog showAlert(Context context, final String title, final List<String> items,
			final String cancel, final OnDialogItemClickListener alertDo,final DialogInterface.OnCancelListener cancelListener) {
		
		final Dialog dlg = new Dialog(context, R.style.Dialog);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_menu, null);
		final ListView list = (ListView) layout.findViewById(R.id.content_list);
		
		AlertAdapter adapter = new AlertAdapter(context, title, items, cancel);
		list.setAdapter(adapter);
		list.setDividerHeight(0);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every tap closes the dialog first; nothing else happens when alertDo is null,
				// even on the cancel row.
				dlg.dismiss();
				list.requestFocus();
				if (alertDo != null) {
					// 不为空
					if (!StringUtil.isEmpty(title) && (position - 1) >= 0) {
						if (StringUtil.isEmpty(cancel)) {
							alertDo.onDialogItemClick((position - 1));
						} else {
							if ((items.size() + 1) != position) {
								alertDo.onDialogItemClick((position - 1));
							} else {
								if (cancelListener != null) {
									// Dismissing does not fire the cancel listener, so the cancel
									// row calls it directly.
									cancelListener.onCancel(dlg);
								}
							}
						}
					} else {
						// Without a title, rows start at the first item, so the position is passed
						// unchanged and the cancel row sits at position items.size().
						if (StringUtil.isEmpty(cancel)) {
							alertDo.onDialogItemClick(position);
						} else {
							if (position != items.size()) {
								alertDo.onDialogItemClick(position);
							} else {
								if (cancelListener != null) {
									cancelListener.onCancel(dlg);
								}
							}
						}
					}
				}
			}
		});
		dlg.setContentView(layout);
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Sets a fixed width of 267 dp converted to pixels, while the height follows the content.
		lp.width = DensityUtil.dip2px(context, 267);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dlg.onWindowAttributesChanged(lp);
		// Touching outside cancels the dialog, which reaches cancelListener through
		// setOnCancelListener.
		dlg.setCanceledOnTouchOutside(true);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.show();
		return dlg;
	}
	
	//alert 的基类设置
	static class AlertAdapter extends BaseAdapter {
		public static final int TYPE_BUTTON = 0;
		public static final int TYPE_TITLE = 1;
		public static final int TYPE_CANCEL = 3;
		private boolean isTitle = false;
		private int[] types;
		private Context context;
		private List<String> items = new ArrayList<String>();

		public AlertAdapter(Context context, String title, List<String> items,
				String cancel) {
			if (items != null) {
				this.items.addAll(items);
			}
			// Two spare slots leave room for the title and cancel rows; slots that are never set
			// stay 0, which is TYPE_BUTTON.
			types = new int[this.items.size() + 2];
			this.context = context;

			if (!StringUtil.isEmpty(title)) {
				types[0] = 1;
				isTitle = true;
				this.items.add(0, title);
			}
			if (!StringUtil.isEmpty(cancel)) {
				// This runs after the title is inserted, so the index is the last row. With a
				// title, two items and a cancel label, types has length 4 and types[3] becomes
				// TYPE_CANCEL.
				types[this.items.size()] = 3;
				this.items.add(cancel);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// The title row is not clickable, so it never produces an item click.
			if (position == 0 && isTitle) {
				return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String textString = (String) getItem(position);
			int type = types[position];
			ViewHolder holder;
			// A recycled view is reused only when its holder's type matches, because the three row
			// types inflate different layouts.
			if (convertView == null || ((ViewHolder) convertView.getTag()).type != type) {
				holder = new ViewHolder();
				if (type == TYPE_CANCEL) {
					convertView = View.inflate(context, R.layout.dialog_cancel,
							null);
				} else if (type == TYPE_TITLE) {
					convertView = View.inflate(context, R.layout.dialog_title,
							null);
				} else {
					convertView = View.inflate(context, R.layout.dialog_item,
							null);
				}
				holder.text = (TextView) convertView.findViewById(R.id.popup_text);
				holder.type = type;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(textString);
			return convertView;
		}
	}
	
	static class ViewHolder {
		TextView text;
		int type;
	}

	public interface OnDialogItemClickListener {
		public void onDialogItemClick(int position);
	}
	
	/**
	 * @功能描述：用户没有签到验证对话框
	 * @返回值：void
	 */
	static DialogUserCredit _dialog;
	/**
	 * The sign-in check uses the uid stored in cacheSp under "uid", which defaults to an empty
	 * string.
	 */
	public static void userSignIn(final Context context, String uid,final SharedPreferences cacheSp,UserService userService) {
		//判断用户是否签到
		userService.isSigninForUser(SpUtil.readSpString(cacheSp, "uid",""), 
				new IDataCallback(){

					@Override
					public void onSuccess(Object obj, boolean tag) {
						MUserObject<MUserCredit> _result=(MUserObject<MUserCredit>)obj;
						// The result is cast to MUserObject<MUserCredit>, and its credit, sign-in
						// count and today/yesterday values are written to cacheSp before the
						// check, so they are cached whether or not a dialog appears.
						MUserCredit _uCredit=_result.getData();
						//存储记录
						SpUtil.writeSpString(cacheSp, "user_credit", _uCredit.getUserCredit());
						SpUtil.writeSpString(cacheSp, "user_signin_times", _uCredit.getSignInTimes());
						SpUtil.writeSpString(cacheSp, "user_signin_today", _uCredit.getToday());
						SpUtil.writeSpString(cacheSp, "user_signin_yesterday", _uCredit.getYesterday());
						String _singinToday=_uCredit.getToday();
						if (_singinToday!=null && !"".equals(_singinToday) && "0".equals(_singinToday)) {
							//用户未签到
							if (_dialog==null||!_dialog.isShowing()) {
								// Reached only when today's value is "0" and no earlier dialog is
								// still showing; the static _dialog is shared by all calls.
								_dialog=new DialogUserCredit(context,_uCredit,cacheSp);
								_dialog.setView();
								_dialog.setCancelable(false);
								_dialog.show();
							}
						}else {
							//用户已经签到
							Toast.makeText(context,"亲，今天已经签到啦~", Toast.LENGTH_LONG).show();
						}
					}

					// An error only shows a toast and leaves the cached values unchanged.
					@Override
					public void onError(MError arg0) {
						//显示失败
						Toast.makeText(context, "签到出错啦~", Toast.LENGTH_LONG).show();
					}
			
		});
	}
}
