/*
 * Caches server responses as JSON text through SaveInfoManager and reads them back with Gson. Each
 * save has a load that passes the same group, key and owner string. The owner is one of four
 * values: the login phone from getUserPhone, the city from getSpCode, an spCode argument, or an
 * empty string for city search history. A response whose code is not "00" writes nothing, so the
 * matching load still returns the previously saved copy.
 */
package com.mellerex.efilm.util;

import android.content.Context;

import com.mellerex.efilm.activity.NewSelectCityActivity;
import com.mellerex.efilm.db.SaveInfoManager;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActCyclesResult;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.AdvertInfo;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.model.ClientPluginResult;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.model.GoodsOrderDetailResult;
import com.mellerex.efilm.model.GoodsOrderInfosResult;
import com.mellerex.efilm.model.OrderDetailResult;
import com.mellerex.efilm.model.OrderDtoResult;
import com.mellerex.efilm.model.QryNewsResult;
import com.mellerex.efilm.model.ServicesInfoResult;
import com.mellerex.efilm.model.show.AcCyleResult;
import com.mellerex.efilm.model.show.HotRecommend;
import com.mellerex.efilm.model.show.ShowOrderListModel;
import com.google.gson.Gson;

/**
 * Stores server results as JSON, keyed by spCode or by the user's phone
 * number. Results are only saved when their result code is "00".
 */
public class ResultStore {

