/*
 * Static helpers for an Android app: amount and date formatting, checks on email, mainland phone
 * numbers and passwords, toasts, MessageDialog prompts and a double back press to exit. Every
 * toast and dialog helper first returns early when handed an Activity that is finishing. The
 * generic dialog wrappers pass fixed flags into showFullDialog. The only shared state is the last
 * back-press time, which handleBackPress reads and writes. On the second press it calls exitApp,
 * which flushes DataCache, resets application state on EfilmApplication.instance and then finishes
 * the activity.
 */
package com.mellerex.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mellerex.data.cache.DataCache;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.efilm.view.dialog.MessageDialog.MenuClickListener;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Time in milliseconds of the press that last showed the exit toast; starting at 0 makes the
     * first press show the toast.
     */
    private static long lastBackPressTime = 0;

    public static String formatAmount(double amount) {
        // The pattern gives exactly two decimals, rounded half-even by DecimalFormat's default,
        // but drops the integer zero: 0.5 formats as ".50", which the check below turns into
        // "0.50".
        String result = new DecimalFormat("#.00").format(amount);
        if (result.startsWith(".")) {
            result = "0" + result;
        }
        return result;
    }

    // style 1 gives the short form (周一), style 2 the long form (星期一)
    public static String getWeekdayName(String dateStr, int style) {
        String weekday = "";
        if (!TextUtils.isEmpty(dateStr)) {
            // Expects year-month-day split by hyphens; fewer than three parts or a non-numeric
            // part throws instead of returning the empty string.
            String[] parts = dateStr.split("-");
            Calendar cal = Calendar.getInstance();
            // Calendar months count from 0, so a month part of "03" becomes 2; the time fields
            // keep the current time, which does not affect the weekday.
            cal.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    // Any style other than 1 or 2 leaves the result empty.
                    if (style == 1) {
                        weekday = "周日";
                    } else if (style == 2) {
                        weekday = "星期日";
                    }
                    break;
                case Calendar.MONDAY:
                    if (style == 1) {
                        weekday = "周一";
                    } else if (style == 2) {
                        weekday = "星期一";
                    }
                    break;
                case Calendar.TUESDAY:
                    if (style == 1) {
                        weekday = "周二";
                    } else if (style == 2) {
                        weekday = "星期二";
                    }
                    break;
                case Calendar.WEDNESDAY:
                    if (style == 1) {
                        weekday = "周三";
                    } else if (style == 2) {
                        weekday = "星期三";
                    }
                    break;
                case Calendar.THURSDAY:
                    if (style == 1) {
                        weekday = "周四";
                    } else if (style == 2) {
                        weekday = "星期四";
                    }
                    break;
                case Calendar.FRIDAY:
                    if (style == 1) {
                        weekday = "周五";
                    } else if (style == 2) {
                        weekday = "星期五";
                    }
                    break;
                case Calendar.SATURDAY:
                    if (style == 1) {
                        weekday = "周六";
                    } else if (style == 2) {
                        weekday = "星期六";
                    }
                    break;
                default:
                    break;
            }
        }
        return weekday;
    }

    public static void init() {
    }

    // A second back press within two seconds exits the app
    public static void handleBackPress(Activity activity) {
        // With a toast at time t, a press at t+1500 exits, while one at t+2500 shows the toast
        // again and starts a new window; a gap of exactly 2000 counts as within the window.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            showToast(activity, R.string.exit_msg);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exitApp(activity);
        }
    }

    public static void showToast(Context ctx, int resId) {
        // Non-Activity contexts skip this check and always get the toast.
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing())
            return;

        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showConfirmDialog(Context ctx, int titleId, String original) {
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing())
            return;
        // Setters run after show(); showFullDialog passes hasCancel as VISIBLE in the first
        // argument of setButtonVisibility, so GONE here leaves only the OK button although a
        // cancel text is set.
        MessageDialog dialog = new MessageDialog(ctx);
        dialog.show();
        dialog.setTitle(titleId);
        dialog.setContent(original);
        dialog.setOkText(R.string.alert_dialog_yes);
        dialog.setCancelText("取消");
        dialog.setButtonVisibility(View.GONE, View.VISIBLE);
    }

    public static void showWarningDialog(Context ctx, String desc) {
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing())
            return;
        MessageDialog dialog = new MessageDialog(ctx);
        dialog.show();
        dialog.setTitle(R.string.warm_prompt);
        dialog.setContent(desc);
        dialog.setOkText(R.string.alert_dialog_yes);
        dialog.setCancelText("取消");
        dialog.setButtonVisibility(View.GONE, View.VISIBLE);
    }

    public static void showPromptDialog(Context ctx, String content, MenuClickListener listener) {
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing())
            return;
        // Same layout as showWarningDialog, but this one takes a listener and is made
        // non-cancelable.
        MessageDialog messageDialog = new MessageDialog(ctx);
        messageDialog.show();
        messageDialog.setTitle(R.string.warm_prompt);
        messageDialog.setContent(content);
        messageDialog.setOkText(R.string.alert_dialog_yes);
        messageDialog.setCancelText("取消");
        messageDialog.setCancelable(false);
        messageDialog.setListener(listener);
        messageDialog.setButtonVisibility(View.GONE, View.VISIBLE);
    }

    public static void showDialog(Context ctx, String title, String msg, String okText, boolean hasCancel, String cancelText, MenuClickListener listener) {
        showFullDialog(ctx, title, msg, okText, hasCancel, cancelText, listener, true, true);
    }

    public static void showDialogWithOptions(Context ctx, String title, String msg, String okText, boolean hasCancel, String cancelText,
            MenuClickListener listener, boolean cancelable) {
        showFullDialog(ctx, title, msg, okText, hasCancel, cancelText, listener, true, cancelable);
    }

    public static void showFullDialog(Context ctx, String title, String msg, String okText, boolean hasCancel, String cancelText, MenuClickListener listener,
            boolean singleButton, boolean cancelable) {
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing())
            return;
        // This second check also returns for any context that is not an Activity, after the dialog
        // is constructed but before it is shown, so an Application context shows nothing.
        MessageDialog messageDialog = new MessageDialog(ctx);
        // The dialog is only shown for a running Activity
        if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing())
            return;
        messageDialog.show();
        messageDialog.setTitle(title);
        messageDialog.setContent(msg);
        // singleButton is passed on unchanged; showDialogWithFlags feeds its removeCustom flag in
        // here.
        messageDialog.removeCustomView(singleButton);
        messageDialog.setOkText(okText);
        // A null listener keeps whatever listener MessageDialog has by default.
        if (listener != null) {
            messageDialog.setListener(listener);
        }
        // The first argument of setButtonVisibility follows the cancel button, the second the OK
        // button.
        if (hasCancel) {
            messageDialog.setCancelText(cancelText);
            messageDialog.setButtonVisibility(View.VISIBLE, View.VISIBLE);
        } else {
            messageDialog.setButtonVisibility(View.GONE, View.VISIBLE);
        }
        messageDialog.setCancelable(cancelable);
    }

    public static void showDialogWithFlags(Context ctx, String title, String msg, String okText, boolean removeCustom, boolean hasCancel, String cancelText,
            MenuClickListener listener) {
        showFullDialog(ctx, title, msg, okText, hasCancel, cancelText, listener, removeCustom, true);
    }

    // Builds the request URL and a plain parameter list; neither is used further
    public static void buildUrl(String baseUrl, Map<String, String> params) {
        try {
            StringBuilder url = new StringBuilder(baseUrl + "?");
            StringBuilder logParams = new StringBuilder();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        // Only values are URL-encoded as UTF-8; keys are appended as given, and
                        // entries with a null value are skipped.
                        url.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
                        logParams.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                    }
                }
                // Drops the trailing '&'; if every value was null, it drops the '?' instead, so
                // base "a" yields "a".
                url.deleteCharAt(url.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidEmail(final String email) {
        // Requires an alphanumeric first character, a single '@', no whitespace and an
        // alphanumeric character right after '@'; no dot is needed, so "a@b" passes. A null email
        // throws.
        Pattern p = Pattern.compile("^[a-z0-9A-Z][^\\s@]*@[a-z0-9A-Z][^\\s@]*$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static final String generateUuid() {
        // A random UUID string has 36 characters with four hyphens; removing them leaves 32 hex
        // digits.
        return (UUID.randomUUID() + "").replaceAll("-", "");
    }

    public static void exitApp(Activity activity) {
        DataCache.flush();
        EfilmApplication.instance.clearAttributes();
        EfilmApplication.instance.markDataReady();
        activity.finish();
    }

    public static void showToastMessage(Context ctx, String msg) {
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing())
            return;
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isValidPhone(String phone) {
        final String prefix = "^((\\+{0,1}86){0,1})";
        // The optional "86" or "+86" prefix is followed by '1' and ten more digits, an 11-digit
        // number in all.
        return Pattern.compile(prefix + "1[0-9]{10}").matcher(phone).matches();
    }

    public static String stripCountryCode(String phone) {
        // Anchored at the start, so at most one leading "86" or "+86" is removed, whether or not
        // it was meant as a country code; the empty match at the start leaves other strings
        // unchanged.
        Pattern pattern = Pattern.compile("^((\\+{0,1}86){0,1})");
        Matcher m = pattern.matcher(phone);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, "");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String extractDigits(String text) {
        // Every non-digit is removed, so "a1-2b3" gives "123".
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher m = pattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, "");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String formatMonthDay(String dateStr) {
        String result = "";
        if (!TextUtils.isEmpty(dateStr)) {
            String[] parts = dateStr.split("-");
            // The year part is ignored and leading zeros vanish through parsing: month "03" and
            // day "05" give "3月5日".
            result = Integer.parseInt(parts[1]) + "月" + Integer.parseInt(parts[2]) + "日";
        }
        return result;
    }

    public static boolean isValidPassword(String password) {
        boolean isValid = false;
        // password.trim() throws on null; a blank value fails without any regex.
        if (!"".equals(password.trim())) {// 首先判断是否为空
            // Lookaheads reject 8–12 character values made only of digits, only uppercase, only
            // lowercase or only the specials: "abcdefgh" fails, while "abcd1234" and "ABCDefgh"
            // pass.
            Pattern pattern = Pattern.compile("(?!^\\d+$)(?!^[A-Z]+$)(?!^[a-z]+$)(?!^[!@#$^]+$).{8,12}");
            // The whole value must come from digits, letters and !@#$^, so spaces or other symbols
            // fail before the length and mix check.
            if (Pattern.compile("^[0-9A-Za-z!@#$^]+$").matcher(password).matches()) {// 密码只能是数字、大小写、特殊（!$@#^）
                // 中的一种或者几种
                isValid = pattern.matcher(password).matches();
            }
        }
        return isValid;
    }
}
