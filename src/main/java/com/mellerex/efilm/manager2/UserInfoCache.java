/*
 * Caches user profile data, account info, modules, show classes, hot lines, cinema dates and three
 * order lists as JSON in the "myinfopreferences" file. Single objects are also held as
 * EfilmApplication attributes, which getters check before parsing the file. Only the profile is
 * encrypted, marked by key_is_upgrade_new_userinfo. The order lists are JSON maps keyed by the
 * logged-in user's phone, fetched from the user repository on every call, so each save reads,
 * updates and rewrites the whole map. The have-got-module flag lives only in memory.
 */
package com.mellerex.efilm.manager2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.easysafe.engine.ESEasySafe;
import com.mellerex.easysafe.engine.encanddec.ESEncAndDecInterface;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.ActClassResult;
import com.mellerex.efilm.model.GoodsOrderInfosResult;
import com.mellerex.efilm.model.KeepOrdersResult;
import com.mellerex.efilm.model.ModuleResult;
import com.mellerex.efilm.model.OrderDtoResult;
import com.mellerex.efilm.model.ServicesInfoResult;
import com.mellerex.efilm.model.ShowDatesResult;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.serial.JsonUtil;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

/**
 * 用户信息缓存
 */
public class UserInfoCache {

	private static final String TAG = UserInfoCache.class.getSimpleName();
	private SharedPreferences preferences = null;
	private static UserInfoCache instance;

	private UserInfoCache() {
	}

	private UserInfoCache(Context context) {
		this.context = context;
	}

	/**
	 * Lazily creates the single instance. The Context from the first call is kept for all later
	 * calls.
	 */
	public synchronized static UserInfoCache getInstance(Context context) {

		if (instance == null) {
			instance = new UserInfoCache(context);
		}
		return instance;
	}

	private Context context;

	/**
	 * Type tokens that carry the full HashMap<String, ...> type to fromJsonType, which a plain
	 * Class object cannot express because of erasure.
	 */
	private TypeReference<HashMap<String, GoodsOrderInfosResult>> goodsOrderType = new TypeReference<HashMap<String, GoodsOrderInfosResult>>() {
	};
	private TypeReference<HashMap<String, KeepOrdersResult>> keepOrdersType = new TypeReference<HashMap<String, KeepOrdersResult>>() {
	};
	private TypeReference<HashMap<String, OrderDtoResult>> ordersType = new TypeReference<HashMap<String, OrderDtoResult>>() {
	};

