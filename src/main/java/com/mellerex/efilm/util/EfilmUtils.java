/*
 * Static helpers that turn links, adverts and plugin records into screen changes, shares and
 * background tasks, plus bookkeeping for versions and push topics. handleSkipUrl is the main
 * entry: it URL-decodes a link and picks a branch by the first keyword the link contains. It reads
 * query values with getUrlParam, then either acts itself or passes a numeric code and positional
 * values to dispatchSkipType. Network work runs through tasks whose callbacks in this package open
 * the next screen; the activity info and pay order callbacks share the static progressDialog. The
 * version helpers all read or write the same guide flag in user settings.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ActListActivity2;
import com.mellerex.efilm.activity.ActivityDetailWebAct;
import com.mellerex.efilm.activity.CinemaIntroduceActivity;
import com.mellerex.efilm.activity.CinemaShowsActivity;
import com.mellerex.efilm.activity.CinemasListActivity2;
import com.mellerex.efilm.activity.CommonWebActivity;
import com.mellerex.efilm.activity.CouponListAct;
import com.mellerex.efilm.activity.EMineActivity2;
import com.mellerex.efilm.activity.FilmCoinTrans;
import com.mellerex.efilm.activity.FlimListActivity2;
import com.mellerex.efilm.activity.GetVerifyCodeActivity;
import com.mellerex.efilm.activity.InviteListAct;
import com.mellerex.efilm.activity.LoginActivity;
import com.mellerex.efilm.activity.MainIndex;
import com.mellerex.efilm.activity.MessageListActivity;
import com.mellerex.efilm.activity.OrderListActivity;
import com.mellerex.efilm.activity.ShareEditorAct;
import com.mellerex.efilm.activity.VoucherListAct;
import com.mellerex.efilm.activity.fragment.CinemaListFragment;
import com.mellerex.efilm.activity.fragment.ShowFragAct;
import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.sharesdk.SharePopup;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ChannelShareService;
import com.mellerex.efilm.sharesdk.service.api.YixinShareService;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.task.BaseDataTask;
import com.mellerex.efilm.task.CinemasTask;
import com.mellerex.efilm.task.FilmDetailTask;
import com.mellerex.efilm.task.GoodsOrderInfosTask;
import com.mellerex.efilm.task.ShareReportTask;
import com.mellerex.efilm.task.SoftVersionTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.push.PushManager;
import com.mellerex.push.model.UpdateInfo;
import com.mellerex.push.preference.PushPreferences;
import com.mellerex.serial.JsonUtil;
import com.welravia.sdk.main.common.SDKUtil;
import com.welravia.sdk.main.common.util.AppConfig;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EfilmUtils {
	/**
	 * Shared loading dialog slot. ActivityInfoCallback and PayOrderCallback replace it in
	 * onPreExecute. PayTypesCallback dismisses the one left by the pay order flow.
	 */
	protected static LoadingDialog progressDialog;

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.0, 10.5 dp gives
	 * 21.0 + 0.5 = 21.5, which becomes 21. At density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, which
	 * becomes 5.
	 */
	public static int dpToPx(final Context context, final float dp) {
		return (int) (context.getResources().getDisplayMetrics().density * dp + .5f);
	}

	/**
	 * @category 给请求地址后面拼上公共参数<br>
	 *           cityid、sourceTag、shareTag、userId、phoneNumber、activityId
	 * 
	 * @param url
	 * @return
	 */
	public static String appendCommonParams(Context context, String url, String activityId) {
		String param = "";
		String cityid = "";
		String sourceTag = "APP";
		String userID = "";
		String phoneNumber = "";
		String shareTag = "";

		// Only the separator and the parameters are returned, never the URL itself, and the caller
		// appends them. A URL that already has a query gets "&"; any other URL gets "?".
		if (url.contains("?")) {
			param = "&";
		} else {
			param = "?";
		}
		// Each value keeps its initial default when its source object is null. A field of a
		// present object is copied as it is, and if that field is null, the concatenation below
		// writes the text "null".
		City city = ServiceFactory.getInstance().getUserSettings(context).getLastCity();
		SessionInfo info = ServiceFactory.getInstance().getVersionInfo(context).getSessionInfo();

		LoginUserInfo loginUserInfo = ServiceFactory.getInstance().getVersionInfo(context).getLoginUserInfo();
		if (city != null) {
			cityid = city.cityCode;
		}
		if (info != null) {
			shareTag = info.shareTag;
		}

		if (loginUserInfo != null) {
			userID = loginUserInfo.userId;
			phoneNumber = loginUserInfo.userPhone;
		}
		Log.i("", "----" + shareTag + "   " + ":" + userID);
		// The share tag is cleared when userID is still empty, as it is when no login info exists.
		if ("".equals(userID)) {
			shareTag = "";
		}
		// Example: URL "p", city code "100", no login info and activity "7" give
		// "?cityid=100&sourceTag=APP&shareTag=&userId=&phoneNumber=&activityId=7". No value is
		// URL-encoded.
		param += "cityid=" + cityid;
		param += "&sourceTag=" + sourceTag;
		param += "&shareTag=" + shareTag;
		param += "&userId=" + userID;
		param += "&phoneNumber=" + phoneNumber;
		param += "&activityId=" + activityId;

		Log.i("", param);
		return param;
	}

	/**
	 * Returns the value of the first query pair that contains name anywhere in its text, scanning
	 * pairs in order. Matching is by case-sensitive substring, not by exact key, so asking for
	 * "id" also matches "cinemaid=2". Example: "filmId" in "x?skipToFilmDetail&filmId=5" skips
	 * "skipToFilmDetail" and returns "5".
	 */
	public static String getUrlParam(String name, String url) {
		String result = "";
		try {
			// Splits only at the first '?', so later question marks stay inside values. With no
			// '?', reading param[1] throws; the catch below handles it and the result stays empty.
			String[] param = url.split("\\?", 2);
			String[] parameters = param[1].split("\\&");
			for (int i = 0; i < parameters.length; i++) {
				// parameters[i] 形如 cinemaid=20010000
				String temp = parameters[i];
				Log.d("URL", "@@...qmz... params[" + i + "]= " + temp);
				if (!TextUtils.isEmpty(temp) && temp.contains(name)) {
					result = temp;
					break;
				}
			}
			if (!TextUtils.isEmpty(result)) {
				// Splits only at the first '=', so "url=a=b" yields "a=b". A matched pair without
				// '=' makes params[1] throw, and the catch returns the whole pair text.
				String[] params = result.split("\\=", 2);
				result = params[1];
				Log.d("URL", "" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 广告跳转
	 * 
	 * @param type
	 * @param advert
	 */
	public static void handleAdvertClick(Activity activity, int type, Advert advert) {
		// advert must not be null, since its fields are read before any check. Branches on
		// jumpType, and the type argument decides per branch whether the jump happens or the
		// current activity finishes first. "home" opens MainIndex only for types 2 and 3.
		// "hotFilm" and "filmComing" finish the caller for type 2. "cinema" finishes it for type
		// 3. An unknown jumpType does nothing.
		Log.d("", "@@...qmz...onItemClickListener jumpType = " + advert.jumpType);
		Log.d("", "@@...qmz...onItemClickListener jumpUrl = " + advert.jumpUrl);
		Log.d("", "@@...qmz...onItemClickListener advertType = " + advert.advertType);

		if ("url".equals(advert.jumpType)) {
			/** 网页 */
			String webTitle = advert.title;
			String webUrl = advert.jumpUrl;
			if (!TextUtils.isEmpty(webTitle) && !TextUtils.isEmpty(webUrl)) {
				// 如果title和url都不为空，才能跳转
				Intent intent = new Intent(activity, CommonWebActivity.class);
				intent.putExtra("common_web_title", webTitle);
				intent.putExtra("common_web_url", webUrl);
				activity.startActivity(intent);
			}

		} else if ("home".equals(advert.jumpType)) {
			/** 首页 */
			if (type == 2 || type == 3) {
				Intent intent = new Intent(activity, MainIndex.class);
				activity.startActivity(intent);
			}
		} else if ("activity".equals(advert.jumpType)) {
			/** 活动 */
			if (TextUtils.isEmpty(advert.jumpUrl)) {
				// 跳转到活动列表页
				Log.d("Main", "advertInfo.jumpUrl is empty");
				Intent intent = new Intent(activity, ActListActivity2.class);
				activity.startActivity(intent);
			} else {
				Log.d("Main", "advertInfo.jumpUrl=" + advert.jumpUrl);
				// Every "activityId=" occurrence is removed, so "activityId=12" gives "12" and a
				// bare "12" passes through unchanged.
				String activityId = advert.jumpUrl.replace("activityId=", "");

				final ActivityInfoTask2 activityDetailTask = new ActivityInfoTask2(activity);
				// The callback is given the task itself, so its dialog cancel listener can stop
				// this same task.
				activityDetailTask.setCallback(new ActivityInfoCallback(activity, activityDetailTask));
				// Only the second of the four parameters carries a value, the activity id.
				activityDetailTask.execute(new String[] { "", activityId, "", "" });
			}
		} else if ("hotFilm".equals(advert.jumpType)) {
			/** 热映影片 */
			if (type == 2) {
				// finish() only marks the activity for closing, so the startActivity call below
				// still runs from it.
				activity.finish();
			}
			Intent intent = new Intent(activity, FlimListActivity2.class);
			intent.putExtra("film_type", "hot_film");
			activity.startActivity(intent);
		} else if ("filmComing".equals(advert.jumpType)) {
			/** 即将上映影片 */
			if (type == 2) {
				activity.finish();
			}
			Intent intent = new Intent(activity, FlimListActivity2.class);
			intent.putExtra("film_type", "");
			activity.startActivity(intent);
		} else if ("cinema".equals(advert.jumpType)) {
			/** 影院列表 */
			if (type == 3) {
				activity.finish();
			}
			Intent intent = new Intent(activity, CinemasListActivity2.class);
			activity.startActivity(intent);
		} else if ("".equals(advert.jumpType)) {
			if (type == 1) {
				Intent intent = new Intent(activity, EMineActivity2.class);
				activity.startActivity(intent);
			} else if (type == 2 || type == 3) {
				Intent intent = new Intent(activity, MainIndex.class);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Puts every share value into ShareEditorAct as an extra. share_type goes in as an int and the
	 * others as strings, with no checks here.
	 */
	public static void startShareEditor(Activity context, int share_type, String share_content, String share_content_suffix,
			String share_pic_type, String share_img_url, String share_id) {
		Intent intent = new Intent(context, ShareEditorAct.class);
		intent.putExtra("share_msg", share_content);
		intent.putExtra("share_msg_suffix", share_content_suffix);
		intent.putExtra("share_img_url", share_img_url);
		intent.putExtra("share_pic_type", share_pic_type);
		intent.putExtra("share_type", share_type);
		intent.putExtra("share_id", share_id);
		context.startActivity(intent);
	}

	/**
	 * Maps a code from handleSkipUrl to a screen, a broadcast or a task. skipExt holds positional
	 * values taken from the link, and each case reads only the indices it needs, so callers must
	 * pass enough of them. Case 1 reads two values, case 20 reads indices 0 and 2, and case 30
	 * reads two. Cases 2, 6, 7, 8, 9 and 10 read one. Codes with no case fall to default and do
	 * nothing.
	 */
	private static void dispatchSkipType(Activity activity, int skipType, String... skipExt) {
		Log.i("Nemo", "type : " + String.valueOf(skipType));
		Intent intent;

		switch (skipType) {
		case 1:

			// 我的影片中影片和影院
			if (TextUtils.isEmpty(skipExt[0])) {
				final String filmid = skipExt[1];
				final String filmName = "";

				final FilmDetailTask task = new FilmDetailTask(activity);
				task.setListener(new MyFilmJumpCallback(activity));
				task.execute(new String[] { filmid, filmName });
			} else {
				intent = new Intent(activity, CinemaShowsActivity.class);
				// Only cinemaId is filled in; every other Cinema field keeps its default.
				final Cinema cinema = new Cinema();
				cinema.cinemaId = skipExt[0];
				intent.putExtra("cinema", cinema);
				activity.startActivity(intent);
			}
			break;
		case 2:

			// 电影具体信息
			final String filmid = skipExt[0];
			final String filmName = "";

			final FilmDetailTask task = new FilmDetailTask(activity);
			task.setListener(new FilmDetailJumpCallback(activity));
			task.execute(new String[] { filmid, filmName });
			break;
		case 3:

			// 热映影片
			Log.i("Nemo", "0000000");
			// Cases 3, 4 and 31 start no screen directly. They broadcast MainIndex.skipAction with
			// request_flag_index_main and film_type extras and then finish the current activity.
			intent = new Intent(MainIndex.skipAction);
			intent.putExtra("request_flag_index_main", "1");
			intent.putExtra("film_type", "hot_film");
			activity.sendBroadcast(intent);
			activity.finish();
			break;
		case 4:

			// 即将上映
			intent = new Intent(MainIndex.skipAction);
			intent.putExtra("request_flag_index_main", "1");
			intent.putExtra("film_type", "");
			activity.sendBroadcast(intent);
			activity.finish();
			break;
		case 5:

			// 全部影院
			intent = new Intent(activity, ShowFragAct.class);
			intent.putExtra("frag_content", CinemaListFragment.class.getSimpleName());
			activity.startActivity(intent);
			break;
		case 6:

			// 影院排期播放
			intent = new Intent(activity, CinemaShowsActivity.class);
			final Cinema cinema = new Cinema();
			cinema.cinemaId = skipExt[0];
			intent.putExtra("cinema", cinema);
			activity.startActivity(intent);
			break;
		case 7:

			// 影院介绍
			intent = new Intent(activity, CinemaIntroduceActivity.class);
			intent.putExtra("cinema_id", skipExt[0]);
			activity.startActivity(intent);
			break;
		case 8:

			// 活动跳转e影场网页
			intent = new Intent(activity, ActivityDetailWebAct.class);
			intent.putExtra("activity_id", skipExt[0]);
			activity.startActivity(intent);
			break;
		case 9:

			// 活动跳转客户端可排期影院
			final String activityId = skipExt[0];

			final CinemasTask task1 = new CinemasTask(activity);
			task1.setActivityId(activityId);

			// The region code is set only when a current place is stored; otherwise the task runs
			// without one.
			final BaseDataResult.CurPlace curPlace = ServiceFactory.getInstance().getAppConfig(activity).getCurPlace();
			if (curPlace != null) {
				task1.setRegionCode(curPlace.cityCode);
			}

			task1.setListener(new CinemaActivityCallback(activity, activityId));
			// All inputs went in through setters, so the task gets an empty parameter array.
			task1.execute(new String[0]);
			break;

		case 10:

			// 视频播放
			String playMovUrl = skipExt[0];

			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(playMovUrl);
			// Data and the video/mp4 type are set together, so only apps that accept that type for
			// the URI are offered.
			it.setDataAndType(uri, "video/mp4");
			activity.startActivity(it);

			break;

		case 12:

			// 注册
			intent = new Intent(activity, GetVerifyCodeActivity.class);
			intent.putExtra("get_code_state", 1);
			activity.startActivity(intent);
			break;
		case 13:

			// 忘记密码
			intent = new Intent(activity, GetVerifyCodeActivity.class);
			intent.putExtra("get_code_state", 2);
			activity.startActivity(intent);
			break;
		case 14:

			// 个人资料
			intent = new Intent(activity, EMineActivity2.class);
			activity.startActivity(intent);
			break;
		case 15:

			// 影币充值
			intent = new Intent(activity, FilmCoinTrans.class);
			activity.startActivity(intent);
			break;
		case 16:

			// 全部订单
			intent = new Intent(activity, OrderListActivity.class);
			activity.startActivity(intent);
			break;
		case 17:

			// 优惠券
			intent = new Intent(activity, CouponListAct.class);
			activity.startActivity(intent);
			break;
		case 18:

			// 选票卡
			intent = new Intent(activity, VoucherListAct.class);
			activity.startActivity(intent);
			break;
		case 20:

			// 发送短信
			String msg = "";
			try {
				// The message at index 2 is decoded again after handleSkipUrl already decoded the
				// whole link, so a message encoded twice in the link arrives as plain text. If
				// decoding fails, the message stays empty.
				msg = URLDecoder.decode(skipExt[2], "UTF-8").toString();
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			final String tel = skipExt[0];

			try {
				// "smsto:" plus the number addresses the compose screen, and sms_body carries the
				// prefilled text. Any exception while starting it is printed, and the case ends.
				final Uri smsToUri = Uri.parse("smsto:" + tel);
				final Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("sms_body", msg);
				mIntent.setType("vnd.android-dir/mms-sms");
				mIntent.setData(smsToUri);
				activity.startActivity(mIntent);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			break;
		case 30:

			intent = new Intent(activity, CommonWebActivity.class);
			intent.putExtra("common_web_title", skipExt[0]);
			intent.putExtra("common_web_url", skipExt[1]);
			activity.startActivity(intent);
			break;
		case 31:

			// 首页团购
			intent = new Intent(MainIndex.skipAction);
			intent.putExtra("request_flag_index_main", "3");
			intent.putExtra("film_type", "shangqi");
			activity.sendBroadcast(intent);
			activity.finish();
			break;
		case 32:

			// 邀请
			intent = new Intent(activity, InviteListAct.class);
			activity.startActivity(intent);
			break;
		case 33:

			// 消息中心
			intent = new Intent(activity, MessageListActivity.class);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * @category 跳转到客户端插件
	 * @param activity
	 * @param plugin
	 */
	public static void jumpToPlugin(Activity activity, Plugin plugin) {
		// A null plugin is ignored. plugin.type selects the route: "1" opens plugin.url in the web
		// screen, "2" opens an in-app screen chosen by clientPage "1" to "7", and "3" launches or
		// offers a package named by flagAZ. Other values, and unknown clientPage values, do
		// nothing.
		if (plugin == null) {
			return;
		}

		if ("1".equals(plugin.type)) {
			Intent intent = new Intent(activity, CommonWebActivity.class); // 跳wap页面
			intent.putExtra("common_web_title", "");
			intent.putExtra("common_web_url", plugin.url);
			Log.d("EfilmUtils", "plugin.url.." + plugin.url);
			activity.startActivity(intent);
		} else if ("2".equals(plugin.type)) {
			if ("1".equals(plugin.clientPage)) {
				Intent intent = new Intent(activity, CinemasListActivity2.class);
				// Same cinema list as clientPage "4", but with is_from_group_purchase_channel set
				// to true.
				intent.putExtra("is_from_group_purchase_channel", true);
				activity.startActivity(intent);
			} else if ("2".equals(plugin.clientPage)) {
				Intent intent = new Intent(activity, FlimListActivity2.class);
				intent.putExtra("film_type", "hot_film");
				activity.startActivity(intent);
			} else if ("3".equals(plugin.clientPage)) {
				Intent intent = new Intent(activity, FlimListActivity2.class);
				intent.putExtra("film_type", "");
				activity.startActivity(intent);
			} else if ("4".equals(plugin.clientPage)) {
				Intent intent = new Intent(activity, CinemasListActivity2.class);
				activity.startActivity(intent);
			} else if ("5".equals(plugin.clientPage)) {
				Intent intent = new Intent(activity, ActListActivity2.class);
				activity.startActivity(intent);
			} else if ("6".equals(plugin.clientPage)) {
				Intent intent = new Intent(activity, ActivityDetailWebAct.class);
				intent.putExtra("activity_id", plugin.activityId);
				intent.putExtra("common_web_title", "");
				Log.d("EfilmUtils", "plugin.activityId.." + plugin.activityId);
				activity.startActivity(intent);
			} else if ("7".equals(plugin.clientPage)) {
				Intent intent = new Intent(activity, FlimListActivity2.class);
				activity.startActivity(intent);
			}
		} else if ("3".equals(plugin.type)) {
			Log.e("", "@@...qmz...clientPluginJump plugin.flagAZ : " + plugin.flagAZ);

			// For this flagAZ value, the SDKUtil flow starts instead of an external app. The
			// AppConfig calls set the app id, key, user agent and this app's package and login
			// class name before start is called.
			if ("aidongman".equals(plugin.flagAZ)) {
				SDKUtil.getInstance(activity);
				AppConfig.setAppId("");
				AppConfig.setAppKey("");
				AppConfig.buildUserAgent();
				AppConfig.setThirdPkgName("com.mellerex.efilm");
				AppConfig.setThirdPkgClass("com.mellerex.efilm.activity.LoginActivity");
				SDKUtil.pluginPackage = SDKUtil.getInstance(activity).buildPluginPackage("");
				SDKUtil.version = "";
				SDKUtil.getInstance(activity).start(activity, null, true);
			} else if (isPluginInstalled(activity, plugin)) {
				Intent mIntent = activity.getPackageManager().getLaunchIntentForPackage(plugin.flagAZ);
				if (mIntent != null)
					activity.startActivity(mIntent);
			} else {
				String strMsg = "" + plugin.name + "\uff0c\u4e0b\u8f7d\u8be5\u63d2\u4ef6\uff1f";
				// The prompt's buttons go to PluginMenuClickListener, which opens
				// plugin.downLoadAZ when button 1 is pressed.
				CommonUtils.showDialog(activity, "", strMsg, "", true, "", new PluginMenuClickListener(plugin, activity));
			}
		}
	}

	/**
	 * Requests base data and reports through BaseDataCallback to taskListener. The located city
	 * from the token cache goes through StringUtils.removeCitySuffix before it is sent. urnemail
	 * fills both the third and the fourth task parameters, and the last four are fixed "0" values.
	 */
	public static void loadBaseDataWithCallback(final Activity activity, final String updateType, String urnemail,
			TaskListener taskListener) {
		BaseDataTask task = new BaseDataTask(activity, new BaseDataCallback(taskListener, activity, updateType));
		String vsrCode = StringUtils.removeCitySuffix(ServiceFactory.getInstance().getTokenCache(activity).getLocationCity());
		String sendType = urnemail;
		task.execute(updateType, vsrCode, urnemail, sendType, "0", "0", "0", "0");
	}

	/*
	 * 上报分享行为
	 */
	public static void submitRequest(final Activity context, final String shareType, final String shareTitle, final String shareContent,
			final String shareId) {
		// Reports a share through ShareReportTask. All values go in through setters, so the task
		// runs with an empty parameter array.
		final ShareReportTask task = new ShareReportTask(context);
		task.setTitle(shareTitle);
		task.setContent(shareContent);
		task.setSourceType(shareType);
		task.setShareId(shareId);
		task.execute(new String[] {});
	}

	/**
	 * Each call makes a new id with CommonUtils.randomUuid. The same id is appended to the link
	 * and passed to the share report, which ties the published link to its report.
	 */
	private static void shareToYiXin(Activity activity, String shareTitle, String content, String shareUrl, boolean timeline) {
		String shareCardId = CommonUtils.randomUuid();
		// 分享链接加上shareId后缀
		shareUrl = shareUrl + "?shareId=" + shareCardId;
		StringBuffer shareContent = new StringBuffer();

		try {
			shareContent.append(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 易信分享
		final YixinShareService wxShareService = ShareServiceFactory.getInstance().createYixinService(activity);
		// When the Yixin service is authorized, the report and the publish run on
		// WeixinShareRunnerThread, away from the calling thread. Otherwise only a toast appears.
		if (wxShareService.isAuthorized()) {
			new WeixinShareRunnerThread(activity, timeline, shareTitle, shareContent, shareCardId, wxShareService, shareUrl).start();
		} else {
			Toast.makeText(activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike loadBaseDataWithCallback, this uses sendType for both the third and the fourth task
	 * parameters, and it reports to handler through BaseDataShareCallback.
	 */
	public static void loadBaseData(final Activity context, boolean isTask, String updateType, String sendType, final Handler handler) {
		Gson gson = new Gson();
		// The cached entry is read before the request starts, so the callback can fall back to it
		// if the request fails. Gson returns null when no JSON is stored.
		String json = SaveInfoManager.getInstance().getSavedValue(context, "main", "baseData", sendType);
		// 缓存数据
		BaseDataResult cacheResult = gson.fromJson(json, BaseDataResult.class);

		BaseDataTask task = new BaseDataTask(context, new BaseDataShareCallback(context, isTask, updateType, handler, cacheResult,
				sendType));
		String vsrCode = StringUtils.removeCitySuffix(ServiceFactory.getInstance().getTokenCache(context).getLocationCity());
		task.execute(updateType, vsrCode, sendType, sendType, "0", "0", "0", "0");
	}

	/**
	 * @category 上报推送信息
	 * @param context
	 */
	public static void uploadPushInfo(Context context, LoginUserInfo info) {
		// Null info does nothing. Builds topic values from the login info, stores them for the
		// push library, moves MiPushClient subscriptions from the previous values to the new ones,
		// and schedules PushManager.updateInfo two seconds later. Any exception, including a
		// failed package lookup, is printed, and the steps after it are skipped.
		if (info != null) {
			try {
				// sectionNo：手机号前7位，cityCode：城市代码
				String sectionNo = "";
				String cityCode = "";
				String appVersion = "";
				String userLevel = "";
				String userId = "";

				// Only an 11-character account yields a section number: "12345678901" gives
				// "1234567", and any other length leaves it empty.
				if (info.account != null && info.account.length() == 11) {
					sectionNo = info.account.substring(0, 7);
				}

				if (info.cityCode != null) {
					cityCode = info.cityCode;
				}

				appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

				if (info.userLevel != null) {
					userLevel = info.userLevel;
				}

				Log.d("uploadPushInfo", "@@...push...com.mellerex.efilm.....info account = " + info.account);
				Log.d("uploadPushInfo", "@@...push...com.mellerex.efilm.....info cityCode = " + info.cityCode);
				Log.d("uploadPushInfo", "@@...push...com.mellerex.efilm.....info versionName = " + appVersion);
				Log.d("uploadPushInfo", "@@...push...com.mellerex.efilm.....info userLevel = " + info.userLevel);
				Log.d("uploadPushInfo", "@@...push...com.mellerex.efilm.....info userPhone = " + info.userPhone);

				// The stored push user id and the MiPushClient alias come from userPhone, not from
				// userId.
				userId = info.userPhone;

				// 如果参数为空则置为""
				userId = TextUtils.isEmpty(userId) ? "" : userId;
				PushPreferences.setUserId(context, userId);
				MiPushClient.setAlias(context, userId, null);
				Log.d("", "@@...push...com.xiaomi.mipushdemo.....setAlias=" + userId);

				Map<String, String> map = new HashMap<String, String>();
				map.put("sectionNo", sectionNo);
				map.put("cityCode", cityCode);
				map.put("versionName", appVersion);
				map.put("userLevel", userLevel);

				UpdateInfo u = new UpdateInfo();
				u.params = map;
				PushPreferences.setParams(context, JsonUtil.toJson(u));

				// Values saved by the previous call. Each one that differs from its new
				// counterpart is unsubscribed before the new set is subscribed. When no previous
				// map is stored, nothing is unsubscribed.
				Map<String, String> map2 = ServiceFactory.getInstance().getProfileCache(context).getMipushParams();
				if (map2 != null) {
					if (!sectionNo.equals(map2.get("sectionNo"))) {
						String oldSectionNo = map2.get("sectionNo");

						MiPushClient.unsubscribe(context, oldSectionNo, null);
						Log.d("", "@@...push...com.xiaomi.mipushdemo.....unsubscribe=" + oldSectionNo);
					}

					if (!cityCode.equals(map2.get("cityCode"))) {
						String oldCityCode = map2.get("cityCode");

						MiPushClient.unsubscribe(context, oldCityCode, null);
						Log.d("", "@@...push...com.xiaomi.mipushdemo.....unsubscribe=" + oldCityCode);
					}

					if (!appVersion.equals(map2.get("versionName"))) {
						String oldAppVersion = map2.get("versionName");

						MiPushClient.unsubscribe(context, oldAppVersion, null);
						Log.d("", "@@...push...com.xiaomi.mipushdemo.....unsubscribe=" + oldAppVersion);
					}

					if (!userLevel.equals(map2.get("userLevel"))) {
						String oldUserLevel = map2.get("userLevel");

						MiPushClient.unsubscribe(context, oldUserLevel, null);
						Log.d("", "@@...push...com.xiaomi.mipushdemo.....unsubscribe=" + oldUserLevel);
					}
				}

				// All four current values are subscribed on every call, whether or not they
				// changed.
				MiPushClient.subscribe(context, sectionNo, null);
				Log.d("", "@@...push...com.xiaomi.mipushdemo.....subscribe=" + sectionNo);

				MiPushClient.subscribe(context, cityCode, null);
				Log.d("", "@@...push...com.xiaomi.mipushdemo.....subscribe=" + cityCode);

				MiPushClient.subscribe(context, appVersion, null);
				Log.d("", "@@...push...com.xiaomi.mipushdemo.....subscribe=" + appVersion);

				MiPushClient.subscribe(context, userLevel, null);
				Log.d("", "@@...push...com.xiaomi.mipushdemo.....subscribe=" + userLevel);

				// Saved after subscribing, so the next call compares against this set.
				ServiceFactory.getInstance().getProfileCache(context).setMipushParams(map);

				// 延迟上报更新信息
				UpdateInfo ui = PushManager.getUpdateInfo(context);
				Log.d("uploadPushInfo", "@@...push...com.mellerex.efilm.....ui userid = " + ui.userId);
				Log.d("uploadPushInfo", "@@...push...com.mellerex.efilm.....ui appKey = " + ui.appKey);
				Log.d("uploadPushInfo", "@@...push...com.mellerex.efilm.....ui uniqueId = " + ui.uniqueId);
				Log.d("uploadPushInfo", "@@...push...com.mellerex.efilm.....ui params = " + ui.params.toString());

				// new Handler() binds to the calling thread's looper, so this must run on a looper
				// thread such as the main thread. Otherwise the constructor throws, the catch
				// below prints it, and only the delayed update is lost.
				Handler handler = new Handler();
				handler.postDelayed(new UpdatePushInfoTask(context, ui), 2000L);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @category 检测版本变化
	 * @param activity
	 * @return
	 */
	public static boolean checkAndSaveVersion(Activity activity) {
		boolean changeInfo = false;

		String tempH = ServiceFactory.getInstance().getUserSettings(activity).getGuideFlagForFirst();

		String versionName = null;
		try {
			PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(tempH)) {
			// 以前没有保存过版本信息则保存当前版本号
			ServiceFactory.getInstance().getUserSettings(activity).setGuideFlagForFirst(versionName);
			changeInfo = true;
		} else {
			if ("5.0.0.0".equalsIgnoreCase(tempH) && "5.0.3.0".equalsIgnoreCase(versionName)) {
				ServiceFactory.getInstance().getUserSettings(activity).setGuideFlagForFirst(versionName);
			} else {
				// A version name that could not be read counts as no change.
				changeInfo = !TextUtils.isEmpty(versionName) && !versionName.equals(tempH);
			}
		}
		return changeInfo;
	}

	/**
	 * @category 通知消息\广告--跳转处理
	 * @param activity
	 * @param url
	 * @return isHandled 是否被处理
	 */
	public static boolean handleSkipUrl(Activity activity, String url) {
		// Returns false only when no keyword matches. Every matched branch returns true, even if
		// its jump then does nothing. Branches are tested in order with contains, so a keyword
		// must come before any shorter keyword contained in it: the skipToShare forms with
		// suffixes precede plain skipToShare, and skipToActivityShow is tested inside
		// skipToActivity.
		Intent intent;
		boolean isHandled = true;
		String skipUrlString = "";
		try {
			// If decoding throws UnsupportedEncodingException, skipUrlString stays empty, no
			// keyword matches and the method returns false.
			skipUrlString = URLDecoder.decode(url, "UTF-8");
		} catch (final UnsupportedEncodingException e2) {
			Log.d("event", "@@...qmz... URLDecoder Exception\uff1a" + e2.getMessage());
		}

		// Example: for "x?skipToFilmShow&filmId=5" the cinemaId lookup finds no pair and returns
		// empty, so case 1 fetches film 5.
		if (skipUrlString.contains("skipToFilmShow")) {
			// 我的影片中影片和影院
			dispatchSkipType(activity, 1, getUrlParam("cinemaId", skipUrlString),
					getUrlParam("filmId", skipUrlString));
		} else if (skipUrlString.contains("skipToFilmDetail")) {
			// 电影具体信息
			dispatchSkipType(activity, 2, getUrlParam("filmId", skipUrlString));
		} else if (skipUrlString.contains("skipToHotFilmList")) {
			// 热映影片
			dispatchSkipType(activity, 3);
		} else if (skipUrlString.contains("skipToPreFilmList")) {
			// 即将上映
			dispatchSkipType(activity, 4);
		} else if (skipUrlString.contains("skipToCinemaList")) {
			// 全部影院
			dispatchSkipType(activity, 5);
		} else if (skipUrlString.contains("skipToCinemaShow")) {
			// 影院排期播放
			String cinemaId = getUrlParam("cinemaId", skipUrlString);
			// The second lookup with a capital C is needed because getUrlParam matches
			// case-sensitively.
			if (TextUtils.isEmpty(cinemaId)) {
				cinemaId = getUrlParam("CinemaId", skipUrlString);
			}
			dispatchSkipType(activity, 6, cinemaId);
		} else if (skipUrlString.contains("skipToCinemaDetail")) {
			// 影院详情
			dispatchSkipType(activity, 7, getUrlParam("cinemaId", skipUrlString));

		} else if (skipUrlString.contains("skipToActivity")) {

			// 活动
			if (skipUrlString.contains("skipToActivityShow")) {
				// 活动跳转客户端可排期影院
				dispatchSkipType(activity, 9, getUrlParam("activityId", skipUrlString));
			} else {
				// 活动跳转e影场网页
				dispatchSkipType(activity, 8, getUrlParam("activityId", skipUrlString));
			}

		} else if (skipUrlString.contains("skipToPlayMov")) {
			// 视频播放
			dispatchSkipType(activity, 10, getUrlParam("playUrl", skipUrlString));

		} else if (skipUrlString.contains("skipToAPPLogin") || skipUrlString.contains("APPLogin")) {
			// 登录
			intent = new Intent(activity, LoginActivity.class);
			// Started for a result with request code 109, so the calling activity's
			// onActivityResult receives the login outcome.
			activity.startActivityForResult(intent, 109);

		} else if (skipUrlString.contains("skipToRegister")) {

			// 注册
			dispatchSkipType(activity, 12);

		} else if (skipUrlString.contains("skipToForgetPassword")) {

			// 忘记密码
			dispatchSkipType(activity, 13);
		} else if (skipUrlString.contains("skipToMyProfile")) {
			// 个人资料
			dispatchSkipType(activity, 14);
		} else if (skipUrlString.contains("skipToFilmCoin")) {
			// 影币充值
			dispatchSkipType(activity, 15);
		} else if (skipUrlString.contains("skipToOrderList")) {
			// 全部订单
			dispatchSkipType(activity, 16);
		} else if (skipUrlString.contains("skipToCoupon")) {
			// 优惠券
			dispatchSkipType(activity, 17);
		} else if (skipUrlString.contains("skipToExchange")) {
			// 选票卡
			dispatchSkipType(activity, 18);
		} else if (skipUrlString.contains("skipToContacts")) {
			// 选择手机联系人
			ActivityDetailWebAct.pendingSkipUrl = skipUrlString;
			// The decoded link is stored in ActivityDetailWebAct.pendingSkipUrl before the contact
			// picker opens for request code 108.
			final Intent phonebook = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(phonebook, 108);
		} else if (skipUrlString.contains("skipToSMS")) {
			// 系统发送短信
			String phoneNumber = getUrlParam("phoneNumber", skipUrlString);
			String name = getUrlParam("name", skipUrlString);
			String message = getUrlParam("message", skipUrlString);
			// All three values are passed, but case 20 reads only the number at index 0 and the
			// message at index 2.
			dispatchSkipType(activity, 20, phoneNumber, name, message);
		} else if (skipUrlString.contains("skipToShareWeiXinSession")) {

			// 微信朋友分享接口
			final String shareTitle = getUrlParam("shareTitle", skipUrlString);
			final String content = getUrlParam("shareContent", skipUrlString);
			final String shareUrl = getUrlParam("shareURL", skipUrlString);

			shareToWeixin(activity, shareTitle, content, shareUrl, false);

		} else if (skipUrlString.contains("skipToShareWeiXinTimeline")) {

			// 微信朋友圈分享接口
			final String shareTitle = getUrlParam("shareTitle", skipUrlString);
			final String content = getUrlParam("shareContent", skipUrlString);
			final String shareUrl = getUrlParam("shareURL", skipUrlString);

			shareToWeixin(activity, shareTitle, content, shareUrl, true);
		} else if (skipUrlString.contains("skipToShareYiXinSession")) {

			// 易信朋友分享接口
			final String shareTitle = getUrlParam("shareTitle", skipUrlString);
			final String content = getUrlParam("shareContent", skipUrlString);
			final String shareUrl = getUrlParam("shareURL", skipUrlString);

			shareToYiXin(activity, shareTitle, content, shareUrl, false);

		} else if (skipUrlString.contains("skipToShareYiXinTimeline")) {

			// 易信朋友圈分享接口
			final String shareTitle = getUrlParam("shareTitle", skipUrlString);
			final String content = getUrlParam("shareContent", skipUrlString);
			final String shareUrl = getUrlParam("shareURL", skipUrlString);

			shareToYiXin(activity, shareTitle, content, shareUrl, true);

		} else if (skipUrlString.contains("skipToShareSinaWeiBo")) {

			// 新浪微博接口
			final String shareTitle = getUrlParam("shareTitle", skipUrlString);
			final String content = getUrlParam("shareContent", skipUrlString);
			final String shareUrl = getUrlParam("shareURL", skipUrlString);
			// As in the other share branches, a new random id is appended to the link as
			// "?shareId=" and also handed to the editor as share_id.
			final String shareCardId = CommonUtils.randomUuid();

			final String c_shareUrl = shareUrl + "?shareId=" + shareCardId;
			final StringBuffer shareContent = new StringBuffer();
			try {
				shareContent.append(content);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// The link is put into the film_info_share_wap_url string resource and passed as the
			// message suffix, kept apart from the content.
			String syxEfilmLable = activity.getString(R.string.film_info_share_wap_url, c_shareUrl);

			// 新浪微博分享sharetype(505)
			EfilmUtils.startShareEditor(activity, 505, shareContent.toString(), syxEfilmLable, "share_pic_type_picdrawable",
					"drawable/ic_launcher.png", shareCardId);
		} else if (skipUrlString.contains("skipToShareTencentWeiBo")) {

			// 腾讯微博分享接口
			final String shareTitle = getUrlParam("shareTitle", skipUrlString);
			final String content = getUrlParam("shareContent", skipUrlString);
			final String shareUrl = getUrlParam("shareURL", skipUrlString);
			final String shareCardId = CommonUtils.randomUuid();

			final String c_shareUrl = shareUrl + "?shareId=" + shareCardId;
			final StringBuffer shareContent = new StringBuffer();
			try {
				shareContent.append(content);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			String syxEfilmLable = activity.getString(R.string.film_info_share_wap_url, c_shareUrl);

			// 腾讯微博分享sharetype(506)
			EfilmUtils.startShareEditor(activity, 506, shareContent.toString(), syxEfilmLable, "share_pic_type_picdrawable",
					"drawable/ic_launcher.png", shareCardId);
		} else if (skipUrlString.contains("skipToShareSMS")) {

			// 短信分享接口
			final String titleShare = getUrlParam("shareTitle", skipUrlString);
			final String content = getUrlParam("shareContent", skipUrlString);
			final String shareUrl = getUrlParam("shareURL", skipUrlString);
			final String shareCardId = CommonUtils.randomUuid();

			final StringBuffer shareContent = new StringBuffer();

			try {
				shareContent.append(content);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// Unlike the weibo branches, the formatted link is appended to the content itself. The
			// same text is both reported and handed to the SMS service.
			shareContent.append(activity.getString(R.string.film_info_share_wap_url, shareUrl + "?shareId=" + shareCardId));

			// 记录分享行为
			submitRequest(activity, "", titleShare, shareContent.toString(), shareCardId);

			// 发送短信
			ShareServiceFactory.getInstance().createOtherService(activity).share(shareContent.toString());

		} else if (skipUrlString.contains("skipToConfigShare")) {
			final String shareTitle = getUrlParam("shareTitle", skipUrlString);
			final String content = getUrlParam("shareContent", skipUrlString);
			final String shareUrl = getUrlParam("shareURL", skipUrlString);
			// Nothing opens: the title, content and link are only stored through
			// ActivityDetailWebAct.setShareConfig.
			ActivityDetailWebAct.setShareConfig(shareTitle, content, shareUrl);
		} else if (skipUrlString.contains("skipToWeb")) {
			dispatchSkipType(activity, 30, getUrlParam("webTitle", skipUrlString), getUrlParam("webUrl", skipUrlString));
		} else if (skipUrlString.contains("skipToGroupBuy")) {
			// 团购
			dispatchSkipType(activity, 31);
		} else if (skipUrlString.contains("skipToInvite")) {
			dispatchSkipType(activity, 32);
		} else if (skipUrlString.contains("skipToMessage")) {
			dispatchSkipType(activity, 33);
		} else if (skipUrlString.contains("skipToShare")) {
			final String title = getUrlParam("shareTitle", skipUrlString);
			final String content = getUrlParam("shareContent", skipUrlString);
			final String shareUrl = getUrlParam("shareURL", skipUrlString);

			final SharePopup popup = new SharePopup(activity);
			popup.enableItem(501);
			popup.enableItem(502);
			popup.enableItem(503);
			popup.enableItem(504);
			popup.enableItem(505);
			popup.enableItem(506);
			popup.enableItem(507);

			final String shareCardId = CommonUtils.randomUuid();

			// 分享链接加上shareId后缀
			final String webShareUrl = shareUrl + "?shareId=" + shareCardId;
			final StringBuffer shareContent = new StringBuffer();
			try {
				shareContent.append(content);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// WeixinShareCallback publishes through the Yixin service and is given to
			// setYixinCallback. YiXinShareCallback publishes through the channel service and is
			// given to setWeixinCallback.
			popup.setYixinCallback(new WeixinShareCallback(activity, title, shareContent, shareCardId, webShareUrl));
			popup.setWeixinCallback(new YiXinShareCallback(activity, title, shareContent, shareCardId, webShareUrl));

			final StringBuffer shareTitle = new StringBuffer();
			shareTitle.append("").append(title).append("");

			String syxMsg = activity.getString(R.string.film_info_share_wap_url, webShareUrl);
			// Both callbacks receive the title buffer as their content and the formatted link as
			// their text. The share editor they open therefore shows the title, not the
			// shareContent value.
			popup.setWeiboCallback(new ShareTimelineCallback(activity, shareTitle, syxMsg, shareCardId));
			popup.setQqCallback(new ShareSessionCallback(activity, shareTitle, syxMsg, shareCardId));

			final StringBuffer messageBuffer = new StringBuffer();
			messageBuffer.append(title).append("");
			// The SMS text is the title followed by the link carrying the shareId.
			messageBuffer.append("").append(webShareUrl);

			popup.setSmsCallback(new ShareSmsCallback(activity, title, messageBuffer, shareCardId));
			popup.showPopup(R.id.root);
		} else if (skipUrlString.contains("skipToPay")) {

			// 支付订单
			final String orderCode = getUrlParam("orderNo", skipUrlString);
			Log.d("gotoPayOrder", orderCode + "");

			final GoodsOrderInfosTask task = new GoodsOrderInfosTask(activity);
			task.setListener(new PayOrderCallback(activity, task));
			task.execute("1", "1", orderCode);
		} else {
			isHandled = false;
		}
		return isHandled;
	}

	/**
	 * @category 是否显示过影院自提弹框
	 * @param currentApp
	 * @param cinemaId
	 * @return
	 */
	public static boolean isCinemaPromptShown(EfilmApplication currentApp, final String cinemaId) {
		// Reads the flag that setCinemaPromptShown stores under "CinemaPromptFlag_" plus the
		// cinema id. No attribute, or one that is not a Boolean, counts as not shown.
		boolean result = false;
		final Object object = currentApp.getAttribute("CinemaPromptFlag_" + cinemaId);
		if (object != null && object instanceof Boolean) {
			try {
				result = (Boolean) object;
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * A null city code does nothing. With login info, its cityCode is replaced before the push
	 * info is uploaded. Without login info, a new LoginUserInfo with only cityCode set is
	 * uploaded, so the section number and level come out empty.
	 */
	public static void updateCityCode(Activity activity, final String cityCode) {
		final LoginUserInfo info = ServiceFactory.getInstance().getVersionInfo(activity).getLoginUserInfo();
		if (info != null) {
			if (cityCode != null) {
				info.cityCode = cityCode;
				uploadPushInfo(activity, info);
			}
		} else {
			if (cityCode != null) {
				final LoginUserInfo info2 = new LoginUserInfo();
				info2.cityCode = cityCode;
				uploadPushInfo(activity, info2);
			}
		}
	}

	/**
	 * Same steps as shareToYiXin, but with the channel share service and WeixinShareThreadTask.
	 * Each call makes its own random shareId.
	 */
	private static void shareToWeixin(Activity activity, String shareTitle, String content, String shareUrl, boolean timeline) {
		String shareCardId = CommonUtils.randomUuid();
		// 分享链接加上shareId后缀
		shareUrl = shareUrl + "?shareId=" + shareCardId;
		StringBuffer shareContent = new StringBuffer();

		try {
			shareContent.append(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 微信分享
		final ChannelShareService wxShareService = ShareServiceFactory.getInstance().createChannelService(activity);
		if (wxShareService.isAuthorized()) {
			new WeixinShareThreadTask(activity, timeline, shareTitle, shareContent, shareCardId, wxShareService, shareUrl).start();
		} else {
			Toast.makeText(activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @category 设置影院自提弹框标志
	 * @param currentApp
	 * @param cinemaId
	 */
	public static void setCinemaPromptShown(final EfilmApplication currentApp, final String cinemaId) {
		// Stores true under the same key that isCinemaPromptShown reads.
		currentApp.putAttribute("CinemaPromptFlag_" + cinemaId, true);
	}

	/**
	 * @category 判断版本是否有变化
	 * @param act
	 * @return
	 */
	public static boolean isVersionDifferent(Activity act) {
		// Reports a difference when the stored flag is empty, when the current version name is
		// empty or unreadable, or when the two differ. It saves nothing.
		String H = ServiceFactory.getInstance().getUserSettings(act).getGuideFlagForFirst();
		String _v = "";
		try {
			_v = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return TextUtils.isEmpty(H) || TextUtils.isEmpty(_v) || !H.equals(_v);
	}

	/**
	 * 检查插件是否已安装
	 */
	private static boolean isPluginInstalled(Activity act, Plugin plugin) {
		// Walks the whole installed package list and compares each name with flagAZ, ignoring
		// case. jumpToPlugin then asks for the launch intent with flagAZ exactly as written.
		boolean isInstall = false;
		List<PackageInfo> packages = act.getPackageManager().getInstalledPackages(0);
		// 按插件包名查找
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equalsIgnoreCase(plugin.flagAZ)) {
				isInstall = true;
				break;
			}
		}
		return isInstall;
	}

	/**
	 * @category 判断保存的版本是否与当前版本不同
	 * @return
	 */
	public static boolean isVersionChanged(Activity activity) {
		// True only when the stored guide flag differs from the installed version, compared
		// case-sensitively. A null stored flag throws inside the try, and the method returns
		// false.
		boolean isVersionChange = false;
		String versionName;
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			if (!ServiceFactory.getInstance().getUserSettings(activity).getGuideFlagForFirst().equals(versionName)) {
				isVersionChange = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isVersionChange;
	}

	/**
	 * @category 保存当前版本信息
	 * @param activity
	 * @return
	 */
	public static boolean checkAndUpdateVersion(Activity activity) {
		// Same comparison as isVersionChanged, but a difference also stores the current version,
		// so a second call returns false. A null stored flag throws, is caught, and nothing is
		// stored.
		boolean changeInfo = false;

		String versionName;
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			if (!ServiceFactory.getInstance().getUserSettings(activity).getGuideFlagForFirst().equals(versionName)) {
				ServiceFactory.getInstance().getUserSettings(activity).setGuideFlagForFirst(versionName);
				changeInfo = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return changeInfo;
	}

	public static void saveCurrentVersion(Activity activity) {
		// Stores the installed version name as the guide flag, with no comparison. The other
		// version helpers read that flag.
		String versionName = null;
		try {
			PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionName = pinfo.versionName;
			ServiceFactory.getInstance().getUserSettings(activity).setGuideFlagForFirst(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @category 获取行政城市编码
	 * @param act
	 * @return
	 */
	public static String getCityCode(Activity act) {
		// Prefers the last chosen city's code and returns it as it is, even when it is null. Only
		// when no city is stored does it fall back to the session's city code, with null turned
		// into empty.
		String _vsrCode;
		City city = ServiceFactory.getInstance().getUserSettings(act).getLastCity();
		if (city != null) {
			_vsrCode = city.cityCode;
		} else {
			SessionInfo info = ServiceFactory.getInstance().getVersionInfo(act).getSessionInfo();
			_vsrCode = info.cityCode;

			if (_vsrCode == null)
				_vsrCode = "";
		}

		return _vsrCode;
	}

	/**
	 * Reports the download size only when a session id exists, a positive size is stored, and the
	 * latest version from getGuideFlag differs from the installed one, ignoring case. Example:
	 * session "s", size 2048, latest "5.1", installed "5.0" starts SoftVersionTask with "2048". In
	 * every other case the stored size is reset to 0.
	 */
	public static void sendSoftVersion(Activity activity) {
		String sessionId = ServiceFactory.getInstance().getVersionInfo(activity).getSessionInfo().sessionId;
		String latestVersion = ServiceFactory.getInstance().getUserSettings(activity).getGuideFlag();
		int softLength = ServiceFactory.getInstance().getUserSettings(activity).getSoftLength();
		String currentVersion = "";
		try {
			PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			currentVersion = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} // 得到当前版本号

		Log.d("", "@@...qmz... sendSoftVersion softLength=" + softLength + " , latestVersion=" + latestVersion + " , currentVersion="
				+ currentVersion);

		if (!TextUtils.isEmpty(sessionId) && softLength > 0 && !TextUtils.isEmpty(latestVersion)
				&& !latestVersion.equalsIgnoreCase(currentVersion)) {
			// 有新版本时提交版本大小
			SoftVersionTask task = new SoftVersionTask(activity, sessionId, latestVersion, currentVersion, softLength + "");
			task.execute(new String[] {});
		} else {
			ServiceFactory.getInstance().getUserSettings(activity).setSoftLength(0);
		}
	}
}
