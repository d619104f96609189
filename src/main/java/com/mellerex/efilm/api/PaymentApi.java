/*
 * Wraps the cinema payment endpoints as static, blocking calls. Each method builds a
 * form-parameter map and appends an endpoint path to the base URL held in user settings.
 * HttpHelper then fetches the reply and parses the JSON into a result model. preRecordCoupon and
 * payOrder also pack voucher or payment details into an XML string sent as paramXml, passing
 * user-entered fields through escapeXml. Any exception from the fetch is printed and swallowed, so
 * each method returns null on failure and callers must check for it.
 */
package com.mellerex.efilm.api;

import android.content.Context;
import android.text.TextUtils;

import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayOrderResult;
import com.mellerex.efilm.model.PayStatus;
import com.mellerex.efilm.model.RedirectPayResult;
import com.mellerex.efilm.model.ValidateCoupon;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.net.HttpHelper;
import com.mellerex.net.ResponseFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static methods live here, and each call builds a fresh params map, so calls share nothing
 * but the settings read through ServiceFactory.
 */
public final class PaymentApi {
    /** 
     * 预提交响应接口
     */
    public static ValidateCoupon preRecordCoupon(Context context, Order order, String phone, String busiType, 
    		String payType, List<Voucher> vouchers) {
    	String url = null;
    	Map<String, String> params = new HashMap<String, String>();
        ValidateCoupon result = null;

        // 构造卡券信息的xml
        StringBuilder xmlCinema = new StringBuilder();
        xmlCinema.append("<XMLInfo>");
        // A null or empty voucher list still yields a well-formed empty document,
        // <XMLInfo></XMLInfo>.
        if(vouchers != null && vouchers.size() > 0) {
            Voucher voucher = null;
            for (int i = 0; i < vouchers.size(); i++) {
                voucher = vouchers.get(i);
                // A voucher without an account falls back to its voucherId. This writes into the
                // caller's Voucher object, so the change stays after the call returns.
                if (TextUtils.isEmpty(voucher.account)) {
                    voucher.account = voucher.voucherId;
                }

                xmlCinema.append("<accountinfo>");
                // Account and password come from user input and are escaped before going into the
                // XML. For example, a password "a<b" is sent as "a&lt;b".
                xmlCinema.append("<account>").append(escapeXml(voucher.account)).append("</account>");
                xmlCinema.append("<password>").append(escapeXml(voucher.password)).append("</password>");
                xmlCinema.append("</accountinfo>");
            }
        }
        xmlCinema.append("</XMLInfo>");

        // order must be non-null, because order.orderNo is read outside the try block and a
        // NullPointerException here would reach the caller.
        params.put("orderNo", order.orderNo);  		//订单号
        params.put("busiType", busiType);      		//业务类型
        params.put("payType", payType);        		//支付方式
        params.put("phone", phone);        	      	//手机号码
        params.put("paramXml", xmlCinema.toString());//卡券信息

        // The returned singleton is discarded; the URL is the base URL from settings plus the
        // endpoint path.
        ServiceFactory.getInstance();
        url = String.valueOf(ServiceFactory.getUserSettings(context).getBaseUrl()) + "/qgcinema/preRecordCoupon.htm";
        try {
            // Network or parse failures land in the catch and leave result null, which is what the
            // caller receives.
            result = HttpHelper.fetchWithContext(context, url, params, ValidateCoupon.class, ResponseFormat.JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /** 
     * 支付订单响应接口
    */
    public static PayOrderResult payOrder(Context context, Order order, String phone, String payType, String busiType, 
    		List<Voucher> vouchers, String verifyType, String verifyCode) {
        String url = null;
        Map<String, String> params = new HashMap<String, String>();
        PayOrderResult result = null;

        // Builds one <order> holding a <payOrder> entry per voucher, or a single entry keyed by
        // the phone number when there are no vouchers.
        StringBuilder xmlCinema = new StringBuilder();
        xmlCinema.append("<XMLInfo>");
        xmlCinema.append("<order>");
        xmlCinema.append("<orderId>").append(order.orderNo).append("</orderId>");
        // Example: with two vouchers the XML carries two payOrder blocks, each repeating payType,
        // the full order.price as amount and the phone as teleNum.
        if (vouchers != null && vouchers.size() > 0) {
            Voucher voucher = null;
            for (int i = 0; i < vouchers.size(); i++) {
                voucher = vouchers.get(i);
                // As in preRecordCoupon, an empty account is replaced by voucherId on the caller's
                // own object.
                if (TextUtils.isEmpty(voucher.account)) {
                    voucher.account = voucher.voucherId;
                }

                xmlCinema.append("<payOrder>");
                xmlCinema.append("<payType>").append(payType).append("</payType>");
                xmlCinema.append("<account>").append(escapeXml(voucher.account)).append("</account>");
                xmlCinema.append("<password>").append(escapeXml(voucher.password)).append("</password>");
                xmlCinema.append("<amount>").append(order.price).append("</amount>");
                // Fields this method has no value for are still written, as empty elements.
                xmlCinema.append("<orderDesc></orderDesc>");
                xmlCinema.append("<bankID></bankID>");
                xmlCinema.append("<cardUsername></cardUsername>");
                xmlCinema.append("<cardUserID></cardUserID>");
                xmlCinema.append("<cardInfoEnc></cardInfoEnc>");
                xmlCinema.append("<teleNum>").append(escapeXml(phone)).append("</teleNum>");
                xmlCinema.append("<procType></procType>");
                xmlCinema.append("<volume></volume>");
                xmlCinema.append("</payOrder>");
            }
        } else {
            // Without vouchers the phone number serves as both account and teleNum, and no
            // password element is written.
            xmlCinema.append("<payOrder>");
            xmlCinema.append("<payType>").append(payType).append("</payType>");
            xmlCinema.append("<account>").append(escapeXml(phone)).append("</account>");
            xmlCinema.append("<amount>").append(order.price).append("</amount>");
            xmlCinema.append("<orderDesc></orderDesc>");
            xmlCinema.append("<bankID></bankID>");
            xmlCinema.append("<cardUsername></cardUsername>");
            xmlCinema.append("<cardUserID></cardUserID>");
            xmlCinema.append("<cardInfoEnc></cardInfoEnc>");
            xmlCinema.append("<teleNum>").append(escapeXml(phone)).append("</teleNum>");
            xmlCinema.append("<procType></procType>");
            xmlCinema.append("<volume></volume>");
            xmlCinema.append("</payOrder>");
        }
        xmlCinema.append("</order>");
        xmlCinema.append("</XMLInfo>");

        params.put("orderNo", order.orderNo);  		//订单号
        params.put("busiType", busiType);      		//业务类型
        // The confirmation code type and value travel as plain form fields, not inside the XML.
        params.put("verifyType", verifyType);       //确认码类型
        params.put("verifyCode", verifyCode);       //确认码
        params.put("phone", phone);            		//手机号码
        params.put("paramXml", xmlCinema.toString());//支付信息

        ServiceFactory.getInstance();
        url = String.valueOf(ServiceFactory.getUserSettings(context).getBaseUrl()) + "/qgcinema/payOrder.htm";
        try {
            result = HttpHelper.fetchWithContext(context, url, params, PayOrderResult.class, ResponseFormat.JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /** 
     * 取消卡券预提交接口
    */
    public static BaseResult unrecordCoupon(Context context, Order order) {
        String url = null;
        Map<String, String> params = new HashMap<String, String>();
        // The reply is parsed as ValidateCoupon and handed back through the broader BaseResult
        // return type.
        ValidateCoupon result = null;

        params.put("orderNo", order.orderNo);  		//订单号
        // busiType is fixed to film here instead of coming from the caller.
        params.put("busiType", "film");      		//业务类型

        ServiceFactory.getInstance();
        url = String.valueOf(ServiceFactory.getUserSettings(context).getBaseUrl()) + "/qgcinema/unRecordCoupon.htm";
        try {
            result = HttpHelper.fetchWithContext(context, url, params, ValidateCoupon.class, ResponseFormat.JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 支付状态查询接口
     */
    public static PayStatus queryPayStatus(Context context, String orderNo, String phone) {
        String url = null;
        Map<String, String> params = new HashMap<String, String>();
        PayStatus result = null;

        ServiceFactory.getInstance();
        url = String.valueOf(ServiceFactory.getUserSettings(context).getBaseUrl()) + "/qgcinema/qryPayStatus.htm";

        // The order number and phone identify the query; each call returns a new PayStatus, or
        // null on failure.
        params.put("orderNo", orderNo);
        params.put("busiType", "film");
        params.put("phone", phone);

        try {
            result = HttpHelper.fetchWithContext(context, url, params, PayStatus.class, ResponseFormat.JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 直连支付
     */
    public static RedirectPayResult redirectPay(Context context, Order order, String channel, String busiType,
                                                String payCode, String payType, String subject, String returnUrl) {
        ServiceFactory.getInstance();
        String url = String.valueOf(ServiceFactory.getUserSettings(context).getBaseUrl()) + "/qgcinema/redirectPayReq.htm";
        RedirectPayResult result = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderNo", order.orderNo);
        params.put("busiType", busiType);
        params.put("payCode", payCode);
        params.put("payType", payType);
        // The channel key is always sent as "0"; the caller's channel argument goes under the bank
        // key below.
        params.put("channel", "0");
        // The receiving phone comes from the order, not from a parameter.
        params.put("inceptPhone", order.inceptPhone);
        params.put("subject", subject);
        params.put("return_url", returnUrl);
        params.put("bank", channel);
        try {
            result = HttpHelper.fetchWithContext(context, url, params, RedirectPayResult.class, ResponseFormat.JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 转义写入xml的用户输入，null 保持原样
    private static String escapeXml(String value) {
        // htmlEncode escapes &, <, >, ' and ". For example, "a&b" becomes "a&amp;b".
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
