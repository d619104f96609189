/*
 * Reads a channel id string from this app's manifest meta-data and falls back to a fixed default
 * when the entry or the whole meta-data bundle is missing.
 */
package com.solvefen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ChannelUtil{

	/**
	 * 获取渠道号
	 */
	public static String getChannelId(Context context) {
		String ret = "000000";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// If the app declares no meta-data at all, metaData is null and this line throws; the
			// empty catch then leaves the default in place.
			Object channelId = appInfo.metaData.get("");
			if (channelId != null) {
				ret = channelId.toString();
			}
		} catch (Exception e) {
		}
		return ret;
	}

}
