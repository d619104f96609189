package com.mellerex.efilm.payplugin.alipayPlugin.checkinstall;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Whether Alipay is on the device: the Alipay wallet or its secure-pay plugin.
 */
public class CheckInstallHelper {
	private static final String[] PACKAGES = { "com.eg.android.AlipayGphone", "com.alipay.android.app" };

	private final Activity activity;

	public CheckInstallHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean checkInstall() {
		PackageManager pm = activity.getPackageManager();
		for (String name : PACKAGES) {
			try {
				pm.getPackageInfo(name, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// not this one
			}
		}
		return false;
	}
}
