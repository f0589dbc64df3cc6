// Stand-in for the Mob SMSSDK (SMS verification, not served here): codes are "sent" to the Android log (tag SMSSDK).
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	private static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;
	private static final String TAG = "SMSSDK";

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	/** The last code sent to each phone, keyed by country code (without "+") and number. */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	public static void initSDK(Context context, String appKey, String appSecret) {
		Log.i(TAG, "init " + appKey);
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	/** Makes a new 4-digit code for the phone and writes it to the log, where a tester reads it. */
	public static void getVerificationCode(String country, String phone) {
		if (phone == null || !phone.matches("\\d+")) {
			deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("invalid phone number: " + phone));
			return;
		}
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (SMSSDK.class) {
			codes.put(key(country, phone), code);
		}
		Log.i(TAG, "verification code for +" + key(country, phone) + ": " + code);
		deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	/** Succeeds only for the code last sent to that phone; the code is then used up. */
	public static void submitVerificationCode(String country, String phone, String code) {
		boolean right;
		synchronized (SMSSDK.class) {
			right = code != null && code.equals(codes.get(key(country, phone)));
			if (right) {
				codes.remove(key(country, phone));
			}
		}
		if (right) {
			deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("wrong verification code"));
		}
	}

	private static String key(String country, String phone) {
		return (country == null ? "" : country.replace("+", "")) + " " + phone;
	}

	/** Hands the result, on the main thread, to the handlers registered when it gets there. */
	private static void deliver(final int event, final int result, final Object data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<EventHandler> targets;
				synchronized (SMSSDK.class) {
					targets = new ArrayList<EventHandler>(handlers);
				}
				for (EventHandler handler : targets) {
					handler.afterEvent(event, result, data);
				}
			}
		});
	}
}
