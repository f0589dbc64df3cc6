// Stand-in for the Mob SMSSDK (SMS verification, not served here): receives SMSSDK's results on the main thread.
package cn.smssdk;

public abstract class EventHandler {
	/** result is -1 on success; on failure data is the Throwable that tells why. */
	public abstract void afterEvent(int event, int result, Object data);
}
