/*
 * Wraps the cinema backend's HTTP endpoints as static blocking calls, one method per endpoint,
 * each returning a parsed model object or null. Every method forms its URL by appending a fixed
 * path to the base URL from the settings repository, then hands a parameter map or query string to
 * HttpRequestUtils. The register, password, and coin-gifting calls first add SYSTEM_TAG to the
 * caller's map. They then join chosen fields with "__", HMAC that string with MEMBER_KEY, and add
 * the encoded result as signKey. All request failures inside the try blocks are printed and turned
 * into a null return, so callers must null-check every result.
 */
package com.mellerex.efilm.cinema;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mellerex.efilm.model.AccountInfoResult;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.AddVoucherResult;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.MessageResult;
import com.mellerex.efilm.model.ModuleResult;
import com.mellerex.efilm.model.OrderDtoResult;
import com.mellerex.efilm.model.ProductResult;
import com.mellerex.efilm.model.ReceiveAddressResult;
import com.mellerex.efilm.model.ServicesInfoResult;
import com.mellerex.efilm.model.ShareHongbaoResult;
import com.mellerex.efilm.model.ShareMsgResult;
import com.mellerex.efilm.model.SigninResult;
import com.mellerex.efilm.model.UserHeadPicResult;
import com.mellerex.efilm.model.UserInfoResult;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.model.show.AcCyleResult;
import com.mellerex.efilm.model.show.ShowCancelOrderModel;
import com.mellerex.efilm.model.show.ShowMackOrderResponseModel;
import com.mellerex.efilm.model.show.ShowOrderListModel;
import com.mellerex.efilm.model.show.ShowSeatListModel;
import com.mellerex.efilm.model.show.ShowSelectArcPriceListModel;
import com.mellerex.efilm.model.show.ShowSelectArcTimeListModel;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.util.HmacUtil;
import com.mellerex.efilm.util.SignKeyUtil;
import com.mellerex.http.HttpRequestUtils;
import com.mellerex.net.ResponseFormat;
import com.mellerex.libconfig.BaseConfig;
import com.mellerex.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CinemaApi {

	/**
	 * Read once, when the class is initialised. Each signed method puts it into the request as
	 * "systemTag" and also uses it as the last field of the signed string.
	 */
	public static final String SYSTEM_TAG = BaseConfig.getShaSystemTag();
	/**
	 * HMAC key for every signKey in this class. It is never put into a request map itself.
	 */
	public static final String MEMBER_KEY = BaseConfig.getShaMemberKey();
	
	/**
	 * 用户登录以及初始化业务模块等缓存数据请求接口
	 * 
	 * @param isGetSysInfo 是否获取系统信息
	 * @param isGetFlashImg 是否获取闪屏图
	 * @param username 用户名/手机号
	 * @param verifyCode 短信验证码
	 */
	public static LoginResult login(final Context context, final String isDoLogin,
			final String isGetSysInfo, final String isGetFlashImg,
			final String loginType, final String username, final String password, 
			String verifyCode, String sessionId, String imei, String imageVerifyCode)
			throws UnsupportedEncodingException {

		// Builds the login body by hand as a "key=value&key=value" string rather than as a map.
		// Each value is appended as given, so a null argument appears as the text "null", for
		// example "verifyCode=null".
		StringBuilder sb = new StringBuilder();
		sb.append("imsi=").append(DeviceInfo.getSubscriberId(context)).append("&");
		sb.append("deviceId=").append(DeviceInfo.getDeviceUniqueId(context)).append("&");
		sb.append("os=").append("ANDROID").append("&");
		sb.append("version=").append(DeviceInfo.getVersionName(context)).append("&");
		
		// The channel value comes from the settings repository's identification, not from the
		// device.
		sb.append("channel=").append(RepositoryManager.getInstance().getSettingsRepository(context).getIdentification()).append("&");
		
		sb.append("brand=").append(Build.MANUFACTURER).append("&");
		sb.append("model=").append(DeviceInfo.getDeviceModel()).append("&");
		sb.append("isDoLogin=").append(isDoLogin).append("&");
		sb.append("isGetSysInfo=").append(isGetSysInfo).append("&");
		sb.append("isGetFlashImg=").append(isGetFlashImg).append("&");
		sb.append("loginType=").append(loginType).append("&");
		// regionCode is sent only when a current place is cached. When getCurPlace returns null,
		// the key is left out of the string entirely.
		BaseDataResult.CurPlace place = RepositoryManager
				.getInstance().getBaseDataRepository(context)
				.getCurPlace();
		if(place != null) {
			sb.append("regionCode=").append(place.cityCode).append("&");
		}
		sb.append("account=").append(username).append("&");
		sb.append("password=").append(password).append("&");
		sb.append("verifyCode=").append(verifyCode).append("&");
		sb.append("sessionId=").append(sessionId).append("&");
		sb.append("imei=").append(imei).append("&");
		// The last pair has no trailing "&", so the body ends cleanly, e.g.
		// "...&imei=X&imageVerifyCode=Y".
		sb.append("imageVerifyCode=").append(imageVerifyCode);

		// This is the one endpoint here under "/qgApi" instead of "/qgcinema". Each path starts
		// with "/", so the stored base URL is expected to carry no trailing slash.
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ "/qgApi/authorize";

		try {
			// Unlike the other calls, login passes a String body and an extra trailing argument of
			// 30 to HttpRequestUtils.request.
			return HttpRequestUtils.request(context, url, sb.toString(), LoginResult.class,
					ResponseFormat.JSON, 30);
		} catch (Exception e) {
			// Any exception from the request is swallowed after printing, so a network or parse
			// failure shows up to the caller only as null.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 查询我的功能大厅模块信息接口
	 */
	public static ModuleResult getMyModules(final Context context) {
		// The map stays empty; the request carries no parameters added by this method.
		HashMap<String, String> map = new HashMap<String, String>();

		String path = "/qgcinema/qryMyModules.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {
			return HttpRequestUtils.request(context, url, map, ModuleResult.class,
					ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 积分兑换接口
	 */
	public static ProductResult exchangePoints(final Context context, 
			String productCode, String pointBalance, String exchangeNum) {
		Map<String, String> map = new HashMap<String, String>();

		// All three values are forwarded as strings exactly as the caller gave them; no number
		// check happens here.
		map.put("productCode", productCode);
		map.put("pointBalance", pointBalance);
		map.put("exchangeNum", exchangeNum);

		String path = "/qgcinema/pointsExchange.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {
			return HttpRequestUtils.request(context, url, map, ProductResult.class,
					ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 用户注册接口（带签名）
	 */
	public static SigninResult register(final Context context, Map<String, String> params) {
		// systemTag must be put before the signature string is built, because that string reads it
		// back with params.get. This also means the caller's map is changed, so it must be
		// mutable; an immutable map would throw here, outside the try, and the exception would
		// reach the caller.
		params.put("systemTag", SYSTEM_TAG);
		
		StringBuffer sb = new StringBuffer();
		// Field order is part of the signature. With tel "T", userPwd "P", userName "N", eMail
		// "E", verifyCode "V", userLevel "L" and tag S, the signed text is "T__P__N__E__V__L__S".
		// A missing key contributes the text "null" in its slot.
		sb.append(params.get("tel")).append("__")
				.append(params.get("userPwd")).append("__")
				.append(params.get("userName")).append("__")
				.append(params.get("eMail")).append("__")
				.append(params.get("verifyCode")).append("__")
				.append(params.get("userLevel")).append("__")
				.append(params.get("systemTag"));

		// The joined string is HMACed with MEMBER_KEY and then encoded by SignKeyUtil. The result
		// is stored in the same map, so the request carries both the raw fields and signKey.
		String signKey = SignKeyUtil.encode(HmacUtil.computeHmac(sb.toString(), MEMBER_KEY));

		params.put("signKey", signKey);

		String path = "/qgcinema/userRegister.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, params, SigninResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取用户基本信息
	 */
	public static UserInfoResult getUserInfo(final Context context, String userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);

		String path = "/qgcinema/userInfo.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, map, UserInfoResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * voucher账户查询接口
	 */
	public static ValidateCoupon validateCoupon(final Context context,
			Voucher voucher, String accountType, String phone) {

		// The voucher credentials travel as an XML fragment inside the single "paramXml"
		// parameter. The other values are plain map entries.
		HashMap<String, String> map = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		sb.append("<XMLInfo>");
		sb.append("<accountinfo>");
		// 账号和密码需转义后才能放入XML
		sb.append("<account>").append(TextUtils.htmlEncode(String.valueOf(voucher.voucherId))).append("</account>");
		// String.valueOf turns a null password into the text "null" before escaping. A null
		// voucher itself throws before the try block is reached.
		sb.append("<password>").append(TextUtils.htmlEncode(String.valueOf(voucher.password))).append("</password>");
		sb.append("</accountinfo>");
		sb.append("</XMLInfo>");
		
		// busiType is always sent as "film", whatever accountType the caller passes.
		map.put("busiType", "film");
		map.put("accountType", accountType);
		map.put("paramXml", sb.toString());
		map.put("phone", phone);

		String path = "/qgcinema/qryAccounts.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, map, ValidateCoupon.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 根据手机号获取账户信息
	 */
	public static AccountInfoResult getAccountInfo(final Context context, String phone) {

		Map<String, String> map = new HashMap<String, String>();
		// The phone number is sent under the key "userId", not "phone".
		map.put("userId", phone);

		String path = "/qgcinema/userAccountInfo.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, map, AccountInfoResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 首次设置密码接口
	 */
	public static BaseResult setUserPwd(final Context context, 
			Map<String, String> params) {
		// Same signing scheme as register, but over only three fields.
		params.put("systemTag", SYSTEM_TAG);

		StringBuffer sb = new StringBuffer();
		// With userId "u1", userPwd "p1" and tag S, the signed text is "u1__p1__S".
		sb.append(params.get("userId")).append("__")
				.append(params.get("userPwd")).append("__")
				.append(params.get("systemTag"));

		String signKey = SignKeyUtil.encode(HmacUtil.computeHmac(sb.toString(), MEMBER_KEY));

		params.put("signKey", signKey);

		String path = "/qgcinema/setUserPwd.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, params, BaseResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 积分余额查询接口
	 */
	public static ProductResult getUserPoints(final Context context) {
		Map<String, String> params = new HashMap<String, String>();
		// channelNum is fixed at "1" for every call.
		params.put("channelNum", "1");

		String path = "/qgcinema/qryUserPoints.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, params, ProductResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 意见反馈接口
	 */
	public static BaseResult sendFeedback(final Context context, String content) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("feedbackMsg", content);

		String path = "/qgcinema/userFeedback.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, params, BaseResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 重置密码
	 */
	public static BaseResult resetPassword(final Context context, 
			Map<String, String> params) {
		// systemTag is added first, as in the other signed calls, so the signature below can read
		// it.
		params.put("systemTag", SYSTEM_TAG);

		StringBuffer sb = new StringBuffer();
		// The order here is tel, verifyCode, userPwd, tag. This differs from register, where
		// userPwd comes before verifyCode, so each endpoint's order must be kept as written.
		sb.append(params.get("tel")).append("__")
				.append(params.get("verifyCode")).append("__")
				.append(params.get("userPwd")).append("__")
				.append(params.get("systemTag"));

		String signKey = SignKeyUtil.encode(HmacUtil.computeHmac(sb.toString(), MEMBER_KEY));

		params.put("signKey", signKey);

		String path = "/qgcinema/userPwdReset.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, params, BaseResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取计划枚举接口
	 */
	public static ServicesInfoResult getServicesInfo(final Context context) {

		// No parameters are added; the request goes out with an empty map.
		HashMap<String, String> map = new HashMap<String, String>();

		String path = "/qgcinema/qryServicesInfos.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, map, ServicesInfoResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 修改密码接口（带签名）
	 */
	public static BaseResult changePassword(final Context context, 
			Map<String, String> params) {
		// Signs the new and old passwords together, so a change to either value gives a different
		// signKey.
		params.put("systemTag", SYSTEM_TAG);
		
		StringBuffer sb = new StringBuffer();
		// With userId "u1", userPwd "new", olduserPwd "old" and tag S, the signed text is
		// "u1__new__old__S". The key name "olduserPwd" must match what callers put in the map.
		sb.append(params.get("userId")).append("__")
				.append(params.get("userPwd")).append("__")
				.append(params.get("olduserPwd")).append("__")
				.append(params.get("systemTag"));

		String signKey = SignKeyUtil.encode(HmacUtil.computeHmac(sb.toString(), MEMBER_KEY));

		params.put("signKey", signKey);

		String path = "/qgcinema/changeUserPwd.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, params, BaseResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取分享配置信息接口
	 */
	public static ShareMsgResult getShareMsg(final Context context) {

		HashMap<String, String> params = new HashMap<String, String>();

		String path = "/qgcinema/qryShareMsg.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, params, ShareMsgResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 修改用户信息接口
	 */
	public static BaseResult modifyUserInfo(final Context context, 
			Map<String, String> params) {

		// The caller's map is passed through unchanged; no systemTag or signKey is added.
		String path = "/qgcinema/userInfoMod.htm";
		String url = RepositoryManager.getInstance().getSettingsRepository(context)
				.getBaseUrl() + path;

		try {

			return HttpRequestUtils.request(context, url, params, BaseResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 上传更新用户头像的接口
	 */
	public static UserHeadPicResult uploadUserHead(final Context context, 
				Map<String, Object> params) {

			// This path is under "/mbiface" and has no ".htm" suffix.
			String path = "/mbiface/uploadUserHead";
			String url = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl() + path;

			try {

				// Uses postMultipart instead of request. The map holds Object values so it can
				// carry non-string parts, and no Context or ResponseFormat is passed.
				return HttpRequestUtils.postMultipart(url, params, UserHeadPicResult.class);

			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}
	
	/**
	 * 获取用户代币券接口
	 */
	public static VoucherResult getVoucherList(final Context context, 
			Map<String, String> params) {

		// The caller supplies every parameter; this method only chooses the endpoint and result
		// type.
		String path = "/qgcinema/userVoucherList.htm";
		String url = RepositoryManager.getInstance().getSettingsRepository(context)
				.getBaseUrl() + path;

		try {

			return HttpRequestUtils.request(context, url, params, VoucherResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 收货地址查询接口
	 */
	public static ReceiveAddressResult getAddresses(final Context context,
			Map<String, String> params) {

		// Same pass-through pattern as getVoucherList, with the result parsed as
		// ReceiveAddressResult.
		String path = "/qgcinema/qryAddresses.htm";
		String url = RepositoryManager.getInstance().getSettingsRepository(context)
				.getBaseUrl() + path;

		try {

			return HttpRequestUtils.request(context, url, params, ReceiveAddressResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 用户添加电子代币券接口
	 */
	public static AddVoucherResult addVoucher(final Context context, 
			Map<String, String> params) {
		
		// The params are forwarded without a signature, unlike sendFilmCoin below.
		String path = "/qgcinema/userVoucherAdd.htm";
		String url = RepositoryManager.getInstance().getSettingsRepository(context)
				.getBaseUrl() + path;

		try {

			return HttpRequestUtils.request(context, url, params, AddVoucherResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
    
	/**
	 * 查询活动信息接口
	 */
	public static ActivityInfoResult getActivityInfos(final Context context,
			Map<String, String> params) {

		// The caller supplies every parameter and the params are sent unchanged.
		String path = "/qgcinema/qryActivityInfos.htm";
		String url = RepositoryManager.getInstance().getSettingsRepository(context)
				.getBaseUrl() + path;

		try {

			return HttpRequestUtils.request(context, url, params, ActivityInfoResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
    
	/**
	 * 赠送影币接口
	 */
	public static BaseResult sendFilmCoin(final Context context, 
				Map<String, String> params) {
		
		// The gift is signed. Changing tel, amount, destTel or the tag after this point would send
		// a signKey that no longer matches.
		params.put("systemTag", SYSTEM_TAG);

		StringBuffer sb = new StringBuffer();
		// With tel "A", amount "10", destTel "B" and tag S, the signed text is "A__10__B__S".
		sb.append(params.get("tel")).append("__")
				.append(params.get("amount")).append("__")
				.append(params.get("destTel")).append("__")
				.append(params.get("systemTag"));

		String signKey = SignKeyUtil.encode(HmacUtil.computeHmac(sb.toString(), MEMBER_KEY));

		params.put("signKey", signKey);

		String path = "/qgcinema/userFilmCoinSent.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, params, BaseResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 请求赠送影币接口
	 */
	public static BaseResult askForFilmCoin(final Context context, 
				Map<String, String> params) {
		StringBuffer sb = new StringBuffer();
		sb.append(params.get("tel")).append("__")
				.append(params.get("count")).append("__")
				.append(params.get("content"));

		// No systemTag or signKey is put into params, so the request carries only what the caller
		// supplied.
		String path = "/qgcinema/askForFilmcoin.htm";
		String url = RepositoryManager.getInstance()
				.getSettingsRepository(context).getBaseUrl()
				+ path;

		try {

			return HttpRequestUtils.request(context, url, params, BaseResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 查询订单列表以及订单详情接口
	 */
    public static OrderDtoResult getOrderInfos(final Context context,
			Map<String, String> params) {

		// One endpoint serves both the order list and a single order's detail; which one comes
		// back depends on the caller's params.
		String path = "/qgcinema/qryOrderInfos.htm";
		String url = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl() + path;

		try {
			return HttpRequestUtils.request(context, url, params, OrderDtoResult.class,
					ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 获取演出选座座位数据
	 */
	public static ShowSeatListModel getActSeats(final Context context, Map<String, String> map){
		// Seat data for a show. This call and the five below it pass the caller's map straight
		// through and differ only in path and result type.
		String path="/qgcinema/qryActSeats.htm";
		String url= RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()+path;
		try {
			return HttpRequestUtils.request(context,url,map,ShowSeatListModel.class,ResponseFormat.JSON);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取演出选座价格
	 * */
	public static ShowSelectArcPriceListModel getActGrade(final Context context,Map<String,String> map){
		// Returns the price grades for seat selection.
		String path="/qgcinema/qryActGrade.htm";
		String url= RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()+path;
		try {
			return HttpRequestUtils.request(context,url,map,ShowSelectArcPriceListModel.class,ResponseFormat.JSON);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取演出选座场次
	 * */
   public static ShowSelectArcTimeListModel getActShows(final Context context, Map<String ,String> map){
	   // Returns the list of show sessions.
	   String path="/qgcinema/qryActShows.htm";
	   String url=RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()+path;
	   try{
		   return HttpRequestUtils.request(context,url,map,ShowSelectArcTimeListModel.class,ResponseFormat.JSON);
	   }catch (Exception e){
		   e.printStackTrace();
	   }
	   return null;
   }

	/**
	 * 查询活动订单列表
	 * */
	public static ShowOrderListModel getActOrders(final Context context, Map<String ,String> map){
		// Lists show orders, with filtering and paging left to the caller's map.
		String path="/qgcinema/qryActOrders.htm";
		String url=RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()+path;
		try{
			return HttpRequestUtils.request(context,url,map,ShowOrderListModel.class,ResponseFormat.JSON);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取活动订单详情
	 * */
	public static AcCyleResult getActOrderDetail(final Context context,Map<String ,String> map){
		// Fetches one show order's detail, parsed as AcCyleResult.
		String path="/qgcinema/qryActOrderDetail.htm";
		String url=RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()+path;
		try{
			return HttpRequestUtils.request(context,url,map,AcCyleResult.class,ResponseFormat.JSON);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 取消活动订单
	 * */
	public static ShowCancelOrderModel unlockActSeats(final Context context,Map<String ,String> map){
		// Cancelling a show order goes through the unlockActSeats endpoint, and the result is
		// parsed as ShowCancelOrderModel.
		String path="/qgcinema/unlockActSeats.htm";
		String url=RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()+path;
		try{
			return HttpRequestUtils.request(context,url,map,ShowCancelOrderModel.class,ResponseFormat.JSON);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	//创建活动订单
	public static ShowMackOrderResponseModel createActOrder(final Context context,Map<String ,String> map){
		// Creates a show order, with the seats and session chosen by the caller's map. A failed
		// request returns null, so the caller cannot tell whether an order was created.
		String path="/qgcinema/createActOrder.htm";
		String url=RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()+path;
		try{
			return HttpRequestUtils.request(context,url,map,ShowMackOrderResponseModel.class,ResponseFormat.JSON);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取用户消息列表接口
	 */
    public static MessageResult getUserMessages(final Context context,
			Map<String, String> params) {

		// Fetches the user's message list using the caller's params.
		String path = "/qgcinema/qryUserMessage.htm";
		String url = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl() + path;

		try {
			return HttpRequestUtils.request(context, url, params, MessageResult.class,
					ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
	 * 获取可抽取的红包信息接口
	 */
	public static ShareHongbaoResult getShareRedpktInfo(final Context context, 
			Map<String, String> params) {

		// Fetches red-packet share information, again returning null on any request failure.
		String path = "/qgcinema/qryShareRedpktInfo.htm";
		String url = RepositoryManager.getInstance().getSettingsRepository(context)
				.getBaseUrl() + path;

		try {

			return HttpRequestUtils.request(context, url, params, ShareHongbaoResult.class,
					ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