	/**
	 * Stored in group "my" under key "orderList" for the current phone. result must not be null,
	 * because result.result is read without a check.
	 */
	public static void saveOrders(Context context, OrderDtoResult result) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		String phoneNum = ResultStore.getUserPhone(context);
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "my",
					"orderList", gson.toJson(result), phoneNum);
		}
	}

	/**
	 * The key embeds the order number, so each order gets its own entry: orderNo "A1" is stored in
	 * group "temp" as "acCyleA1".
	 */
	public static void saveAcCycle(Context context, String orderNo,
			AcCyleResult result) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String phoneNum = ResultStore.getUserPhone(context);
		if ("00".equals(result.result)) {
			saveInfoManager.saveValue(context, "temp",
					"acCyle" + orderNo, gson.toJson(result), phoneNum);
		}
	}

	/**
	 * Reads the entry saveAcCycle wrote for the same orderNo and phone. If queryValue returns
	 * null, Gson's fromJson returns null, so an order that was never cached yields null.
	 */
	public static AcCyleResult loadAcCycle(Context context, String orderNo) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr;
		String phoneNum = ResultStore.getUserPhone(context);
		jsonStr = saveInfoManager.queryValue(context, "temp",
				"acCyle" + orderNo, phoneNum);
		return gson.fromJson(jsonStr, AcCyleResult.class);
	}

	/**
	 * Uses key "showOrderList", separate from the "orderList" written by saveOrders, so the two
	 * order lists never overwrite each other.
	 */
	public static void saveShowOrders(Context context,
			ShowOrderListModel result) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		String phoneNum = ResultStore.getUserPhone(context);
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "my",
					"showOrderList", gson.toJson(result),
					phoneNum);
		}
	}

	/**
	 * Per-order key built as "OrderDetail" plus orderNo. A null orderNo would be concatenated as
	 * the text "null".
	 */
	public static void saveOrderDetail(Context context, String orderNo,
			OrderDetailResult result) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String phoneNum = ResultStore.getUserPhone(context);
		if ("00".equals(result.result)) {
			saveInfoManager.saveValue(context, "temp",
					"OrderDetail" + orderNo,
					gson.toJson(result), phoneNum);
		}
	}

	public static void saveGoodsOrderDetail(Context context,
			String goodsOrderId, GoodsOrderDetailResult result) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String phoneNum = ResultStore.getUserPhone(context);
		if ("00".equals(result.result)) {
			saveInfoManager.saveValue(context, "temp",
					"GoodsOrderDetail" + goodsOrderId,
					gson.toJson(result), phoneNum);
		}
	}

	public static void saveGoodsOrders(Context context,
			GoodsOrderInfosResult result) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		String phoneNum = ResultStore.getUserPhone(context);
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "my",
					"GoodsOrderList", gson.toJson(result),
					phoneNum);
		}
	}

	/**
	 * Must use the same group "my" and key "GoodsOrderList" that saveGoodsOrders writes, or the
	 * lookup finds nothing.
	 */
	public static GoodsOrderInfosResult loadGoodsOrders(Context context) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr;
		String phoneNum = ResultStore.getUserPhone(context);
		jsonStr = saveInfoManager.queryValue(context, "my",
				"GoodsOrderList", phoneNum);
		return gson.fromJson(jsonStr, GoodsOrderInfosResult.class);
	}

	public static OrderDetailResult loadOrderDetail(Context context,
			String orderNo) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr;
		String phoneNum = ResultStore.getUserPhone(context);
		jsonStr = saveInfoManager.queryValue(context, "temp",
				"OrderDetail" + orderNo, phoneNum);
		return gson.fromJson(jsonStr, OrderDetailResult.class);
	}

	public static GoodsOrderDetailResult loadGoodsOrderDetail(Context context,
			String goodsOrderId) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr;
		String phoneNum = ResultStore.getUserPhone(context);
		jsonStr = saveInfoManager.queryValue(context, "temp",
				"GoodsOrderDetail" + goodsOrderId, phoneNum);
		return gson.fromJson(jsonStr, GoodsOrderDetailResult.class);
	}

	/**
	 * Depends on getUserPhone returning the same phone as when saveOrders ran. After a different
	 * login, the lookup uses another owner string.
	 */
	public static OrderDtoResult loadOrders(Context context) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr, phoneNum;
		phoneNum = ResultStore.getUserPhone(context);
		jsonStr = saveInfoManager.queryValue(context, "my",
				"orderList", phoneNum);
		return gson.fromJson(jsonStr, OrderDtoResult.class);
	}

	public static ShowOrderListModel loadShowOrders(Context context) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr;
		String phoneNum = ResultStore.getUserPhone(context);
		jsonStr = saveInfoManager.queryValue(context, "my",
				"showOrderList", phoneNum);
		return gson.fromJson(jsonStr, ShowOrderListModel.class);
	}

	/**
	 * Unlike the loads that take spCode as a parameter, this one derives the owner itself from
	 * getSpCode, so the result follows the current location city.
	 */
	public static ServicesInfoResult loadServicesInfo(Context context) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr, spCode;
		spCode = ResultStore.getSpCode(context);
		jsonStr = saveInfoManager.queryValue(context, "my",
				"ServicesInfo", spCode);
		return gson.fromJson(jsonStr, ServicesInfoResult.class);
	}

	public static void saveServicesInfo(Context context, ServicesInfoResult result) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		String spCode = ResultStore.getSpCode(context);
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "my",
					"ServicesInfo", gson.toJson(result), spCode);
		}
	}

	public static QryNewsResult loadNews(Context context) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr, spCode;
		spCode = getSpCode(context);

		jsonStr = saveInfoManager.queryValue(context, "main",
				"News", spCode);
		return gson.fromJson(jsonStr, QryNewsResult.class);
	}

	public static void saveNews(Context context, QryNewsResult result) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		String spCode = getSpCode(context);
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "main",
					"News", gson.toJson(result), spCode);
		}
	}

	/**
	 * Takes spCode from the caller instead of calling getSpCode, so loadBaseData must be given the
	 * same value to find the entry.
	 */
	public static void saveBaseData(Context context, BaseDataResult result,
			String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "main",
					"baseData", gson.toJson(result), spCode);
		}
	}

	public static BaseDataResult loadBaseData(Context context, String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr = saveInfoManager.queryValue(context,
				"main", "baseData", spCode);
		return gson.fromJson(jsonStr, BaseDataResult.class);
	}

	/**
	 * Writes with no result-code check, and always uses the empty owner, whatever the login or
	 * city.
	 */
	public static void saveCitySearchHistory(Context context,
			NewSelectCityActivity.CityCache data) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		saveInfoManger.saveValue(context, "temp",
				"CityListSearchHisotry", gson.toJson(data), "");
	}

	public static NewSelectCityActivity.CityCache loadCitySearchHistory(Context context) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr = saveInfoManager.queryValue(context,
				"temp", "CityListSearchHisotry", "");
		return gson.fromJson(jsonStr, NewSelectCityActivity.CityCache.class);
	}

	/**
	 * This is the only save here that accepts a null result; a null advert leaves the cached one
	 * in place.
	 */
	public static void saveAdvert(Context context, AdvertInfo result,
			String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		if (result != null
				&& "00".equals(result.result)) {
			saveInfoManger.saveValue(context, "main",
					"ad", gson.toJson(result), spCode);
		}

	}

	public static AdvertInfo loadAdvert(Context context, String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr = saveInfoManager.queryValue(context,
				"main", "ad", spCode);
		return gson.fromJson(jsonStr, AdvertInfo.class);
	}

	/**
	 * Uses the same model type as saveFindActivity but is stored under "main" and "HotActivity",
	 * so the two caches stay separate.
	 */
	public static void saveActivityInfo(Context context,
			ActivityInfoResult result, String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "main",
					"HotActivity", gson.toJson(result), spCode);
		}
	}

	public static ActivityInfoResult loadActivityInfo(Context context,
			String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr = saveInfoManager.queryValue(context,
				"main", "HotActivity", spCode);
		return gson.fromJson(jsonStr, ActivityInfoResult.class);
	}

	public static void saveHotRecommend(Context context, HotRecommend result,
			String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "main",
					"HotRecommend", gson.toJson(result), spCode);
		}
	}

	public static HotRecommend loadHotRecommend(Context context, String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr = saveInfoManager.queryValue(context,
				"main", "HotRecommend",
				spCode);
		return gson.fromJson(jsonStr, HotRecommend.class);
	}

	/**
	 * Group "cinemas" holds only this list, and the caller's spCode selects the owner.
	 */
	public static void saveCinemas(Context context, CinemasList result,
			String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "cinemas",
					"cinemasList", gson.toJson(result), spCode);
		}
	}

	public static CinemasList loadCinemas(Context context, String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr = saveInfoManager.queryValue(context,
				"cinemas", "cinemasList",
				spCode);
		return gson.fromJson(jsonStr, CinemasList.class);
	}

	/**
	 * Both this method and loadFilmsResult decode a FilmsResult, but from keys "PreFilmsModule"
	 * and "FilmsResult". Swapping them returns the other list.
	 */
	public static FilmsResult loadPreFilms(Context context, String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr = saveInfoManager.queryValue(context,
				"buyticket",
				"PreFilmsModule", spCode);
		return gson.fromJson(jsonStr, FilmsResult.class);
	}

	public static FilmsResult loadFilmsResult(Context context, String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr = saveInfoManager.queryValue(context,
				"buyticket", "FilmsResult", spCode);
		return gson.fromJson(jsonStr, FilmsResult.class);
	}

	/**
	 * Replaces the "FilmsResult" entry for that spCode only when the code is "00"; after a failed
	 * refresh, the older list stays loadable.
	 */
	public static void saveFilmsResult(Context context, FilmsResult result,
			String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "buyticket",
					"FilmsResult", gson.toJson(result), spCode);
		}
	}

	public static ActivityInfoResult loadFindActivity(Context context,
			String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr = saveInfoManager.queryValue(context,
				"Find",
				"FindActivityModule", spCode);
		return gson.fromJson(jsonStr, ActivityInfoResult.class);
	}

	public static void saveFindActivity(Context context,
			ActivityInfoResult result, String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "Find",
					"FindActivityModule", gson.toJson(result),
					spCode);
		}
	}

	/**
	 * Computes the owner from getSpCode at call time, so a plugin list saved before the location
	 * city changed is not found afterwards.
	 */
	public static ClientPluginResult loadPlugin(Context context) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr = saveInfoManager.queryValue(context,
				"Find", "Plugin",
				getSpCode(context));
		return gson.fromJson(jsonStr, ClientPluginResult.class);
	}

	public static void savePlugin(Context context,
			ClientPluginResult result) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		String spCode = getSpCode(context);
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "Find",
					"Plugin", gson.toJson(result), spCode);
		}
	}

	public static void savePreFilms(Context context, FilmsResult result,
			String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "buyticket",
					"PreFilmsModule", gson.toJson(result),
					spCode);
		}
	}

	/**
	 * Stored under key "AcShowModule", which loadActCycles must match exactly.
	 */
	public static void saveActCycles(Context context,
			ActCyclesResult result, String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManger = SaveInfoManager.getInstance();
		if ("00".equals(result.result)) {
			saveInfoManger.saveValue(context, "buyticket",
					"AcShowModule", gson.toJson(result),
					spCode);
		}
	}

	public static ActCyclesResult loadActCycles(Context context,
			String spCode) {
		Gson gson = new Gson();
		SaveInfoManager saveInfoManager = SaveInfoManager.getInstance();
		String jsonStr = saveInfoManager.queryValue(context,
				"buyticket",
				"AcShowModule", spCode);
		return gson.fromJson(jsonStr, ActCyclesResult.class);
	}

	/**
	 * Returns the film repository's location city. A null value becomes an empty string, so the
	 * owner passed to SaveInfoManager is never null.
	 */
	public static String getSpCode(Context context) {
		String temp = RepositoryManager.getInstance()
				.getFilmRepository(context).getLocationCity();
		if (temp == null) {
			temp = "";
		}
		return temp;
	}

	/**
	 * Reads userPhone from the login user info. A null phone becomes an empty string, so all order
	 * caches written without a phone share that one owner.
	 */
	public static String getUserPhone(Context context) {
		String temp = RepositoryManager.getInstance()
				.getUserRepository(context).getLoginUserInfo().userPhone;
		if (temp == null) {
			temp = "";
		}
		return temp;
	}

}
