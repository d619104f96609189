/*
 * Builds WeChat share requests and sends them through one IWXAPI that the constructor creates and
 * registers via initApi, so api is set before any other method runs. The text share and both web
 * page shares each fill a WXMediaMessage and wrap it in a SendMessageToWX.Req. Each request gets a
 * transaction tag from buildTransaction and the timeline or chat scene from isOpenTimeLine, then
 * goes out through sendReq. Thumbnails are scaled to 100×100 and turned into PNG bytes by
 * bitmapToBytes.
 */
package com.mellerex.efilm.sharesdk.service.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.yixin.sdk.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 微信分享业务类
 */
public class WeChatShareService implements ExtendedShareTarget {

	private Activity activity;
	private static final String TAG = WeChatShareService.class.getSimpleName();
	private IWXAPI api;

	public WeChatShareService(Activity activity) {
		this.activity = activity;
		initApi();
	}

	/**
	 * Sends text as a plain-text message and uses the same text as the description; nothing is
	 * authorized here despite the name.
	 */
	@Override
	public void authorize(String text, boolean isOpenTimeLine) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// True posts to the timeline, false sends to a chat session.
		req.scene = isOpenTimeLine ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}

	/**
	 * Tags a request with its type followed by the current time in milliseconds, and a null type
	 * gives the milliseconds alone; two calls with the same type in the same millisecond get the
	 * same tag.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 检查是否安装了微信
	 * 
	 * @return boolean 是否已安装
	 */
	@Override
	public boolean isAuthorized() {
		// Reports only whether the WeChat app is installed, not any login state.
		return this.api.isWXAppInstalled();
	}

	/**
	 * Shares shareURL as a web page with a thumbnail made from the drawable resource. Any
	 * exception, such as a null bitmap from a resource that cannot be decoded, is printed and no
	 * request is sent.
	 */
	@Override
	public void shareWithIcon(String title, String desc, int resource,
			String shareURL, boolean isOpenTimeLine) {
		try {
			// 初始化一个WXWebpageObject，填写url
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareURL;

			// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = desc;

			Bitmap bmp = BitmapFactory.decodeResource(this.activity.getResources(), resource);
			// The fixed 100×100 size ignores the source aspect ratio. The source is recycled right
			// away because only the scaled copy is used, and bitmapToBytes recycles that copy.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
			msg.thumbData = bitmapToBytes(thumbBmp, true);
			msg.mediaObject = webpage;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = isOpenTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		try {
			// 初始化一个WXWebpageObject，填写url
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareURL;

			// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = desc;
			// An empty or null thumbUri falls back to the launcher icon, which is not scaled.
			if (TextUtils.isEmpty(thumbUri)) {
				Bitmap bmp = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_launcher);
				msg.thumbData = BitmapUtil.bmpToByteArray(bmp, true);
			} else {
				try {
					// The image is downloaded on the calling thread, which blocks until the read
					// ends; the finally block closes the stream even if decoding throws.
					URL url = new URL(thumbUri);
					InputStream is = url.openStream();
					Bitmap bmp;
					try {
						bmp = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
					bmp.recycle();
					msg.thumbData = bitmapToBytes(thumbBmp, true);
				} catch (Exception e) {
					// If the download or decode fails, including a null bitmap reaching
					// createScaledBitmap, the thumbnail stays unset but the page is still sent.
					e.printStackTrace();
				}
			}
			msg.mediaObject = webpage;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = isOpenTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片转成byte[]
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
		// PNG is lossless, so the quality of 100 is ignored. With needRecycle the bitmap is
		// recycled once it is compressed, and callers must not use it afterward.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, and the bytes were already copied
			// out.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Called from the constructor; calling it again replaces api with a fresh instance that is
	 * registered again.
	 */
	public void initApi() {
		api = WXAPIFactory.createWXAPI(this.activity,
				"YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

}
