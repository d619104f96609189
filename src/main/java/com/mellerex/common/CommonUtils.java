/*
 * Static helpers used across the app's screens. Toasts and AlertDialog2 dialogs are skipped when
 * the activity is already finishing. A double-back-press exit keeps one timestamp across calls.
 * Regex helpers check email and phone formats and strip country codes or non-digits. Further
 * helpers log URLs with encoded parameters and exit the app after recording statistics.
 */
package com.mellerex.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;
import com.mellerex.statistics.ClickStatistics;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {

	public final static String randomUuid() {
		// Gives 32 hex characters, because the four hyphens of the standard UUID form are removed.
		return (UUID.randomUUID() + "").replaceAll("-", "");
	}

	/**
	 * Time of the last back press that showed the exit toast; it is static, so every activity
	 * shares it.
	 */
	private static long lastBackPressTime = 0;

	public final static void exitOnDoubleBack(Activity activity) {
		// The first press, or one more than 2000 ms after the last recorded one, only warns. For
		// example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms warn twice.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			CommonUtils.showToast(activity, R.string.exit_msg);
			lastBackPressTime = System.currentTimeMillis();
		} else {
			CommonUtils.exitApp(activity);
		}
	}

	public static void showToast(Context context, int resId) {
		// Contexts that are not activities always get the toast; only a finishing activity is
		// skipped.
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public final static void showAlert(Context mContext, String msg) {
		if(mContext instanceof Activity && ((Activity) mContext).isFinishing())
			return;

		AlertDialog2 builder = new AlertDialog2(mContext);
		builder.show();
		builder.setTitle(R.string.alert_tips_title);
		builder.setMessage(msg);
		builder.setOkText("确定");
		builder.setCancelText("取消");
		// Uses the same visibilities that showDialog uses when showCancel is false.
		builder.setButtonVisibility(View.GONE, View.VISIBLE);
		
	}

	public final static void showConfirm(Context context,String msg,OnMenuClickListener listener)
	{
		if(context instanceof Activity && ((Activity) context).isFinishing())
			return;
		
		AlertDialog2 builder = new AlertDialog2(context);
		
		builder.show();
		builder.setTitle(R.string.warm_prompt);
		builder.setMessage(msg);
		builder.setOkText("确定");
		builder.setCancelText("取消");
		// The dialog cannot be dismissed by cancelling, so the listener is the only way to
		// respond.
		builder.setCancelable(false);
		builder.setListener(listener);
		builder.setButtonVisibility(View.GONE, View.VISIBLE);

	}
	
	public final static void showDialog(Context context,String title,String msg,String okText,boolean showCancel,String cancelText,OnMenuClickListener listener)
	{
		// Cancelable defaults to true in this overload.
		showDialog(context, title, msg, okText, showCancel, cancelText,listener,true);
	}
	
	public final static void showDialog(Context context,String title,String msg,String okText,boolean showCancel,String cancelText,OnMenuClickListener listener,boolean cancelbale)
	{
		if(context instanceof Activity && ((Activity) context).isFinishing())
			return;
		
		AlertDialog2 builder = new AlertDialog2(context);
		// Only an activity that is still running can show the dialog
		if(!(context instanceof Activity) || ((Activity) context).isFinishing())
			return;
		
		
		builder.show();
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setOkText(okText);
		// With a null listener, whatever listener AlertDialog2 has by default is left in place.
		if (listener != null) {
			builder.setListener(listener);
		}
		// The cancel text is set only when the cancel button is shown.
		if(showCancel)
		{
			builder.setCancelText(cancelText);
			builder.setButtonVisibility(View.VISIBLE, View.VISIBLE);
		}else
		{
			builder.setButtonVisibility(View.GONE, View.VISIBLE);
		}
		builder.setCancelable(cancelbale);

	}


	public final static void showMessage(Context context,String msg)
	{
		if(context instanceof Activity && ((Activity) context).isFinishing())
			return;
		
		AlertDialog2 builder = new AlertDialog2(context);
		builder.show();
		builder.setTitle(R.string.warm_prompt);
		builder.setMessage(msg);
		builder.setOkText("确定");
		builder.setCancelText("取消");
		builder.setButtonVisibility(View.GONE, View.VISIBLE);
	}
	
	public static void showToast(Context context, String msg) {
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public final static boolean isEmail(String email)
	{
		// Matches text whose local part and domain each start with a letter or digit, have one @
		// between them and contain no whitespace. For example, "a.b@c" matches, while "@c" and
		// "a@b@c" do not.
		String pattern="^[a-z0-9A-Z][^\\s@]*@[a-z0-9A-Z][^\\s@]*$";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(email);
		return m.matches();
	}
	
	public final static boolean isPhone(String phoneNumber) {
		// Accepts an optional "86" or "+86" prefix followed by 1 and ten more digits, so 11 digits
		// after the prefix. A "+" without 86 fails.
		String pattern = "^((\\+{0,1}86){0,1})1[0-9]{10}";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(phoneNumber);
		return m.matches();
	}

	public static String stripCountryCode(String phoneNumber) {
		// Because the pattern is anchored at the start, the loop replaces only a leading "86" or
		// "+86". For example, "+86123" becomes "123", and text without the prefix comes back
		// unchanged.
		String pattern = "^((\\+{0,1}86){0,1})";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(phoneNumber);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Logs the url with its encoded parameters.
	 */
	public final static void logUrlWithParams(String url,
			Map<String, String> mapParams) {
		try {
			// Builds url?k1=v1&k2=v2 with values URL-encoded as UTF-8, so a value "a b" is logged
			// as "a+b".
			StringBuilder buffer = new StringBuilder(url + "?");
			StringBuilder buffer2 = new StringBuilder();
			if (mapParams != null && !mapParams.isEmpty()) {
				Set<Map.Entry<String, String>> sets = mapParams.entrySet();
				for (Map.Entry<String, String> entry : sets) {
					buffer.append(entry.getKey()).append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"))
							.append('&');
					buffer2.append(entry.getKey()).append('=')
							.append(entry.getValue()).append('&');
				}
				// Removes the '&' left after the last pair. This step and the logging run only for
				// a non-empty map.
				buffer.deleteCharAt(buffer.length() - 1);
				Log.i("URL", "@@...yxt..." + buffer.toString());
				Log.w("URL", "@@...yxt..." + mapParams.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void exitApp(Activity activity) {
		// Exit statistics are recorded and the application's attributes are cleared before the
		// activity finishes.
		ClickStatistics.onAppExit();
		EfilmApplication.instance.clearAttributes();
		EfilmApplication.instance.debugMode = true;
		activity.finish();
	}

	/**
	 * 去除非纯数字
	 */
	public static String stripNonDigits(String c) {
		// Every character outside 0-9 is removed: "a1-2" becomes "12".
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(c);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		return sb.toString();
	}

}
