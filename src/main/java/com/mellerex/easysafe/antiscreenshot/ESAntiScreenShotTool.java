/*
 * Blocks screenshots by adding FLAG_SECURE to the window, which this code can do only when the
 * held Context is an Activity.
 */
package com.mellerex.easysafe.antiscreenshot;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.mellerex.easysafe.engine.antiscreenshot.ESAntiScreenShotInterface;

/**
 * 
 * @ClassName: ESAntiScreenShotTool 
 * @Description: 防截屏实现类
 */
public class ESAntiScreenShotTool implements ESAntiScreenShotInterface {

	private Context mContext;
	
	public ESAntiScreenShotTool(Context context) {
		this.mContext = context;
	}
	
	/**
	 * false：失败  true：成功
	 */
	@Override
	public boolean antiScreenShot() {
		// Stays false for a non-Activity context or for any exception while adding the flag, and
		// becomes true only after the flag is added.
		boolean flag = false;
		try {
			if (mContext instanceof Activity) {
				Activity activity = (Activity)mContext;
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

}
