/*
 * Holds the identifiers and result tags for the UnionPay payment plugin, and the helpers callers
 * use before starting it. Both version helpers query PackageManager for the plugin package and
 * compare its versionCode with fixed thresholds. showAlertDlg builds and shows a MessageDialog
 * from optional texts and an optional listener.
 */
package com.mellerex.efilm.payplugin.UPPay.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.mellerex.util.Logger2;
import com.mellerex.efilm.view.dialog.MessageDialog;

public class UPPayUtils {
	
	public static final String TAG = UPPayUtils.class.getSimpleName();
	public static final String ACTIVITY_NAME = "com.unionpay.uppay.PayActivity";
	public static final String PAY_RESULT_BROADCAST = "com.unionpay.uppay.payResult";
	public static final String PACKAGE_NAME = "com.unionpay.uppay";

	public static final String APK_FILE_NAME = "UPPayPlugin.apk";
	// 支付成功
	public static final String TAG_SUCCESS = "success";
	// 支付失败
	public static final String TAG_FAIL = "fail";
	// 取消支付
	public static final String TAG_CANCEL = "cancel";
	public static final String KEY_PAY_RESULT= "PayResult";
	public static final String PAY_RESULT= "pay_result";
	public static final int STARTE_UPPAY= 1;

	/*
	 * 检查支付控件 [0]：版本过低为true [1]：未安装为true
	 */
	public static boolean[] checkPluginVersion(Activity activity) {
		// The result has two flags, [too old, not installed]. An installed plugin at version 30
		// gives [true, false], a missing one gives [false, true], and the two are never both true.
		boolean[] result = new boolean[] { false, false };
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(PACKAGE_NAME,PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES);
			int version = packageInfo.versionCode;
			if (version < 34) {// 检测版本是否够用
				result[0] = true;
				return result;
			}
		} catch (NameNotFoundException e) {
			result[1] = true;
		}
		return result;
	}

	/*
	 * 比较当前版本是否是最新版
	 * 返回false为最新。反之。
	 */
	public static boolean isNeedUpdate(Activity activity) {
		// A missing package leaves packInfo null, so the method returns false. Only an installed
		// plugin below version 53 gives true; for example, version 40 returns true.
		PackageInfo packInfo = null;
		try {
			PackageManager pm = activity.getPackageManager();
			packInfo = pm.getPackageInfo(PACKAGE_NAME,PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES);
		} catch (NameNotFoundException e) {
			Logger2.debug(TAG, "packName not found");
		}
		if (packInfo != null && packInfo.versionCode < 53) {
			return true;
		}
		return false;
	}
	public static void showAlertDlg(Context content,String title,String msg,String btnLeft,String btnRight,MessageDialog.MenuClickListener listener) {
		MessageDialog dialog = new MessageDialog(content);
		// The dialog is shown before its fields are set. Title and message apply only when
		// non-empty, but button texts apply whenever they are non-null, even when empty.
		dialog.show();
		
		if(title != null && title.length() > 0) {
			dialog.setTitle(title);
		}
		if(msg != null && msg.length() > 0){
			dialog.setContent(msg);
		}
		if(btnLeft != null) {
			// The left button text goes to the OK button, and the right text goes to the cancel
			// button.
			dialog.setOkText(btnLeft);
		}
		if(btnRight != null) {
			dialog.setCancelText(btnRight);
		}
		if(listener != null) {
			dialog.setListener(listener);
		}
	}
}
