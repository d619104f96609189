package com.mellerex.efilm.sharesdk.service;

import android.app.Activity;

import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.service.api.ChannelShareService;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ImageShareService;
import com.mellerex.efilm.sharesdk.service.api.TencentAuthorizer;
import com.mellerex.efilm.sharesdk.service.api.YixinShareService;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.sharesdk.service.platform.WeixinShare;
import com.mellerex.efilm.sharesdk.service.wechat.WeChatShareService;

/**
 * Makes the share services: WeChat (ExtendedShareTarget, or ChannelShareService for the older
 * callers), Yixin (YixinShareTarget, or api.YixinShareService), Sina and Tencent Weibo, and SMS.
 */
public class ShareServiceFactory {
	private static final ShareServiceFactory instance = new ShareServiceFactory();

	public static ShareServiceFactory getInstance() {
		return instance;
	}

	public ExtendedShareTarget createExtendedTarget(Activity activity) {
		return new WeChatShareService(activity);
	}

	public YixinShareTarget createYixinTarget(Activity activity) {
		return new com.mellerex.efilm.sharesdk.service.yixin.YixinShareService(activity);
	}

	public ChannelShareService createChannelService(Activity activity) {
		return new Publisher(createExtendedTarget(activity));
	}

	public YixinShareService createYixinService(Activity activity) {
		return new Publisher(createYixinTarget(activity));
	}

	public SmsShareService createOtherService(Activity activity) {
		return new SmsShareService(activity);
	}

	public ImageShareService createSinaService(Activity activity) {
		return new SinaWeiboService(activity);
	}

	public TencentAuthorizer createTencentService(Activity activity) {
		return new TencentWeiboService(activity);
	}

	/**
	 * The older callers' names on a share target: publish/share a link with the app icon, or
	 * publish/shareWithImage with the image at imageUrl as thumbnail; sendText shares text.
	 */
	static class Publisher implements YixinShareService, WeixinShare {
		private final ExtendedShareTarget target;

		Publisher(ExtendedShareTarget target) {
			this.target = target;
		}

		@Override
		public boolean isAuthorized() {
			return target.isAuthorized();
		}

		@Override
		public void publish(String title, String text, String linkUrl, boolean timeline) {
			target.shareWithIcon(title, text, R.drawable.ic_launcher, linkUrl, timeline);
		}

		@Override
		public void publish(String title, String text, String imageUrl, String linkUrl, boolean timeline) {
			target.shareWeb(title, text, imageUrl, linkUrl, timeline);
		}

		@Override
		public boolean isInstalled() {
			return target.isAuthorized();
		}

		@Override
		public void share(String title, String text, String linkUrl, boolean timeline) {
			publish(title, text, linkUrl, timeline);
		}

		@Override
		public void shareWithImage(String title, String text, String imageUrl, String linkUrl, boolean timeline) {
			publish(title, text, imageUrl, linkUrl, timeline);
		}

		@Override
		public void sendText(String text, boolean timeline) {
			target.authorize(text, timeline);
		}
	}
}
