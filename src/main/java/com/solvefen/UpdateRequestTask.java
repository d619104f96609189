/*
 * Runs on a background thread to ask the server whether the payment client needs updating, then
 * reports the outcome to a Handler. run assembles the request fields, posts them through
 * RequestSender to PaymentHttp's URL, and sends message 11026 with the parsed reply. It sends
 * 11027 on a null reply, 11029 on a protocol error and 11028 on any other I/O error. parseResponse
 * flattens the JSON reply into a Bundle of strings over a fixed key set, so the handler finds
 * every listed key present.
 */
package com.solvefen;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class UpdateRequestTask implements Runnable {
	private Handler handler;
	private String currentVersion;
	private Context context;

	public UpdateRequestTask(Context context, Handler handler,
			String currentVersion) {
		super();
		this.context = context;
		this.handler = handler;
		this.currentVersion = currentVersion;
	}

	/**   
	 * 请求服务器  
	 *    
	 */     
	@Override
	public final void run() {
		// PHONE holds the OS release and is sent as SYSVERSION, while SYSVERSION holds the device
		// model and is sent as PHONE.
		String PHONE = Build.VERSION.RELEASE;
		String SYSVERSION = Build.MODEL;
		String CHANNELID = ChannelUtil.getChannelId(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CHANNELID", CHANNELID));
		params.add(new BasicNameValuePair("TYPE", "01"));
		TelephonyManager tm = (TelephonyManager) context
		.getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId needs the phone-state permission and may return null, for example when
		// no SIM is present.
		params.add(new BasicNameValuePair("IMSI",	tm.getSubscriberId()));
		params.add(new BasicNameValuePair("CURRENTVERSION", currentVersion));
		params.add(new BasicNameValuePair("SYSTEM", "android"));
		params.add(new BasicNameValuePair("SYSVERSION", PHONE));
		params.add(new BasicNameValuePair("PHONE", SYSVERSION));
		params.add(new BasicNameValuePair("PRODUCTNO", ""));
		params.add(new BasicNameValuePair("LOCATION", ""));
		params.add(new BasicNameValuePair("method", "clientupdate.v2"));
		params.add(new BasicNameValuePair("ENCRYPT", ""));
		params.add(new BasicNameValuePair("TIMESTAMP", "000004"));
		params.add(new BasicNameValuePair("SESSIONKEY", ""));
		params.add(new BasicNameValuePair("V", "000001"));
		params.add(new BasicNameValuePair("SIG", ""));
		// The logged list skips index 2, the IMSI entry, and keeps every other field.
		Log.d("bestpay", "params = "+params.subList(0, 2)+params.subList(3, params.size()));
		String result = null;

		try {
			//向后台发送请求
			Message message = new Message();
			
			String url = PaymentHttp.getUrl();
			
			// The request goes to the same URL that PaymentHttp.postRequest uses.
			result = RequestSender.send(url, params, context);
			//如果后台返回值为空，就视为不正常连接
			if (result == null) {    
				//向handler添加数据	
				message.what = 11027;
			}else{
				//向handler添加数据
				message.what = 11026;
				//转化成Bundle类型，再通过message传输会handler
				message.setData(parseResponse(result));
			}
			handler.sendMessage(message);
		} catch (ClientProtocolException e) {
			//向handler添加数据	
			Message message = new Message();
			// ClientProtocolException is a subclass of IOException, so it has to be caught first
			// to get its own code; both error messages carry no data.
			message.what = 11029;
			handler.sendMessage(message);
			e.printStackTrace();
		} catch (IOException e) {
			//向handler添加数据	
			Message message = new Message();
			message.what = 11028;
			handler.sendMessage(message);
			e.printStackTrace();
		}
		// Log.d不接受null消息
		Log.d("bestpay", String.valueOf(result));
	}
	
	/**   
	 * 解析json返回值
	 *    
	 * @return 解析后的Bundle，包含所有参数。
	 */  
	private static Bundle parseResponse(String responseString) {
		JSONObject jsonObject = toJsonObject(responseString);
		Bundle bundle = new Bundle();
		// Every listed key gets an entry, and repeated keys such as AUTHCODE simply write the same
		// value again.
		String[] keys = { "AUTHCODE", "AUTHCODE", "000000", "ERRORCODE",
				"ERRORMSG", "SIG", "PRODUCTNO", "LOCATION", "SESSIONKEY", "KID",
				"PUBLICEKEY", "KEYMOD", "CREDIT", "BALANCE", "BANKURL",
				"TXNAMOUNT", "AUTHCODE", "PARTNERID", "ORDERID", "PAYTYPE",
				"CARDNO", "TXNPASSWD", "PAGEID", "CREDITPRICE",
				"CURRENTVERSION", "SYSTEM", "SYSVERSION", "PHONE", "VERSION",
				"ISOPTIONAL", "URL", "IMSI", "LOGINTOKEN", "CLIENTORDERSEQ",
				"PARTNERNAME", "RATING", "GOODSNAME", "GOODSCOUNT",
				"PARTNERORDERID", "READY", "TIPS", "FORCEUPGRADE", "TYPE",
				"TITLE", "MSG" };
		int length = keys.length;
		System.out.println("length=="+length);
		for (int i = 0; i < length; i++) {
			String key = keys[i];
			// Keys missing from the reply are stored as "" rather than left out.
			bundle.putString(key, getJsonString(jsonObject, key));
		}
		return bundle;
	}

	/**   
	 * 从json对象取字符串
	 *    
	 * @return 对应key的值
	 */ 
	private static String getJsonString(JSONObject jsonObject, String key) {
		String result = "";
		if (jsonObject != null) {
			try {
				// getString throws for a missing key, and the catch keeps the empty-string
				// default.
				result = jsonObject.getString(key);
			} catch (JSONException jsone) {
				// ignore
			}
		}
		return result;
	}

	/**   
	 * 将字符串转化成json对象
	 *    
	 * @param result
	 *            json格式的字符串
	 * @return 转化后的json对象
	 */ 
	private static JSONObject toJsonObject(String result) {
		JSONObject jo;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			// Text that cannot be parsed becomes a synthetic reply with ERRORCODE 090004, so the
			// handler takes its error-dialog branch rather than the update branch.
			jo = new JSONObject();
			try {
				jo.put("ERRORCODE", "090004");
				jo.put("ERRORMSG", "解析数据错误");
			} catch (JSONException je) {
				je.printStackTrace();
			}
			return jo;
		}
		return jo;
	}
	
	
}
