package cn.smssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSSDKTest {
	private final List<String> events = new ArrayList<String>();

	@After
	public void tearDown() {
		SMSSDK.unregisterAllEventHandler();
	}

	@Test
	public void submitAcceptsOnlyTheLoggedCodeAndAnswersOnTheMainThread() throws Exception {
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				events.add(event + " " + result + (data instanceof Throwable ? " error" : ""));
			}
		});
		SMSSDK.getVerificationCode("86", "13800000000");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String message = logs.get(logs.size() - 1).msg;
		final String code = message.substring(message.lastIndexOf(' ') + 1);
		final String wrong = "0000".equals(code) ? "0001" : "0000";

		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				SMSSDK.submitVerificationCode("86", "13800000000", wrong);
				SMSSDK.submitVerificationCode("86", "13800000000", code);
				SMSSDK.submitVerificationCode("86", "13800000000", code);
			}
		});
		worker.start();
		worker.join();
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[2 -1, 3 0 error, 3 -1, 3 0 error]", events.toString());
	}
}
