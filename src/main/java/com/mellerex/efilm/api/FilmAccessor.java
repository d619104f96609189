/*
 * Static request helpers for the cinema backend. Each one builds a URL from the user settings'
 * base URL plus a fixed path, fills a string map from its arguments and device state, and passes
 * it to HttpHelper, which maps the JSON response to a result class. Exceptions are printed and
 * swallowed, so callers mostly get null on failure. selectSeats copies seat and show identifiers
 * onto the returned order, and unlockSeats reads those same order fields back, so an order should
 * come from selectSeats before it is unlocked.
 */
package com.mellerex.efilm.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemaResult;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmViewResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.SeatListResult;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.SpWandaTempOrderResult;
import com.mellerex.efilm.model.UnLockedResult;
import com.mellerex.efilm.model.WandaUserResult;
import com.mellerex.efilm.util.NetworkDetector;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.net.HttpHelper;
import com.mellerex.net.ResponseFormat;
import com.mellerex.serial.JsonUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmAccessor {

	static final String TAG = FilmAccessor.class.getSimpleName();

	/**
	 * Asks for the base data bundle. Each isNeed flag and the three rc values pass through
	 * unchanged, and the device location from the token cache is added, with index 0 as longitude
	 * and index 1 as latitude.
	 */
	public static BaseDataResult queryBaseData(Context context, String isNeedProvs, String crc, String lrc, String brc, String isNeedCinemas,
			String isNeedNearCinemas, String isNeedHotFilms, String isNeedPreFilms) {
		BaseDataResult result = null;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("isNeedProvs", isNeedProvs);
		params.put("crc", crc);
		params.put("lrc", lrc);
		params.put("brc", brc);
		params.put("longitude", ServiceFactory.getInstance().getTokenCache(context).getMyLocation()[0]);
		params.put("latitude", ServiceFactory.getInstance().getTokenCache(context).getMyLocation()[1]);
		params.put("isNeedCinemas", isNeedCinemas);
		params.put("isNeedNearCinemas", isNeedNearCinemas);
		params.put("isNeedHotFilms", isNeedHotFilms);
		params.put("isNeedPreFilms", isNeedPreFilms);

		ServiceFactory.getInstance();
		String url = ServiceFactory.getUserSettings(context).getBaseUrl() + "/qgcinema/qryBasedata.htm";

		try {

			result = HttpHelper.fetchWithContext(context, url, params, BaseDataResult.class, ResponseFormat.JSON);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reports a film clip viewing, attaching the logged-in user's phone and the device's
	 * subscriber and user-agent strings.
	 */
	public static BaseResult uploadFilmClip(Context context, String filmClipId, String filmClipName, String onLineType, String totalTime, String watchTime,
			String sourceId, String grade) {
		BaseResult result = null;
		ServiceFactory.getInstance();
		String url = ServiceFactory.getUserSettings(context).getBaseUrl() + "/qgcinema/filmClip.htm";

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("filmClipName", filmClipName);
		params.put("phone", ServiceFactory.getInstance().getVersionInfo(context).getLoginUserInfo().userPhone);
		params.put("filmClipId", filmClipId);
		params.put("watchTime", watchTime);
		params.put("grade", grade);

		params.put("imsi", DeviceInfo.getSubscriber(context));
		params.put("teml", DeviceInfo.getUserAgent(context));
		params.put("totalTime", totalTime);
		params.put("onLineType", onLineType);
		params.put("sourceId", sourceId);

		Log.d(TAG, "@@...devA...uploadFilmClip.... imsi = " + DeviceInfo.getSubscriber(context));
		Log.d(TAG, "@@...devA...uploadFilmClip.... teml = " + DeviceInfo.getUserAgent(context));

		Log.d(TAG, "@@...devA...uploadFilmClip.... filmClipId = " + filmClipId);

		Log.d(TAG, "@@...devA...uploadFilmClip.... phone = " + ServiceFactory.getInstance().getVersionInfo(context).getLoginUserInfo().userPhone);
		Log.d(TAG, "@@...devB...uploadFilmClip.... filmClipName = " + filmClipName);

		Log.d(TAG, "@@...devA...uploadFilmClip.... onLineType = " + onLineType);
		Log.d(TAG, "@@...devA...uploadFilmClip.... totalTime = " + totalTime);
		Log.d(TAG, "@@...devA...uploadFilmClip.... watchTime = " + watchTime);
		Log.d(TAG, "@@...devA...uploadFilmClip.... sourceId = " + sourceId);
		Log.d(TAG, "@@...devA...uploadFilmClip.... grade = " + grade);

		// Because result starts as an empty BaseResult, a request that throws returns this empty
		// object rather than null, unlike the other methods here. Whatever fetchWithContext
		// returns, including null, replaces it.
		result = new BaseResult();

		try {
			result = HttpHelper.fetchWithContext(context, url, params, BaseResult.class, ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Looks up one cinema by id. The URL is built inside the try, so a failure while reading user
	 * settings also ends in a null result.
	 */
	public static CinemaResult queryCinemaDetail(Context context, String cinemaId) {
		CinemaResult result = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cinemaId", cinemaId);
		try {
			ServiceFactory.getInstance();
			String url = ServiceFactory.getUserSettings(context).getBaseUrl() + "/qgcinema/qryCinemaDetail.htm";
			result = HttpHelper.fetchWithContext(context, url, params, CinemaResult.class, ResponseFormat.JSON);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The context must be an Activity, because the display size is read through its window
	 * manager; any other Context fails the cast outside the try block.
	 */
	public static FilmViewResult queryFilmView(Context context, String filmViewId, String netType) {
		ServiceFactory.getInstance();
		String url = ServiceFactory.getUserSettings(context).getBaseUrl() + "/qgcinema/qryFilmViewAll.htm";

		Map<String, String> params = new HashMap<String, String>();
		params.put("filmViewId", filmViewId);


		// Chooses netType: an APN type of 3 or 2 is sent as is; otherwise the caller's value is
		// used only when it is 4, and anything else falls back to the APN type. For example, APN 1
		// with netType 4 sends 4, but APN 2 with netType 4 sends 2. netType is only dereferenced
		// when the APN type is neither 3 nor 2.
		if (NetworkUtil.getApnType(context).equals("3")) {
			params.put("netType", NetworkUtil.getApnType(context));
		} else if (NetworkUtil.getApnType(context).equals("2")) {
			params.put("netType", NetworkUtil.getApnType(context));
		} else if (!netType.equals("") && netType.equals("4")) {
			params.put("netType", "4");
		} else {
			params.put("netType", NetworkUtil.getApnType(context));
		}

		params.put("os", "ANDROID");
		params.put("osVersion", android.os.Build.VERSION.RELEASE);
		android.view.Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		// Height comes first, so a portrait display 1080 wide and 1920 tall gives 1920x1080.
		params.put("resolution", display.getHeight() + "x" + display.getWidth());
		params.put("brand", android.os.Build.MANUFACTURER);
		params.put("model", android.os.Build.MODEL);
		params.put("protocolType", "3");
		params.put("ip", NetworkDetector.getLocalIpAddress());

		FilmViewResult result = null;
		try {
			result = HttpHelper.fetchWithContext(context, url, params, FilmViewResult.class, ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Locks the chosen seats for a show and creates an order. selectedSeatList must hold at least
	 * one seat, because its first seat supplies sectionId; an empty list throws at get(0).
	 */
	public static OrderResult selectSeats(Context context, Film film, Cinema cinema, Show show, List<Seat> selectedSeatList, String userPhone,
			String filmName, String goodsCode, String goodsCount, String snid, String grouponFlag) {
		OrderResult result = null;

		ServiceFactory.getInstance();
		String url = ServiceFactory.getUserSettings(context).getBaseUrl() + "/qgcinema/selectSeats.htm";

		Map<String, String> params = new HashMap<String, String>();


		params.put("userPhone", userPhone);
		// The buyer's phone is also sent as the receiving phone.
		params.put("inceptPhone", userPhone);
		params.put("filmId", film.filmId);
		params.put("grouponFlag", grouponFlag);
		params.put("spCode", cinema.spCode);
		params.put("cinemaCode", cinema.cinemaCode);
		params.put("cinemaLinkId", cinema.cinemaLinkId);
		Log.w(TAG, "@@...devA...select seats:" + cinema.cinemaLinkId);
		params.put("sectionId", selectedSeatList.get(0).sectionId);

		params.put("hallCode", show.hallCode);
		params.put("showDate", show.showDate);
		params.put("showTime", show.showTime);
		params.put("showCode", show.showCode);
		params.put("activityId", show.activityId);
		params.put("filmName", filmName);
		params.put("cinemaName", cinema.cinemaName);
		params.put("hallName", show.hallName);
		params.put("ticketCount", String.valueOf(selectedSeatList.size()));

		// The total is computed in BigDecimal as unit price times seat count, so a price of 35.5
		// for two seats gives 71.0 without floating-point rounding.
		BigDecimal priceBigDecimal = new BigDecimal(show.price);
		BigDecimal totalPriceBigDecimal = priceBigDecimal.multiply(new BigDecimal(selectedSeatList.size()));

		StringBuffer seatIds = new StringBuffer();
		StringBuffer seatCross = new StringBuffer();
		StringBuffer prices = new StringBuffer();

		// Builds three pipe-separated lists in seat order. A seat with an id adds that id to
		// seatIds, otherwise its row:col; seatCross always gets row:col, and prices repeats the
		// show price once per seat. For example, seat A1 at row 2 column 4 plus an id-less seat at
		// row 3 column 5 give seatIds A1|3:5| and seatCross 2:4|3:5|.
		for (Seat seat : selectedSeatList) {


			if (!TextUtils.isEmpty(seat.seatId)) {
				seatIds.append(seat.seatId);
				seatIds.append("|");
			} else {
				seatIds.append(seat.seatRow + ":" + seat.seatCol);
				seatIds.append("|");
			}

			seatCross.append(seat.seatRow);
			seatCross.append(":");
			seatCross.append(seat.seatCol);
			seatCross.append("|");
			prices.append(show.price);
			prices.append("|");
		}

		params.put("totalPrice", String.valueOf(totalPriceBigDecimal));
		// Each list is sent with its final pipe removed, so the example above sends A1|3:5.
		params.put("seatIds", seatIds.substring(0, seatIds.length() - 1));
		params.put("seatCross", seatCross.substring(0, seatCross.length() - 1));
		params.put("prices", prices.substring(0, prices.length() - 1));

		params.put("goodsCode", goodsCode);
		params.put("goodsCount", goodsCount);
		if (!TextUtils.isEmpty(snid)) {
			params.put("snid", snid);
		}

		try {
			result = HttpHelper.fetchWithContext(context, url, params, OrderResult.class, ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stores on the returned order the identifiers that unlockSeats sends later. These copies
		// keep the trailing pipe, because toString is used rather than the trimmed substring.
		if (result != null && result.order != null) {
			result.order.cinemaCode = cinema.cinemaCode;
			result.order.cinemaLinkId = cinema.cinemaLinkId;
			result.order.showCode = show.showCode;
			result.order.seatIds = seatIds.toString();
			result.order.seatCross = seatCross.toString();
			result.order.spCode = cinema.spCode;
			result.order.sectionId = selectedSeatList.get(0).sectionId;
		}

		return result;
	}

	/**
	 * Fetches the seat map for one show, always sending sectionId as an empty string.
	 */
	public static SeatListResult querySeats(Context context, Cinema cinema, Show show) {
		SeatListResult result = null;

		ServiceFactory.getInstance();
		String url = ServiceFactory.getUserSettings(context).getBaseUrl() + "/qgcinema/qryShowSeats.htm";

		Map<String, String> params = new HashMap<String, String>();
		params.put("cinemaCode", cinema.cinemaCode);
		params.put("cinemaLinkId", cinema.cinemaLinkId);
		params.put("spCode", cinema.spCode);
		params.put("hallCode", show.hallCode);
		params.put("sectionId", "");
		params.put("showCode", show.showCode);
		params.put("showDate", show.showDate);
		params.put("showTime", show.showTime);

		try {
			result = HttpHelper.fetchWithContext(context, url, params, SeatListResult.class, ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Releases the seats held by an order, sending the fields that selectSeats stored on it.
	 * ticketCount is left out when the order has no ticket list.
	 */
	public static UnLockedResult unlockSeats(Context context, Order order) {
		UnLockedResult result = null;
		ServiceFactory.getInstance();
		String url = ServiceFactory.getUserSettings(context).getBaseUrl() + "/qgcinema/unlockSeats.htm";
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", order.orderNo);
		if (order.tickets != null) {
			params.put("ticketCount", order.tickets.size() + "");
		}
		params.put("cinemaCode", order.cinemaCode);
		params.put("cinemaLinkId", order.cinemaLinkId);
		params.put("showCode", order.showCode);
		params.put("seatIds", order.seatIds);
		params.put("seatCross", order.seatCross);
		params.put("spCode", order.spCode);
		params.put("sectionId", order.sectionId);
		try {
			result = HttpHelper.fetchWithContext(context, url, params, UnLockedResult.class, ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike the methods above, this posts the caller's params as given, reads the raw response
	 * text, and parses it with JsonUtil. A network or parse failure returns null.
	 */
	public static WandaUserResult queryWandaShowSeat(Context c, Map<String, String> params) {
		WandaUserResult clazzObj = null;
		String method = "getWandaShowSeatURL";
		ServiceFactory.getInstance();
		String url = ServiceFactory.getUserSettings(c).getBaseUrl() + "/wanda/" + method + ".htm";
		try {
			String response = HttpHelper.postForString(c, url, params);
			clazzObj = JsonUtil.fromJson(response, WandaUserResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clazzObj;
	}



	/**
	 * Uses the same post-then-parse flow as queryWandaShowSeat, but under the pay path instead of
	 * the wanda path.
	 */
	public static SpWandaTempOrderResult createWandaTempOrder(Context c, Map<String, String> params) {
		SpWandaTempOrderResult clazzObj = null;
		String method = "spWandaTempOrder";
		ServiceFactory.getInstance();
		String url = ServiceFactory.getUserSettings(c).getBaseUrl() + "/pay/" + method + ".htm";

		try {
			String response = HttpHelper.postForString(c, url, params);

			clazzObj = JsonUtil.fromJson(response, SpWandaTempOrderResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clazzObj;
	}

}
