/*
 * Sends payment requests for cinema orders to endpoints under the settings repository's base URL,
 * posting form parameters through HttpRequestUtils and parsing each JSON reply into a result
 * model. The coupon pre-use call and the payment call both encode vouchers as an XML string in the
 * paramXml field. unRecordCoupon takes the same order number and business type as preRecordCoupon.
 * Every method catches any exception from the request, prints its stack trace and returns null, so
 * callers must treat null as a failed call.
 */
package com.mellerex.efilm.cinema;

import android.content.Context;
import android.text.TextUtils;

import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayOrderResult;
import com.mellerex.efilm.model.PayStatus;
import com.mellerex.efilm.model.RedirectPayResult;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.http.HttpRequestUtils;
import com.mellerex.net.ResponseFormat;
import com.mellerex.util.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付相关接口
 */
public class PayApi {

	/**
	 * Replaces the five XML-special characters with entities so that voucher accounts and
	 * passwords cannot break the paramXml structure, for example a<b&c becomes a&lt;b&amp;c. The
	 * ampersand is replaced first so the ampersands of the later entities are not escaped a second
	 * time. Null returns null, and StringBuilder.append then writes the text null.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * 预使用电子券接口
	 * 
	 * @param phone 用户手机号
	 * @param vouchers 电子券列表
	 */
	public static ValidateCoupon preRecordCoupon(Context context, Order order, String phone, String busiType,
			String payType, List<Voucher> vouchers) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Each voucher becomes one accountinfo element holding its account and password inside a
		// single XMLInfo root.
		StringBuilder xml = new StringBuilder();
		xml.append("<XMLInfo>");

		// A null or empty voucher list still sends the bare root, <XMLInfo></XMLInfo>.
		if ((vouchers != null) && (vouchers.size() > 0)) {
			for (int i = 0; i < vouchers.size(); i++) {
				Voucher voucher = vouchers.get(i);
				// An empty account falls back to voucherId. This writes into the caller's Voucher
				// object, so a later payOrder call with the same list sees the filled account.
				if (TextUtils.isEmpty(voucher.account)) {
					voucher.account = voucher.voucherId;
				}
				xml.append("<accountinfo>");
				xml.append("<account>").append(escapeXml(voucher.account)).append("</account>");
				xml.append("<password>").append(escapeXml(voucher.password)).append("</password>");
				xml.append("</accountinfo>");
			}
		}
		xml.append("</XMLInfo>");

		params.put("orderNo", order.orderNo);
		params.put("busiType", busiType);
		params.put("payType", payType);
		params.put("phone", phone);

		// regionCode is sent only when a current place is known; otherwise the parameter is left
		// out.
		BaseDataResult.CurPlace curPlace = RepositoryManager.getInstance().getBaseDataRepository(context)
				.getCurPlace();
		if (curPlace != null) {
			params.put("regionCode", curPlace.cityCode);
		}

		params.put("paramXml", xml.toString());

