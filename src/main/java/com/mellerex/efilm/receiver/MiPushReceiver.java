/*
 * Turns Xiaomi push messages into navigation requests for the app's screens and logs the results
 * of push commands. Both message callbacks first pass a de-duplication check on the message id.
 * handleMessage then maps the message content to a Bundle whose "method" key names the target and
 * adds an autoLogin value from the extras. Next it makes sure MainIndex is running, asks
 * PushGoToPage to open the page, and broadcasts the same Bundle on MainIndex.pushAction. Content
 * that matches no fixed keyword is split on commas by getBundle, and any exception along the way
 * falls back to just opening MainIndex.
 */
package com.mellerex.efilm.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.MainIndex;
import com.mellerex.util.Logger2;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MiPushReceiver extends PushMessageReceiver {
	private static final String TAG = MiPushReceiver.class.getSimpleName();

	/**
	 * Id of the last message this receiver instance handled; a message that comes through both
	 * onReceiveMessage and onNotificationMessageClicked with the same id is processed once, but
	 * only back-to-back repeats are caught because just one id is kept.
	 */
	private String handleMessageId; 
	
	private void createMainIndexIfNotAlive(Context context){
		if (!MainIndex.isActive) {
			Intent intent = new Intent(context, MainIndex.class);
			// The receiver's context is not an Activity, so starting an activity from it requires
			// the new-task flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * content 包含的内容，表示需要跳转到的界面格式如下 extarget=“node,id,name”
	 */
	private  Bundle getBundle(Context context, String content) {
		// Stays null for null or empty content; otherwise the Bundle may still be empty, e.g. a
		// lone unknown word such as "xyz" yields a Bundle with no keys.
		Bundle bundle = null;

		if (TextUtils.isEmpty(content)) {
			bundle = null;
		} else {
			bundle = new Bundle();
			String[] params = content.split(",");

			if (params.length == 1) {
				String param1 = params[0].trim();

				if ("home".equals(param1)) {// 进入首页
					bundle.putString("method", param1);
				} else if ("filmComing".equals(param1)) { // 进入影讯界面
					bundle.putString("method", param1);
				} else if ("activity".equals(param1)) {// 进入活动界面
					bundle.putString("method", param1);
				}
			} else if (params.length >= 2) {
				// With two or more parts the first picks the target; for "home" and "filmComing"
				// an id and name are stored only when the second part is the literal word "id", so
				// "home,id,Hot" gives method "home", id "id", name "Hot", while "home,5" gives
				// just method "home".
				String param1 = params[0].trim();
				String param2 = params[1].trim();
				Logger2.error(TAG, "@@...yxt  getBundle ... param1 = " + param1);
				Logger2.error(TAG, "@@...yxt   getBundle ... param2 = " + param2);
				if ("home".equals(param1)) {// 进入首页
					bundle.putString("method", param1);

					if ("id".equals(param2)) {
						bundle.putString("id", param2);
						// A third comma-separated part is required here; if it is absent the
						// indexing throws, and handleMessage turns that into a plain MainIndex
						// launch.
						bundle.putString("name", params[2].trim());
					}
				} else if ("filmComing".equals(param1)) { // 进入影讯界面
					bundle.putString("method", param1);

					if ("id".equals(param2)) {
						bundle.putString("id", param2);
						bundle.putString("name", params[2].trim());
					}
				} else if ("showVideoView".equals(param1)) {// 显示影片详情

					bundle.putString("method", param1);
					// For example "showVideoView,123" stores vfilmId "123".
					bundle.putString("vfilmId", param2);

				} else if ("activity".equals(param1)) {
					// 邀请
					if ("InviteMsgDetailAct".equals(param2)) {

						bundle.putString("method", param1);
						bundle.putString("activity", param2);
						bundle.putString("taUserId", params[2].trim());

					} else {
						bundle.putString("method", param1);
						// Any second part other than InviteMsgDetailAct is stored as the id; the
						// invite case instead takes a user id from the third part.
						bundle.putString("id", param2);
					}

				} else if ("openWap".equals(param1)) {// 打开wap网页

					bundle.putString("method", param1);
					bundle.putString("title", param2);
					bundle.putString("url", params[2].trim());

				} else {
					// Unrecognized first parts still pass through, e.g. "news,9" gives method
					// "news" and id "9".
					bundle.putString("method", param1);
					bundle.putString("id", param2);
				}
			}
		}

		return bundle;
	}
	
	   @SuppressLint("SimpleDateFormat")
	public static String getSimpleDate(){
	       // hh is the 12-hour field and the pattern has no AM/PM marker, so a time of 14:05:09
	       // renders as 02:05:09.
	       SimpleDateFormat sdf=new SimpleDateFormat("MM-dd hh:mm:ss");
	       return sdf.format(new Date());
	   }
	
	private void handleMessage(Context context, MiPushMessage message) {
		Logger2.verbose(TAG, "@@on RecevieMessage is called. " + message.toString());
		try
		{
			String content = message.getContent();
			Logger2.debug(TAG, "@@...push..onPushActionPage");
			// 消息的点播跳转
			Bundle bundle = new Bundle();
			
			// Fixed keywords map straight to a method of the same name; only content outside this
			// list reaches getBundle.
			if ("zixun".equals(content)) { // 进入资讯界面
				bundle.putString("method", "zixun");
			} else if ("cinema".equals(content)) { // 进入影院界面
				bundle.putString("method", "cinema");
			} else if ("myself".equals(content)) { // 进入我界面
				bundle.putString("method", "myself");
			} else if ("userMessage".equals(content)) { // 进入用户消息
				bundle.putString("method", "userMessage");
			} else if ("points".equals(content)) { // 进入我的积分
				bundle.putString("method", "points");
			} else if ("index_600".equals(content)) { // 首页600
				bundle.putString("method", "index_600");
			} else if ("act".equals(content)) { // 活动
				bundle.putString("method", "act");
			}else if("find".equals(content)){
				bundle.putString("method", "find");
			} else if (content != null && content.contains("find,")) {
				bundle.putString("method", content);
			}else if("points".equals(content)){
				bundle.putString("method", "points");
			} else {
				bundle = getBundle(context, content);
			}
			
			/**
			 * 对服务端传过来的参数进行键值对的解析
			 */
			Map<String,String> extra = message.getExtra();
			// autoLogin is written whenever extras exist, as an empty string if the key is absent;
			// a Bundle is created here because getBundle returns null for empty content.
			if (extra != null) {
				String autoLogin="";
				Set<String> keys = extra.keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String key = it.next();
					if ("autoLogin".equals(key)) {
						autoLogin = extra.get(key);
						break;
					}
				}
				if (bundle == null) {
					bundle = new Bundle();
				}
				bundle.putString("autoLogin",autoLogin);
			}
			
		     //判断activity是否有创建
			createMainIndexIfNotAlive(context);
			
		     //启动目的页面		
		    PushGoToPage goto_pager = new PushGoToPage();
		    // Navigation happens first, then the broadcast lets a running MainIndex react to the
		    // same Bundle.
		    goto_pager.gotoPage(bundle, context);
		    
		    Intent it = new Intent(MainIndex.pushAction);
		    it.putExtras(bundle);	
			context.sendBroadcast(it);
		} catch (Exception e)
		{
			// 出现异常时直接打开首页
			Intent intent = new Intent(context, MainIndex.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Logger2.verbose(TAG, "onCommandResult is called. " + message.toString());
		// A result code of 0 counts as success; each known command produces a localized message
		// that is only logged, and unknown commands log the reason text.
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Missing arguments become null instead of failing, so the format strings receive null for
		// them.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		String log = "";
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				log = context.getString(R.string.register_success);
			} else {
				log = context.getString(R.string.register_fail);
			}
		}
		else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				log = context.getString(R.string.set_alias_success, cmdArg1);
			} else {
				log = context.getString(R.string.set_alias_fail, message.getReason());
			}
		}
		else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				log = context.getString(R.string.unset_alias_success, cmdArg1);
			} else {
				log = context.getString(R.string.unset_alias_fail, message.getReason());
			}
		}
		else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				log = context.getString(R.string.subscribe_topic_success, cmdArg1);
			} else {
				log = context.getString(R.string.subscribe_topic_fail, message.getReason());
			}
		}
		else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				log = context.getString(R.string.unsubscribe_topic_success, cmdArg1);
			} else {
				log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
			}
		}
		else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				log = context.getString(R.string.set_accept_time_success, cmdArg1, cmdArg2);
			} else {
				log = context.getString(R.string.set_accept_time_fail, message.getReason());
			}
		}
		else {
			log = message.getReason();
		}
		Logger2.verbose(TAG, "onCommandResult result= " + log);
	}
	
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		super.onNotificationMessageClicked(context, message);
		
		// Click and receive share the same check, so whichever arrives first for a given message
		// id does the handling.
		if(!message.getMessageId().equals(handleMessageId)){
			handleMessageId = message.getMessageId();
			handleMessage(context, message);
		}
	}
	
	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		
		if(!message.getMessageId().equals(handleMessageId)){
			handleMessageId = message.getMessageId();
			handleMessage(context, message);
		}
	}
}
