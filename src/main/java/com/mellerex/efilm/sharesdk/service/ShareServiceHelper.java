package com.mellerex.efilm.sharesdk.service;

import android.app.Activity;

import com.mellerex.efilm.sharesdk.service.platform.SinaShare;
import com.mellerex.efilm.sharesdk.service.platform.TencentShare;
import com.mellerex.efilm.sharesdk.service.platform.WeixinShare;
import com.mellerex.efilm.sharesdk.service.platform.YixinShare;

/**
 * The share services as the note editor and the activity detail screen take them; each comes
 * from ShareServiceFactory.
 */
public class ShareServiceHelper {
	/** Nothing to set up: every service is made on request. */
	public static void init() {
	}

	public static YixinShare getYixinShare(Activity activity) {
		return new ShareServiceFactory.Publisher(ShareServiceFactory.getInstance().createYixinTarget(activity));
	}

	public static WeixinShare getWeixinShare(Activity activity) {
		return new ShareServiceFactory.Publisher(ShareServiceFactory.getInstance().createExtendedTarget(activity));
	}

	public static SinaShare getSinaShare(Activity activity) {
		return new SinaWeiboService(activity);
	}

	public static TencentShare getTencentShare(Activity activity) {
		return new TencentWeiboService(activity);
	}

	public static SmsShareService getSmsShare(Activity activity) {
		return ShareServiceFactory.getInstance().createOtherService(activity);
	}
}