		String serverUrl = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()
				+ "/qgcinema/preRecordCoupon.htm";
		ValidateCoupon result = null;
		// result stays null if the request throws.
		try {
			result = HttpRequestUtils.request(context, serverUrl, params, ValidateCoupon.class,
					ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 调用 unRecordCoupon 接口
	 */
	public static BaseResult unRecordCoupon(Context context, Order order, String busiType) {
		// Sends only the order number and business type. The reply is parsed as ValidateCoupon and
		// returned as its BaseResult type.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("orderNo", order.orderNo);
		params.put("busiType", busiType);

		String serverUrl = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()
				+ "/qgcinema/unRecordCoupon.htm";
		ValidateCoupon result = null;
		try {
			result = HttpRequestUtils.request(context, serverUrl, params, ValidateCoupon.class,
					ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 请求支付接口
	 * 
	 * @param context
	 * @param order 订单对象
	 * @param phone 手机号
	 * @param payType 支付类型
	 * @param busiType 业务类型
	 * @param vouchers 代金券列表
	 * @param verifyType 验证码类型
	 * @param verifyCode 验证码
	 * @param payCode 支付代码
	 * @return
	 */
	public static PayOrderResult payOrder(Context context, Order order, String phone, String payType,
			String busiType, List<Voucher> vouchers, String verifyType, String verifyCode, String payCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		StringBuilder xml = new StringBuilder();
		// The XML nests one order element holding the orderId and then the payOrder entries.
		xml.append("<XMLInfo>");
		xml.append("<order>");
		xml.append("<orderId>").append(order.orderNo).append("</orderId>");
		// With vouchers, one payOrder element is written per voucher. Each element carries the
		// full order.price as its amount, not a share of it.
		if ((vouchers != null) && (vouchers.size() > 0)) {
			for (int i = 0; i < vouchers.size(); i++) {
				Voucher voucher = vouchers.get(i);
				if (TextUtils.isEmpty(voucher.account)) {
					voucher.account = voucher.voucherId;
				}

				// Empty elements are written so that every field tag is present even with no
				// value.
				xml.append("<payOrder>");
				xml.append("<payType>").append(payType).append("</payType>");
				xml.append("<account>").append(escapeXml(voucher.account)).append("</account>");
				xml.append("<password>").append(escapeXml(voucher.password)).append("</password>");
				xml.append("<amount>").append(order.price).append("</amount>");
				xml.append("<orderDesc>").append("</orderDesc>");
				xml.append("<bankID>").append("</bankID>");
				xml.append("<cardUsername>").append("</cardUsername>");
				xml.append("<cardUserID>").append("</cardUserID>");
				xml.append("<cardInfoEnc>").append("</cardInfoEnc>");
				xml.append("<teleNum>").append(phone).append("</teleNum>");
				xml.append("<procType>").append("</procType>");
				xml.append("<volume></volume>");
				xml.append("</payOrder>");

			}
		} else {
			// With no vouchers, a single payOrder uses the phone number as the account and has no
			// password element.
			xml.append("<payOrder>");
			xml.append("<payType>").append(payType).append("</payType>");
			xml.append("<account>").append(phone).append("</account>");
			xml.append("<amount>").append(order.price).append("</amount>");
			xml.append("<orderDesc>").append("</orderDesc>");
			xml.append("<bankID>").append("</bankID>");
			xml.append("<cardUsername>").append("</cardUsername>");
			xml.append("<cardUserID>").append("</cardUserID>");
			xml.append("<cardInfoEnc>").append("</cardInfoEnc>");
			xml.append("<teleNum>").append(phone).append("</teleNum>");
			xml.append("<procType>").append("</procType>");
			xml.append("<volume></volume>");
			xml.append("</payOrder>");
		}
		xml.append("</order>");
		xml.append("</XMLInfo>");

		// orderNo and phone go both as top-level form fields and inside the XML.
		params.put("orderNo", order.orderNo);
		params.put("busiType", busiType);
		params.put("verifyType", verifyType);
		params.put("verifyCode", verifyCode);
		params.put("payCode", payCode);
		params.put("phone", phone);
		
		params.put("paramXml", xml.toString());

		String serverUrl = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()
				+ "/qgcinema/payOrder.htm";

		PayOrderResult result = null;
		// The log line lists the order, business type, verify type, pay code and phone; verifyCode
		// is not included.
		Logger2.verbose("", "dev:pay--->orderNo=" + order.orderNo + ",busiType=" + busiType + ",verifyType=" + verifyType + ",payCode=" + payCode + ",phone=" + phone);
		try {
			result = HttpRequestUtils.request(context, serverUrl, params, PayOrderResult.class,
					ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询支付状态
	 * 
	 * @param context
	 * @param orderNo
	 *            订单号
	 * @param phone
	 *            手机号码
	 * @return
	 */
	public static PayStatus queryPayStatus(Context context, String orderNo, String phone) {
		String serverUrl = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()
				+ "/qgcinema/qryPayStatus.htm";

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		// The business type is fixed to film here, unlike the other calls, which take it as an
		// argument.
		params.put("busiType", "film");
		params.put("phone", phone);

		PayStatus status = null;
		try {
			status = HttpRequestUtils
					.request(context, serverUrl, params, PayStatus.class, ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * 网银支付接口
	 */
	public static RedirectPayResult redirectPay(Context context, Order order, String bank, String busiType,
			String payCode, String payType, String subject, String returnUrl, String sendType,
			String addressId, String name, String phone) {
		// Bank redirect payment sends only flat form fields, with no paramXml.
		String serverUrl = RepositoryManager.getInstance().getSettingsRepository(context).getBaseUrl()
				+ "/qgcinema/redirectPayReq.htm";

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", order.orderNo);
		params.put("busiType", busiType);
		params.put("payCode", payCode);
		params.put("payType", payType);
		// channel is always sent as "0".
		params.put("channel", "0");
		// inceptPhone comes from the order, while the phone argument is sent as ticketTel together
		// with name as ticketName.
		params.put("inceptPhone", order.inceptPhone);
		params.put("subject", subject);
		params.put("return_url", returnUrl);
		params.put("bank", bank);
		params.put("sendType", sendType);
		params.put("addressId", addressId);
		params.put("ticketName", name);
		params.put("ticketTel", phone);

		RedirectPayResult result = null;
		try {
			result = HttpRequestUtils.request(context, serverUrl, params, RedirectPayResult.class,
					ResponseFormat.JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
