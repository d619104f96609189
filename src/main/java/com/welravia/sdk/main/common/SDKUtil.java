/*
 * Acts as the SDK's entry point, a lazily created singleton whose constructor initialises
 * SdkConfig and the cache directory. Its init stores the app credentials, the third-party package
 * name and class, and the plugin version in SdkConfig and in static fields. start then either
 * opens WebViewActivity or hands those values back to the caller as an activity result. The
 * handler routes numeric message codes either to the PlayerManager from InstanceHolder or to
 * HttpHelper requests, passing itself along. getApkPath and getApkUrl read the static version, so
 * init should run before them.
 */
package com.welravia.sdk.main.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welravia.sdk.main.common.activity.WebViewActivity;
import com.welravia.sdk.main.common.base.Constants;
import com.welravia.sdk.main.common.base.StatusResult;
import com.welravia.sdk.main.common.util.SdkConfig;
import com.welravia.sdk.main.common.util.StorageUtils;
import com.welravia.sdk.main.common.http.HttpHelper;


/**
 * sdk api统一入口
 *
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class SDKUtil {
	public static String TAG = "SDKUtil";
	public static boolean enabled = true;
	
	public String appId;
	public String appKey;

	public static String pluginPackage;

	public static String version;
	private Context context;
	private static SDKUtil instance = null;

	public int count;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 70: {
				String status = (String) msg.obj;
				InstanceHolder.getInstance().dispatch(newCommand(status));
			}
				break;
			case 1:
				InstanceHolder.getInstance().dispatch(newSession());
				break;
			case 0:
				String uid = (String) msg.obj;
				HttpHelper.requestAccessToken(uid, handler);
				break;

			case 2:
				HttpHelper.requestViewHistoryWithToken(handler,appId,appKey,count);
				break;

			case 3:
				InstanceHolder.getInstance().dispatch(newSession());
				break;
			case 71:
				InstanceHolder.getInstance().dispatch(newSession());
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	public static String getApkPath() {
		// With version "2" this yields the cache directory followed by "ffcs_player_2.apk"; before
		// init sets version it appends "null".
		return new StringBuilder(String.valueOf(StorageUtils.cacheDir)).append("ffcs_player_").append(version).append(".apk").toString();
	}

	public static String getApkUrl() {
		return new StringBuilder("https://downloads.example/").append("ffcs_player_").append(version).append(".apk").toString();
	}

	public SDKUtil(Context context) {
		this.context = context;
			SdkConfig.init(context);
			try {
				StorageUtils.createCacheDir();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
	}

	// The context from the first call is kept; later calls return the same instance whatever
	// context they pass.
	public static SDKUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SDKUtil(context);
		}
		return instance;
	}
	
	public Constants newSession() {
		return new Constants();
	}
	
	public StatusResult newCommand(String status) {
		return new StatusResult(status);
	}
	
	/**
	 * 打开WebViewActivity，或把参数作为结果返回并结束当前activity
	 * 
	 * @param activity
	 * @param uid
	 */
	public void start(Activity activity, String uid,boolean showWebView) {
		// Both branches put the same five extras; the false branch finishes the calling activity
		// so its caller receives them with RESULT_OK.
		if(showWebView){
			Intent intent = new Intent();
			intent.setClass(activity, WebViewActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("app_id", SdkConfig.getAppId());
			intent.putExtra("app_key", SdkConfig.getAppKey());
			intent.putExtra("third_pkg_name", SdkConfig.getThirdPkgName());
			intent.putExtra("third_pkg_class", SdkConfig.getThirdPkgClass());
			activity.startActivity(intent);
		}else{
			final Intent intent = new Intent();
			intent.putExtra("uid", uid);
			intent.putExtra("app_id", SdkConfig.getAppId());
			intent.putExtra("app_key", SdkConfig.getAppKey());
			intent.putExtra("third_pkg_name", SdkConfig.getThirdPkgName());
			intent.putExtra("third_pkg_class", SdkConfig.getThirdPkgClass());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}

	}


	/**
	 * 初始化设置
	 * 
	 * @param appId
	 *            应用ID
	 * @param version
	 *            插件版本
	 */
	public void init(String appId,String appKey, String version,String thirdPkgName,String thirdPkgClass) {
		SdkConfig.setAppId(appId);
		SdkConfig.setAppKey(appKey);
		SdkConfig.buildUserAgent();
		SdkConfig.setThirdPkgName(thirdPkgName);
		SdkConfig.setThirdPkgClass(thirdPkgClass);
		pluginPackage = buildPluginPackage(version);
		SDKUtil.version = version;
	}
	/**
	 * 根据版本号生成程序包名
	 */
	public String buildPluginPackage(String version){
		StringBuilder builder = new StringBuilder();
		// Version "2" gives "com.welravia.sdk.plugin.common.2"; the value is appended unchecked.
		builder.append("com.welravia.sdk.plugin.common.").append(version);
		return builder.toString();
	}
	
}
