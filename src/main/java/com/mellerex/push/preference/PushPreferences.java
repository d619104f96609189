/*
 * Static accessors over one SharedPreferences file that holds push client state: app key, user and
 * unique IDs, server URL and port, heartbeat interval, notification integers, seen message IDs,
 * update params and next connect time. Every getter and setter reaches the file through
 * getAppSharedPref, so all of them share one store opened in one mode. Each setter writes a single
 * key and commits it; each getter supplies a fixed default when its key is absent.
 */
package com.mellerex.push.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * 数据管理类
 * 
 */
public final class PushPreferences {

	protected static final String TAG = PushPreferences.class.getSimpleName();

	/**
	 * APP特征码
	 */
	private static final String APPKEY = "appKey";

	/**
	 * 是否显示调试日志 *
	 */
	private static final String SHOW_LOG = "show_log";
	/**
	 * 通知栏 LAYOUT
	 */
	private static final String NOTIFICATION_LAYOUT = "notification_layout";
	/**
	 * 通知栏 TITLE
	 */
	private static final String NOTIFICATION_TITLE = "notification_title";
	/**
	 * 通知栏 TIME
	 */
	private static final String NOTIFICATION_TIME = "notification_time";
	/**
	 * 通知栏 CONTENT
	 */
	private static final String NOTIFICATION_CONTENT = "notification_content";
	/**
	 * 是否接受推送服务
	 */
	private static final String PUSHABLE = "pushable";
	/**
	 * 用户ID
	 */
	private static final String USERID = "userId";
	/**
	 * 唯一标识码
	 */
	private static final String UNIQUEID = "uniqueId";
	/**
	 * 心跳秒数
	 */
	private static final String HEARTBEAT_SECONDS = "heartbeat_seconds";
	/**
	 * 服务器地址
	 */
	private static final String REQUEST_URL = "request_url";
	/**
	 * 服务器端口号
	 */
	private static final String REQUEST_PORT = "request_port";
	/**
	 * 已存在消息ID
	 */
	private static final String EXIST_MSG_SEQS = "exist_msg_ids";
	/**
	 * 更新业务参数
	 */
	private static final String PARAMS = "params";
	/**
	 * 下次连接服务器时间
	 */
	private static final String NEXT_CONNECT_TIME = "next_connect_time";

	/**
	 * Name of the file behind every accessor here; renaming it, or any key string above, leaves
	 * previously stored values unreachable.
	 */
	public static final String PUSH_SERVICE_SETTINGS = "com.mellerex.push.preferences.pushsettings";

	/**
	 * Removes every key in the file, after which each getter returns its default; for example,
	 * getHeartbeat returns 120 and isPushable returns true.
	 */
	public static void clear(Context context) {
		SharedPreferences.Editor editor = getAppSharedPref(context).edit();
		editor.clear().commit();
	}

	/**
	 * Returns an empty string, not null, when no app key has been stored.
	 */
	public static String getAppKey(Context context) {
		return getAppSharedPref(context).getString(APPKEY, "");
	}

