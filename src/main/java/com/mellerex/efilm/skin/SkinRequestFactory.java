/*
 * Assembles the skin-info service URL from the settings base URL, plus a parameter map with the
 * subscriber id, user agent, terminal type "1" and app version name. It then returns a new empty
 * SkinListResult that carries neither the URL nor the map.
 */
package com.mellerex.efilm.skin;

import android.content.Context;

import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.skin.data.SkinListResult;
import com.mellerex.util.DeviceInfo;

import java.util.HashMap;

public class SkinRequestFactory {
	/**
	 * 构造皮肤信息请求，返回空的结果对象
	 */
	public static SkinListResult buildSkinRequest(Context context) {
		String serviceUrl = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ "/jsoniface/qrySkininfo.htm";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imsi", DeviceInfo.getSubscriberId(context));
		params.put("teml", DeviceInfo.getUserAgent(context));
		params.put("tertype", "1");
		params.put("terversion", DeviceInfo.getVersionName(context));
		SkinListResult result = new SkinListResult();

		return result;
	}
}
