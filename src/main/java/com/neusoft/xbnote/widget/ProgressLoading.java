/*
 * The private constructor leaves createDialog as the only way to get one. It applies the
 * CustomProgressDialog theme, sets the content layout and cancelability, so setMessage can always
 * find its text view.
 */
package com.neusoft.xbnote.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.neusoft.xbnote.R;

/**
 * The loading dialog: a spinner with a message (layout view_dialog).
 */
public class ProgressLoading extends Dialog {

	private ProgressLoading(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressLoading createDialog(Context context, boolean cancelable) {
		ProgressLoading dialog = new ProgressLoading(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.view_dialog);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}
}
