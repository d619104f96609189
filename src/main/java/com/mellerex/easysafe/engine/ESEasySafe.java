/*
 * Entry point that hands out one tool object per security feature, each obtained through
 * ESReflectTool and typed by an engine interface. Most getters store the first non-null result in
 * a field of the single shared instance. Later calls then return that object whatever Context is
 * passed. The screen-shot and soft-lock getters call ESReflectTool on every call.
 */
package com.mellerex.easysafe.engine;

import android.content.Context;
import android.util.Log;

import com.mellerex.easysafe.engine.antidebug.ESAntiDebugInterface;
import com.mellerex.easysafe.engine.antiscreenshot.ESAntiScreenShotInterface;
import com.mellerex.easysafe.engine.antitwopackage.ESAntiTwoPackageInterface;
import com.mellerex.easysafe.engine.customfileoperate.ESCustomFileInterface;
import com.mellerex.easysafe.engine.encanddec.ESEncAndDecInterface;
import com.mellerex.easysafe.engine.keyboard.ESKeyboardInterface;
import com.mellerex.easysafe.engine.scanad.ESScanAdInterface;
import com.mellerex.easysafe.engine.softlock.ESSoftLockLayout;
import com.mellerex.easysafe.engine.tools.ESReflectTool;
import com.mellerex.easysafe.engine.verificationcode.ESVerificationCodeInterface;

public class ESEasySafe {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ESEasySafe main;
	
	private ESEasySafe() {
		
	}
	
	public static ESEasySafe getInstance() {
		if (main == null) {
			main = new ESEasySafe();
		}
		return main;
	}
	
	private ESAntiDebugInterface antiDebugTool;
	
	private ESEncAndDecInterface encAndDecTool;
	
	private ESAntiTwoPackageInterface antiTwoPackageTool;
	
	private ESKeyboardInterface keyboardTool;
	
	private ESVerificationCodeInterface verificationCodeTool;
	
	private ESCustomFileInterface customFileTool;
	
	private ESScanAdInterface scanAdTool;
	

	public static String getVersion() {
		return "1.0.0";
	}
	
	public ESAntiDebugInterface getAntiDebugInstance(Context context) {
		// A lookup happens only while the field is null, so a null result from ESReflectTool is
		// retried on the next call. Once the field is set, the context argument is ignored.
		if (antiDebugTool == null) {
			antiDebugTool = ESReflectTool.getAntiDebugInstance(context);
		}
		return antiDebugTool;
	}
	
	public ESAntiScreenShotInterface getAntiScreenShotInstance(Context context) {
		// Not cached: each call asks ESReflectTool again and may return a different object.
		return ESReflectTool.getAntiScreenShotInstance(context);
	}
	
	public ESEncAndDecInterface getEncAndDecInstance(Context context) {
		if (encAndDecTool == null) {
			encAndDecTool = ESReflectTool.getEncAndDecInstance(context);
		}
		return encAndDecTool;
	}
	
	public ESAntiTwoPackageInterface getAntiTwoPackageInstance(Context context) {
		if (antiTwoPackageTool == null) {
			antiTwoPackageTool = ESReflectTool.getAntiTwoPackageInstance(context);
		}
		return antiTwoPackageTool;
	}
	
	public ESKeyboardInterface getKeyboardInstance(Context context) {
		if (keyboardTool == null) {
			keyboardTool = ESReflectTool.getKeyboardInstance(context);
		}
		return keyboardTool;
	}
	
	public ESVerificationCodeInterface getVerificationCodeInstance(Context context) {
		if (verificationCodeTool == null) {
			verificationCodeTool = ESReflectTool.getVerificationCodeInstance(context);
		}
		return verificationCodeTool;
	}
	
	public ESCustomFileInterface getCustomFileInstance(Context context) {
		if (customFileTool == null) {
			customFileTool = ESReflectTool.getCustomFileInstance(context);
		}
		return customFileTool;
	}
	
	public ESScanAdInterface getScanAdInstance(Context context) {
		if (scanAdTool == null) {
			scanAdTool = ESReflectTool.getScanAdInstance(context);
		}
		return scanAdTool;
	}

	public ESSoftLockLayout getSoftLockLayoutInstance(Context context) {
	    // getSoftLockInstance runs twice per call, once here and once inside the log message. The
	    // logged value comes from that second call, not from layout.
	    ESSoftLockLayout layout = ESReflectTool.getSoftLockInstance(context);
	    Log.i("ESEasySafe", "软件锁实例化："+ESReflectTool.getSoftLockInstance(context));
	    return layout;
	}
}
