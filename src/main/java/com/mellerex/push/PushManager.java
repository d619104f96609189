/*
 * Gives the app static calls that drive PushService through intents. They start it, stop it, or
 * start it with a command type and a payload extra that asks it to update info or report a message
 * click. getUpdateInfo does not touch the service; it rebuilds an UpdateInfo from values kept in
 * PushPreferences.
 */
package com.mellerex.push;

import android.content.Context;
import android.content.Intent;

import com.mellerex.push.constants.IntentKey;
import com.mellerex.push.constants.Key;
import com.mellerex.push.model.ReportMsg;
import com.mellerex.push.model.UpdateInfo;
import com.mellerex.serial.JsonUtil;
import com.mellerex.push.preference.PushPreferences;
import com.mellerex.push.service.PushService;

/**
 * Static entry points; every call starts or stops PushService with an intent, adding a command in
 * KEY_COMMAND_TYPE where one is needed.
 */
public class PushManager {

	/*****************开启push服务*********************/
	public static void setNoficationOn(Context context){
		Intent service = new Intent(context, PushService.class);
		// No command extra is set here, so the service gets an intent without KEY_COMMAND_TYPE.
		context.startService(service);
	}
	
	/*****************关闭push服务*********************/
	public static void setNoficationOff(Context context){
		Intent service = new Intent(context, PushService.class);
		context.stopService(service);
	}
	
	/*****************修改信息*********************/
	public static void updateInfo(Context context, UpdateInfo updateInfo){
		Intent service = new Intent(context, PushService.class);
		service.putExtra(IntentKey.KEY_COMMAND_TYPE, Key.Command.KEY_UPDATE_INFO);//更新信息命令
		// For this putExtra call to compile, UpdateInfo must be Parcelable or Serializable.
		service.putExtra(IntentKey.KEY_UPDATE_INFO, updateInfo);
		context.startService(service);
	}
	
	public static UpdateInfo getUpdateInfo(Context context){
		UpdateInfo updateInfo = new UpdateInfo();
    	updateInfo.uniqueId = PushPreferences.getUniqueId(context);
    	updateInfo.appKey = PushPreferences.getAppKey(context);
    	updateInfo.userId = PushPreferences.getUserId(context);
    	// The params are kept as JSON text and parsed back into an UpdateInfo only to take its
    	// params field. When parsing gives null, params keeps the value a new UpdateInfo starts
    	// with.
    	UpdateInfo updateInfo2 = JsonUtil.fromJson(PushPreferences.getParams(context), UpdateInfo.class);
    	if(updateInfo2 != null){
    		updateInfo.params = updateInfo2.params;
    	}
		return updateInfo;
	}
	
	/*****************上报消息点击状态*********************/
	public static void reportMsg(Context context, ReportMsg reportMsg){
		Intent service = new Intent(context, PushService.class);
		service.putExtra(IntentKey.KEY_COMMAND_TYPE, Key.Command.KEY_REPORT_MSG);
		service.putExtra(IntentKey.KEY_REPORT_MSG, reportMsg);
		context.startService(service);
	}
	
}
