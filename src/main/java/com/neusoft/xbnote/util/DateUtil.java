package com.neusoft.xbnote.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text: times are stored as "yyyy-MM-dd HH:mm:ss" and shown relative to now.
 */
public class DateUtil {

	/**
	 * Formatting and parsing both use this pattern with Locale.US, so the digits stay ASCII
	 * whatever the device locale is.
	 */
	private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String getDateYMDHMS(Date date) {
		// A new formatter on every call, because SimpleDateFormat keeps state and is not safe to
		// share across threads.
		return new SimpleDateFormat(YMDHMS, Locale.US).format(date);
	}

	/** The same text as getDateYMDHMS (the refresh-time preference). */
	public static String getDateYMDHMSSample(Date date) {
		return getDateYMDHMS(date);
	}

	/** How long before now the time was, e.g. "5分钟前"; "" when time isn't a stored time. */
	public static String getDateFot(Date now, String time) {
		Date date = parse(time);
		return date == null ? "" : getDateFot(now, date);
	}

	public static String getDateFot(Date now, Date time) {
		// Divisions truncate. A diff of 150000 ms is at least MINUTE and under HOUR, so 150000 /
		// 60000 gives "2分钟前". A time after now gives a negative diff, which lands in the first
		// branch.
		long diff = now.getTime() - time.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		// From 30 days back, the date itself is shown instead of a count.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
	}

	/** True when time is not a stored time or falls on another day than now. */
	public static boolean getUpdateDateFot(Date now, String time) {
		Date date = parse(time);
		// Compares calendar-day texts, so 23:59 and 00:01 count as different days though they are
		// a minute apart.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return date == null || !day.format(date).equals(day.format(now));
	}

	private static Date parse(String time) {
		if (StringUtil.isEmpty(time)) {
			return null;
		}
		try {
			// ParseException only when the start of the text doesn't match; trailing text after a
			// match is ignored.
			return new SimpleDateFormat(YMDHMS, Locale.US).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
