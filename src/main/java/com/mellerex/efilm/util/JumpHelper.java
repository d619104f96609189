/*
 * Routes navigation and sharing requests from web pages, adverts and plugins to app screens, and
 * keeps related settings such as stored version flags, push topics and user URL parameters.
 * handleSkipUrl is the main entry: it decodes a skip URL, matches a keyword, pulls query values
 * with getQueryParam and hands them to dispatchSkip, a share method or a loader. Several loaders
 * run a network task first and jump only when its result code is "00". openCinemaList reads the
 * static jumpTarget set just before by loadFilmShows, loadCinemas or handlePluginJump, and the
 * static loadingDialog is shared by the activity-detail and goods-order loaders and dismissed in
 * payGoodsOrder. The version helpers compare the installed versionName with the value kept by
 * getGuideFlagForFirst.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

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
import com.mellerex.efilm.activity.FlimDetailActivity;
import com.mellerex.efilm.activity.FlimListActivity2;
import com.mellerex.efilm.activity.GetVerifyCodeActivity;
import com.mellerex.efilm.activity.InviteListAct;
import com.mellerex.efilm.activity.LoginActivity;
import com.mellerex.efilm.activity.MainIndex;
import com.mellerex.efilm.activity.MessageListActivity;
import com.mellerex.efilm.activity.NewOrderListActivity;
import com.mellerex.efilm.activity.OrderListActivity;
import com.mellerex.efilm.activity.PayOrderActivity;
import com.mellerex.efilm.activity.PayOrderActivity_just_for_goods;
import com.mellerex.efilm.activity.ShareEditorAct;
import com.mellerex.efilm.activity.VoucherListAct;
import com.mellerex.efilm.activity.fragment.CinemaListFragment;
import com.mellerex.efilm.activity.fragment.ShowFragAct;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.CinemasResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.FilmResult;
import com.mellerex.efilm.model.GoodsOrder;
import com.mellerex.efilm.model.GoodsOrderInfosResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.model.QryPayTypesResult;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.model.ShowDatesResult;
import com.mellerex.efilm.sharesdk.SharePopup;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.task.ActivityInfoTask2;
import com.mellerex.efilm.task.BaseDataTask;
import com.mellerex.efilm.task.CinemasResultTask;
import com.mellerex.efilm.task.FilmDetailTask;
import com.mellerex.efilm.task.GoodsOrderInfosTask;
import com.mellerex.efilm.task.QryPayTypesTask;
import com.mellerex.efilm.task.ReportShareTask;
import com.mellerex.efilm.task.SendSoftVersionTask;
import com.mellerex.efilm.task.ShowDatesTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.serial.JsonUtil;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;
import com.mellerex.push.PushManager;
import com.mellerex.push.model.UpdateInfo;
import com.mellerex.push.preference.PushPreferences;
import com.welravia.sdk.main.common.SDKUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JumpHelper {
	// 是否从wap演出页进入商品支付
	public static boolean fromWapShow;
	// 区分获取场次日期后的跳转目标
	static int jumpTarget = 0;

	/**
	 * Converts density-independent pixels to whole pixels, adding 0.5 before the int cast so
	 * positive values round half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 获取url中的参数
	 * 
	 * @param name
	 * @param QueryUrl
	 * @return
	 */
	public static String getQueryParam(int type, String name, String QueryUrl) {
		// Returns the value of the first non-empty pair after the first '?' whose text contains
		// name anywhere, not only as its key. For "x?cinemaId=7&filmId=9" and name "filmId", the
		// pairs are "cinemaId=7" and "filmId=9", the second matches and "9" is returned. A URL
		// with no '?' makes split[1] throw, and the catch returns the still-empty result; no
		// matching pair also gives "".
		String str = "";
		try {
			String[] split = QueryUrl.split("\\?", 2);
			String[] split2 = split[1].split("\\&");
			for (int i = 0; i < split2.length; i++) {
				str = split2[i];
				if (TextUtils.isEmpty(str))
					continue;
				// Substring test, so a name that occurs inside an earlier key, such as "Id" inside
				// "cinemaId", matches that earlier pair.
				if (str.contains(name)) {
					break;
				}
				str = "";
			}
			if (!TextUtils.isEmpty(str)) {
				// Splits on the first '=' only, so a value that itself contains '=' is kept whole.
				str = str.split("\\=", 2)[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Builds only the parameter string to append to url, starting with '&' when url already has a
	 * '?' and with '?' otherwise; the caller joins the two. Every key is written even when empty
	 * and nothing is URL-encoded, so a logged-out user with city "1" and activityId "5" on "h/p"
	 * yields "?cityid=1&sourceTag=APP&shareTag=&userId=&phoneNumber=&activityId=5".
	 */
	public static String appendUserParams(Context mActivity, String url,
                                          String activityId) {
		String params;
		if (url.contains("?")) {
			params = "&";
		} else {
			params = "?";
		}
		String addCinemaCode = "";
		String shareTag = "";
		String userId = "";
		String userPhone = "";

		// Any of the three repository reads may return null; the matching parameters then stay
		// empty.
		City city = RepositoryManager.getInstance()
				.getSettingsRepository(mActivity).getLastCity();
		SessionInfo sessionInfo = RepositoryManager.getInstance()
				.getUserRepository(mActivity).getSessionInfo();
		LoginUserInfo userInfo = RepositoryManager.getInstance()
				.getUserRepository(mActivity).getLoginUserInfo();

		if (city != null && !StringUtils.isBlank(city.cityCode)) {
			addCinemaCode = city.cityCode;
		}
		if (sessionInfo != null && !StringUtils.isBlank(sessionInfo.shareTag)) {
			shareTag = sessionInfo.shareTag;
		}
		if (userInfo != null && !StringUtils.isBlank(userInfo.userId)) {
			userId = userInfo.userId;
		}
		if (userInfo != null && !StringUtils.isBlank(userInfo.userPhone)) {
			userPhone = userInfo.userPhone;
		}

		Logger2.info("sam", "----" + shareTag + "   :" + userId);

		// 如果没登录分享来源标签为空
		if ("".equals(userId)) {
			shareTag = "";
		}
		params += "cityid=" + addCinemaCode;
		params += "&sourceTag=APP";
		params += "&shareTag=" + shareTag;
		params += "&userId=" + userId;
		params += "&phoneNumber=" + userPhone;
		params += "&activityId=" + activityId;

		Logger2.info("sam", params);
		return params;
	}

	/**
	 * Only request code 11 is acted on: it opens LoginActivity for result with request code 109,
	 * so the caller receives the login outcome in onActivityResult under 109. Any other code does
	 * nothing.
	 */
	private static void startLoginForResult(Activity activity, int requestCode) {
		switch (requestCode) {
		case 11:
			Intent loginIntent = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(loginIntent, 109);
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the target by advertInfo.jumpType and, for some types, by advertLaunch, of which
	 * only 1, 2 and 3 have an effect: "home" opens MainIndex for 2 or 3, "hotFilm" and
	 * "filmComing" finish the caller first when it is 2, "cinema" finishes it when it is 3, and
	 * "my" opens EMineActivity2 for 1 or MainIndex for 2 or 3. An unlisted jumpType, or a "url"
	 * advert missing its title or URL, does nothing.
	 */
	public static void handleAdvertJump(Activity activity, int advertLaunch,
                                        Advert advertInfo) {
		if ("url".equals(advertInfo.jumpType)) {
			String title = advertInfo.title;
			String url = advertInfo.jumpUrl;
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
				Intent intent = new Intent(activity,
						CommonWebActivity.class);
				intent.putExtra("common_web_title", title);
				intent.putExtra("common_web_url", url);
				activity.startActivity(intent);
			}
		} else if ("home".equals(advertInfo.jumpType)) {// home
			if (2 == advertLaunch || 3 == advertLaunch)
				activity.startActivity(new Intent(activity, MainIndex.class));
		} else if ("activity".equals(advertInfo.jumpType)) {// 活动
			if (TextUtils.isEmpty(advertInfo.jumpUrl)) {
				Logger2.debug("Main", "advertInfo.jumpUrl is empty");
				Intent intent = new Intent(activity,
						ActListActivity2.class);
				activity.startActivity(intent);
			} else {
				// Every "activityId=" in jumpUrl is removed, so "activityId=123" becomes "123" and
				// a bare id passes through unchanged; the detail is fetched before any screen
				// opens.
				String activityId = advertInfo.jumpUrl;
				// 如果jumpUrl能够解析成activityID,那么直接网络请求,获取activity详情
				activityId = activityId.replace("activityId=", "");
				loadActivityDetail(activityId, activity);
			}
		} else if ("hotFilm".equals(advertInfo.jumpType)) {// 热映
			if (2 == advertLaunch)
				activity.finish();
			Intent intent = new Intent(activity,
					FlimListActivity2.class);
			intent.putExtra("film_type", "hot_film");
			activity.startActivity(intent);
		} else if ("filmComing".equals(advertInfo.jumpType)) {// 待映
			if (2 == advertLaunch)
				activity.finish();
			Intent intent = new Intent(activity,
					FlimListActivity2.class);
			intent.putExtra("film_type", "pre_film");
			activity.startActivity(intent);
		} else if ("cinema".equals(advertInfo.jumpType)) {// 影院
			if (3 == advertLaunch)
				activity.finish();
			activity.startActivity(new Intent(activity,
					CinemasListActivity2.class));
		} else if ("my".equals(advertInfo.jumpType)) {// my
			if (1 == advertLaunch)
				activity.startActivity(new Intent(activity,
						EMineActivity2.class));
			else if (2 == advertLaunch || 3 == advertLaunch)
				activity.startActivity(new Intent(activity, MainIndex.class));
		}
	}

	/**
	 * Acts only on type 19: the whole decoded skip URL is stored in
	 * ActivityDetailWebAct.contactExtra before the system contact picker opens, and the pick
	 * result returns to the caller under request code 108.
	 */
	private static void pickContact(Activity activity, int type, String msg) {
		switch (type) {
		case 19:
			ActivityDetailWebAct.contactExtra = msg;
			Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI); // 要调联系人管理器
			activity.startActivityForResult(pickContactIntent, 108);
			break;
		}
	}

	/**
	 * Packs both text parts, the image source and type, the channel code and the share id into
	 * extras for ShareEditorAct. Callers here pass channel code 505 or 506, and shareId is the
	 * same id appended to the shared link and sent with the share report.
	 */
	public static void startShareEditor(Activity activity, int shareType,
			String msgPrefix, String msgSuffix, String imgType, String imgUrl,
			String shareId) {
		Intent intent = new Intent(activity, ShareEditorAct.class);
		intent.putExtra("share_msg", msgPrefix);
		intent.putExtra("share_msg_suffix", msgSuffix);
		intent.putExtra("share_img_url", imgUrl);
		intent.putExtra("share_pic_type", imgType);
		intent.putExtra("share_type", shareType);
		intent.putExtra("share_id", shareId);
		activity.startActivity(intent);
	}

	/**
	 * Runs the action for a numeric skip code using positional extras whose meaning depends on the
	 * code, so extras must hold as many entries as that case reads, for example three for code 20
	 * and two for code 1. Codes 11 and 19 do nothing here; handleSkipUrl sends those requests to
	 * startLoginForResult and pickContact instead. Unknown codes are ignored.
	 */
	private static void dispatchSkip(final Activity activity, int type,
			String... extras) {

		Logger2.info("Tobi", "type : " + type);
		switch (type) {
		case 1:
			// With no cinema id, extras[1] is used as a film id: the film is fetched and its
			// cinema list opened afterwards. With an id, that cinema's show list opens directly.
			if (TextUtils.isEmpty(extras[0])) {
				loadFilmShows(activity, extras[1]);
			} else {
				Intent intent = new Intent(activity, CinemaShowsActivity.class);
				intent.putExtra("cinema_id", extras[0]);
				activity.startActivity(intent);
			}
			break;
		case 2:
			openFilmDetail(activity, extras[0]);
			break;
		case 3:
			Logger2.info("Tobi", "0000000");

			// Codes 3, 4 and 31 start no screen: they broadcast MainIndex.skipAction with a tab
			// flag and list type and finish the caller, so the switch depends on a receiver of
			// that action.
			Intent hotFilmIntent = new Intent(MainIndex.skipAction);
			hotFilmIntent.putExtra("request_flag_index_main", "1");
			hotFilmIntent.putExtra("film_type", "hot_film");
			activity.sendBroadcast(hotFilmIntent);
			activity.finish();
			break;
		case 4:
			Intent preFilmIntent = new Intent(MainIndex.skipAction);
			preFilmIntent.putExtra("request_flag_index_main", "1");
			preFilmIntent.putExtra("film_type", "pre_film");
			activity.sendBroadcast(preFilmIntent);
			activity.finish();
			break;
		case 5:
			Intent intent = new Intent(activity, ShowFragAct.class);
			intent.putExtra("frag_content", CinemaListFragment.class
					.getSimpleName());
			activity.startActivity(intent);
			break;
		case 6:
			Intent cinema = new Intent(activity, CinemaShowsActivity.class);
			cinema.putExtra("cinema_id", extras[0]);
			activity.startActivity(cinema);
			break;
		case 7:
			Intent cinemad = new Intent(activity, CinemaIntroduceActivity.class);
			cinemad.putExtra("cinema_id", extras[0]);
			activity.startActivity(cinemad);
			break;
		case 8:
			Intent act = new Intent(activity, ActivityDetailWebAct.class);
			act.putExtra("activity_id", extras[0]);
			activity.startActivity(act);
			break;
		case 9:
			loadCinemas(activity, extras[0]);
			break;
		case 10:
			Intent vintent = new Intent(Intent.ACTION_VIEW);
			vintent.setDataAndType(Uri.parse(extras[0]), "video/mp4");
			activity.startActivity(vintent);
			break;
		case 11:
			break;
		case 12:
			Intent register = new Intent(activity, GetVerifyCodeActivity.class);
			register.putExtra("get_code_state", 1);
			activity.startActivity(register);
			break;
		case 13:
			Intent forget = new Intent(activity, GetVerifyCodeActivity.class);
			forget.putExtra("get_code_state", 2);
			activity.startActivity(forget);
			break;
		case 14:
			// Broadcasts action "tab_current_loc" with R.id.tab_find as tab_id and finishes the
			// caller, leaving the tab change to whoever receives that action.
			Intent filmCoin = new Intent();
			filmCoin.setAction("tab_current_loc");
			filmCoin.putExtra("tab_id", R.id.tab_find);
			activity.sendBroadcast(filmCoin);
			activity.finish();
			break;
		case 15:
			Intent profile = new Intent(activity, FilmCoinTrans.class);
			activity.startActivity(profile);
			break;
		case 16:
			Intent orderList = new Intent(activity, OrderListActivity.class);
			activity.startActivity(orderList);
			break;
		case 17:
			activity.startActivity(new Intent(activity, CouponListAct.class));
			break;
		case 18:
			Intent exchange = new Intent(activity, VoucherListAct.class);
			activity.startActivity(exchange);
			break;
		case 19:
			break;
		case 20:
			// extras[2] is the message, decoded a second time here after handleSkipUrl already
			// decoded the whole URL once; if UTF-8 decoding throws UnsupportedEncodingException
			// the body stays empty. A null phone number becomes "" so the smsto URI can still be
			// built.
			String content = extras[2];
			String smsContent = "";
			try {
				smsContent = URLDecoder.decode(content, "UTF-8").toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.fromParts("smsto", extras[0] == null ? "" : extras[0],
							null));
			smsIntent.putExtra("sms_body", smsContent);
			activity.startActivity(smsIntent);
			break;
		case 30:
			Intent webIntent = new Intent(activity, CommonWebActivity.class);
			webIntent.putExtra("common_web_title", extras[0]);
			webIntent.putExtra("common_web_url", extras[1]);
			activity.startActivity(webIntent);
			break;
		case 31:
			Intent groupBuyIntent = new Intent(MainIndex.skipAction);
			groupBuyIntent.putExtra("request_flag_index_main", "3");
			groupBuyIntent.putExtra("film_type", "shangqi");
			activity.sendBroadcast(groupBuyIntent);
			activity.finish();
			break;
		case 32:
			activity.startActivity(new Intent(activity, InviteListAct.class));
			break;
		case 33:
			activity.startActivity(new Intent(activity,
					MessageListActivity.class));
			break;
		case 35:
			openPreFilmDetail(activity, extras[0]);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns at once for a null plugin, then branches on plugin.type: "1" opens plugin.url in
	 * CommonWebActivity with an empty title, "2" opens an in-app page chosen by clientPage "1" to
	 * "7", and "3" starts something outside this screen identified by plugin.flagAZ. Any other
	 * type or clientPage value does nothing.
	 */
	@SuppressWarnings("deprecation")
	public static void handlePluginJump(Activity activity, final Plugin plugin) {
		if (plugin == null)
			return;
		if ("1".equals(plugin.type)) {
			Intent intent = new Intent(activity, CommonWebActivity.class);
			intent.putExtra("common_web_title", "");
			intent.putExtra("common_web_url", plugin.url);
			activity.startActivity(intent);
		} else if ("2".equals(plugin.type)) {
			if ("1".equals(plugin.clientPage)) {
				// clientPage "1" goes through openCinemaList, which reads the static jumpTarget
				// when the dates task is built and again when its result arrives, so the field is
				// set first.
				jumpTarget = 3;
				openCinemaList(jumpTarget, activity, "", null);
			} else if ("2".equals(plugin.clientPage)) {
				Intent intent = new Intent(activity, FlimListActivity2.class);
				intent.putExtra("film_type", "hot_film");
				activity.startActivity(intent);
			} else if ("3".equals(plugin.clientPage)) {
				Intent intent = new Intent(activity, FlimListActivity2.class);
				intent.putExtra("film_type", "pre_film");
				activity.startActivity(intent);
			} else if ("4".equals(plugin.clientPage)) {
				activity.startActivity(new Intent(activity,
						CinemasListActivity2.class));
			} else if ("5".equals(plugin.clientPage)) {
				activity.startActivity(new Intent(activity,
						ActListActivity2.class));
			} else if ("6".equals(plugin.clientPage)) {
				Intent intent = new Intent(activity, ActivityDetailWebAct.class);
				intent.putExtra("activity_id", plugin.activityId);
				intent.putExtra("common_web_title", "活动详情");
				activity.startActivity(intent);
			} else if ("7".equals(plugin.clientPage)) {
				activity.startActivity(new Intent(activity,
						FlimListActivity2.class));
			}

		} else if ("3".equals(plugin.type)) {
			Logger2.error("", "@@...qrs...clientPluginJump plugin.flagAZ : "
					+ plugin.flagAZ);

			// One specific flagAZ value starts the SDK from SDKUtil in-process instead of looking
			// up a package; the start class given to init is this app's LoginActivity.
			if ("aidongman".equals(plugin.flagAZ)) {
				String appId = "YOUR_APP_ID";
				String appKey = "YOUR_APP_KEY";
				String type = "fx";
				String appPackage = "com.mellerex.efilm";
				String startClass = "com.mellerex.efilm.activity.LoginActivity";
				SDKUtil cartoonsdk = SDKUtil.getInstance(activity);
				cartoonsdk.init(appId, appKey, type, appPackage, startClass);
				cartoonsdk.start(activity, null, true);
			} else if (isPluginInstalled(activity, plugin)) {
				Intent intent = activity.getPackageManager()
						.getLaunchIntentForPackage(plugin.flagAZ);
				if (intent != null)
					activity.startActivity(intent);
			} else {
				AppUtils.showDialog(activity, "温馨提示", "您还未安装" + plugin.name
						+ "，下载该插件？", "好的", true, "不用啦",
						new MessageDialog.MenuClickListener() {
							@Override
							public void onMenuClick(MessageDialog dialog,
									int menuId) {
								switch (menuId) {
								case 1:
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(plugin.downLoadAZ));
									activity.startActivity(intent);
									break;
								default:
									break;
								}
							}
						});
			}
		}
	}

	/**
	 * Prepares ShareEditorAct with channel code 505: the body is shareContent and the suffix is
	 * the film_info_share_wap_url string formatted with shareUrl plus "?shareId=" and a new UUID.
	 * The id is joined with '?' whatever shareUrl already contains, and a null shareContent is
	 * appended by StringBuffer as "null".
	 */
	public static void shareFilmInfo(final Activity activity,
			final String shareTitle, final String shareContent,
			String shareUrl) {
		String shareId = AppUtils.generateUuid();
		String shareWapUrl = shareUrl + "?shareId=" + shareId;
		final StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(shareContent);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String shareWapContent = activity.getString(
				R.string.film_info_share_wap_url, shareWapUrl);

		startShareEditor(activity, 505, buffer.toString(),
				shareWapContent, "share_pic_type_picdrawable",
				"drawable/ic_launcher.png", shareId);
	}

	/**
	 * Starts a ReportShareTask carrying the channel code as sourceType and the share id generated
	 * by the caller, which is the same id the caller appended to the shared link.
	 */
	public static void sendShareTask(final Activity activity,
			String sourceType, String title, String content, String shareId) {
		ReportShareTask sendReportTask = new ReportShareTask(activity);
		sendReportTask.setTitle(title);
		sendReportTask.setContent(content);
		sendReportTask.setSourceType(sourceType);
		sendReportTask.setShareId(shareId);
		sendReportTask.execute();
	}

	/**
	 * Shares through the target from createYixinTarget when it reports isAuthorized, otherwise
	 * shows yixin_install_msg. On a new thread it first reports the share with channel "YX", or
	 * "YXPYQ" when isTimeline is true, then sends the title, content, launcher icon and the share
	 * URL with its shareId parameter.
	 */
	public static void shareToYiXin(final Activity activity,
			final String shareTitle, final String shareContent,
			String shareUrl, boolean isTimeline) {

		final String shareId = AppUtils.generateUuid();
		String shareWapUrl = shareUrl + "?shareId=" + shareId;
		final StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(shareContent);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		final String shareWapContent = shareWapUrl;

		final boolean isTlFlag = isTimeline;
		final YixinShareTarget target = ShareServiceFactory.getInstance()
				.createYixinTarget(activity);

		if (target.isAuthorized()) {
			new Thread() {
				@Override
				public void run() {

					String channelType = "YX";
					if (isTlFlag) {
						channelType = "YXPYQ";
					}
					sendShareTask(activity, channelType, shareTitle,
							buffer.toString(), shareId);

					target.shareWithIcon(shareTitle, buffer.toString(),
							R.drawable.ic_launcher, shareWapContent,
							isTlFlag);
				}
			}.start();
		} else {
			// The toast is created on the calling thread, which therefore needs a Looper, such as
			// the main thread.
			Toast.makeText(activity, R.string.yixin_install_msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests base data and, only for result code "00", stores today's date, the wap news URL and
	 * the base data, then calls sendSoftVersion and the caller's onPostExecute. Any other result,
	 * including null, leaves the stores untouched and never calls onPostExecute, so a caller gets
	 * only onPreExecute in that case.
	 */
	public static void fetchNewsInfo(final Activity activity, final boolean getPh,
			final String querytype, final String cityCode,
			final TaskCallback<BaseDataResult> baseDataCallback) {

		BaseDataTask baseDataTask = new BaseDataTask(activity,
				new BaseDataTask.BaseDataCallback() {
					@Override
					public void onBaseDataStart() {
						if (baseDataCallback != null) {
							baseDataCallback.onPreExecute();
						}
					}

					@Override
					public void onBaseDataResult(BaseDataResult result) {
						if (result != null && result.result.equals("00")) {
							RepositoryManager.getInstance()
									.getBaseDataRepository(activity)
									.saveBaseDataDate(DateUtil.getToday());
							Logger2.warn("", "@@...qrs...info wap url:"
									+ result.wapNewsUrl);
							// 获取info xml路径
							RepositoryManager.getInstance()
									.getSettingsRepository(activity)
									.setWapMovieUrl(result.wapNewsUrl);

							// querytype "0" saves with calllocation false; any other value,
							// including null, saves with true.
							boolean calllocation = ("0".equals(querytype) ? false
									: true);
							RepositoryManager
									.getInstance()
									.getBaseDataRepository(activity)
									.saveBaseData(calllocation,
											result);
							sendSoftVersion(activity);
							if (baseDataCallback != null) {
								baseDataCallback.onPostExecute(result);
							}
						}
					}
				});
		// Task arguments in order: querytype, the location city passed through
		// StringUtils.removeCitySuffix, cityCode twice, then four "0" values.
		baseDataTask
				.execute(
						querytype,
						StringUtils.removeCitySuffix(RepositoryManager.getInstance()
								.getFilmRepository(activity).getLocationCity()),
						cityCode, cityCode, "0", "0", "0", "0");
	}

	/**
	 * Reads the cached result for cityCode from ResultStore before the request starts, so
	 * handleInfoResult can fall back to it when the network result is unusable. A "00" network
	 * result is handled first and only then written to ResultStore for the same cityCode, so the
	 * next call's fallback is the latest good result. mHandler receives the outcome messages and
	 * must not be null.
	 */
	public static void fetchAndApplyInfo(final Activity activity,
			final boolean getPh, final String querytype,
			final String cityCode,
			final TaskCallback<BaseDataResult> baseDataCallback,
			final Handler mHandler) {
		BaseDataResult baseDataResult = ResultStore.loadBaseData(activity,
				cityCode);
		BaseDataTask baseDataTask = new BaseDataTask(activity,
				new BaseDataTask.BaseDataCallback() {
					@Override
					public void onBaseDataStart() {
						if (baseDataCallback != null) {
							baseDataCallback.onPreExecute();
						}
					}

					@Override
					public void onBaseDataResult(BaseDataResult result) {
						handleInfoResult(activity, getPh, querytype,
								baseDataCallback, mHandler, baseDataResult,
								result);
						if (result != null && "00".equals(result.result)) {
							ResultStore.saveBaseData(activity, result, cityCode);
						}
					}

				});
		baseDataTask
				.execute(
						querytype,
						StringUtils.removeCitySuffix(RepositoryManager.getInstance()
								.getFilmRepository(activity).getLocationCity()),
						cityCode, cityCode, "0", "0", "0", "0");
	}

	/**
	 * Derives four topic values from userInfo and the installed package, sets the push user id and
	 * alias from userPhone, and resubscribes topics through subscribePushTopics; the stored
	 * UpdateInfo is then sent with PushManager.updateInfo after 2000 ms. A null userInfo returns
	 * at once, and any exception, including a failed package lookup, skips the remaining steps
	 * after printing its trace.
	 */
	public static void syncPushSubscription(Context context,
			LoginUserInfo userInfo) {
		if (userInfo == null) {
			return;
		}

		try {
			// 号段
			String sectionNo = "";
			String phone = userInfo.account;
			// The section number is the first seven characters of an 11-character account:
			// "13812345678" gives "1381234"; any other length, or null, gives "".
			if (phone != null && phone.length() == 11) {
				sectionNo = phone.substring(0, 7);
			}

			// 设置地区
			String cityCode = "";
			if (userInfo.cityCode != null) {
				cityCode = userInfo.cityCode;
			}

			// 设置版本
			String versionName = "";
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;

			// 设置用户等级
			String userLevel = "";
			if (userInfo.userLevel != null) {
				userLevel = userInfo.userLevel;
			}

			setPushUserId(context, userInfo.userPhone);
			subscribePushTopics(context, sectionNo, cityCode, versionName,
					userLevel);

			final UpdateInfo updateInfo = PushManager.getUpdateInfo(context);
			applyUpdateInfo(updateInfo);

			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one; otherwise the constructor throws, the catch below takes it and the
			// delayed update never runs.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					PushManager.updateInfo(context, updateInfo);
				}
			}, 2000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void applyLoginInfo(Context context, LoginUserInfo userInfo) {
	}

	/**
	 * Adds version=<versionName> unless url is blank or already contains "version=" anywhere:
	 * "h/p?a=1" becomes "h/p?a=1&version=" followed by the name, and "h/p" gets "?version="
	 * instead. A failed package lookup returns url unchanged.
	 */
	public static String appendVersionParam(Context context, String url) {
		if (StringUtils.isBlank(url)) {
			return url;
		}
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			String versionName = pi.versionName;
			if (!url.contains("version=")) {
				if (url.contains("?")) {
					url = url + "&version=" + versionName;
				} else {
					url = url + "?version=" + versionName;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return url;
	}

	/**
	 * Sets the MiPushClient alias to the given phone value with no category; setPushUserId passes
	 * "" when no phone is known.
	 */
	private static void setPushAlias(Context context, String userPhone) {
		MiPushClient.setAlias(context, userPhone, null);
	}

	/**
	 * A null or empty phone becomes "", and that same value is stored in PushPreferences and used
	 * as the alias.
	 */
	private static void setPushUserId(Context context, String userPhone) {
		if (TextUtils.isEmpty(userPhone)) {
			userPhone = "";
		}
		PushPreferences.setUserId(context, userPhone);
		setPushAlias(context, userPhone); // 设置别名
	}

	/**
	 * Treats each of the four values as a topic name. The new values are first saved to
	 * PushPreferences as UpdateInfo JSON; then each value that differs from the one saved on the
	 * previous call is unsubscribed, all four current values are subscribed, and the map is saved
	 * for the next comparison. A city change from "A" to "B" unsubscribes "A" and subscribes "B".
	 * The old map must be read before setMiPushParams overwrites it.
	 */
	private static void subscribePushTopics(Context context, String sectionNo,
			String cityCode, String version, String userLevel) {
		Map<String, String> owner = new HashMap<String, String>();
		owner.put("sectionNo", sectionNo);
		owner.put("cityCode", cityCode);
		owner.put("versionName", version);
		owner.put("userLevel", userLevel);

		UpdateInfo updateInfo = new UpdateInfo();
		updateInfo.params = owner;
		PushPreferences.setParams(context, JsonUtil.toJson(updateInfo));

		// 订阅模式来进行个人推送，先取消原来的topic，再重新订阅
		Map<String, String> params = RepositoryManager.getInstance()
				.getPreferenceRepository(context).getMiPushParams();

		// When no previous map is returned, nothing is unsubscribed.
		if (params != null) {
			if (!sectionNo.equals(params.get("sectionNo"))) {
				MiPushClient
						.unsubscribe(context, params.get("sectionNo"), null);
			}
			if (!cityCode.equals(params.get("cityCode"))) {
				MiPushClient.unsubscribe(context, params.get("cityCode"), null);
			}
			if (!version.equals(params.get("versionName"))) {
				MiPushClient.unsubscribe(context, params.get("versionName"),
						null);
			}
			if (!userLevel.equals(params.get("userLevel"))) {
				MiPushClient
						.unsubscribe(context, params.get("userLevel"), null);
			}
		}

		// All four values are subscribed on every call, including unchanged and empty ones.
		MiPushClient.subscribe(context, sectionNo, null);
		MiPushClient.subscribe(context, cityCode, null);
		MiPushClient.subscribe(context, version, null);
		MiPushClient.subscribe(context, userLevel, null);

		RepositoryManager.getInstance().getPreferenceRepository(context)
				.setMiPushParams(owner);
	}

	private static void applyUpdateInfo(UpdateInfo updateInfo) {

	}

	/**
	 * Fetches one activity by id and opens its detail page from the first returned ActivityInfo.
	 * The shared loadingDialog is shown in onPreExecute, cancelling it with back cancels the task,
	 * and it is dismissed when the result arrives. A failed or empty result shows a toast and
	 * opens ActListActivity2 instead, while a successful result whose first entry has an empty
	 * website opens nothing.
	 */
	private static void loadActivityDetail(String activityId,
			final Activity activity) {
		final ActivityInfoTask2 activityInfoTask = new ActivityInfoTask2(activity);
		activityInfoTask.setCallback(new ActivityInfoTask2.ActivityInfoCallback() {
			@Override
			public void onPostExecute(ActivityInfoResult result) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (result != null && "00".equals(result.result)) {
					if (result.activityInfos != null
							&& result.activityInfos.size() > 0) {
						ActivityInfo info = result.activityInfos.get(0);
						if (!TextUtils.isEmpty(info.website)) {
							Intent intent = new Intent(activity,
									ActivityDetailWebAct.class);
							intent.putExtra("activity_id", info.activityId);
							intent.putExtra("common_web_url", info.activityUrl);
							intent.putExtra("common_web_title", info.title);
							intent.putExtra("activity_endtime", info.endTime);
							intent.putExtra("activity_description",
									info.description);
							activity.startActivity(intent);
						}
					} else {
						Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent(activity,
								ActListActivity2.class);
						activity.startActivity(intent);
					}
				} else {
					Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(activity, ActListActivity2.class);
					activity.startActivity(intent);
				}
			}

			@Override
			public void onPreExecute() {
				// Skipped while the activity is finishing. A dialog already held in the shared
				// field is dismissed before the field is replaced, so it is not left on screen
				// untracked.
				if (!activity.isFinishing()) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					loadingDialog = new LoadingDialog(activity);
					loadingDialog.setProgressText(activity
							.getString(R.string.sending_msg));
					loadingDialog.setCancelable(true);
					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									activityInfoTask.cancel(true);
								}
							});
					loadingDialog.show();
				}
			}
		});
		activityInfoTask.execute("", activityId, "", "");
	}

	/**
	 * Compares now with EfilmApplication.lastActiveTime using a strict greater-than: an idle gap
	 * of 1,800,001 ms is timed out, exactly 1,800,000 ms is not. The context's application object
	 * must be an EfilmApplication or the cast throws.
	 */
	public static boolean isSessionTimedOut(Context context) {
		long currentTime = System.currentTimeMillis();
		EfilmApplication app = ((EfilmApplication) context
				.getApplicationContext());
		// 30分钟失效
		if (currentTime - app.lastActiveTime > 1800000) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stores the flag in the application's attributes under "CinemaPromptFlag_" plus key, the same
	 * key isCinemaPromptShown reads.
	 */
	public static void setCinemaPromptFlag(EfilmApplication app, String key,
			boolean flag) {
		app.putAttribute("CinemaPromptFlag_" + key, flag);
	}
	
	/**
	 * Returns the stored Boolean for the prefixed key, or false when nothing is stored or the
	 * value is not a Boolean.
	 */
	public static boolean isCinemaPromptShown(EfilmApplication app, String key) {
		Object obj = app.getAttribute("CinemaPromptFlag_" + key);
		if (obj != null && obj instanceof Boolean) {
			try {
				return (Boolean) obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * Builds the same parameter string as appendUserParams but leaves out each parameter whose
	 * value is blank, while sourceTag=APP is always written. cityid is the only one written
	 * without a leading '&', so a blank city gives a string such as
	 * "?&sourceTag=APP&activityId=5". As there, shareTag is dropped when no user id is stored.
	 */
	public static String buildUserUrl(Context context, String url,
			String activityId) {
		String params;
		if (url.contains("?")) {
			params = "&";
		} else {
			params = "?";
		}
		String addCinemaCode = "";
		String shareTag = "";
		String userId = "";
		String userPhone = "";

		City city = RepositoryManager.getInstance()
				.getSettingsRepository(context).getLastCity();
		SessionInfo sessionInfo = RepositoryManager.getInstance()
				.getUserRepository(context).getSessionInfo();
		LoginUserInfo userInfo = RepositoryManager.getInstance()
				.getUserRepository(context).getLoginUserInfo();

		if (city != null && !StringUtils.isBlank(city.cityCode)) {
			addCinemaCode = city.cityCode;
		}
		if (sessionInfo != null && !StringUtils.isBlank(sessionInfo.shareTag)) {
			shareTag = sessionInfo.shareTag;
		}
		if (userInfo != null && !StringUtils.isBlank(userInfo.userId)) {
			userId = userInfo.userId;
		}
		if (userInfo != null && !StringUtils.isBlank(userInfo.userPhone)) {
			userPhone = userInfo.userPhone;
		}

		Logger2.info("sam", "----" + shareTag + "   :" + userId);
		if ("".equals(userId)) {
			shareTag = "";
		}
		if (!StringUtils.isBlank(addCinemaCode)) {
			params += "cityid=" + addCinemaCode;
		}

		params += "&sourceTag=APP";

		if (!StringUtils.isBlank(shareTag)) {
			params += "&shareTag=" + shareTag;
		}

		if (!StringUtils.isBlank(userId)) {
			params += "&userId=" + userId;
		}
		if (!StringUtils.isBlank(userPhone)) {
			params += "&phoneNumber=" + userPhone;
		}
		if (!StringUtils.isBlank(activityId)) {
			params += "&activityId=" + activityId;
		}

		Logger2.info("sam", params);
		return params;
	}

	/**
	 * Requests show dates, saves them to the order repository and then opens CinemasListActivity2
	 * with hasRequestDate true. The execute arguments and the extras are both chosen by the static
	 * jumpTarget: 1 passes activityId, 2 passes result.film so result must be non-null, and 3
	 * passes the "1" flag and marks the group purchase channel. Any other value starts no task.
	 * The callback reads jumpTarget again when the dates arrive, so a change to the field in
	 * between alters the destination.
	 */
	private static void openCinemaList(int type, final Activity activity,
			final String activityId, final FilmResult result) {
		// 获取首页dates的实例
		ShowDatesTask dateTask = new ShowDatesTask(activity,
				new TaskCallback() {

					@Override
					public void onPreExecute() {

					}

					@Override
					@SuppressWarnings("unchecked")
					public void onPostExecute(Object result) {
						handleShowDates((ShowDatesResult) result);
					}

					public void handleShowDates(ShowDatesResult dateResult) {
						// 获取购票dates对象实例
						RepositoryManager.getInstance()
								.getOrderRepository(activity)
								.saveCinemaDates(dateResult);
						Intent it = null;
						switch (jumpTarget) {
						case 1: // 活动详情推广获取影院
							it = new Intent(activity, CinemasListActivity2.class);
							it.putExtra("activity_id", activityId);
							it.putExtra("hasRequestDate", true);
							activity.startActivity(it);
							break;
						case 2: // 进入影片详情获取影院
							it = new Intent(activity, CinemasListActivity2.class);
							it.putExtra("myFlim", result.film);
							it.putExtra("hasRequestDate", true);
							activity.startActivity(it);
							break;
						case 3:
							it = new Intent(activity,
									CinemasListActivity2.class);
							it.putExtra("is_from_group_purchase_channel", true);
							it.putExtra("hasRequestDate", true);
							activity.startActivity(it);
							break;
						default:
							break;
						}
					}
				});
		String CityCode = getCityCode(activity);
		switch (jumpTarget) {
		case 1:
			dateTask.execute("", "", "", CityCode, activityId, "");
			break;
		case 2:
			dateTask.execute("", result.film.filmId, "", CityCode, "", "");
			break;
		case 3:
			dateTask.execute("", "", "", CityCode, "", "1");
			break;
		}
	}

	/**
	 * Fetches the pay types for the order and, for "00" with at least one type, opens a payment
	 * page with result as select_seat_order_result. The page is ShowCommitOrderActivity with
	 * result2 when fromWapShow is set, PayOrderActivity_just_for_goods for an order with no
	 * orderPrice or price but a goodscount, and PayOrderActivity otherwise. This callback also
	 * dismisses the loadingDialog left open by loadGoodsOrder.
	 */
	private static void payGoodsOrder(final Activity activity,
			final OrderResult result, GoodsOrderInfosResult result2) {
		final Order order = result.order;
		new QryPayTypesTask(activity, new TaskCallback() {
			@Override
			public void onPreExecute() {
			}

			public void handleQryPayTypes(QryPayTypesResult payTypeResult) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				boolean success = false;
				if (payTypeResult != null
						&& "00".equals(payTypeResult.result)
						&& payTypeResult.payTypes != null
						&& payTypeResult.payTypes.size() > 0) {
					success = true;
					// The pay types are stored on result before it is put in the intent, so the
					// payment page receives them inside the same object.
					result.payTypes = payTypeResult.payTypes;
					Intent intent = null;
					// The flag is reset as soon as it is read, so it applies to one goods payment
					// only.
					if (fromWapShow) {
						fromWapShow = false;
						intent = new Intent(activity,
								ShowCommitOrderActivity.class);
						intent.putExtra("isFromWapShow", true);
						intent.putExtra("goodOrderResult", result2);
					} else if (TextUtils.isEmpty(result.order.orderPrice)
							&& TextUtils.isEmpty(result.order.price)
							&& !TextUtils.isEmpty(result.order.goodscount)) {
						Order keepOrder = NewOrderListActivity
								.getKeepOrder(activity, "goods");
						// When the saved goods order has the same order number, the stored goods
						// countdown replaces leftTime taken from the server.
						if (keepOrder != null
								&& result.order.orderNo
										.equals(keepOrder.orderNo)) {
							result.order.leftTime = RepositoryManager
									.getInstance()
									.getSettingsRepository(activity).getCountDownLeftTimeGoods();
						}

						intent = new Intent(activity,
								PayOrderActivity_just_for_goods.class);
					} else {
						intent = new Intent(activity, PayOrderActivity.class);
					}
					// 将订单信息传递到支付页面
					intent.putExtra("select_seat_order_result",
							result);
					// 标记goods消费标识
					intent.putExtra("select_seat_show_save_order", false);
					intent.putExtra(
							"select_seat_is_from_buy_goods",
							true);
					activity.startActivity(intent);
				}
				// Any failed or empty pay-type result, including null, ends in the
				// operation-failed toast with no page opened.
				if (!success) {
					Toast.makeText(activity, R.string.str_operation_failed,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPostExecute(Object result) {
				handleQryPayTypes((QryPayTypesResult) result);
			}
		}).execute(
				RepositoryManager.getInstance().getUserRepository(activity)
						.getLoginUserInfo().userId, order.cinemaId, order.orderNo,
				order.spCode, order.cinemaCode, order.showCode,
				RepositoryManager.getInstance().getUserRepository(activity)
						.getLoginUserInfo().provCode, "goods");
	}

	/**
	 * With a non-null code, sets it on the stored login user, or on a new LoginUserInfo holding
	 * only the city when none is stored, and resubscribes push topics from it. For that new object
	 * the account, phone and level are null, so the section and level topics and the alias become
	 * "". A null code changes nothing.
	 */
	public static void setCityCode(Activity activity, String code) {
		LoginUserInfo loginInfo = RepositoryManager.getInstance()
				.getUserRepository(activity).getLoginUserInfo();
		if (loginInfo != null) {
			if (code != null) {
				loginInfo.cityCode = code;
				// 注册设备到推送服务
				syncPushSubscription(activity, loginInfo);
				applyLoginInfo(activity, loginInfo);
			}
		} else if (code != null) {
			LoginUserInfo userInfo = new LoginUserInfo();
			userInfo.cityCode = code;
			syncPushSubscription(activity, userInfo);
			applyLoginInfo(activity, userInfo);
		}
	}

	/**
	 * Single progress dialog shared by loadActivityDetail, loadGoodsOrder and payGoodsOrder; a
	 * flow that shows a new one dismisses the previous one first. It keeps a reference to the
	 * activity it was built with until replaced.
	 */
	protected static LoadingDialog loadingDialog;

	/**
	 * Same as shareFilmInfo except that ShareEditorAct receives channel code 506.
	 */
	public static void shareWapPage(Activity activity, final String shareTitle,
			final String shareContent, String shareUrl) {
		String shareId = AppUtils.generateUuid();
		String shareWapUrl = shareUrl + "?shareId=" + shareId;
		final StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(shareContent);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String shareWapContent = activity.getString(
				R.string.film_info_share_wap_url, shareWapUrl);

		startShareEditor(activity, 506, buffer.toString(),
				shareWapContent, "share_pic_type_picdrawable",
				"drawable/ic_launcher.png", shareId);
	}

	/**
	 * Mirrors shareToYiXin with the target from createExtendedTarget, channel codes "WX" and
	 * "WXPYQ", and weixin_install_msg when the target is not authorized.
	 */
	public static void shareToWeChat(final Activity activity,
			final String shareTitle, final String shareContent,
			String shareUrl, boolean isTimeline) {
		final String shareId = AppUtils.generateUuid();
		final String shareWapUrl = shareUrl + "?shareId=" + shareId;
		final StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(shareContent);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		final boolean isTlFlag = isTimeline;
		final ExtendedShareTarget target = ShareServiceFactory.getInstance()
				.createExtendedTarget(activity);

		if (target.isAuthorized()) {
			new Thread() {
				@Override
				public void run() {
					String channelType = "WX";
					if (isTlFlag) {
						channelType = "WXPYQ";
					}
					sendShareTask(activity, channelType, shareTitle,
							buffer.toString(), shareId);
					target.shareWithIcon(shareTitle, buffer.toString(),
							R.drawable.ic_launcher, shareWapUrl, isTlFlag);
				}
			}.start();
		} else {
			Toast.makeText(activity, R.string.weixin_install_msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uses the network result when its code is "00", otherwise the cached result when that is
	 * "00", and both branches run the same steps: message 0 with getPh as obj, the wap URL, the
	 * base data with calllocation from querytype, today's date, message 2 when getPh is true,
	 * sendSoftVersion and the callback with the result actually used. When neither is usable only
	 * message 1 is sent and the callback is not called.
	 */
	private static void handleInfoResult(Activity activity, boolean getPh,
			String querytype, TaskCallback<BaseDataResult> baseDataCallback,
			Handler mHandler, BaseDataResult cachedResult,
			BaseDataResult result) {
		// 优先使用网络返回结果，失败时退回本地缓存
		if (result != null && result.result.equals("00")) {
			Message message = new Message();
			message.obj = getPh;
			message.what = 0;
			mHandler.sendMessage(message);
			Logger2.warn("", "@@...qrs...info wap url:" + result.wapNewsUrl);
			RepositoryManager.getInstance().getSettingsRepository(activity)
					.setWapMovieUrl(result.wapNewsUrl);
			boolean calllocation = ("0".equals(querytype) ? false : true);
			RepositoryManager.getInstance().getBaseDataRepository(activity)
					.saveBaseData(calllocation, result);
			RepositoryManager.getInstance().getBaseDataRepository(activity)
					.saveBaseDataDate(DateUtil.getToday());
			if (getPh) {
				mHandler.sendEmptyMessage(2);
			}
			sendSoftVersion(activity);
			if (baseDataCallback != null) {
				baseDataCallback.onPostExecute(result);
			}
		} else if (cachedResult != null && cachedResult.result.equals("00")) {
			Message message = new Message();
			message.obj = getPh;
			message.what = 0;
			mHandler.sendMessage(message);
			Logger2.warn("", "@@...qrs...info wap url:"
					+ cachedResult.wapNewsUrl);
			RepositoryManager.getInstance().getSettingsRepository(activity)
					.setWapMovieUrl(cachedResult.wapNewsUrl);
			boolean calllocation = ("0".equals(querytype) ? false : true);
			RepositoryManager.getInstance().getBaseDataRepository(activity)
					.saveBaseData(calllocation, cachedResult);
			RepositoryManager.getInstance().getBaseDataRepository(activity)
					.saveBaseDataDate(DateUtil.getToday());
			if (getPh) {
				mHandler.sendEmptyMessage(2);
			}
			sendSoftVersion(activity);
			if (baseDataCallback != null) {
				baseDataCallback.onPostExecute(cachedResult);
			}
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Fetches the film and, for "00", sets jumpTarget to 2 before openCinemaList, which then
	 * passes result.film on. Otherwise a toast shows the server reason, or label_reload3 when no
	 * result came back.
	 */
	private static void loadFilmShows(Activity activity, String filmId) {
		FilmDetailTask filmDetailTask = new FilmDetailTask(activity);
		filmDetailTask.setListener(new TaskCallback() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(Object result) {
				handleFilmResult((FilmResult) result);
			}

			public void handleFilmResult(FilmResult result) {
				boolean success = false;
				String errorMsg = activity.getString(R.string.label_reload3);
				if (result != null) {
					errorMsg = result.reason;
					if ("00".equals(result.result)) {
						success = true;
						jumpTarget = 2;
						openCinemaList(jumpTarget, activity, "", result);
					}
				}
				if (!success) {
					Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		filmDetailTask.execute(filmId, "");
	}

	/**
	 * Sends one string made of shareContent followed by the formatted share link; the share is
	 * reported as "DX" with that same text before createOtherService shares it.
	 */
	public static void shareToSms(Activity activity, String shareTitle,
			String shareContent, String shareUrl) {
		String shareId = AppUtils.generateUuid();
		String shareWapUrl = shareUrl + "?shareId=" + shareId;
		final StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(shareContent);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		buffer.append(activity.getString(R.string.film_info_share_wap_url,
				shareWapUrl));

		sendShareTask(activity, "DX", shareTitle, buffer.toString(), shareId);

		ShareServiceFactory.getInstance().createOtherService(activity)
				.shareText(buffer.toString());
	}

	/**
	 * Opens FlimDetailActivity with film_type "hot_film" after a "00" film result; any other
	 * result opens nothing and shows no message.
	 */
	private static void openFilmDetail(final Activity activity, String filmId) {
		FilmDetailTask filmDetailTask = new FilmDetailTask(activity);
		filmDetailTask.setListener(new TaskCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				handleFilmResult((FilmResult) result);
			}

			private void handleFilmResult(FilmResult result) {
				if (result != null && "00".equals(result.result)) {
					Intent intent = new Intent(activity,
							FlimDetailActivity.class);
					intent.putExtra("myFlim", result.film);
					intent.putExtra("film_type", "hot_film");

					activity.startActivity(intent);
				}
			}
		});
		filmDetailTask.execute(filmId, "");
	}

	/**
	 * Reports whether the stored guide version differs from the installed versionName, writing
	 * nothing. A null stored value makes equals throw, and the catch then leaves the answer false.
	 */
	public static boolean hasVersionChanged(Activity activity) {
		boolean change = false;

		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);
			String nowVersion = packageInfo.versionName;
			String tmpVersion = RepositoryManager.getInstance()
					.getSettingsRepository(activity).getGuideFlagForFirst();
			if (!tmpVersion.equals(nowVersion)) {
				change = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return change;
	}

	/**
	 * Builds one share popup around a single share id: the UUID is generated once, so every
	 * channel's report and link carry the same shareId. Items 501 to 505 and 507 are enabled and
	 * all callbacks are registered before the popup is shown anchored to R.id.root.
	 */
	public static void showShareMenu(Activity activity, final String shareTitle,
			final String shareContent, String shareUrl) {
		SharePopup sharePopup = new SharePopup(activity);
		sharePopup.enableItem(503);
		sharePopup.enableItem(502);
		sharePopup.enableItem(505);
		sharePopup.enableItem(501);
		sharePopup.enableItem(504);
		sharePopup.enableItem(507);

		String shareId = AppUtils.generateUuid();
		String shareWapUrl = shareUrl + "?shareId=" + shareId;
		final StringBuffer buffer = new StringBuffer();
		try {
			buffer.append(shareContent);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final String shareWapContent = shareWapUrl;

		sharePopup.setYixinCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... args) {
				// The popup passes the timeline choice as a Boolean in args[0]; a missing or
				// non-Boolean value throws here.
				final boolean isTlFlag = (Boolean) (args[0]);
				final YixinShareTarget target = ShareServiceFactory
						.getInstance().createYixinTarget(activity);

				if (target.isAuthorized()) {
					new Thread() {
						@Override
						public void run() {
							String channelType = "YX";
							if (isTlFlag) {
								channelType = "YXPYQ";
							}
							sendShareTask(activity, channelType, shareTitle,
									buffer.toString(), shareId);
							target.shareWithIcon(shareTitle, buffer.toString(),
									R.drawable.ic_launcher, shareWapContent,
									isTlFlag);
						}
					}.start();
				} else {
					Toast.makeText(activity, R.string.yixin_install_msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		sharePopup.setWeixinCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... args) {
				final boolean isTlFlag = (Boolean) (args[0]);
				final ExtendedShareTarget target = ShareServiceFactory
						.getInstance().createExtendedTarget(activity);

				if (target.isAuthorized()) {
					new Thread() {
						@Override
						public void run() {
							String channelType = "WX";
							if (isTlFlag) {
								channelType = "WXPYQ";
							}
							sendShareTask(activity, channelType, shareTitle,
									buffer.toString(), shareId);
							target.shareWithIcon(shareTitle, buffer.toString(),
									R.drawable.ic_launcher, shareWapContent,
									isTlFlag);
						}
					}.start();
				} else {
					Toast.makeText(activity, R.string.weixin_install_msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The editor-based channels use this text, a fixed hashtag prefix plus the title and a
		// comma, instead of shareContent, with the formatted share link as suffix.
		final StringBuffer word = new StringBuffer();
		word.append("#院线通分享#").append(shareTitle).append("，");

		final String shareWapContent1 = activity.getString(
				R.string.film_info_share_wap_url, shareWapUrl);

		sharePopup.setWeiboCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... args) {
				startShareEditor(activity, 505,
						word.toString(), shareWapContent1,
						"share_pic_type_picdrawable",
						"drawable/ic_launcher.png", shareId);
			}
		});

		sharePopup.setQqCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... args) {
				startShareEditor(activity, 506, word.toString(),
						shareWapContent1, "share_pic_type_picdrawable",
						"drawable/ic_launcher.png", shareId);
			}
		});

		// The SMS text is the title, a comma, the detail label and the raw share link: title "T"
		// and link "u?shareId=x" give "T，详情：u?shareId=x".
		final StringBuffer smsBuffer = new StringBuffer();
		smsBuffer.append(shareTitle).append("，");
		smsBuffer.append("详情：").append(shareWapUrl);

		sharePopup.setSmsCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... args) {
				sendShareTask(activity, "DX", shareTitle, smsBuffer.toString(),
						shareId);

				ShareServiceFactory.getInstance()
						.createOtherService(activity)
						.shareText(smsBuffer.toString());
			}
		});
		sharePopup.showPopup(R.id.root);
	}

	/**
	 * Same fetch as openFilmDetail, but marks the detail page with the extra PRE_FILM = "preFilm"
	 * instead of film_type.
	 */
	private static void openPreFilmDetail(final Activity activity, String filmId) {
		FilmDetailTask filmDetailTask = new FilmDetailTask(activity);
		filmDetailTask.setListener(new TaskCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				handleFilmResult((FilmResult) result);
			}

			private void handleFilmResult(FilmResult result) {
				if (result != null && "00".equals(result.result)) {
					Intent intent = new Intent(activity,
							FlimDetailActivity.class);
					intent.putExtra("myFlim", result.film);
					intent.putExtra("PRE_FILM", "preFilm");
					activity.startActivity(intent);
				}
			}
		});
		filmDetailTask.execute(filmId, "");
	}

	/**
	 * Returns true once per version change: when the stored guide version differs from the
	 * installed versionName it saves the new name, so the next call returns false. A failed lookup
	 * or a null stored value returns false without writing.
	 */
	public static boolean updateStoredVersion(Activity activity) {
		PackageInfo packageInfo = null;
		boolean isUpdated = false;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			String newVersion = packageInfo.versionName;
			String oldVersion = RepositoryManager.getInstance()
					.getSettingsRepository(activity).getGuideFlagForFirst();
			if (!oldVersion.equals(newVersion)) {
				isUpdated = true;
				RepositoryManager.getInstance().getSettingsRepository(activity)
						.setGuideFlagForFirst(newVersion);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return isUpdated;
	}

	/**
	 * Returns true by default. An empty stored value saves the installed version and still returns
	 * true, and the one hard-coded upgrade pair saves and returns false. Otherwise it returns true
	 * only when the installed version is known and differs, and saves nothing, leaving the stored
	 * value for saveCurrentVersion or updateStoredVersion to change.
	 */
	public static boolean checkVersionUpdate(Activity activity) {
		boolean flag = true;

		String oldVersion = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getGuideFlagForFirst();
		String currentVersion = null;
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);
			currentVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(oldVersion)) {
			RepositoryManager.getInstance().getSettingsRepository(activity)
					.setGuideFlagForFirst(currentVersion);
		} else if ("5.0.0.0".equalsIgnoreCase(oldVersion)
				&& "5.0.3.0".equalsIgnoreCase(currentVersion)) {
			RepositoryManager.getInstance().getSettingsRepository(activity)
					.setGuideFlagForFirst(currentVersion);
			flag = false;
		} else {
			if (!TextUtils.isEmpty(currentVersion)
					&& !currentVersion.equals(oldVersion)) {
				flag = true;
			} else {
				flag = false;
			}
		}

		return flag;
	}

	/**
	 * 解析跳转url并执行对应的跳转，返回是否已处理
	 */
	public static boolean handleSkipUrl(Activity activity, String skipUrl) {
		// Decodes skipUrl once as UTF-8 and tests keywords with contains in a fixed order, so the
		// first match wins; when decoding throws, url stays empty and false is returned. Every
		// matched branch returns true even if the action it starts fails later.
		int filmDetailType = 2;
		String url = "";
		try {
			url = URLDecoder.decode(skipUrl, "UTF-8");
		} catch (Exception e) {
		}
		boolean handled;
		if (url.contains("skipToFilmShow")) {
			dispatchSkip(activity, 1, getQueryParam(1, "cinemaId", url),
					getQueryParam(1, "filmId", url));
			handled = true;
		} else if (url.contains("skipToFilmDetail")
				|| url.contains("skipToHotFilmDetail")
				|| url.contains("skipToPreFilmDetail")) {
			// Hot and plain detail keywords use code 2; the pre-release keyword switches to 35,
			// which opens the detail with the pre-film extra.
			if (url.contains("skipToPreFilmDetail")) {
				filmDetailType = 35;
			}
			dispatchSkip(activity, filmDetailType,
					getQueryParam(filmDetailType, "filmId", url));
			handled = true;
		} else if (url.contains("skipToHotFilmList")) {
			dispatchSkip(activity, 3);
			handled = true;
		} else if (url.contains("skipToPreFilmList")) {
			dispatchSkip(activity, 4);
			handled = true;
		} else if (url.contains("skipToCinemaList")) {
			dispatchSkip(activity, 5);
			handled = true;
		} else if (url.contains("skipToCinemaShow")) {
			String cinemaId = getQueryParam(6, "cinemaId", url);
			// Falls back to the key "CinemaId" when "cinemaId" finds nothing, since the match is
			// case-sensitive.
			dispatchSkip(activity, 6, TextUtils.isEmpty(cinemaId) ? getQueryParam(
					6, "CinemaId", url) : cinemaId);
			handled = true;
		} else if (url.contains("skipToCinemaDetail")) {
			dispatchSkip(activity, 7, getQueryParam(7, "cinemaId", url));
			handled = true;
		} else if (url.contains("skipToActivity")) {
			// skipToActivityShow also contains skipToActivity, hence the nested test: it loads the
			// activity's cinemas (code 9), while the plain keyword opens the detail page (code 8).
			if (url.contains("skipToActivityShow")) {
				dispatchSkip(activity, 9, getQueryParam(9, "activityId", url));
			} else {
				dispatchSkip(activity, 8, getQueryParam(8, "activityId", url));
			}
			handled = true;
		} else if (url.contains("skipToPlayMov")) {
			dispatchSkip(activity, 10, getQueryParam(10, "playUrl", url));
			handled = true;
		} else if (url.contains("skipToAPPLogin") || url.contains("APPLogin")) {
			// Any URL containing "APPLogin" reaches this branch, with or without the skipTo
			// prefix.
			startLoginForResult(activity, 11);
			handled = true;
		} else if (url.contains("skipToRegister")) {
			dispatchSkip(activity, 12);
			handled = true;
		} else if (url.contains("skipToForgetPassword")) {
			dispatchSkip(activity, 13);
			handled = true;
		} else if (url.contains("skipToMyProfile")) {
			dispatchSkip(activity, 14);
			handled = true;
		} else if (url.contains("skipToFilmCoin")) {
			dispatchSkip(activity, 15);
			handled = true;
		} else if (url.contains("skipToOrderList")) {
			dispatchSkip(activity, 16);
			handled = true;
		} else if (url.contains("skipToCoupon")) {
			dispatchSkip(activity, 17);
			handled = true;
		} else if (url.contains("skipToExchange")) {
			dispatchSkip(activity, 18);
			handled = true;
		} else if (url.contains("skipToContacts")) {
			// The whole decoded URL, not a single parameter, is handed to pickContact.
			pickContact(activity, 19, url);
			handled = true;
		} else if (url.contains("skipToSMS")) {
			dispatchSkip(activity, 20, getQueryParam(20, "phoneNumber", url),
					getQueryParam(20, "name", url),
					getQueryParam(20, "message", url));
			handled = true;
		} else if (url.contains("skipToShareWeiXinSession")) {
			shareToWeChat(activity, getQueryParam(22, "shareTitle", url),
					getQueryParam(22, "shareContent", url),
					getQueryParam(22, "shareURL", url), false);
			handled = true;
		} else if (url.contains("skipToShareWeiXinTimeline")) {
			shareToWeChat(activity, getQueryParam(23, "shareTitle", url),
					getQueryParam(23, "shareContent", url),
					getQueryParam(23, "shareURL", url), true);
			handled = true;
		} else if (url.contains("skipToShareYiXinSession")) {
			shareToYiXin(activity, getQueryParam(24, "shareTitle", url),
					getQueryParam(24, "shareContent", url),
					getQueryParam(24, "shareURL", url), false);
			handled = true;
		} else if (url.contains("skipToShareYiXinTimeline")) {
			shareToYiXin(activity, getQueryParam(25, "shareTitle", url),
					getQueryParam(25, "shareContent", url),
					getQueryParam(25, "shareURL", url), true);
			handled = true;
		} else if (url.contains("skipToShareSinaWeiBo")) {
			shareFilmInfo(activity, getQueryParam(26, "shareTitle", url),
					getQueryParam(26, "shareContent", url),
					getQueryParam(26, "shareURL", url));
			handled = true;
		} else if (url.contains("skipToShareTencentWeiBo")) {
			shareWapPage(activity, getQueryParam(27, "shareTitle", url),
					getQueryParam(27, "shareContent", url),
					getQueryParam(27, "shareURL", url));
			handled = true;
		} else if (url.contains("skipToShareSMS")) {
			shareToSms(activity, getQueryParam(28, "shareTitle", url),
					getQueryParam(28, "shareContent", url),
					getQueryParam(28, "shareURL", url));
			handled = true;
		} else if (url.contains("skipToConfigShare")) {
			// Opens nothing; it only stores the share texts through
			// ActivityDetailWebAct.setShareInfo.
			ActivityDetailWebAct.setShareInfo(
					getQueryParam(29, "shareTitle", url),
					getQueryParam(29, "shareContent", url),
					getQueryParam(29, "shareURL", url));
			handled = true;
		} else if (url.contains("skipToWeb")) {
			dispatchSkip(activity, 30, getQueryParam(30, "webTitle", url),
					getQueryParam(30, "webUrl", url));
			handled = true;
		} else if (url.contains("skipToGroupBuy")) {
			dispatchSkip(activity, 31);
			handled = true;
		} else if (url.contains("skipToInvite")) {
			dispatchSkip(activity, 32);
			handled = true;
		} else if (url.contains("skipToMessage")) {
			dispatchSkip(activity, 33);
			handled = true;
		} else if (url.contains("skipToShare")) {
			// skipToShare is a prefix of every specific share keyword above, so this test must
			// stay after them; placed earlier it would catch, for example, skipToShareSMS and open
			// the menu instead.
			showShareMenu(activity, getQueryParam(21, "shareTitle", url),
					getQueryParam(21, "shareContent", url),
					getQueryParam(21, "shareURL", url));
			handled = true;
		} else if (url.contains("skipToPay")) {
			// Fetches the goods order by orderNo and continues to payment through loadGoodsOrder
			// and payGoodsOrder.
			loadGoodsOrder(activity, getQueryParam(34, "orderNo", url));
			handled = true;
		} else if (url.contains("skipToFilmPay")) {
			activity.finish();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Writes the installed versionName as the stored guide version unconditionally; a failed
	 * lookup leaves the stored value as it was.
	 */
	public static void saveCurrentVersion(Activity activity) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			String currentVersion = packageInfo.versionName;
			RepositoryManager.getInstance().getSettingsRepository(activity)
					.setGuideFlagForFirst(currentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches goods orders for orderId and rebuilds an Order from the first entry for
	 * payGoodsOrder. The dialog shown in onPreExecute stays up on success and is dismissed by
	 * payGoodsOrder's callback; on failure it is dismissed here with a toast. Task arguments are
	 * "1", "1" and the order id.
	 */
	private static void loadGoodsOrder(final Activity activity,
			final String orderId) {
		GoodsOrderInfosTask goodsOrderTask = new GoodsOrderInfosTask(activity);
		goodsOrderTask.setListener(new TaskCallback() {
			@Override
			public void onPreExecute() {
				if (!activity.isFinishing()) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					loadingDialog = new LoadingDialog(activity);
					loadingDialog.setProgressText(activity
							.getString(R.string.sending_msg));
					loadingDialog.setCancelable(true);
					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									goodsOrderTask.cancel(true);
								}
							});
					loadingDialog.show();
				}
			}

			@Override
			public void onPostExecute(Object result) {
				handleGoodsOrderInfos((GoodsOrderInfosResult) result);
			}

			public void handleGoodsOrderInfos(
					GoodsOrderInfosResult goodsOrderResult) {
				boolean success = false;
				if (goodsOrderResult != null
						&& "00"
								.equals(goodsOrderResult.result)
						&& goodsOrderResult.goodsOrders != null
						&& goodsOrderResult.goodsOrders.size() > 0) {
					success = true;
					OrderResult orderResult = new OrderResult();
					GoodsOrder goodOrder = goodsOrderResult.goodsOrders.get(0);
					Order restoreOrder = new Order();
					restoreOrder.orderNo = goodOrder.id;
					restoreOrder.voucherPrices = goodOrder.voucherPrices;

					restoreOrder.inceptPhone = RepositoryManager
							.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone;
					restoreOrder.cinemaId = goodOrder.cinemaID;
					restoreOrder.cinemaName = goodOrder.cinemaName;
					restoreOrder.filmName = goodOrder.name;

					restoreOrder.goodsname = goodOrder.name;
					restoreOrder.goodscount = goodOrder.number;
					// The unit price is the first entry's total divided by its count: total "30"
					// and number "3" give 10.0 before AppUtils.formatAmount.
					if (!TextUtils.isEmpty(goodOrder.totalPrice)
							&& !TextUtils.isEmpty(goodOrder.number)) {
						// 先算出单个商品价格
						double goodsTotalPrice = Double
								.parseDouble(goodOrder.totalPrice);
						double goodsCount = Double
								.parseDouble(goodOrder.number);
						restoreOrder.goodsUnitPrice = AppUtils
								.formatAmount(goodsTotalPrice / goodsCount);
					}
					restoreOrder.deliveryPrice = goodOrder.deliveryPrice;

					double totelPriceD = 0.0;

					// goodsTotalPrice sums totalPrice over every returned entry through
					// BigDecimal, so "30" and "12.5" give "42.5"; a null or non-numeric totalPrice
					// throws from the BigDecimal constructor.
					for (int i = 0; i < goodsOrderResult.goodsOrders.size(); i++) {
						totelPriceD = new BigDecimal(totelPriceD)
								.add(new BigDecimal(
										goodsOrderResult.goodsOrders
												.get(i).totalPrice))
								.doubleValue();
					}
					restoreOrder.goodsTotalPrice = String.valueOf(totelPriceD);

					restoreOrder.showName = goodOrder.showName;
					restoreOrder.ticketName = goodOrder.ticketName;
					restoreOrder.leftTime = goodOrder.leftTime;
					restoreOrder.payBackTips = goodOrder.payBackTips;
					orderResult.order = restoreOrder;
					payGoodsOrder(activity, orderResult, goodsOrderResult);
				}
				if (!success) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Toast.makeText(activity, R.string.str_operation_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		goodsOrderTask.execute("1", "1", orderId);
	}

	/**
	 * Scans every package from getInstalledPackages and compares each name with plugin.flagAZ
	 * ignoring case; plugin must be non-null.
	 */
	public static boolean isPluginInstalled(Activity activity, Plugin plugin) {
		boolean isInstalled = false;
		List<PackageInfo> packages = activity.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equalsIgnoreCase(plugin.flagAZ)) {
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}

	/**
	 * Prefers the stored last city's code and returns it even when blank; only with no stored city
	 * does it use the session's city code, and only that branch falls back to the built-in default
	 * when blank. getSessionInfo must return non-null in that branch.
	 */
	public static String getCityCode(Activity activity) {
		String code = "";
		City city = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getLastCity();
		if (city != null) {
			code = city.cityCode;
		} else {
			code = RepositoryManager.getInstance()
					.getUserRepository(activity).getSessionInfo().cityCode;
			if (StringUtils.isBlank(code)) {
				code = "440100"; // 广州
			}
		}

		return code;
	}

	/**
	 * Returns the installed versionName, or "" when the package lookup fails.
	 */
	public static String getVersionName(Activity activity) {
		String currentVersion = "";
		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			currentVersion = packageInfo.versionName;
		}
		return currentVersion;
	}

	/**
	 * True when either version string is empty or they differ; unlike updateStoredVersion it never
	 * writes the stored value.
	 */
	public static boolean needsVersionRefresh(Activity activity) {
		boolean flag = false;
		String oldVersion = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getGuideFlagForFirst();
		String currentVersion = "";
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);
			currentVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(currentVersion)
				|| !oldVersion.equals(currentVersion)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Fetches the cinemas for an activity, narrowed to the current place's city code when one is
	 * stored. Only for "00" with at least one cinema does it set jumpTarget to 1 and open the
	 * date-backed cinema list for that activity. Otherwise a toast shows the server reason, or
	 * "操作失败" when no result arrived; an exception during the check is caught and also ends in the
	 * toast.
	 */
	private static void loadCinemas(final Activity activity,
			final String activityId) {
		CinemasResultTask cinemasResultTask = new CinemasResultTask(activity);
		cinemasResultTask.setActivityId(activityId);
		BaseDataResult.CurPlace curPlace = RepositoryManager.getInstance()
				.getBaseDataRepository(activity).getCurPlace();
		if (curPlace != null) {
			cinemasResultTask.setRegionCode(curPlace.cityCode);
		}
		cinemasResultTask.setListener(new TaskCallback() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(Object result) {
				handleCinemasResult((CinemasResult) result);
			}

			public void handleCinemasResult(CinemasResult cinemasResult) {
				boolean success = false;
				String tipsMsg = "操作失败";
				if (cinemasResult != null) {
					try {
						tipsMsg = cinemasResult.reason;
						if ("00"
								.equals(cinemasResult.result)
								&& cinemasResult.cinemas != null
								&& cinemasResult.cinemas.size() > 0) {
							success = true;
							jumpTarget = 1;
							openCinemaList(jumpTarget, activity, activityId,
									null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!success) {
					AppUtils.showToastMessage(activity, tipsMsg);
				}
			}
		});
		cinemasResultTask.execute();
	}

	/**
	 * Reports version data only when there is a session id, a positive stored soft length and a
	 * stored currentVersion (from getGuideFlag) that differs, ignoring case, from oldVersion (the
	 * installed versionName). Every other case resets the soft length to 0, which the length check
	 * then treats as nothing to send on later calls. Length 5, currentVersion "5.2" and installed
	 * "5.1" send the task with "5"; equal versions only reset the length.
	 */
	public static void sendSoftVersion(Activity activity) {
		String sessionId = RepositoryManager.getInstance()
				.getUserRepository(activity).getSessionInfo().sessionId;
		String currentVersion = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getGuideFlag();
		int length = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getSoftLength();
		String oldVersion = "v";
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);
			oldVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Logger2.debug("",
				"@@...qrs... sendSoftVersion" + " softLength=" + length
						+ " , latestVersion=" + currentVersion
						+ " , currentVersion=" + oldVersion);

		if (TextUtils.isEmpty(sessionId) || length <= 0
				|| TextUtils.isEmpty(currentVersion)
				|| currentVersion.equalsIgnoreCase(oldVersion)) {
			RepositoryManager.getInstance().getSettingsRepository(activity)
					.setSoftLength(0);
		} else {
			new SendSoftVersionTask(activity, sessionId, currentVersion,
					oldVersion, length + "").execute();
		}
	}
}
