/*
 * Wraps Android SharedPreferences in one process-wide object whose getters and setters each read
 * or write a fixed key. The keys are spread over three private files: the main one for city,
 * countdowns, login, payment, session and UI flags; a second for verification-code config, the
 * first-entry flag and adverts; and a third for dates. Objects such as orders, level info and
 * adverts are stored as JSON text through JsonUtil, and adverts are also kept as an in-memory list
 * on the application object, which getAdverts checks before the file. Every write uses commit, so
 * the value is stored when the setter returns, and getters return a fixed default for keys never
 * written.
 */
package com.mellerex.efilm.manager2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mellerex.easysafe.engine.ESEasySafe;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.VerifyCodeConfigResult;
import com.mellerex.efilm.util.ChannelUtil;
import com.mellerex.serial.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 程序配置信息管理
 * 
 * <ul>
 * <li>功能：get，set设置属性值</li>
 * </ul>
 * 
 */
public class AppPreferences {
	private static final String TAG = AppPreferences.class.getSimpleName();
	/**
	 * Holds whichever preference file the most recent method opened; every method that uses it
	 * assigns it first, so no method depends on a value left by an earlier call.
	 */
	private SharedPreferences prefs = null;
	/**
	 * Context from the first getInstance call; every file lookup goes through it, and the advert
	 * methods cast its application context to EfilmApplication.
	 */
	private Context context;
	private static AppPreferences instance;

	private AppPreferences() {

	}

	private AppPreferences(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized lazy singleton: only the first caller's context is kept and later arguments are
	 * ignored, so whatever context is passed first stays referenced for the life of the process.
	 */
	public static synchronized AppPreferences getInstance(Context context) {
		if (null == instance) {
			instance = new AppPreferences(context);
		}
		return instance;
	}

	/**
	 * 获取服务器地址（基础链接）
	 */
	public String getBaseUrl() {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		// Returns ServerConfig.BASE_URL until key_base_url has been written.
		return prefs.getString("key_base_url", ServerConfig.BASE_URL);
	}

	/**
	 * 设置当前城市
	 * 
	 * @param city
	 */
	public void setCurrentCity(City city) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		// Writes key_curr_city and key_curr_city_code, which getLastCity does not read; a null
		// city throws before anything is written.
		prefs.edit().putString("key_curr_city", city.cityName)
				.putString("key_curr_city_code", city.cityCode).commit();
	}

