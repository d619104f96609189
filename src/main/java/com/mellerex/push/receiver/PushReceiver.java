/*
 * Listens for boot-completed and connectivity-change broadcasts and for a click action named after
 * the app's own package. The first two turn push notifications on or off through PushManager,
 * depending on whether the network is connected. A click reads the serialized server message from
 * the intent, reports it back through PushManager, and hands its action content and key-value
 * params to onPushActionPage. The hook methods do nothing here; a subclass overrides them to
 * react. packageName is set at the start of each onReceive and is read by process's logging, so
 * process relies on onReceive running first.
 */
package com.mellerex.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mellerex.push.PushManager;
import com.mellerex.push.gateway.protobuf.SocketMsg;
import com.mellerex.push.model.ReportMsg;
import com.mellerex.push.preference.PushPreferences;
import com.mellerex.push.util.Log;
import com.mellerex.efilm.util.NetworkUtil;

import java.util.List;

/**
 * 功能：接收消息，包括处理各类消息
 * 
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = PushReceiver.class.getSimpleName();
	private String packageName;

	/**
	 * Identity fields are read from PushPreferences on every call, so each report carries whatever
	 * is stored when the click arrives. The status is fixed at 3, so this builder only fits the
	 * click path.
	 */
	private ReportMsg getReportMsg(Context context, SocketMsg.ServerMsg sm) {
		ReportMsg rm = new ReportMsg();
		rm.uniqueId = PushPreferences.getUniqueId(context);
		rm.appKey = PushPreferences.getAppKey(context);
		rm.userId = PushPreferences.getUserId(context);
		rm.msgId = sm.getMsgId();
		rm.msgStat = 3;

		return rm;
	}

	/**
	 * 点击push消息后处理方法
	 * 
	 * @param context
	 * @param serverMsg
	 */
	private void process(final Context context, final SocketMsg.ServerMsg serverMsg) {

		Log.e(context, TAG, "@@...push..." + packageName
				+ "...PushReceiver..click....process..id = "
				+ serverMsg.getMsgId());

		/*
		 * 上送服务器，说明该条消息已经被点击（3）
		 */
		PushManager.reportMsg(context, getReportMsg(context, serverMsg));

		/*
		 * 获取消息动作类型
		 */
		final int actionType = serverMsg.getActionType();
		Log.e(context, TAG, "@@...push..." + packageName
				+ "...PushReceiver..click....actionType = " + actionType);

		/*
		 * 获取消息动作内容
		 */
		final String actionContent = serverMsg.getActionContent();
		Log.e(context, TAG, "@@...push..." + packageName
				+ "...PushReceiver..click....actionContent = " + actionContent);

		// actionType is only logged: every click goes to onPushActionPage with the message's
		// parameter list, whatever its type.
		onPushActionPage(context, actionContent, serverMsg.getParamsList());

	}

	public void onPushActionThrough(Context context, String actionContent) {

	}

	/**
	 * The default body is empty. A subclass overriding it gets the raw action content plus the
	 * message's key-value params.
	 */
	public void onPushActionPage(Context context, String actionContent,
			List<SocketMsg.KVStore> kvList) {

	}

	public void onPushActionStart(Context context, String actionContent) {

	}

	public void onPushActionLink(Context context, String actionContent) {

	}

	public void onPushActionDownload(Context context, String actionContent) {

	}

	public void onPushMessage(Context context, String title,
			String cusJsonExtraInfo) {

	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		// This is refreshed on every broadcast because the click action name below is built from
		// it and process logs it.
		packageName = context.getApplicationInfo().packageName;

		Log.d(context, TAG, "@@...push..." + packageName
				+ " PushReceiver..action: " + action);

		// Boot and connectivity changes share one branch: both just re-sync notification state
		// with the current network.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)
				|| ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			boolean isNetworkConnected = NetworkUtil.isNetworkConnected(context);
			Log.d(context, TAG,
					"@@...push..." + packageName
							+ " PushReceiver...isNetworkConnected  =  "
							+ isNetworkConnected);

			// The preference gates both directions, so while push is disabled a network change
			// leaves the notification state as it was.
			if (PushPreferences.isPushable(context)) {
				if (isNetworkConnected) {
					PushManager.setNoficationOn(context);
				} else {
					PushManager.setNoficationOff(context);
				}
			}
		} else if ((packageName + ".push.clicked").equals(action)) {
			// The sender must broadcast "<package>.push.clicked" (for package com.example.app,
			// "com.example.app.push.clicked") with a SocketMsg.ServerMsg stored as a Serializable
			// under "key_server_msg".
			SocketMsg.ServerMsg serverMsg = (SocketMsg.ServerMsg) intent
					.getSerializableExtra("key_server_msg");

			Log.d(context, TAG, "@@...push..." + packageName
					+ "...PushReceiver...id: " + serverMsg.getMsgId());
			Log.d(context, TAG, "@@...push..." + packageName
					+ "...PushReceiver...title: " + serverMsg.getTitle());
			Log.d(context, TAG, "@@...push..." + packageName
					+ "...PushReceiver...content: " + serverMsg.getContent());
			Log.d(context, TAG, "@@...push..." + packageName
					+ "...PushReceiver...actionType: "
					+ serverMsg.getActionType());

			process(context, serverMsg);
		}
	}
}
