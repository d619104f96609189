/*
 * Formats and parses date strings for show listings and profile dates, mostly in yyyy-MM-dd. It
 * builds day labels such as today or tomorrow from string resources, with an MM.dd suffix. Shared
 * static SimpleDateFormat instances back several methods, while others create a formatter per
 * call. Parse failures are mostly logged and turned into empty strings, null, zero or false; only
 * the private parse helpers rethrow them.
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

public final class DateUtils2
{
	private static String tag = "DateUtil";

	private static String datePattern = null;
	private static String timePattern = "HH:mm";

	/**
	 * Built at class load through initDatePattern, which also sets datePattern; the result is
	 * "yyyy-MM-dd HH:mm:ss.S".
	 */
	public static final String dateTimePattern = initDatePattern() + " HH:mm:ss.S";

	private static Calendar calendar = Calendar.getInstance();
	private static SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final String[] monthNumbers = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };

	/**
	 * Adds one day to the earlier date until it is no longer before the later one, so any positive
	 * gap rounds up. For example, today 10:00 to tomorrow 09:00 gives 1, and a start that is not
	 * before the end gives 0.
	 */
	private static int daysBetween(Date smdate, Date bdate)
	{
		Calendar cal = Calendar.getInstance();
		Calendar cal1 = Calendar.getInstance();
		cal.setTime(smdate);
		cal1.setTime(bdate);
		int between_days = 0;
		while (cal.before(cal1))
		{
			between_days++;
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return between_days;
	}

	/**
	 * 获取当前日期时间
	 * 
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateTime()
	{
		String date = "";
		try
		{
			date = dateTimeFormat.format(new Date());
		}
		catch (Exception e)
		{

		}

		return date;
	}

	/** 格式化日期 */
	public static String formatDate(int year, int month, int day)
	{
		// The month is zero-based as in Calendar, so (2015, 5, 3) gives "2015-06-03".
		month += 1;
		StringBuffer birthDay = new StringBuffer();
		birthDay.append(year).append("-");
		if (month < 10)
			birthDay.append("0").append(month);
		else
			birthDay.append(month);
		birthDay.append("-");
		if (day < 10)
			birthDay.append("0").append(day);
		else
			birthDay.append(day);
		return birthDay.toString();
	}

	/**
	 * Compares the parsed yyyy-MM-dd date with today's midnight, rounding the millisecond gap to
	 * whole days so that 23- or 25-hour days still count as one. Offsets 0, 1 and 2 pick the
	 * resource labels; any other offset gives an empty label, e.g. "(06.15)".
	 */
	public static String formatDayLabel(Context context, String date)
	{
		SimpleDateFormat dateFm = new SimpleDateFormat();
		dateFm.applyPattern("MM.dd");
		String label = "";
		Date cm = null;
		try
		{
			cm = parseShowDate(date);
			Date toady = dateOnlyFormat.parse(getCurrentDate());
			int day2 = (int) Math.round((cm.getTime() - toady.getTime()) / 86400000d);
			if (day2 == 0)
			{
				label = context.getResources().getString(R.string.today);
			}
			else if (day2 == 1)
			{
				label = context.getResources().getString(R.string.tomorrow);
			}
			else if (day2 == 2)
			{
				label = context.getResources().getString(R.string.houtian);
			}
		}
		catch (ParseException pe)
		{
			Log.e("DateUtils", "dateToWeek error:" + pe.getMessage());
		}
		return label + "(" + dateFm.format(cm) + ")";

	}

	/**
	 * Measures from the current instant with daysBetween, not from midnight. A date taken slightly
	 * before now gives 0, and the same time of day one or two days ahead gives 1 or 2.
	 */
	private static String getDayLabel(Context context, Date cm)
	{
		SimpleDateFormat dateFm = new SimpleDateFormat();
		dateFm.applyPattern("MM.dd");
		String label = "";
		try
		{
			Calendar.getInstance();

			int day2 = daysBetween(new Date(), cm);

			Log.w(tag, "@@tmp date tmp today:" + cm.toLocaleString() + "-" + day2);

			if (day2 == 0)
			{
				label = context.getResources().getString(R.string.today);
			}
			else if (day2 == 1)
			{
				label = context.getResources().getString(R.string.tomorrow);
			}
			else if (day2 == 2)
			{
				label = context.getResources().getString(R.string.houtian);
			}
		}
		catch (Exception pe)
		{
			Log.e("DateUtils", "dateToWeek error:" + pe.getMessage());
		}
		return label + "(" + dateFm.format(cm) + ")";

	}

	public static String getWeekdayName(Date date)
	{
		SimpleDateFormat dateformat = new SimpleDateFormat("EEEE");
		return dateformat.format(date);
	}

	/**
	 * 按格式将字符串转换成日期, 解析失败时返回 null
	 */
	public static Date parseDate(String str, String pattern)
	{
		DateFormat shortdf = new SimpleDateFormat(pattern);
		Date date = null;
		try
		{
			date = shortdf.parse(str);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * The parsed date is midnight of that day, so today's date gives false and tomorrow's gives
	 * true; unparseable input also gives false.
	 */
	public static boolean isFutureDate(String date)
	{
		boolean isFutureDate = false;
		Date currentDate = new Date();
		Date tempDate;
		try
		{
			tempDate = dateOnlyFormat.parse(date);
			isFutureDate = tempDate.after(currentDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return isFutureDate;
	}

	/**
	 * Steps a calendar forward from now by one day per slot, so getDayLabel sees offsets 0, 1 and
	 * 2 and returns the three corresponding labels.
	 */
	public static String[] getNextThreeDayLabels(Context context)
	{

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		String dates[] = new String[3];
		for (int i = 0; i < 3; i++)
		{
			if (i > 0)
			{
				calendar.add(Calendar.DATE, 1);
				dates[i] = DateUtils2.getDayLabel(context, calendar.getTime());
			}
			else
			{
				dates[0] = DateUtils2.getDayLabel(context, calendar.getTime());
			}
		}
		return dates;
	}

	public static String getTodayDate()
	{
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	/**
	 * *
	 * 
	 * @param date
	 *            yyyy-MM-dd
	 */
	public static String getWeekdayChinese(String date)
	{
		String weekDay = "";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			cal.setTime(df.parse(date));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		switch (cal.get(Calendar.DAY_OF_WEEK))
		{
			case Calendar.SUNDAY:
				weekDay = "周日";
				break;
			case Calendar.MONDAY:
				weekDay = "周一";
				break;
			case Calendar.TUESDAY:
				weekDay = "周二";
				break;
			case Calendar.WEDNESDAY:
				weekDay = "周三";
				break;
			case Calendar.THURSDAY:
				weekDay = "周四";
				break;
			case Calendar.FRIDAY:
				weekDay = "周五";
				break;
			case Calendar.SATURDAY:
				weekDay = "周六";
				break;
		}
		return weekDay;
	}

	/**
	 * Logs the failure and then rethrows the same exception to the caller.
	 */
	private static Date parseWithPattern(String pattern, String str) throws ParseException
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		Date date;
		try
		{
			date = dateFormat.parse(str);
		}
		catch (ParseException pe)
		{
			Log.e(tag, "ParseException: " + pe);
			throw pe;
		}
		return date;
	}

	private static String getCurrentDate()
	{
		String date = "";
		try
		{
			date = dateOnlyFormat.format(new Date());
		}
		catch (Exception e)
		{
			Log.e(tag, "DateUtil.getDate():" + e.getMessage());
		}
		return date;
	}

	/**
	 * Returns today, tomorrow and the day after, each formatted with the caller's pattern.
	 */
	public static String[] getNextThreeDates(String datePattern)
	{
		SimpleDateFormat df = new SimpleDateFormat(datePattern);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		String dates[] = new String[3];
		for (int i = 0; i < 3; i++)
		{
			if (i > 0)
			{
				calendar.add(Calendar.DATE, 1);
				dates[i] = df.format(calendar.getTime());
			}
			else
			{
				dates[0] = df.format(calendar.getTime());
			}
		}
		return dates;
	}

	/**
	 * Resets the shared datePattern and returns "yyyy-MM-dd"; it runs at class initialisation and
	 * again on each parseShowDate call.
	 */
	private static synchronized String initDatePattern()
	{
		datePattern = "yyyy-MM-dd";
		return datePattern;
	}

	/**
	 * * @param date yyyy-MM-dd
	 * 
	 * @return MM-dd
	 */
	public static String toMonthDay(String date)
	{
		String str = "";
		try
		{
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat df3 = new SimpleDateFormat("MM-dd");
			str = df3.format(df2.parse(date));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * * @param date yyyy-MM-dd
	 * 
	 * @return yyyy.MM.dd
	 */
	public static String toDotDate(String date)
	{
		String str = "";
		try
		{
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat df3 = new SimpleDateFormat("yyyy.MM.dd");
			str = df3.format(df2.parse(date));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * True only when yearsSince exceeds 100. An empty or unparseable birthday yields an age of 0,
	 * and therefore false.
	 */
	public static boolean isOverAge(String birthDay)
	{
		boolean isOverage = false;
		int age = yearsSince(birthDay);
		if (age > 100)
		{
			isOverage = true;
		}
		return isOverage;
	}

	/**
	 * 格式化放映时间，2015-06-13 18:00  返回 06-13  18:00
	 * @param date
	 * @return
	 */
	public static String formatShowTime(String date)
	{
		String newDate = "";
		if (date == null)
		{
			newDate = "";
		}
		else if (date.contains(" "))
		{
			String result[] = date.split(" ");
			String year = result[0];
			String time = result[1];

			String dateTemp[] = year.split("-");
			String monthAndDay = dateTemp[1] + "-" + dateTemp[2];
			String timeTemp[] = time.split(":");
			String timeS = timeTemp[0] + ":" + timeTemp[1];
			newDate = monthAndDay + "  " + timeS;
		}
		return newDate;
	}

	/**
	 * Parses as yyyy-MM-dd and rethrows a failure as a new ParseException that keeps the message
	 * and the error offset.
	 */
	private static Date parseShowDate(String str) throws ParseException
	{
		Date date;
		try
		{
			date = parseWithPattern(initDatePattern(), str);
		}
		catch (ParseException pe)
		{

			throw new ParseException(pe.getMessage(), pe.getErrorOffset());
		}
		return date;
	}

	/**
	 * Divides the millisecond gap by 365-day years and ignores leap days. The count therefore
	 * reaches 100 after 36500 days, about 24 days before the 100th birthday.
	 */
	private static int yearsSince(String birthDay)
	{
		int age = 0;
		Date currentDate = new Date();
		Date dob = new Date();
		if (!TextUtils.isEmpty(birthDay))
		{
			try
			{
				dob = dateOnlyFormat.parse(birthDay);

			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// If parsing fails, dob keeps a time taken just after currentDate, so this test fails;
			// a future birthday also fails it, and the age stays 0.
			if (currentDate.after(dob))
			{
				long diff = currentDate.getTime() - dob.getTime();
				age = (int)(diff / 1000 / 60 / 60 / 24 / 365);
			}
		}
		return age;
	}

}