	/**
	 * 保存用户基本信息
	 * 
	 * @param result
	 */
	public void saveUserInfo(UserInfo result) {

		// The profile is serialized and then encrypted to hex. The flag in the same commit tells
		// getUserInfo to decrypt before parsing.
		String json = JsonUtil.toJson(result);
		ESEncAndDecInterface encAndDectInterface = ESEasySafe.getInstance()
				.getEncAndDecInstance(EfilmApplication.getAppContext());
		String jsonCipher = encAndDectInterface.encryptAESForHex("", json);
		preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences",
				Context.MODE_PRIVATE);
		preferences.edit().putString("key_user_info", jsonCipher)
				.putBoolean("key_is_upgrade_new_userinfo", true)
				.commit();
		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_user_info", result);
	}

	/**
	 * 保存用户帐户信息
	 * 
	 * @param info
	 */
	public void saveAccountInfo(AccountInfo info) {

		// Stored as plain JSON, and the in-memory copy is replaced so getAccountInfo returns it
		// without parsing.
		String json = JsonUtil.toJson(info);
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_user_account_info", json).commit();
		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_user_account_info", info);
	}

	/**
	 * 保存放映分类信息
	 * 
	 * @param info
	 */
	public void saveShowClass(ActClassResult info) {

		String json = JsonUtil.toJson(info);
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_show_class", json)
				.commit();
		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_show_class", info);
	}

	/**
	 * 保存商品订单信息
	 * 
	 * @param info
	 */
	public void saveGoodsOrder(GoodsOrderInfosResult info) {

		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		// The map is keyed by phone number. For example, saving for phone Y over the stored map
		// {X: old} gives {X: old, Y: info}, and saving again for Y replaces only Y's entry.
		String json = preferences.getString("key_my_goodsorder", null);
		String phone = RepositoryManager.getInstance()
				.getUserRepository(context).getLoginUserInfo().userPhone;
		// 将json转换为map
		HashMap<String, GoodsOrderInfosResult> map = JsonUtil.fromJsonType(json,
				goodsOrderType);
		// When nothing is stored, or fromJsonType yields null, a fresh map is started.
		if (map == null) {
			map = new HashMap<>();
		}
		// 添加或新增订单
		map.put(phone, info);
		// map转json
		String mapJson = JsonUtil.toJson(map);
		// 保存到文件中
		preferences.edit().putString("key_my_goodsorder", mapJson)
				.commit();
	}

	/**
	 * 保存预约、选座信息
	 * 
	 * @param info
	 */
	public void saveKeepOrders(KeepOrdersResult info) {

		// Same read-modify-write pattern as saveGoodsOrder, on key_my_keep_orders.
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		String json = preferences.getString("key_my_keep_orders", null);
		String phone = RepositoryManager.getInstance()
				.getUserRepository(context).getLoginUserInfo().userPhone;
		// 将json转换为map
		HashMap<String, KeepOrdersResult> map = JsonUtil.fromJsonType(json,
				keepOrdersType);
		if (map == null) {
			map = new HashMap<>();
		}
		// 添加或新增订单
		map.put(phone, info);
		// map转json
		String mapJson = JsonUtil.toJson(map);
		// 保存到文件中
		preferences.edit().putString("key_my_keep_orders", mapJson)
				.commit();
	}

	/**
	 * 保存用户模块信息
	 * 
	 * @param result
	 */
	public void saveModules(ModuleResult result) {

		// Saved modules are also put in memory. The have-got-module flag is separate and is not
		// set here.
		String json = JsonUtil.toJson(result);
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_modules", json).commit();
		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_modules", result);
	}

	/**
	 * 保存用户的全部订单
	 * 
	 * @param result
	 */
	public void saveOrders(OrderDtoResult result) {

		// Same per-phone map update as saveGoodsOrder, on key_my_orders, so orders saved for other
		// phone numbers are kept.
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		String json = preferences.getString("key_my_orders", null);
		// 获取用户手机号
		String phone = RepositoryManager.getInstance()
				.getUserRepository(context).getLoginUserInfo().userPhone;
		// 将json转换为map
		HashMap<String, OrderDtoResult> map = JsonUtil.fromJsonType(json,
				ordersType);
		if (map == null) {
			map = new HashMap<>();
		}
		// 添加或新增订单
		map.put(phone, result);
		// map转json
		String mapJson = JsonUtil.toJson(map);
		// 保存到文件中
		preferences.edit().putString("key_my_orders", mapJson)
				.commit();
	}

	/**
	 * 保存客服热线信息
	 * 
	 * @param result
	 */
	public void saveHotLines(ServicesInfoResult result) {

		String json = JsonUtil.toJson(result);
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_hot_lines", json).commit();
		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_hot_lines", result);
	}

	/**
	 * 保存电影所在的有排期的日期
	 * 
	 * @param result
	 */
	public void saveCinemaDates(ShowDatesResult result) {

		String json = JsonUtil.toJson(result);
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_cinema_dates", json)
				.commit();
		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_cinema_dates", result);
	}

	/**
	 * 获取帐户信息
	 */
	public AccountInfo getAccountInfo() {

		// When the attribute is absent, the parsed result is not stored back, so each such call
		// reads and parses the file again.
		AccountInfo info = (AccountInfo) ((EfilmApplication) context
				.getApplicationContext())
				.getAttribute("temp_cache_key_user_account_info");
		if (info == null) {
			preferences = context.getSharedPreferences(
					"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
			String json = preferences.getString("key_user_account_info", null);
			info = JsonUtil.fromJson(json, AccountInfo.class);
		}
		return info;
	}

	/**
	 * 获取模块信息
	 */
	public ModuleResult getModules() {

		// Follows the same memory-then-file pattern as getAccountInfo, without storing the parsed
		// value.
		ModuleResult result = (ModuleResult) ((EfilmApplication) context
				.getApplicationContext()).getAttribute("temp_cache_key_modules");
		if (result == null) {
			preferences = context.getSharedPreferences(
					"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
			String json = preferences.getString("key_modules", null);
			result = JsonUtil.fromJson(json, ModuleResult.class);
		}
		return result;
	}

	/**
	 * 获取用户的全部订单
	 */
	public OrderDtoResult getOrders() {
		// Not cached in memory. Each call parses the whole map and returns the current phone's
		// entry, or null when the map or that entry is missing.
		OrderDtoResult result = null;
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);

		String json = preferences.getString("key_my_orders", null);
		// 获取用户手机号
		String phone = RepositoryManager.getInstance()
				.getUserRepository(context).getLoginUserInfo().userPhone;
		// 将json转换为map
		HashMap<String, OrderDtoResult> map = JsonUtil.fromJsonType(json,
				ordersType);
		if (map != null && map.containsKey(phone)) {
			result = map.get(phone);
		}
		return result;
	}

	/**
	 * 获取放映分类信息
	 */
	public ActClassResult getShowClass() {

		// Memory first, then the plain JSON under key_show_class, which is not stored back into
		// memory.
		ActClassResult info = (ActClassResult) ((EfilmApplication) context
				.getApplicationContext())
				.getAttribute("temp_cache_key_show_class");
		if (info == null) {
			preferences = context.getSharedPreferences(
					"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
			String json = preferences.getString("key_show_class", null);
			info = JsonUtil.fromJson(json, ActClassResult.class);
		}
		return info;
	}

	/**
	 * 获取电影所在的有排期的日期
	 */
	public ShowDatesResult getCinemaDates() {

	    // Memory first, then the plain JSON under key_cinema_dates, which is not stored back into
	    // memory.
	    ShowDatesResult result = (ShowDatesResult) ((EfilmApplication) context
				.getApplicationContext()).getAttribute("temp_cache_key_cinema_dates");
		if (result == null) {
			preferences = context.getSharedPreferences(
					"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
			String json = preferences.getString("key_cinema_dates", null);
			result = JsonUtil.fromJson(json, ShowDatesResult.class);
		}
		return result;
	}

	/**
	 * 保存是否已经获取到模块的状态
	 * 
	 * @param haveGot
	 */
	public void saveHaveGotModule(boolean haveGot) {

		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_have_get_module",
				Boolean.valueOf(haveGot));
	}

	/**
	 * 获取用户是否已经获取了模块的状态
	 */
	public boolean haveGotModule() {

		Object obj = ((EfilmApplication) context.getApplicationContext())
				.getAttribute("temp_cache_key_have_get_module");
		// An absent attribute counts as false, as after process start; clearHaveGotModule stores
		// false explicitly.
		return obj == null ? false : ((Boolean) obj).booleanValue();
	}
	
	/**
	 * 获取用户基本信息
	 */
	public UserInfo getUserInfo() {

		UserInfo result = UserInfo.class.cast(((EfilmApplication) context
				.getApplicationContext())
				.getAttribute("temp_cache_key_user_info"));
		if (result == null) {
			preferences = context.getSharedPreferences(
					"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
			String json = preferences.getString("key_user_info", null);

			// 升级版本为密文缓存用户信息,
			Boolean isUpgradeUserInfo = preferences
					.getBoolean("key_is_upgrade_new_userinfo", false);
			// The flag decides whether key_user_info holds hex ciphertext written by saveUserInfo
			// or plain JSON from before encryption. Either way, the parsed profile is not put back
			// into memory.
			if (isUpgradeUserInfo != null && isUpgradeUserInfo) {
				// 加密后的版本
				ESEncAndDecInterface encAndDectInterface = ESEasySafe
						.getInstance().getEncAndDecInstance(
								EfilmApplication.getAppContext());
				String text = encAndDectInterface.decryptAESForHex("", json);
				result = JsonUtil.fromJson(text, UserInfo.class);
			} else {
				result = JsonUtil.fromJson(json, UserInfo.class);
			}
		}
		return result;
	}

	/**
	 * 获取用户保存的预约、选座信息，根据手机号码索引
	 */
	public KeepOrdersResult getKeepOrders() {

		// Looks up the keep-orders map by the current login phone, so a different logged-in phone
		// number sees none of the entries saved for another.
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		String json = preferences.getString("key_my_keep_orders", null);
		// 获取用户手机号
		String phone = RepositoryManager.getInstance()
				.getUserRepository(context).getLoginUserInfo().userPhone;
		// 将json转换为map
		HashMap<String, KeepOrdersResult> map = JsonUtil.fromJsonType(json,
				keepOrdersType);
		if (map != null && map.containsKey(phone)) {
			return map.get(phone);
		}
		return null;
	}

	/**
	 * 获取用户保存的商品订单信息，根据手机号码索引
	 */
	public GoodsOrderInfosResult getGoodsOrder() {

		// Returns null when nothing is stored or the current phone has no entry. The map is parsed
		// fresh on every call.
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		String json = preferences.getString("key_my_goodsorder", null);
		// 获取用户手机号
		String phone = RepositoryManager.getInstance()
				.getUserRepository(context).getLoginUserInfo().userPhone;
		// 将json转换为map
		HashMap<String, GoodsOrderInfosResult> map = JsonUtil.fromJsonType(
				json, goodsOrderType);
		if (map != null && map.containsKey(phone)) {
			return map.get(phone);
		}
		return null;
	}

	/**
	 * 清除获取模块的标志
	 */
	public void clearHaveGotModule() {

		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_have_get_module",
				Boolean.valueOf(false));
	}

}