	/**
	 * 获取最后一次城市信息
	 */
	public City getLastCity() {
		City city = null;
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		// Reads the keys setLastPlace writes; a City is built only when both name and code are
		// non-empty, so a stored name with no code still returns null.
		String cityName = prefs.getString("key_last_city", null);
		String cityCode = prefs.getString("key_last_city_code", null);
		if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)) {
			city = new City();
			city.cityName = cityName;
			city.cityCode = cityCode;
		}
		return city;
	}

	/**
	 * 保存最后一次城市 选中的信息
	 * 
	 * @param place
	 */
	public void setLastPlace(BaseDataResult.CurPlace place) {
		// Province and city go into one commit, so getLastCity sees name and code from the same
		// place.
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putString("key_last_province", place.provName)
				.putString("key_last_province_code", place.provCode)
				.putString("key_last_city", place.cityName)
				.putString("key_last_city_code", place.cityCode)
				.commit();
	}

	/**
	 * 设置商品限时抢购时间
	 * 
	 * @param count_down_left_time
	 */
	public void setCountDownLeftTimeGoods(int count_down_left_time) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putInt("key_count_down_left_time_goods",
						count_down_left_time).commit();
	}

	/**
	 * 获取商品限时抢购时间
	 */
	public int getCountDownLeftTimeGoods() {
		// 0 is both the value before any write and the value clearCountDown resets to, so callers
		// cannot tell the two apart.
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getInt(
				"key_count_down_left_time_goods", 0);
	}

	/**
	 * 设置页面限时抢购时间
	 * 
	 * @param count_down_left_time
	 */
	public void setCountDownLeftTime(int count_down_left_time) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putInt("key_count_down_left_time",
						count_down_left_time).commit();
	}

	/**
	 * 获取页面限时抢购时间
	 */
	public int getCountDownLeftTime() {
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getInt(
				"key_count_down_left_time", 0);
	}

	/**
	 * 清除倒计时
	 * 
	 * @param type
	 */
	public void clearCountDown(String type) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.efilmpreference", Activity.MODE_PRIVATE);
		// Chooses the key by type: "goods" resets the goods countdown, "act" the WAP show
		// countdown, and null, empty or any other text the page countdown; each is set to 0 rather
		// than removed, which the getters read the same as absent.
		if (TextUtils.isEmpty(type)) {
			prefs.edit().putInt("key_count_down_left_time", 0)
					.commit();
		} else if ("goods".equals(type)) {
			prefs.edit()
					.putInt("key_count_down_left_time_goods", 0)
					.commit();
		} else if ("act".equals(type)) {
			prefs.edit()
					.putInt("key_count_down_left_time_wap_show", 0)
					.commit();
		} else {
			prefs.edit().putInt("key_count_down_left_time", 0)
					.commit();
		}

	}

	/**
	 * 设置WAP展示倒计时时间
	 * 
	 * @param count_down_left_time
	 */
	public void setCountDownLeftTimeWapShow(int count_down_left_time) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putInt("key_count_down_left_time_wap_show",
						count_down_left_time).commit();
	}

	/**
	 * 获取WAP展示倒计时时间
	 */
	public int getCountDownLeftTimeWapShow() {
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getInt(
				"key_count_down_left_time_wap_show", 0);
	}

	/**
	 * 记录当前时间
	 * 
	 * @param cur_time
	 */
	public void setCurTime(long cur_time) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putLong("key_cur_time", cur_time).commit();
	}

	/**
	 * 获取记录的当前时间
	 */
	public long getCurTime() {
		// 0 means no time has been recorded yet.
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getLong("key_cur_time", 0);
	}

	/**
	 * 设置引导标记
	 * @param guideFlag
	 */
	public void setGuideFlag(String guideFlag) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putString("key_guide_flag", guideFlag).commit();
	}

	/**
	 * 获取引导标记
	 */
	public String getGuideFlag() {

		// Empty string when no flag has been stored.
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getString("key_guide_flag",
				"");
	}

	public void setGuideFlagForFirst(String guideFlag) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putString("key_guide_flag_for_first", guideFlag)
				.commit();
	}

	public String getGuideFlagForFirst() {

		// Kept under its own key, so this first-run flag and the general guide flag are set and
		// read independently.
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getString(
				"key_guide_flag_for_first", "");
	}

	public void setIdentification(String identification) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		prefs.edit()
				.putString("key_indentification", identification)
				.commit();
	}

	/**
	 * 获取渠道商code
	 * 
	 * @return code
	 */
	public String getIdentification() {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		// Reads the stored channel code, with an empty string meaning not yet stored.
		String code = prefs.getString("key_indentification", "");
		if (TextUtils.isEmpty(code)) {
			// On first use the channel comes from ChannelUtil and is stored, so later calls read
			// it from preferences; if ChannelUtil also gives an empty value, the lookup repeats on
			// every call.
			code = ChannelUtil.getChannel(context);
			setIdentification(code);
		}
		return code;
	}

	/**
	 * 设置验证码配置
	 * 
	 * @param verifyCodeConfigResult
	 */
	public void setVerifyCodeConfig(VerifyCodeConfigResult verifyCodeConfigResult) {
		String json = JsonUtil.toJson(verifyCodeConfigResult);
		// Kept as JSON text in the myinfopreferences file, not the main file, and parsed back by
		// getVerifyCodeConfig with the same JsonUtil.
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences",
				Activity.MODE_PRIVATE);
		prefs.edit()
				.putString("verify_code_config", json).commit();
	}

	/**
	 * 获得验证码配置
	 * 
	 * @return 验证码配置
	 */
	public VerifyCodeConfigResult getVerifyCodeConfig() {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences",
				Activity.MODE_PRIVATE);
		String json = prefs.getString("verify_code_config", "");

		return JsonUtil.fromJson(json,VerifyCodeConfigResult.class);
	}
	
	
	public void setVideoPosition(String url,int position){
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		// Playback positions for several videos share one JSON object keyed by url; on every call
		// the whole map is parsed, changed and written back.
		Map<String,Integer> map = JsonUtil.fromJson(prefs.getString("key_videos_position",""), LinkedHashMap.class);
		// A position of zero or less means no resume point, so the url's entry is dropped; when
		// nothing was stored yet there is nothing to write.
		if(position<=0){
			if(map!=null){
				map.remove(url);
				prefs.edit().putString("key_videos_position",JsonUtil.toJson(map)).commit();
			}
			return ;
		}
		if(map==null){
			map = new LinkedHashMap<String,Integer>();
		}
		// Removing before the put moves an existing url to the end of the LinkedHashMap's
		// insertion order, so a video saved again counts as the newest.
		map.remove(url);
		map.put(url,position);
		// 最多保留10条，移除最早的一条
		if(map.size()>10){
			// Example: ten urls stored and an eleventh saved gives size 11, so the first in
			// iteration order is removed, leaving ten; one removal per call is enough because each
			// call adds at most one entry.
			map.remove(map.entrySet().iterator().next().getKey());
		}
		prefs.edit().putString("key_videos_position",JsonUtil.toJson(map)).commit();
	}
	
	public int getVideoPosition(String url){
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		Map<String,Integer> map = JsonUtil.fromJson(prefs.getString("key_videos_position",""), LinkedHashMap.class);
		// Gives 0 both when nothing is stored and when the url has no entry, matching the "no
		// resume point" meaning setVideoPosition gives to values of zero or less.
		if(map==null||map.get(url)==null){
			return 0;
		}else{
			return map.get(url);
		}
		
	}

	/**
	 * 获取是否首次进入
	 */
	public boolean isFirstIntent() {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences",
				Activity.MODE_PRIVATE);
		// Lives in the myinfopreferences file and reads false until setFirstIntent writes it.
		return prefs.getBoolean("first_intent", false);
	}

	/**
	 * 设置是否首次进入
	 * 
	 */
	public void setFirstIntent(boolean isFirst) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences",
				Activity.MODE_PRIVATE);
		prefs.edit().putBoolean("first_intent", isFirst).commit();

	}

	/**
	 * 获取用户sessionID
	 */
	public String getSessionId() {
		SharedPreferences prefs = this.context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Activity.MODE_PRIVATE);
		// key_is_upgrade_new_session_id marks a value written by setSessionId, which is stored
		// encrypted.
		Boolean isUpgradeNewSessionId = prefs.getBoolean("key_is_upgrade_new_session_id",false);
		String sessionId = prefs.getString("key_sessionid", null);
		if(isUpgradeNewSessionId!=null&&isUpgradeNewSessionId){
			 return ESEasySafe.getInstance().getEncAndDecInstance(EfilmApplication.getAppContext()).decryptAESForBase64("",sessionId);
		}else{
			// Without the flag the stored text is returned unchanged, and with nothing stored at
			// all this is null.
			return sessionId;
		}
		
	}

	/**
	 * 设置用户sessionID
	 */
	public void setSessionId(String sessionId) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		 // The parameter is replaced by its encrypted, Base64-encoded form before storing, so only
		 // that form is written; the flag goes into the same commit, so getSessionId always knows
		 // whether to decrypt.
		 sessionId = ESEasySafe.getInstance().getEncAndDecInstance(EfilmApplication.getAppContext()).encryptAESForBase64("", sessionId);
		prefs.edit().putString("key_sessionid", sessionId).putBoolean("key_is_upgrade_new_session_id", true).commit();
	}

	/**
	 * 是否保存账号
	 */
	public boolean isSaveAccount() {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		return prefs.getBoolean("key_save_account", false);
	}

	/**
	 * 设置是否保存账号
	 */
	public void setSaveAccount(boolean isSave) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		prefs.edit().putBoolean("key_save_account", isSave).commit();
	}

	/**
	 * 是否自动登录
	 */
	public boolean isAutoLogin() {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		// Defaults to true, unlike isSaveAccount, so auto login is on for a fresh install until
		// setAutoLogin(false) is called.
		return prefs.getBoolean("key_auto_login", true);
	}

	/**
	 * 设置是否自动登录
	 */
	public void setAutoLogin(boolean isAuto) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		prefs.edit().putBoolean("key_auto_login", isAuto).commit();
	}

	public void setLevelChangeInfo(LevelChangeInfo info) {
		// A null info leaves the previously stored value in place rather than clearing it.
		if (info != null) {
			String json = JsonUtil.toJson(info);
			context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
					Activity.MODE_PRIVATE).edit()
					.putString("key_level_change_info", json)
					.commit();

		}

	}

	public LevelChangeInfo getLevelChangeInfo() {
		return JsonUtil.fromJson(context.getSharedPreferences(
				"com.mellerex.efilm.repositories.efilmpreference", Activity.MODE_PRIVATE).getString(
				"key_level_change_info", ""), LevelChangeInfo.class);

	}

	/**
	 * 设置微信支付订单
	 * 
	 * @param order
	 */
	public void setWeixinPayOrder(Order order) {
		// A null order is ignored, so an earlier stored order stays readable through
		// getWeixinPayOrder.
		if (order != null) {
			String json = JsonUtil.toJson(order);
			context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
					Activity.MODE_PRIVATE).edit()
					.putString("key_weixin_pay_order", json)
					.commit();

		}
	}

	/**
	 * 获取微信支付订单
	 */
	public Order getWeixinPayOrder() {
		return JsonUtil.fromJson(context.getSharedPreferences(
				"com.mellerex.efilm.repositories.efilmpreference", Activity.MODE_PRIVATE).getString(
				"key_weixin_pay_order", ""),
				Order.class);
	}

	public void setWeixinPayAppId(String app_id) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putString("key_weixin_pay_app_id", app_id).commit();
	}

	public String getWeixinPayAppId() {
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getString(
				"key_weixin_pay_app_id", "");
	}

	/**
	 * 设置微信应付价格
	 * 
	 * @param should_pay_price
	 */
	public void setWeixinShouldPayPrice(String should_pay_price) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putString("key_weixin_should_pay_price",
						should_pay_price).commit();
	}

	/**
	 * 获取微信应付价格
	 */
	public String getWeixinShouldPayPrice() {
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getString(
				"key_weixin_should_pay_price", "");
	}

	public String getWeixinDiscountValue() {
		// Read with an empty-string default, like the other payment strings here.
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getString(
				"key_weixin_discount_value", "");
	}
	
	/**
	 * 设置微信业务类型
	 * @param busitype
	 */
	public void setWeixinBusitype(String busitype) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putString("key_weixin_busitype", busitype).commit();
	}
	
	/**
	 * 获取微信业务类型
	 * 
	 * @return busitype
	 */
	public String getWeixinBusitype() {
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getString(
				"key_weixin_busitype", "");
	}
	
	/**
	 * 获取广告
	 */
	public List<Advert> getAdverts() {
		// Checks the application's in-memory list first; the JSON array in myinfopreferences is
		// parsed only when that list is absent.
		EfilmApplication app = (EfilmApplication) context.getApplicationContext();
		List<Advert> list = (List<Advert>) app.getListAttribute("temp_cache_key_adverts");
		if (list == null) {
			list = new ArrayList<Advert>();
			prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences",
					Activity.MODE_PRIVATE);
			Advert[] adverts = null;
			String jsonstr = prefs.getString("key_adverts", null);
			// Missing or empty JSON skips parsing, and a null or empty parse adds nothing, so the
			// result is an empty list rather than null.
			if(!TextUtils.isEmpty(jsonstr)){
				adverts = JsonUtil.fromJson(jsonstr,Advert[].class);
			}
			// The list built from storage is not put into the application cache, so until
			// setAdverts runs, each call parses the stored JSON again.
			if(adverts!=null && adverts.length>0){
				for (int i = 0; i < adverts.length; i++) {
					list.add(adverts[i]);
				}
			}
		}
		return list;
	}
	
	/**
	 * 设置广告
	 * 
	 * @param adverts
	 */
	public void setAdverts(List<Advert> adverts) {
		// Writes storage first and then the in-memory cache under the same key getAdverts reads,
		// so later reads return this list without parsing.
		String json = JsonUtil.toJson(adverts);
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences",
				Activity.MODE_PRIVATE);
		prefs.edit()
				.putString("key_adverts", json).commit();
		EfilmApplication app = (EfilmApplication) context.getApplicationContext();
		app.putListAttribute("temp_cache_key_adverts", adverts);
	}

	/**
	 * 设置电影票种类型
	 * 
	 * @param show_type
	 */
	public void setShowType(int show_type) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		prefs.edit().putInt("key_showtype", show_type).commit();
	}

	/**
	 * 获取电影票种类型
	 * 
	 * @param show_type 默认值
	 */
	public int getShowType(int show_type) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		// The caller's argument is the default returned when no type has been stored.
		return prefs.getInt("key_showtype", show_type);
	}

	public void setNewFriendNum(int newFriendNum) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		// Stored as given; getNewFriendNum reads the same key.
		prefs.edit().putInt("key_new_friend_num", newFriendNum)
				.commit();
	}

	public void setNewDatingNum(int newDatingNum) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		prefs.edit().putInt("key_new_dating_num", newDatingNum)
				.commit();
	}

	/** The counts setNewFriendNum / setNewDatingNum stored (the invite module's badges); 0 before. */
	public int getNewFriendNum() {
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getInt("key_new_friend_num", 0);
	}

	public int getNewDatingNum() {
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getInt("key_new_dating_num", 0);
	}
	
	/**
	 * 获取更新时间
	 */
	public String getTeml() {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		// Defaults to null, unlike most strings in this class, which default to an empty string.
		return prefs.getString("key_teml", null);
	}
	
	/**
	 * 设置信息更新时间
	 */
	public void setTeml(String teml) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		prefs.edit().putString("key_teml", teml).commit();
	}
	
	/**
	 * 获取影院标签长度
	 */
	public int getSoftLength() {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		return prefs.getInt("key_soft_length", 0);
	}
	
	/**
	 * 设置影院标签长度
	 */
	public void setSoftLength(int length) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		prefs.edit().putInt("key_soft_length", length).commit();
	}
	/**
	 * 设置日期
	 * 
	 * @param date
	 */
	public void setDate(String date) {
		// Dates are kept in the separate FilmsPrefrence file, the same file FilmsCache opens.
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence",
				Activity.MODE_PRIVATE);
		prefs.edit().putString("key_date", date).commit();
	}

	/**
	 * 获取日期
	 */
	public String getDate() {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence",
				Activity.MODE_PRIVATE);
		return prefs.getString("key_date", "");
	}

	/**
	 * 设置活动日期
	 * 
	 * @param activity
	 *            日期
	 */
	public void setActivityDate(String activity) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence",
				Activity.MODE_PRIVATE);
		prefs.edit().putString("key_activity_date", activity)
				.commit();
	}

	/**
	 * 获取活动日期
	 */
	public String getActivityDate() {

		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence",
				Activity.MODE_PRIVATE);
		return prefs.getString("key_activity_date", "");
	}

	/**
	 * 设置期望登录地点弹框是否显示
	 * 
	 * @param is_login_out_place_dialog_visible
	 */
	public void setLoginOutPlaceDialogVisible(boolean is_login_out_place_dialog_visible) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putBoolean("key_is_login_out_place_dialog_visible", is_login_out_place_dialog_visible).commit();
	}

	/**
	 * 获取期望登录地点弹框是否显示
	 */
	public boolean isLoginOutPlaceDialogVisible() {
		// Reads false until setLoginOutPlaceDialogVisible writes true.
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getBoolean(
						"key_is_login_out_place_dialog_visible", false);
	}

	/**
	 * 设置上传过通讯录
	 * 
	 * @param is_have_upload_contact
	 */
	public void setHaveUploadContact(boolean is_have_upload_contact) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit()
				.putBoolean("key_have_upload_contact", is_have_upload_contact).commit();
	}

	/** Whether the address book was matched (setHaveUploadContact); false before. */
	public boolean isHaveUploadContact() {
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getBoolean("key_have_upload_contact", false);
	}

	/** The favourite-film list's one-time tip: true until clearRemoveFavFilmTip. */
	public boolean shouldShowRemoveFavFilmTip() {
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getBoolean("key_remove_fav_film_tip", true);
	}

	public void clearRemoveFavFilmTip() {
		// Writes false instead of removing the key, because the getter's default is true and
		// removing the key would show the tip again.
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit().putBoolean("key_remove_fav_film_tip", false).commit();
	}

	/**
	 * 设置影院日期
	 * 
	 * @param date
	 */
	public void setCinemaDate(String date) {
		// Same file as setDate but its own key, so the cinema date and the general date do not
		// overwrite each other.
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence",
				Activity.MODE_PRIVATE);
		prefs.edit().putString("key_cinema_date", date)
				.commit();
	}

	/**
	 * 设置获取图片Uri
	 * 
	 * @param pictureUri
	 */
	public void setPictureUri(String pictureUri) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		prefs.edit()
				.putString("key_picture_uri", pictureUri).commit();
	}

	/**
	 * 获取获取图片Uri
	 */
	public String getPictureUri() {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		return prefs.getString("key_picture_uri", "");
	}

	/**
	 * 获取WAP电影链接
	 */
	public String getWapMovieUrl() {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		return prefs.getString("key_wap_movie_url", "");
	}

	/**
	 * 保存WAP电影链接
	 * @param url
	 */
	public void setWapMovieUrl(String url) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE);
		prefs.edit()
				.putString("key_wap_movie_url", url).commit();
	}
	

	/**
	 * 标识应用正在启动（启动页设置）
	 */
	public void setLaunching(boolean launching) {
		// Stored in the main file; no getter in this class reads key_launching.
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit().putBoolean("key_launching", launching).commit();
	}

	/**
	 * 首页标签是否跳过预加载（一次有效）
	 */
	public boolean isSkipTabPreload() {
		// Reading leaves the flag as stored; only setSkipTabPreload changes it.
		return context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).getBoolean("key_skip_tab_preload", false);
	}

	public void setSkipTabPreload(boolean skip) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit().putBoolean("key_skip_tab_preload", skip).commit();
	}

	/**
	 * 消息/通知条数（注销时清零）
	 */
	public void setMessageCount(int count) {
		// Stored as given under key_message_count; setNoticeCount keeps its count separately.
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit().putInt("key_message_count", count).commit();
	}

	public void setNoticeCount(int count) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit().putInt("key_notice_count", count).commit();
	}

	/**
	 * 保留（锁座）订单的信息与订单号
	 */
	public void setKeepOrderInfo(String info) {
		// Order info and order number are separate keys written in separate commits, so each can
		// be set without the other.
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit().putString("key_keep_order_info", info).commit();
	}

	public void setKeptOrderNo(String orderNo) {
		context.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference",
				Activity.MODE_PRIVATE).edit().putString("key_kept_order_no", orderNo).commit();
	}
}
