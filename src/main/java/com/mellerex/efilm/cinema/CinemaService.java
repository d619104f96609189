/*
 * Wraps cinema backend endpoints as static methods: each reads the base URL from the settings
 * repository, fills a string parameter map from its arguments, repositories, device info or domain
 * objects, and sends it through HttpRequestUtils. Most parse the reply as JSON into a result
 * class. The two Wanda methods instead fetch raw bytes and parse them with JsonUtil. Exceptions
 * inside the try blocks are printed and swallowed, so callers get null on failure, except
 * reportFilmClip, which returns an empty BaseResult. selectSeats copies the cinema, show and seat
 * strings it sent onto the returned order. unlockSeats reads those same fields back from an Order,
 * so unlocking such an order resends the values used to select the seats.
 */
package com.mellerex.efilm.cinema;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.efilm.manager.RepositoryManager;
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
import com.mellerex.serial.JsonUtil;
import com.mellerex.util.DeviceInfo;
import com.mellerex.http.HttpRequestUtils;
import com.mellerex.net.ResponseFormat;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CinemaService {

	static final String TAG = CinemaService.class.getSimpleName();

	/**
	 * 省份城市区域、热映预告、影讯、影院
	 * 
	 * @param context 上下文
	 * @param isNeedProv 是否需要省份数据
	 * @param crc 省份映射HashCode（本地）
	 * @param lrc 区域映射HashCode（本地）
	 * @param brc 商圈映射HashCode（本地）
	 * @param isNeedCinemas 是否需要影院列表
	 * @param isNeedNearCinemas 是否需要附近影院列表
	 * @param isNeedHotFilms 是否需要当前热映列表
	 * @param isNeedPreFilms 是否需要未来热映
	 */
	public static BaseDataResult getBaseData(Context context, String isNeedProv, String crc, String lrc, String brc,
	        String isNeedCinemas, String isNeedNearCinemas, String isNeedHotFilms, String isNeedPreFilms) {

		// Stays null if the request throws.
		BaseDataResult bsResult = null;

		Map<String, String> params = new HashMap<String, String>();
		params.put("isNeedProvs", isNeedProv);
		params.put("crc", crc);
		params.put("lrc", lrc);
		params.put("brc", brc);
		// getMyLocation() is called once per coordinate; index 0 is sent as longitude and index 1
		// as latitude.
		params.put("longitude", RepositoryManager.getInstance().getFilmRepository(context).getMyLocation()[0]);
		params.put("latitude", RepositoryManager.getInstance().getFilmRepository(context).getMyLocation()[1]);
		params.put("isNeedCinemas", isNeedCinemas);
		params.put("isNeedNearCinemas", isNeedNearCinemas);
		params.put("isNeedHotFilms", isNeedHotFilms);
		params.put("isNeedPreFilms", isNeedPreFilms);

		String host = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl();

		// Fixed endpoint, so any "method" parameter is irrelevant here, unlike ApiRequest.
		String requestUrl = host + "/qgcinema/qryBasedata.htm";
		try {
			bsResult = HttpRequestUtils.request(context, requestUrl, params, BaseDataResult.class,
			        ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bsResult;
	}

	/**
	 * 影片片花上报接口
	 * 
	 * @param filmClipId 影片(片花)编号
	 * @param filmClipName 影片(片花)名称
	 * @param onLineType 上线类型
	 * @param totalTime 影片(片花)总时长
	 * @param watchTime 观看时长
	 * @param sourceId 播放源
	 * @param grade 用户感受
	 */
	public static BaseResult reportFilmClip(Context context, String filmClipId, String filmClipName, String onLineType,
	        String totalTime, String watchTime, String sourceId, String grade) {
		String host = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl();

		String data_url = host + "/qgcinema/filmClip.htm";

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("filmClipName", filmClipName);
		// This needs a logged-in user, because getLoginUserInfo() is dereferenced directly.
		maps.put("phone", RepositoryManager.getInstance().getUserRepository(context).getLoginUserInfo().userPhone);
		maps.put("filmClipId", filmClipId);
		maps.put("watchTime", watchTime);
		maps.put("grade", grade);
		maps.put("imsi", DeviceInfo.getSubscriberId(context));
		maps.put("teml", DeviceInfo.getUserAgent(context));
		maps.put("totalTime", totalTime);
		maps.put("onLineType", onLineType);
		maps.put("sourceId", sourceId);

		// Pre-built so an exception yields an empty result instead of null; whatever the request
		// returns, including null, replaces it.
		BaseResult b = new BaseResult();
		try {
			b = HttpRequestUtils.request(context, data_url, maps, BaseResult.class,
			        ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 影院详情
	 * 
	 * @param context
	 * @param cinemaId
	 */
	public static CinemaResult getCinemaDetail(Context context, String cinemaId) {

		CinemaResult result = null;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("cinemaId", cinemaId);

		String host = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl();
		String data_url = host + "/qgcinema/qryCinemaDetail.htm";

		try {
			result = HttpRequestUtils.request(context, data_url, maps, CinemaResult.class,
			        ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 影片内容和影片排期
	 * 
	 * @param context
	 * @param filmViewId 影片id
	 * @param preferredNetType 用户选择的网络类型
	 */
	public static FilmViewResult getFilmView(Context context, String filmViewId, String preferredNetType) {
		FilmViewResult fv = null;

		String host = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl();
		String data_url = host + "/qgcinema/qryFilmViewAll.htm";

		Map<String, String> params = new HashMap<String, String>();
		params.put("filmViewId", filmViewId);
		// netType is the APN type when that is "3" or "2"; otherwise it is "4" if the user prefers
		// "4", else the APN type again. So only that preference can override it, e.g. APN "1" with
		// preference "4" sends "4". A null preferredNetType throws here when the APN type is
		// neither "3" nor "2", outside the try block.
		if (NetworkUtil.getApnType(context).equals("3")) {
			params.put("netType", NetworkUtil.getApnType(context));
		} else if (NetworkUtil.getApnType(context).equals("2")) {
			params.put("netType", NetworkUtil.getApnType(context));
		} else if (!preferredNetType.equals("") && preferredNetType.equals("4")) {
			params.put("netType", "4");
		} else {
			params.put("netType", NetworkUtil.getApnType(context));
		}
		params.put("os", "ANDROID");
		params.put("osVersion", android.os.Build.VERSION.RELEASE);
		params.put("resolution", DeviceInfo.getResolution(context));
		params.put("brand", android.os.Build.MANUFACTURER);
		params.put("model", android.os.Build.MODEL);
		// protocolType is always sent as the constant "3".
		params.put("protocolType", "3");
		params.put("ip", NetworkDetector.getLocalIpAddress());

		try {
			fv = HttpRequestUtils.request(context, data_url, params, FilmViewResult.class,
			        ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fv;
	}

	/**
	 * 选中座位
	 * 
	 * @param context
	 * @param film
	 * @param cinema
	 * @param show
	 * @param seats
	 * @param phone 用户手机号
	 * @param filmName
	 * @param goodsCode 商品代码
	 * @param goodsCount 商品数量
	 * @param snid
	 * @param grouponFlag
	 * @param categoryId
	 * @param subCategoryId
	 */
	public static OrderResult selectSeats(Context context, Film film, Cinema cinema, Show show, List<Seat> seats,
	        String phone, String filmName, String goodsCode, String goodsCount, String snid, String grouponFlag,
	        String categoryId, String subCategoryId) {

		OrderResult ot = null;
		String host = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl();
		String orderUrl = host + "/qgcinema/selectSeats.htm";

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("userPhone", phone);
		maps.put("inceptPhone", phone);
		// film, cinema, show and seats are dereferenced before the try block, so a null here
		// throws to the caller.
		maps.put("filmId", film.filmId);
		maps.put("grouponFlag", grouponFlag);
		maps.put("spCode", cinema.spCode);
		maps.put("cinemaCode", cinema.cinemaCode);
		maps.put("cinemaLinkId", cinema.cinemaLinkId);

		Log.w(TAG, "@@...dev...select seats:" + cinema.cinemaLinkId);

		// seats must be non-empty: get(0) throws on an empty list. Only the first seat's sectionId
		// is sent, so all seats are assumed to share one section.
		maps.put("sectionId", seats.get(0).sectionId);
		maps.put("hallCode", show.hallCode);
		maps.put("showDate", show.showDate);
		maps.put("showTime", show.showTime);
		maps.put("showCode", show.showCode);
		maps.put("activityId", show.activityId);
		maps.put("filmName", filmName);
		maps.put("cinemaName", cinema.cinemaName);
		maps.put("hallName", show.hallName);
		// ticketCount is the number of seats, and the same count multiplies the price below.
		maps.put("ticketCount", String.valueOf(seats.size()));
		// Total is show.price times the seat count in BigDecimal, e.g. "35.5" × 2 = 71.0. A price
		// string BigDecimal cannot parse throws NumberFormatException outside the try block.
		BigDecimal bd1 = new BigDecimal(show.price);
		BigDecimal bd2 = new BigDecimal(seats.size());
		BigDecimal bd = bd1.multiply(bd2);
		StringBuffer seatIds = new StringBuffer();
		StringBuffer seatCross = new StringBuffer();
		StringBuffer prices = new StringBuffer();
		// Each seat appends one pipe-terminated entry to all three buffers. seatIds uses seatId,
		// or "row:col" when seatId is empty. seatCross always uses "row:col". prices repeats
		// show.price once per seat.
		for (Seat st : seats) {
			if (TextUtils.isEmpty(st.seatId)) {
				seatIds.append(st.seatRow + ":" + st.seatCol);
				seatIds.append("|");
			} else {
				seatIds.append(st.seatId);
				seatIds.append("|");
			}
			seatCross.append(st.seatRow);
			seatCross.append(":");
			seatCross.append(st.seatCol);
			seatCross.append("|");
			prices.append(show.price);
			prices.append("|");
		}
		maps.put("totalPrice", String.valueOf(bd));
		// substring drops the trailing pipe, e.g. "A1|A2|" becomes "A1|A2". An empty list never
		// gets this far because get(0) already threw.
		maps.put("seatIds", seatIds.substring(0, seatIds.length() - 1).toString());
		maps.put("seatCross", seatCross.substring(0, seatCross.length() - 1).toString());
		maps.put("prices", prices.substring(0, prices.length() - 1).toString());
		maps.put("goodsCode", goodsCode);
		maps.put("goodsCount", goodsCount);
		// Optional keys are added only when non-empty, so the server sees them absent rather than
		// blank.
		if (!TextUtils.isEmpty(categoryId)) {
			maps.put("categoryId", categoryId);
		}
		if (!TextUtils.isEmpty(subCategoryId)) {
			maps.put("subCategoryId", subCategoryId);
		}
		if (!TextUtils.isEmpty(snid))
			maps.put("snid", snid);

		try {
			ot = HttpRequestUtils.request(context, orderUrl, maps, OrderResult.class,
			        ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These are copied onto the order so unlockSeats can send them back. seatIds and seatCross
		// are stored from the whole buffer and keep their trailing pipe, e.g. "A1|A2|", unlike the
		// values in the request map.
		if (ot != null && ot.order != null) {
			ot.order.cinemaCode = cinema.cinemaCode;
			ot.order.cinemaLinkId = cinema.cinemaLinkId;
			ot.order.showCode = show.showCode;
			ot.order.seatIds = seatIds.toString();
			ot.order.seatCross = seatCross.toString();
			ot.order.spCode = cinema.spCode;
			ot.order.sectionId = seats.get(0).sectionId;
		}
		return ot;
	}

	/**
	 * 本场座位
	 * 
	 * @param context
	 * @param cinema 影院
	 * @param show 场次
	 */
	public static SeatListResult getShowSeats(Context context, Cinema cinema, Show show) {

		String host = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl();
		String ssUrl = host + "/qgcinema/qryShowSeats.htm";

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("cinemaCode", cinema.cinemaCode);
		maps.put("cinemaLinkId", cinema.cinemaLinkId);
		maps.put("spCode", cinema.spCode);
		maps.put("hallCode", show.hallCode);
		// sectionId is sent empty here, whereas selectSeats sends the first chosen seat's
		// sectionId.
		maps.put("sectionId", "");
		maps.put("showCode", show.showCode);
		maps.put("showDate", show.showDate);
		maps.put("showTime", show.showTime);
		SeatListResult sl = null;
		try {
			sl = HttpRequestUtils.request(context, ssUrl, maps, SeatListResult.class,
			        ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sl;
	}

	/**
	 * 根据订单解锁座位
	 * 
	 * @param context
	 * @param order 订单
	 */
	public static UnLockedResult unlockSeats(Context context, Order order) {
		String host = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl();
		String osUrl = host + "/qgcinema/unlockSeats.htm";

		Map<String, String> maps = new HashMap<String, String>();
		// These are the same fields selectSeats writes onto the order it returns.
		maps.put("orderNo", order.orderNo);
		// ticketCount is left out when the order has no ticket list; it is not sent as 0.
		if (order.tickets != null) {
			maps.put("ticketCount", "" + order.tickets.size());
		}
		maps.put("cinemaCode", order.cinemaCode);
		maps.put("cinemaLinkId", order.cinemaLinkId);
		maps.put("showCode", order.showCode);
		maps.put("seatIds", order.seatIds);
		maps.put("seatCross", order.seatCross);
		maps.put("spCode", order.spCode);
		maps.put("sectionId", order.sectionId);
		UnLockedResult ol = null;
		try {
			ol = HttpRequestUtils.request(context, osUrl, maps, UnLockedResult.class,
			        ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ol;
	}

	/**
	 * 获取万达选座URL
	 * 
	 * @param context
	 * @param params 请求参数
	 */
	public static WandaUserResult getWandaShowSeatUrl(Context context, Map<String, String> params) {
		WandaUserResult wh = null;
		String host = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl();
		// This uses a /wanda path rather than /qgcinema, and params are forwarded exactly as the
		// caller built them.
		String url = host + "/wanda/getWandaShowSeatURL.htm";
		try {
			// The reply is fetched as raw bytes and parsed with JsonUtil instead of passing a
			// ResponseFormat.
			wh = JsonUtil.fromJson(HttpRequestUtils.fetchBytes(context, url, params), WandaUserResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wh;
	}

	/**
	 * 预创建临时订单
	 * 
	 * @param context
	 * @param params 请求参数
	 */
	public static SpWandaTempOrderResult createSpWandaTempOrder(Context context, Map<String, String> params) {
		SpWandaTempOrderResult sp = null;
		String host = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl();
		// This uses the /pay path with the same byte-fetch and JsonUtil parsing as
		// getWandaShowSeatUrl, and returns null if either step throws.
		String url = host + "/pay/spWandaTempOrder.htm";
		try {
			sp = JsonUtil.fromJson(HttpRequestUtils.fetchBytes(context, url, params), SpWandaTempOrderResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sp;
	}

}
