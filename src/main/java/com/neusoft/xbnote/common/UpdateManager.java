package com.neusoft.xbnote.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.neusoft.xbnote.model.SystemUpload;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.ToastUtil;

/**
 * Asks the server (UpdateUtil.checkUpdateInMain) off the main thread, stores the reply's file
 * servers as the "file_url" (download) and "xb_file_upload" (upload) preferences, then on the main
 * thread offers a newer version or calls onFinish. A failed check also ends in onFinish.
 */
public class UpdateManager {

	private final OnOperateListener listener;
	/** Whether a newer version is offered in a dialog; without it the check only stores the servers. */
	private final boolean offerUpdate;
	private final SharedPreferences cacheSp;
	/**
	 * Bound to the main looper, so the dialog, toast and listener calls run on the UI thread
	 * whichever thread calls checkAppUpdate.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(OnOperateListener listener, boolean offerUpdate, SharedPreferences cacheSp) {
		this.listener = listener;
		this.offerUpdate = offerUpdate;
		this.cacheSp = cacheSp;
	}

	/**
	 * @param context an activity, as the offer is a dialog
	 * @param showLatest whether to tell the user by a toast that the app is up to date
	 */
	public void checkAppUpdate(final Context context, final boolean showLatest) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// A network call, so it stays on the pool thread; null means the check failed and
				// nothing is stored.
				final SystemUpload su = UpdateUtil.checkUpdateInMain(context);
				// Stored before the post, so the servers are in place by the time onFinish runs.
				if (su != null) {
					SpUtil.writeSpString(cacheSp, "file_url", su.getDownload_server());
					SpUtil.writeSpString(cacheSp, "xb_file_upload", su.getUpload_server());
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						onChecked(context, su, showLatest);
					}
				});
			}
		});
	}

	private void onChecked(Context context, SystemUpload su, boolean showLatest) {
		// An unreadable installed version counts as 0, so any server version above 0 is offered.
		if (su != null && offerUpdate && isNewer(su.getVersion(), getVersionName(context))) {
			showUpdateDialog(context, su);
			return;
		}
		// No toast after a failed check, but the listener still gets onFinish below.
		if (su != null && showLatest) {
			ToastUtil.showMessage(context, "当前已是最新版本");
		}
		listener.onFinish();
	}

	private void showUpdateDialog(final Context context, final SystemUpload su) {
		// Not cancelable, so the user must press a button and exactly one of onInstall or onFinish
		// is called.
		new AlertDialog.Builder(context).setTitle("发现新版本 " + su.getVersion())
				.setMessage(su.getVersion_message()).setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty install URL skips the browser but still reports onInstall.
						if (!StringUtil.isEmpty(su.getInstall_url())) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(su.getInstall_url())));
						}
						listener.onInstall();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onFinish();
					}
				}).show();
	}

	private static String getVersionName(Context context) {
		try {
			// versionName may be null; isNewer reads it as "null", which parses to 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
	static boolean isNewer(String server, String app) {
		// Example: "1.10" against "1.9" gives 10 - 9 = 1, so newer; "2.0" against "2" pads the
		// missing part with 0 and is not newer.
		String[] s = String.valueOf(server).split("\\.");
		String[] a = String.valueOf(app).split("\\.");
		for (int i = 0; i < Math.max(s.length, a.length); i++) {
			int diff = part(s, i) - part(a, i);
			if (diff != 0) {
				return diff > 0;
			}
		}
		// Every part equal: same version, not newer.
		return false;
	}

	private static int part(String[] parts, int i) {
		try {
			// A missing part reads as 0, and so does a non-numeric one such as "3-beta"; spaces
			// around a part are trimmed.
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			Logger.e("version part " + parts[i]);
			return 0;
		}
	}

	public interface OnOperateListener {
		void onFinish();

		void onInstall();
	}
}
