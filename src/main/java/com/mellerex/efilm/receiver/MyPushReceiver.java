/*
 * Handles actions from the app's own push gateway; only page actions do real work, and the other
 * callbacks just log. onPushActionPage maps the content string to a navigation Bundle, using
 * getBundle for anything beyond five fixed keywords. It attaches an autoLogin value from the
 * key-value list and calls restartPackage for the app's own package. It then launches Efilm with
 * the Bundle under the "bundle" extra.
 */
package com.mellerex.efilm.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mellerex.efilm.Efilm;
import com.mellerex.push.gateway.protobuf.SocketMsg;
import com.mellerex.push.receiver.PushReceiver;
import com.mellerex.util.Logger2;

import java.util.List;

public class MyPushReceiver extends PushReceiver{
	private static final String TAG = MyPushReceiver.class.getSimpleName();
	
	@Override
	public void onPushActionDownload(Context context, String url) {
		Logger2.debug(TAG, "@@...yxt..onPushActionDownload");
	}

	@Override
	public void onPushActionLink(Context context, String url) {
		Logger2.debug(TAG, "@@...yxt..onPushActionLink");
		Logger2.debug(TAG, "@@...yxt..link = " + url);
	}

	/**
	 *  content 包含的内容，表示需要跳转到的界面
	 * 格式如  extarget=“node,id,name”
	 */
	private Bundle getBundle(Context context, String content) {
		// Parses "node,id,name" content by the same rules as MiPushReceiver.getBundle: null for
		// empty content, method from the first part, and extra keys chosen by the first two parts.
		Bundle bundle = null;
		
		if(TextUtils.isEmpty(content)) {
			bundle = null;
		}else {
			bundle = new Bundle();
			String[] params = content.split(",");
			
			// A single part sets method only for "home", "filmComing" or "activity"; any other
			// single word leaves the Bundle empty.
			if(params.length == 1) {
				String param1 = params[0].trim();
				
				if("home".equals(param1)) {//进入首页
					bundle.putString("method", param1);
				}else if("filmComing".equals(param1)) {	//进入影讯界面
					bundle.putString("method", param1);
				} else if("activity".equals(param1)) {//进入活动界面
					bundle.putString("method", param1);
				}
			}else if(params.length >= 2) {
				String param1 = params[0].trim();
				String param2 = params[1].trim();
				Logger2.error(TAG, "@@...yxt  getBundle ... param1 = " + param1);
				Logger2.error(TAG, "@@...yxt   getBundle ... param2 = " + param2);
				if("home".equals(param1)){//进入首页
					bundle.putString("method", param1);
					
                     if("id".equals(param2)) {
                    	 bundle.putString("id", param2);
                    	 // Like the "activity" invite and "openWap" cases, this reads a third
                    	 // part, so the content must then have at least three comma-separated
                    	 // parts.
                    	 bundle.putString("name", params[2].trim());
                     }
				}else if ("filmComing".equals(param1)) {	//进入影讯界面
					bundle.putString("method", param1);
					
					if("id".equals(param2)) {
						bundle.putString("id", param2);
						bundle.putString("name", params[2].trim());
					}
				}else if ("showVideoView".equals(param1)) {//显示影片详情
				
					bundle.putString("method", param1);
					bundle.putString("vfilmId", param2);
					
				}else if ("activity".equals(param1)) {
					//邀请
					if("InviteMsgDetailAct".equals(param2)) {
						
						bundle.putString("method", param1);
						bundle.putString("activity", param2);
						bundle.putString("taUserId", params[2].trim());
					
					}else {
						bundle.putString("method", param1);
						bundle.putString("id", param2);
					}
					      
				}else if("openWap".equals(param1)) {//打开wap网页
					
					bundle.putString("method", param1);
					bundle.putString("title", param2);
					// The title comes from the second part and the page address from the third.
					bundle.putString("url", params[2].trim());
					
				}else {
					// Unrecognized first parts pass through with the second part as the id.
					bundle.putString("method", param1);
					bundle.putString("id", param2);
				}
			}
		}
		
		return bundle;
	}
	
	@Override
	public void onPushActionPage(Context context, String content, List<SocketMsg.KVStore> paraList) {
		Logger2.debug(TAG, "@@...push..onPushActionPage");
		//消息的点播跳转
		Bundle bundle = new Bundle();
		
		// Only five keywords match here, so a word such as "find" or "act" goes to getBundle and,
		// as a lone unknown word, yields an empty Bundle.
		if("zixun".equals(content)){	//进入资讯界面
			bundle.putString("method", "zixun");
		} else if("cinema".equals(content)){ //进入影院界面
			bundle.putString("method", "cinema");
		} else if("myself".equals(content)){ //进入我界面
			bundle.putString("method", "myself");
		} else if("userMessage".equals(content)){ //进入用户消息
			bundle.putString("method", "userMessage");
		} else if("points".equals(content)){ //进入我的积分
			bundle.putString("method", "points");
		}else{
          bundle = getBundle(context, content);
		}
		
		/**
		 * 对服务端传过来的参数进行键值对的解析
		 */
		if(paraList != null) {
			String autoLogin="";
			int len = paraList.size();
			for(int i =0;i<len;i++) {
				SocketMsg.KVStore para = paraList.get(i);
				if("autoLogin".equals(para.getKey())){
					autoLogin = paraList.get(i).getValue();
					break;
				}
				
			}
			if(bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("autoLogin", autoLogin);
		}
		
		//重启应用
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(context.getPackageName());
		
		//启动首页
		Intent intent = new Intent(context, Efilm.class);
		// Efilm receives the navigation data nested under the single "bundle" extra, which may be
		// null when the content was empty and no parameter list came.
		intent.putExtra("bundle", bundle);
		// Needed because the receiver's context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Logger2.debug(TAG, "@@...yxt...FLAG_ACTIVITY_NEW_TASK");
		context.startActivity(intent);
	}

	@Override
	public void onPushActionStart(Context context, String url) {
		Logger2.debug(TAG, "@@...push..onPushActionStart");
	}

	@Override
	public void onPushActionThrough(Context context, String url) {
		Logger2.debug(TAG, "@@...yxt..onPushActionThrough");
	}

	@Override
	public void onPushMessage(Context context, String message, String url) {
		Logger2.debug(TAG, "@@...yxt..onPushMessage");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base receiver processes the intent before this log line runs.
		super.onReceive(context, intent);
		Logger2.debug(TAG, "@@...push...mellerex...MyPushReceiver");
		
	}
}
