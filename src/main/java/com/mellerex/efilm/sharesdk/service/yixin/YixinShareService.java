/*
 * Builds Yixin share requests for plain text, for a web page with a drawable thumbnail, and for a
 * web page with a thumbnail fetched from a URL. Each fills a YXMessage and wraps it in a
 * SendMessageToYX.Req whose scene is 1 for the timeline and 0 otherwise, then sends it. The
 * constructor's initApi registers the app. Each share method, however, first replaces api with a
 * fresh instance from YXAPIFactory without registering it, so isAuthorized queries whichever
 * instance was set last.
 */
package com.mellerex.efilm.sharesdk.service.yixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 易信分享业务类
 */
public class YixinShareService implements YixinShareTarget {

	private Activity activity;
	private static final String TAG = YixinShareService.class.getSimpleName();
	private IYXAPI api;

	public YixinShareService(Activity activity) {
		this.activity = activity;
		initApi();
	}

	/**
	 * Sends text as a plain-text message with the same text as its description. There is no try
	 * block, so any exception reaches the caller.
	 */
	@Override
	public void authorize(String text, boolean isOpenTimeLine) {
		api = YXAPIFactory.createYXAPI(this.activity, "YOUR_YIXIN_APP_ID");

		// 初始化一个YXTextMessageData并填充一些基本信息
		YXTextMessageData messageData = new YXTextMessageData();
		messageData.text = text;

		// 构造一个YXMessage对象
		YXMessage msg = new YXMessage();
		msg.messageData = messageData;
		msg.description = text;

		// 构造一个Req
		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// 1 selects the timeline and 0 the chat session, following isOpenTimeLine.
		req.scene = isOpenTimeLine ? 1 : 0;

		// 调用api接口，发送数据到易信
		api.sendRequest(req);
	}

	/**
	 * Tags a request with its type followed by the current time in milliseconds; a null type gives
	 * the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type +System.currentTimeMillis();
	}

	/**
	 * 检查是否安装了易信
	 * 
	 * @return boolean 是否已安装
	 */
	@Override
	public boolean isAuthorized() {
		// Reports only whether the Yixin app is installed.
		return this.api.isYXAppInstalled();
	}

	/**
	 * Unlike shareWeb, this method does not check the decoded icon for null, so an icon that
	 * cannot be decoded throws to the caller.
	 */
	@Override
	public void shareWithIcon(String title, String desc, int icon, String linkUrl, boolean isOpenTimeLine) {
		api = YXAPIFactory.createYXAPI(this.activity, "YOUR_YIXIN_APP_ID");
		// 初始化一个YXWebPageMessageData并填充一些基本信息
		YXWebPageMessageData webPage = new YXWebPageMessageData();
		webPage.webPageUrl = linkUrl;

		// 构造一个YXMessage对象
		YXMessage msg = new YXMessage(webPage);
		msg.title = title;
		msg.description = desc;
		
		Bitmap bmp = BitmapFactory.decodeResource(this.activity.getResources(), icon);
		// The 100×100 copy goes to BitmapUtil, and the original is recycled afterward because only
		// the copy is kept.
		msg.thumbData = BitmapUtil.bmpToByteArray(Bitmap.createScaledBitmap(bmp, 100, 100, true), true);
		bmp.recycle();

		// 构造一个Req
		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isOpenTimeLine ? 1 : 0;

		// 调用api接口，发送数据到易信
		api.sendRequest(req);
	}

	/**
	 * 发送消息
	 * 
	 * @param title
	 * @param desc
	 * @param thumbUri
	 * @param shareURL
	 * @param isOpenTimeLine 是否发送朋友圈
	 */
	@Override
	public void shareWeb(String title, String desc, String thumbUri, String shareURL,
			boolean isOpenTimeLine) {
		api = YXAPIFactory.createYXAPI(this.activity, "YOUR_YIXIN_APP_ID");
		// 初始化一个YXWebPageMessageData并填充一些基本信息
		YXWebPageMessageData webPage = new YXWebPageMessageData();
		webPage.webPageUrl = shareURL;

		// 构造一个YXMessage对象
		YXMessage msg = new YXMessage(webPage);
		msg.title = title;
		msg.description = desc;
		
		// An empty or null thumbUri uses the launcher icon, which is not scaled.
		if(TextUtils.isEmpty(thumbUri)){
			Bitmap bmp = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_launcher);
			msg.thumbData = BitmapUtil.bmpToByteArray(bmp, true);
		}else{
			// Only URL and IO errors are caught here. If the stream does not decode to an image,
			// thumbData is left unset and the page is still shared.
			try {
				URL url = new URL(thumbUri);
				InputStream is = url.openStream();
				try {
					Bitmap bmp = BitmapFactory.decodeStream(is);
					// decodeStream returns null for data that is not an image, so the thumbnail
					// step is skipped instead of throwing.
					if (bmp != null) {
						msg.thumbData = BitmapUtil.bmpToByteArray(Bitmap.createScaledBitmap(bmp, 100, 100, true), true);
						bmp.recycle();
					}
				} finally {
					// The finally block closes the connection stream even when decoding throws.
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 构造一个Req
		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isOpenTimeLine ? 1 : 0;

		// 调用api接口，发送数据到易信
		api.sendRequest(req);
	}

	/**
	 * Registers the app once from the constructor; later share calls replace api without
	 * registering again.
	 */
	public void initApi() {
		api = YXAPIFactory.createYXAPI(this.activity, "YOUR_YIXIN_APP_ID");
		api.registerApp();
	}

}
