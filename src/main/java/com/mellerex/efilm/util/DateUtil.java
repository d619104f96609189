/*
 * Date helpers built on SimpleDateFormat and Calendar: formatting today or offset days as strings,
 * parsing yyyy-MM-dd text, labelling days as today, tomorrow or the day after from string
 * resources, weekday names, and age or expiry checks. Several methods share the static dateFormat
 * and dateTimeFormat instances, while others build a new formatter per call. getDayLabels and
 * getRelativeDayLabel count days with daysBetween, whereas getDayLabel rounds the millisecond gap
 * from midnight of today.
 */
package com.mellerex.efilm.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.efilm.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

	private static String logTag = "DateUtil";

	private static String dateFormatPattern = null;
	private static String shortTimePattern = "HH:mm";
	/**
	 * Built during class initialisation by calling getDatePattern, which gives "yyyy-MM-dd
	 * HH:mm:ss.S".
	 */
	public static final String millisPattern = getDatePattern()+" HH:mm:ss.S";
	private static Calendar calendar = Calendar.getInstance(); // 获取系统日期
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/** String array for month names used in short char date format */
	public static final String[] monthNames = { "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11", "12" };

	/**
	 * 计算时间差
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static int daysBetween(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1);
		cal2.setTime(date2);

		// Steps cal1 forward one day at a time while it is before cal2, so any part-day counts as
		// a whole day. For example, 10:00 to 11:00 on the same day gives 1, and a date2 not after
		// date1 gives 0.
		int days = 0;
		while (cal1.before(cal2)) {
			days++;
			cal1.add(Calendar.DAY_OF_YEAR, 1);/** add calendar by date. */
		}
		return days;
	}

	/** Get current date time. */
	public static String currentDateTime() {
		String result = ""; 
		try {
			result = dateTimeFormat.format(Calendar.getInstance().getTime());
		} catch (Exception e) { }
		return result;
	}

	/**
	 * 通过当前时间，给一个偏移量，返回为： 格式类型= 2013-09-04
	 */
	public static String dateAfterDays(int days) {
		// 获取系统时间
		Date date = new Date();

		// 获取并设置日期
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// A negative days value moves back in time. The date is taken in the device's default time
		// zone.
		calendar.add(Calendar.DATE, days);
		Date date1 = calendar.getTime();

		// 设置日期格式化标准
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date1);
	}

	/**
	 * 将指定的日期转换成型如:2003-02-02的字符串，其中2003是年，02是月，02是日。
	 */
	public static String formatDate(int year, int month, int day) {
		// month is 0-based like Calendar.MONTH, and month and day get a leading zero below 10, so
		// formatDate(2013, 8, 4) gives "2013-09-04".
		month++;
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append("-");
		if (month < 10) {
			sb.append("0").append(month);
		} else {
			sb.append(month);
		}
		sb.append("-");
		if (day < 10) {
			sb.append("0").append(day);
		} else {
			sb.append(day);
		}
		return sb.toString();
	}

	/**
	 * 将时间格式字符串解析成时间对象,取当前日期，若传入的为未来日期，则显示“明天”、“后天”等。 格式类型= 2010-01-26
	 */
	public static String getDayLabel(Context context, String datetime) {
		String pTime = "";
		Date tmpDate = null;
		SimpleDateFormat format = new SimpleDateFormat();
		format.applyPattern("MM.dd");
		try {
			// DateFormat.parse reads from the start of the text and ignores what follows, so a
			// time after the date is dropped. When parsing throws, tmpDate stays null and the
			// method returns "".
			tmpDate = parseStandardDate(datetime);
			String today = getToday();
			Date tmp = dateFormat.parse(today);
			// The difference is in whole calendar days. Values 0, 1 and 2 pick a label; any other
			// value leaves just "(MM.dd)".
			int tmpToday = (int) Math.round((tmpDate.getTime() - tmp.getTime()) / 86400000.0);
			if (tmpToday == 0) {// 当天
				pTime = context.getResources().getString(R.string.today);
			} else if (tmpToday == 1) {// 明天
				pTime = context.getResources().getString(R.string.tomorrow);
			} else if (tmpToday == 2) {// 后天
				pTime = context.getResources().getString(R.string.houtian);
			}
		} catch (ParseException e) {
			Log.e("DateUtils", "dateToWeek error:" + e.getMessage());// 格式化日期失败
			pTime = "";
		}
		return tmpDate == null ? "" : pTime + "(" + format.format(tmpDate) + ")";
	}

	/**
	 * 取当前日期，若传入的为未来日期，则显示“明天”、“后天”等。 格式类型= 2010-01-26 或
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	@SuppressWarnings("deprecation")
	public static String getRelativeDayLabel(Context context, Date tmpDate) {
		String pTime = "";
		SimpleDateFormat format = new SimpleDateFormat();
		format.applyPattern("MM.dd");
		try {
			Calendar cal = Calendar.getInstance();
			// daysBetween counts from now, so a tmpDate at or before now gives 0 and the today
			// label. A time later today gives 1.
			int tmpToday = daysBetween(new Date(), tmpDate);
			Log.w(logTag,
					"@@tmp date tmp today:" + tmpDate.toLocaleString() + "-"
							+ tmpToday);
			if (tmpToday == 0) {
				pTime = context.getResources().getString(R.string.today);
			} else if (tmpToday == 1) {
				pTime = context.getResources().getString(R.string.tomorrow);
			} else if (tmpToday == 2) {
				pTime = context.getResources().getString(R.string.houtian);
			}
		} catch (Exception e) {
			Log.e("DateUtils", "dateToWeek error:" + e.getMessage());// 格式化日期失败
		}
		// The (MM.dd) suffix is appended even when no label was chosen.
		return pTime + "(" + format.format(tmpDate) + ")";
	}

	/**
	 * 获取指定时间的星期名称
	 */
	public static String getWeekdayName(Date pDate) {
		return new SimpleDateFormat("EEEE").format(pDate);
	}

	/**
	 * 判断指定日期是否为未来日期
	 */
	public static boolean isFutureDate(String date) {
		Date currentDatetime = new Date();

		try {
			// The target parses to midnight, so today's own date is never in the future;
			// unparseable text returns false.
			Date targetDatetime = dateFormat.parse(date);
			if (targetDatetime.after(currentDatetime)) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断指定日期时间（时间格式为HHmm）是否已过去至少24分钟
	 */
	public static boolean isExpired(String date, String time) {
		try {
			// time must be HHmm, so "1930" becomes "19:30:00". Shorter text throws inside the try
			// and yields false.
			Date queryDate = dateTimeFormat.parse(date + " " + time.substring(0, 2) + ":"
					+ time.substring(2) + ":00");
			long seconds = System.currentTimeMillis() - queryDate.getTime();
			// 24 * 60 * 1000 is 1,440,000 ms, so a query at 19:30 counts as expired from 19:54 on.
			if (seconds >= 24 * 60 * 1000) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** Get arrays date from today */
	public static String[] getDateStrings(Context context, final int n,
			String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Produces n strings starting today, one day apart, each in the caller's pattern. An n of
		// 0 gives an empty array, and a negative n throws.
		String[] results = new String[n];
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				calendar.add(Calendar.DATE, 1);
				results[i] = dateFormat.format(calendar.getTime());
			} else {
				results[i] = dateFormat.format(calendar.getTime());
			}
		}
		return results;
	}

	/**
	 * 取当前日期 格式类型= 2010-01-26
	 */
	public static String getToday() {
		String today = "";
		try {
			today = dateFormat.format(Calendar.getInstance().getTime());
		} catch (Exception e) {
			Log.e(logTag, "DateUtil.getDate():" + e.getMessage());
		}
		return today;
	}

	/**
	 * 获取与传入日期相对应的星期，如 周一，周二，周三
	 * */
	public static String getWeekdayChinese(String strDate) {

		String result = "";
		Calendar c = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// If parsing fails, the calendar keeps the current time, so today's weekday is
			// returned.
			c.setTime(simpleDateFormat.parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int flag = c.get(Calendar.DAY_OF_WEEK);

		switch (flag) {
		case Calendar.SUNDAY:
			result = "周日";
			break;
		case Calendar.MONDAY:
			result = "周一";
			break;
		case Calendar.TUESDAY:
			result = "周二";
			break;
		case Calendar.WEDNESDAY:
			result = "周三";
			break;
		case Calendar.THURSDAY:
			result = "周四";
			break;
		case Calendar.FRIDAY:
			result = "周五";
			break;
		case Calendar.SATURDAY:
			result = "周六";
			break;
		}
		return result;
	}

	/** Parse a date from given string */
	public final static Date parseDateWithPattern(String pattern, String str)
			throws ParseException {
		DateFormat format = new SimpleDateFormat(pattern);
		Date date;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			Log.e(logTag, "ParseException: " + e);
			throw e;
		}
		return date;
	}

	/** Get dates strings from today */
	public static String[] getDayLabels(Context context, final int n,
			String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		String[] results = new String[n];
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				calendar.add(Calendar.DATE, 1);
				// The first entry's time is read before getRelativeDayLabel reads now, so it
				// counts 0 days; each later entry counts one more day.
				results[i] = getRelativeDayLabel(context, calendar.getTime());
			} else {
				results[i] = getRelativeDayLabel(context, calendar.getTime());
			}
		}
		return results;
	}

	public static synchronized String getDatePattern() {
		// Reassigns the shared field on every call and always returns "yyyy-MM-dd".
		dateFormatPattern = "yyyy-MM-dd";
		return dateFormatPattern;
	}

	public static Date parseStandardDate(String date) throws ParseException {
		try {
			return parseDateWithPattern(getDatePattern(), date);
		} catch (ParseException ex) {
			// Rethrows as a new ParseException carrying the same message and error offset.
			throw new ParseException(ex.getMessage(), ex.getErrorOffset());
		}
	}

	/** Parse date safely */
	public static Date parseDateSafe(String strDate, String pattern) {
		DateFormat df = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			// Returns null instead of throwing when the text does not match the pattern.
			date = df.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getCurrentDateString(){
		Date dt = new Date();
		return new SimpleDateFormat("yyyy-MM-dd").format(dt);
	}
	
	public static String toMonthDay(String date){
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Reformats yyyy-MM-dd text as MM-dd, for example "2010-01-26" to "01-26"; unparseable
			// input gives "".
			Date dt = sdf.parse(date);
			result = new SimpleDateFormat("MM-dd").format(dt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static String toDottedDate(String date){
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Gives the dotted form, for example "2010.01.26"; unparseable input gives "".
			Date dt = sdf.parse(date);
			result = new SimpleDateFormat("yyyy.MM.dd").format(dt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static int getYearsSince(String dateStr){
		int year = 0;
		long years = 0;
		
		Date now = new Date();
		Date birDate = new Date();
		
		// Empty input returns 0. If parsing fails, birDate keeps the time created just after now,
		// so now.after is false and the result is 0, as it is for a future date.
		if(!TextUtils.isEmpty(dateStr)){
			try {
				birDate = dateFormat.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			if(now.after(birDate)){
				years = now.getTime() - birDate.getTime();
				// Counts whole 365-day years, truncated and ignoring leap days, so 400 days gives
				// 1.
				years = (years / 1000 / 60 / 60 / 24 / 365);
				year = (int) years;
			}
		}
		return year;
	}
	
	public static boolean isCenturyOld(String birthdayStr){
		// True only above 100 years; exactly 100 gives false.
		return getYearsSince(birthdayStr) > 100;
	}
	
	public static String formatShortDateTime(String dateTime){	//"yyyy-MM-dd HH:mm:ss"格式化为"MM-dd HH:mm"
		String result = "";
		if(StringUtils.isBlank(dateTime)){
			result = "";
		}else{
			if(dateTime.contains("")){
				// Expects a date and a time split by a space, otherwise strs[1] throws. For
				// example, "2010-01-26 19:30:00" becomes "01-26  19:30" with two spaces.
				String[] strs = dateTime.split(" "); 
				String[] tmpStrs = strs[0].split("-");
				String date = tmpStrs[1]+"-"+tmpStrs[2];
				
				tmpStrs = strs[1].split(":");
				String time = tmpStrs[0]+":"+tmpStrs[1];
		
				result = date+"  "+time;
			}else{
				result = "";
			}
		}
		return result;
	}
	
}