	/**
	 * Looks the store up on every call instead of caching it in a field, so callers need no setup
	 * step and may pass any Context.
	 */
	public static SharedPreferences getAppSharedPref(Context context) {
		SharedPreferences prefs = null;
		// 3.0（API 11）及以上版本使用多进程模式（mode 4）
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			prefs = context.getSharedPreferences(PUSH_SERVICE_SETTINGS, Context.MODE_PRIVATE);
		} else {
			// MODE_MULTI_PROCESS makes the lookup reload the file when it has changed on disk, so
			// values committed by another process become visible here.
			prefs = context.getSharedPreferences(PUSH_SERVICE_SETTINGS, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * Returns the stored string, or "0" when nothing has been saved; the format is whatever
	 * setExistMsgIds was last given.
	 */
	public static String getExistMsgIds(Context context) {
		return getAppSharedPref(context).getString(EXIST_MSG_SEQS, "0");
	}

	/**
	 * Value in seconds; 2 * 60 gives a default of 120 when none has been stored.
	 */
	public static int getHeartbeat(Context context) {
		return getAppSharedPref(context).getInt(HEARTBEAT_SECONDS, 2 * 60);
	}

	/**
	 * The next connect time is kept as an opaque string and is empty when unset.
	 */
	public static String getNextConnectTime(Context context) {
		return getAppSharedPref(context).getString(NEXT_CONNECT_TIME, "");
	}

	/**
	 * The four notification getters return 0 both when their key is unset and when 0 was stored,
	 * so the two cases cannot be told apart.
	 */
	public static int getNotificationContent(Context context) {
		return getAppSharedPref(context).getInt(NOTIFICATION_CONTENT, 0);
	}

	public static int getNotificationLayout(Context context) {
		return getAppSharedPref(context).getInt(NOTIFICATION_LAYOUT, 0);
	}

	public static int getNotificationTime(Context context) {
		return getAppSharedPref(context).getInt(NOTIFICATION_TIME, 0);
	}

	public static int getNotificationTitle(Context context) {
		return getAppSharedPref(context).getInt(NOTIFICATION_TITLE, 0);
	}

	/**
	 * Unlike the other string getters, this one defaults to null rather than empty, so callers
	 * must handle a missing value.
	 */
	public static String getParams(Context context) {
		return getAppSharedPref(context).getString(PARAMS, null);
	}

	public static int getRequestPort(Context context) {
		return getAppSharedPref(context).getInt(REQUEST_PORT, 0);
	}

	public static String getRequestUrl(Context context) {
		return getAppSharedPref(context).getString(REQUEST_URL, "");
	}

	public static String getUniqueId(Context context) {
		return getAppSharedPref(context).getString(UNIQUEID, "");
	}

	public static String getUserId(Context context) {
		return getAppSharedPref(context).getString(USERID, "");
	}

	/**
	 * Both flags default to true, so push stays enabled and logging stays on until they are
	 * explicitly set to false.
	 */
	public static boolean isPushable(Context context) {
		return getAppSharedPref(context).getBoolean(PUSHABLE, true);
	}

	public static boolean isShowLog(Context context) {
		return getAppSharedPref(context).getBoolean(SHOW_LOG, true);
	}

	/**
	 * Registers on the same store the setters write to, so each of their commits notifies the
	 * listener with the changed key; SharedPreferences holds listeners weakly, so the caller must
	 * keep its own reference.
	 */
	public static void registOnAppPreferenceChangeListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		getAppSharedPref(context).registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * Each setter opens a fresh editor, puts one key and calls commit, which writes to disk
	 * synchronously and blocks the calling thread until it finishes.
	 */
	public static void setAppKey(Context context, String appKey) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(context)
				.edit();
		prefsPrivateEditor.putString(APPKEY, appKey).commit();
	}

	/**
	 * Replaces the whole stored string rather than appending to it, so callers pass the full
	 * updated value.
	 */
	public static void setExistMsgIds(Context context, String existDates) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putString(EXIST_MSG_SEQS, existDates).commit();
	}

	public static void setHeartbeat(Context context, int heartbeat) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putInt(HEARTBEAT_SECONDS, heartbeat).commit();
	}

	public static void setNextConnectTime(Context context,
			String nextConnectTime) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putString(NEXT_CONNECT_TIME, nextConnectTime)
				.commit();
	}

	public static void setNotificationContent(Context context, int i) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putInt(NOTIFICATION_CONTENT, i).commit();
	}

	public static void setNotificationLayout(Context context, int i) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putInt(NOTIFICATION_LAYOUT, i).commit();
	}

	public static void setNotificationTime(Context context, int i) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putInt(NOTIFICATION_TIME, i).commit();
	}

	public static void setNotificationTitle(Context context, int i) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putInt(NOTIFICATION_TITLE, i).commit();
	}

	/**
	 * A null value makes the editor remove the key, so getParams returns null afterwards.
	 */
	public static void setParams(Context context, String params) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putString(PARAMS, params).commit();
	}

	public static void setPushable(Context context, boolean pushable) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putBoolean(PUSHABLE, pushable).commit();
	}

	public static void setRequestPort(Context context, int port) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putInt(REQUEST_PORT, port).commit();
	}

	public static void setRequestUrl(Context context, String url) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putString(REQUEST_URL, url).commit();
	}

	public static void setShowLog(Context context, boolean show) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putBoolean(SHOW_LOG, show).commit();
	}

	public static void setUniqueId(Context context, String uniqueId) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putString(UNIQUEID, uniqueId).commit();
	}

	public static void setUserId(Context context, String userId) {
		SharedPreferences.Editor prefsPrivateEditor = getAppSharedPref(
				context).edit();
		prefsPrivateEditor.putString(USERID, userId).commit();
	}

	/**
	 * Takes effect only for the same listener instance that was passed to
	 * registOnAppPreferenceChangeListener; an unknown listener is simply ignored.
	 */
	public static void unregistOnAppPreferenceChangeListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		getAppSharedPref(context).unregisterOnSharedPreferenceChangeListener(
				listener);
	}
}
