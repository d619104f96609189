/*
 * String and time helpers for display text. They cover width counting where OTHER_LETTER
 * characters count double, truncation with an ellipsis, HH:mm end-time arithmetic, suffix and
 * digit stripping, and defaults for null input. Several of the parsing helpers catch their own
 * exceptions and fall back to "" or "0".
 */
package com.mellerex.efilm.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * 
	 * @return 获取精确到秒的时间戳
	 */
	public static String getTimestampSeconds() {
		// Formats the current time, parses it back and divides the milliseconds by 1000. If
		// parsing fails, value stays 0 and "0" is returned.
		long value = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeString = formatDate("yyyy-MM-dd  HH:mm:ss");
		try {
			Date d = df.parse(timeString);
			value = d.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return value + "";

	}

	public static String ellipsize(String str, int length, String ellipsis) {
		int realLength = 0; // 实际换算后长度；
		if (!TextUtils.isEmpty(str)) {
			char[] chars = str.toCharArray();
			int i;
			// Stops once the counted width reaches length. With length 3, "ab中文" stops at 中 (width
			// 4 > 3) and yields "ab" plus the ellipsis. With length 4, the i++ keeps 中 and the
			// result is "ab中" plus the ellipsis.
			for (i = 0; realLength < length && i < chars.length; i++) {
				int charType = Character.getType(chars[i]);// 5 = OTHER_LETTER（如汉字），按两个字符宽度计
				if (charType == 5) {
					realLength += 2;
					if (realLength == length) {// 正好追加一个还够，移到后面一个字符处
						i++;
						break;
					}
					if (realLength > length) {// 一个追加还不够
						break;
					}

				} else
					realLength += 1;
			}
			str = str.substring(0, i);
			// The ellipsis is added only when characters remain, so "ab" with length 2 comes back
			// unchanged. Null or empty input is returned as is.
			if (realLength >= length && i < chars.length) {
				str += ellipsis;
			}
		}
		return str;
	}

	public static String addMinutes(String startime, String duration) {
		String endtime = "";
		SimpleDateFormat formatter = null;
		try {
			// Uses only the digits of duration, so "120 min" means 120 minutes. A duration with no
			// digits throws here, and the outer catch returns "".
			long duration1 = Integer.parseInt(extractDigits(duration)) * 60
					* 1000;
			startime = insertColon(startime);
			long time1 = 0;
			String patten = "HH:mm";
			formatter = new SimpleDateFormat(patten);
			Date date1 = null;
			try {
				date1 = formatter.parse(startime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// If parsing failed, date1 is null, so this line throws and "" is returned. The sum is
			// formatted as HH:mm only, so it wraps past midnight: "2330" plus 120 minutes gives
			// "01:30散场".
			time1 = date1.getTime();
			long endtimemin = duration1 + time1;
			Date date2 = new Date(endtimemin);
			formatter = new SimpleDateFormat("HH:mm");
			endtime = formatter.format(date2);
			if (!TextUtils.isEmpty(endtime)) {

				endtime += "散场";
			}
		} catch (Exception e) {

		}
		return endtime;
	}

	public static String joinNonEmpty(String begin, String bc, String join) {
		// With both parts non-blank, ("A", "B", "/") gives "A/B". A blank begin gives bc, with
		// null or "null" turned into "". A blank bc leaves begin unchanged.
		if (!isBlank(begin) && !isBlank(bc)) {
			begin += join + bc;
		} else {

			if (isBlank(begin))
				begin = nullToEmpty(bc);
		}
		return begin;

	}

	public static boolean isBlank(String obj) {
		return obj == null || obj.trim().length() == 0;
	}

	public static String nullToEmpty(String obj) {
		// Also treats the literal text "null" as empty.
		return obj == null || "null".equals(obj) ? "" : obj;
	}

	/**
	 * 按照2位插入:分隔符的时间字符串 可用于格式化或解析
	 * 
	 * @param str
	 * @return
	 */
	public static String insertColon(String str) {
		String ret = "";
		if (str != null) {
			try {
				// Splits after the first two characters, so "1930" gives "19:30". A string shorter
				// than two characters throws, and "" is returned.
				ret = str.substring(0, 2) + ":" + str.substring(2);
			} catch (Exception e) {

			}
		}
		return ret;
	}

	/**
	 * 剪掉字符串最后三位
	 * 
	 * @param str
	 *            传入的字符串
	 * @return
	 */
	public static String trimLastThree(String str) {
		String ret = "";
		if (str != null) {
			try {
				// Drops the last three characters, so "12:30:00" gives "12:30". A string shorter
				// than three characters gives "".
				ret = str.substring(0, str.length() - 3);
			} catch (Exception e) {

			}
		}
		return ret;
	}

	public static String stripTrailingZeros(String string) {
		// 有小数点时才去掉末尾的0和小数点
		if (!TextUtils.isEmpty(string) && string.indexOf(".") != -1
				&& ("0".equals(string.substring(string.length() - 1))
				|| ".".equals(string.substring(string.length() - 1)))) {
			// Each recursive call removes one character. "12.500" gives "12.5", and "10.0" gives
			// "10." and then "10". Recursion stops once the dot is gone, so "100" keeps its zeros.
			string = stripTrailingZeros(string
					.substring(0, string.length() - 1));
		}
		return string;
	}

	// 剪去市字眼

	public static String removeCitySuffix(String string) {
		if (TextUtils.isEmpty(string)) {
			string = "";
		} else if (string.charAt(string.length() - 1) == '市') {
			string = string.substring(0, string.length() - 1);
		}
		return string;
	}

	// 剪去省字眼

	public static String removeProvinceSuffix(String string) {
		if (TextUtils.isEmpty(string)) {
			string = "";
		} else if (string.charAt(string.length() - 1) == '省') {
			string = string.substring(0, string.length() - 1);
		}
		return string;
	}

	// 按逗号分割

	public static String[] splitComma(String string) {
		// Throws on null. String.split drops trailing empty fields, so "a,b,," gives two elements.
		return string.split(",");
	}

	// 返回显示字段长度，以字母为单位

	public static int displayWidth(String str) {
		int realLength = 0; // 实际换算后长度；
		if (!TextUtils.isEmpty(str)) {
			char[] chars = str.toCharArray();
			// Uses the same width rule as ellipsize, so "ab中" measures 4.
			for (int i = 0; i < chars.length; i++) {
				int charType = Character.getType(chars[i]);// 5 = OTHER_LETTER（如汉字），按两个字符宽度计
				if (charType == 5) {
					realLength += 2;
				} else
					realLength += 1;
			}

		}
		return realLength;
	}

	public static boolean isSpecialTag(String strategyTag) {
		// Calling equals on the literal makes a null tag return false.
		return "sp014".equals(strategyTag);
	}

	/**
	 * 去除非字母和数字
	 * 
	 * @param s
	 * @return
	 */
	public static String stripNonAlphanumeric(String s) {
		// Keeps only ASCII letters and digits, so accented and CJK letters are removed as well.
		Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
		Matcher matcher = pattern.matcher(s);
		s = matcher.replaceAll("");
		return s.trim();
	}

	public static String extractDigits(String s) {
		if (s != null) {

			// Removes every non-digit, including signs and decimal points, so "-1.5" gives "15".
			Pattern pattern = Pattern.compile("[^0-9]");
			Matcher matcher = pattern.matcher(s);
			s = matcher.replaceAll("");
			return s.trim();
		} else {
			return "";
		}

	}

	/**
	 * @功能描述：以指定格式取得当前系统日期
	 * 
	 * @方法名：formatDate
	 * 
	 * @return String
	 * @param originalFormat
	 *            String 如： "yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatDate(String originalFormat) {
		Date curDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat(originalFormat,
				Locale.getDefault());
		return format.format(curDate);
	}

	public static String trimToHourMinute(String time) {
		String result = "";
		if (time != null && !"".equals(time)) {
			try {
				String[] split = time.split(":");
				// Keeps the first two colon-separated fields, so "19:30:00" gives "19:30". A time
				// with no colon throws here, and "" is returned.
				result = split[0] + ":" + split[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 转化为整数字符串，为空或无法解析时返回"0"
	 * 
	 * @param str
	 * @return
	 */
	public static String toIntString(String str) {
		String result = "0";
		if (str != null && !"".equals(str)) {
			try {
				// The cast truncates toward zero, so "12.9" gives "12" and "-1.5" gives "-1".
				// Unparseable text leaves the result at "0".
				int i = (int) Float.parseFloat(str);
				result = i + "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String nullToZero(String priceForUnit) {

		return priceForUnit == null || "".equals(priceForUnit) ? "0"
				: priceForUnit;
	}

}
