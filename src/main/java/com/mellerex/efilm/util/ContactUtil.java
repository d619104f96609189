package com.mellerex.efilm.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.UserInfo;

/**
 * The invite module's ways to reach a person: SMS, phone, WeChat; and its check that the user has
 * made the privacy choices it shows friends by.
 */
public final class ContactUtil {

	private ContactUtil() {
	}

	/**
	 * Whether the stored profile of the user holds the privacy choices (phone and WeChat id shown
	 * to friends or hidden) that PrivacyInfoSetAct sets.
	 */
	public static boolean hasPrivacyInfo(Context context) {
		UserInfo info = RepositoryManager.getInstance().getOrderRepository(context).getUserInfo();
		return info != null && !TextUtils.isEmpty(info.phonePrivacy) && !TextUtils.isEmpty(info.wxPrivacy);
	}

	/** Opens the messaging app with the text, to the number given (none when blank). */
	public static void sendSms(Activity activity, String phone, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phone == null ? "" : phone, null));
		intent.putExtra("sms_body", text);
		activity.startActivity(intent);
	}

	/** An SMS inviting to the app: the film's page when a film is given, else the app's. */
	public static void sendInviteSms(Activity activity, String phone, String filmId) {
		String link = ServerConfig.url(activity, ServerConfig.SHARE_SERVER_URL) + (TextUtils.isEmpty(filmId) ? "" : "/movie/" + filmId);
		sendSms(activity, phone, activity.getString(R.string.invite_sms, link));
	}

	/** Opens the dialer with the number. */
	public static void contactByPhone(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** Copies the WeChat id (WeChat opens no chat by id) and opens WeChat when it is installed. */
	public static void contactByWeixin(Activity activity, String weixin) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("weixin", weixin));
		Toast.makeText(activity, activity.getString(R.string.weixin_copied, weixin), Toast.LENGTH_SHORT).show();
		Intent wechat = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		if (wechat != null) {
			activity.startActivity(wechat);
		}
	}
}
