package com.mellerex.push.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the push gateway: nextConnectTime comes as "yyyy-MM-dd HH:mm:ss" (local time).
 */
public class DateUtils {

	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * @return true when now is at or after the given time, or when the time can't be read
	 */
	public static boolean isAfterNextConnectTime(String nextConnectTime) {
		try {
			Date next = new SimpleDateFormat(PATTERN, Locale.US).parse(nextConnectTime);
			return !new Date().before(next);
		} catch (ParseException e) {
			return true;
		}
	}

	/** The time shown in a push notification, "HH:mm". */
	public static String getCurTime() {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}
}
