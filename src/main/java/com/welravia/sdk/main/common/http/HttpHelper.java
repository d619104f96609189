/*
 * Sends the SDK's requests to the portal and reports each outcome to a caller's Handler through
 * HandlerMessenger as a numeric code, sometimes with a result object. Every method follows the
 * same steps: stop with its failure code when there is no network, build a RequestParam list, sign
 * its query string with RequestUtils, set headers on the shared HttpClient2 and send. The reply is
 * parsed in a callback that runs later. requestViewHistoryWithToken chains two requests, fetching
 * a token and passing it to queryViewHistory, and requestAccessToken writes the access token and
 * its timestamp into static fields of SdkConfig.
 */
package com.welravia.sdk.main.common.http;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welravia.sdk.main.common.bean.AccessTokenBean;
import com.welravia.sdk.main.common.bean.AuthResultBean;
import com.welravia.sdk.main.common.bean.AuthListBean;
import com.welravia.sdk.main.common.util.HandlerMessenger;
import com.mellerex.efilm.util.NetworkUtil;
import com.welravia.sdk.main.common.util.RequestUtils;
import com.welravia.sdk.main.common.util.SdkConfig;
import com.welravia.sdk.main.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    public static String TAG = "SDK_HttpHelper";
    /**
     * While true, callbacks log failure messages, and requestAuth and requestUnsubscribe also log
     * the whole response body.
     */
    public static boolean debug = true;

    /**
     * Fetches a token; the handler gets 0 with the token string, or 1 on no network, a transport
     * failure, a body that is not JSON, a non-zero res_code or a missing token field, since get
     * throws JSONException for a missing key.
     */
    public static void requestToken(final Handler handler) {
        if (!NetworkUtil.isNetworkConnected(SdkConfig.getContext())) {
            HandlerMessenger.sendMessage(handler, 1);
            return;
        }
        // The only parameter is the current time in seconds; it is signed and placed in the URL,
        // and no request params are passed to the GET.
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("timestamp", String.valueOf(TimeUtils.currentTimeSeconds())));
        // Order matters: the query string is built first, the signature is computed over it, and
        // buildSignedUrl then joins the endpoint, that signature and the same params, so a param
        // added after buildQueryString would not be covered by the signature.
        String query = RequestUtils.buildQueryString(params, "", false);
        String sig = RequestUtils.computeSignature(query);
        String url = RequestUtils.buildSignedUrl(ApiUrls.getTokenUrl(), sig, params);
        // Headers go onto the shared client before the call so that this request is sent with
        // them.
        HttpClient2.setHeaders(SdkConfig.getHttpHeaders());
        HttpClient2.get(url, new AsyncHttpResponseHandler() {

            // Transport failures, including a timeout on the 5 second limit set in HttpClient2,
            // send 1.
            @Override
            public void onFailure(Throwable t, String s) {
                Log.i("clx", "4444444token请求失败");
                HandlerMessenger.sendMessage(handler, 1);
                if (debug) {
                    Log.i(TAG, "RequestToken error=" + s);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    if (debug) {
                        Log.i(TAG, "RequestToken result received");
                    }
                    JSONObject jasonObject = null;
                    // A body that is not JSON sends 1 and returns before any field is read.
                    try {
                        jasonObject = new JSONObject(arg0);
                    } catch (Exception e) {
                        HandlerMessenger.sendMessage(handler, 1);
                        Log.i("clx", "11111token请求失败");
                        return;
                    }

                    // A missing res_code counts as success and falls through to the token read;
                    // for example {"res_code":"0","token":"abc"} sends 0 with "abc", while
                    // {"res_code":"2"} sends 1.
                    if (jasonObject.has("res_code") && !"0".equals((String) jasonObject.get("res_code"))) {
                        Log.i("clx", "222222token请求失败");
                        HandlerMessenger.sendMessage(handler, 1);
                    } else {
                        Log.i("clx", "token请求chengong");
                        String tokenStr = (String) jasonObject.get("token");
                        HandlerMessenger.sendMessage(handler, 0, tokenStr);
                    }
                } catch (JSONException jsonE) {
                    HandlerMessenger.sendMessage(handler, 1);
                    jsonE.printStackTrace();
                }
            }
        });
    }

    /**
     * Same token request as requestToken, but on success the token goes straight to
     * queryViewHistory with the page arguments, so the handler does not see 0; it gets 1 if the
     * token step fails, then 70 or 71 from the history query.
     */
    public static void requestViewHistoryWithToken(final Handler handler, final String page, final String pageSize, final int startTime) {
        if (!NetworkUtil.isNetworkConnected(SdkConfig.getContext())) {
            HandlerMessenger.sendMessage(handler, 1);
            return;
        }
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("timestamp", String.valueOf(TimeUtils.currentTimeSeconds())));
        String query = RequestUtils.buildQueryString(params, "", false);
        String sig = RequestUtils.computeSignature(query);
        // The token endpoint is called here; the history URL is requested afterwards by
        // queryViewHistory.
        String url = RequestUtils.buildSignedUrl(ApiUrls.getTokenUrl(), sig, params);
        HttpClient2.setHeaders(SdkConfig.getHttpHeaders());
        HttpClient2.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable t, String s) {
                Log.i("clx", "4444444token请求失败");
                HandlerMessenger.sendMessage(handler, 1);
                if (debug) {
                    Log.i(TAG, "RequestToken error=" + s);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    if (debug) {
                        Log.i(TAG, "RequestToken result received");
                    }
                    JSONObject jasonObject = null;
                    try {
                        jasonObject = new JSONObject(arg0);
                    } catch (Exception e) {
                        HandlerMessenger.sendMessage(handler, 1);
                        Log.i("clx", "11111token请求失败");
                        return;
                    }

                    if (jasonObject.has("res_code") && !"0".equals((String) jasonObject.get("res_code"))) {
                        Log.i("clx", "222222token请求失败");
                        HandlerMessenger.sendMessage(handler, 1);
                    } else {
                        Log.i("clx", "token请求chengong");
                        String tokenStr = (String) jasonObject.get("token");
                        queryViewHistory(tokenStr, page, pageSize, startTime, handler);
                    }
                } catch (JSONException jsonE) {
                    HandlerMessenger.sendMessage(handler, 1);
                    jsonE.printStackTrace();
                }
            }
        });
    }

    /**
     * On success the handler gets 54 together with requestId, an AuthResultBean and contentId;
     * failures send 55.
     */
    public static void requestAuth(final Handler handler, final String pId, final String contentId, final int status, final int requestId) {
        if (!NetworkUtil.isNetworkConnected(SdkConfig.getContext())) {
            HandlerMessenger.sendMessage(handler, 55);
            return;
        } else if (!RequestUtils.isAccessTokenExpired()) {
            // no usable access token yet: fetch a token first
            requestToken(handler);
            // In this branch no auth request is made on this call, and the handler receives
            // requestToken's codes 0 or 1 instead of 54 or 55.
            return;
        }

        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("content_id", contentId));
        params.add(new RequestParam("setid", pId));
        params.add(new RequestParam("resource_type", "1"));
        params.add(new RequestParam("track_type", "3"));
        // pId must not be null, because equals is called on it; only the setid "0" case adds
        // support_type.
        if (pId.equals("0")) {
            params.add(new RequestParam("support_type", "1"));
        }

        Log.i(TAG, "RequestAuth content_id = " + contentId);

        String query = RequestUtils.buildQueryString(params, "", false);
        String sig = RequestUtils.computeSignature(query);
        String url = RequestUtils.buildSignedUrl(ApiUrls.getAuthUrl(), sig, params);
        // The same params go both into the signed URL and, as RequestParams, into the GET call.
        RequestParams param = HttpClient2.buildParams(params);
        // This request uses getAccessTokenHeaders, whereas the token requests use getHttpHeaders.
        HttpClient2.setHeaders(SdkConfig.getAccessTokenHeaders());
        HttpClient2.getWithParams(url, param, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable t, String s) {
                HandlerMessenger.sendMessage(handler, 55);
                if (debug) {
                    Log.i(TAG, "RequestAuth=" + s);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(String result) {
                if (debug) {
                    Log.i(TAG, "RequestAuth result=" + result);
                }

                // Every top-level field and each product field is read with getString, so a
                // missing key throws JSONException and ends parsing there; the loop copies each
                // products entry into an AuthListBean in array order.
                AuthResultBean authData = null;
                try {
                    authData = new AuthResultBean();
                    ArrayList<AuthListBean> authList = new ArrayList<AuthListBean>();
                    JSONObject jasonObject = new JSONObject(result);
                    authData.resultCode = (jasonObject.getString("resultcode"));
                    authData.extension = (jasonObject.getString("extension"));
                    authData.status = (jasonObject.getString("status"));
                    authData.trackId = (jasonObject.getString("trackid"));
                    // An empty products array leaves authData.products as an empty list, not null.
                    JSONArray tmpProtList = (JSONArray) jasonObject.get("products");

                    for (int i = 0; i < tmpProtList.length(); i++) {
                        JSONObject tmpProt = (JSONObject) tmpProtList.get(i);
                        AuthListBean tmpAuth = new AuthListBean();
                        tmpAuth.productId = (tmpProt.getString("productid"));
                        tmpAuth.productName = (tmpProt.getString("productname"));
                        tmpAuth.productDesc = (tmpProt.getString("productdesc"));
                        tmpAuth.productDescription = (tmpProt.getString("prodcutdescription"));
                        tmpAuth.productType = (tmpProt.getString("producttype"));
                        tmpAuth.billType = (tmpProt.getString("billtype"));
                        tmpAuth.productNo = (tmpProt.getString("productno"));
                        tmpAuth.productPrice = (tmpProt.getString("productprice"));
                        tmpAuth.payType = (tmpProt.getString("paytype"));
                        authList.add(tmpAuth);
                    }
                    authData.products = authList;
                } catch (JSONException jsonE) {
                    jsonE.printStackTrace();
                }

                if (authData != null) {
                    HandlerMessenger.sendMessage(handler, 54, requestId, authData, contentId);
                } else {
                    HandlerMessenger.sendMessage(handler, 55);
                }
            }
        });
    }

    /**
     * Exchanges the given token for an access token with a POST; on success the handler gets 2
     * with an AccessTokenBean, otherwise 3.
     */
    public static void requestAccessToken(String token, final Handler handler) {
        if (!NetworkUtil.isNetworkConnected(SdkConfig.getContext())) {
            HandlerMessenger.sendMessage(handler, 3);
            return;
        }
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("token", token));
        params.add(new RequestParam("imsi", RequestUtils.getSubscriberId(SdkConfig.getContext())));
        params.add(new RequestParam("timestamp", String.valueOf(TimeUtils.currentTimeSeconds())));

        // Identifier choice: a non-empty SdkConfig.defaultText is sent with identifier_type 25;
        // otherwise the subscriber id with type 3 when it is non-empty, else the MAC address with
        // type 5. For example, an empty defaultText and an empty subscriber id send the MAC
        // address.
        if (TextUtils.isEmpty(SdkConfig.defaultText)) {
            if (!TextUtils.isEmpty(RequestUtils.getSubscriberId(SdkConfig.getContext()))) {
                params.add(new RequestParam("identifier", RequestUtils.getSubscriberId(SdkConfig.getContext())));
                params.add(new RequestParam("identifier_type", "3"));
            } else {
                params.add(new RequestParam("identifier", RequestUtils.getMacAddress(SdkConfig.getContext())));
                params.add(new RequestParam("identifier_type", "5"));
            }
        } else {
            params.add(new RequestParam("identifier", SdkConfig.defaultText));
            params.add(new RequestParam("identifier_type", "25"));
        }

        String query = RequestUtils.buildQueryString(params, "", false);
        String sig = RequestUtils.computeSignature(query);
        System.out.println("sdk sig====>" + sig);
        String url = RequestUtils.buildSignedUrl(ApiUrls.getUseIdentifierUrl(), sig, params);
        System.out.println("sdk mAccessTokenUrl====>" + url);
        RequestParams param = HttpClient2.buildParams(params);
        // The params go both into the signed URL and into the POST body, with the plain headers
        // rather than the access token ones.
        HttpClient2.setHeaders(SdkConfig.getHttpHeaders());
        HttpClient2.post(url, param, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable t, String s) {
                HandlerMessenger.sendMessage(handler, 3);
                if (debug) {
                    Log.i(TAG, "RequestAccessToken error=" + s);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String result) {
                if (debug) {
                    Log.i(TAG, "RequestAccessToken result received");
                }
                // A missing key or a wrong type among access_token, timestamp, uid and is_month
                // sends 3 and returns; any Exception is caught here, not only JSONException.
                AccessTokenBean infoBean = null;
                try {
                    JSONObject jasonObject = new JSONObject(result);
                    infoBean = new AccessTokenBean();
                    infoBean.accessToken = jasonObject.getString("access_token");
                    infoBean.timestamp = (jasonObject.getInt("timestamp"));
                    infoBean.uid = (jasonObject.getString("uid"));
                    infoBean.isMonth = (jasonObject.getInt("is_month"));
                } catch (Exception jsonE) {
                    HandlerMessenger.sendMessage(handler, 3);
                    Log.i("clx", "11111token请求失败");
                    return;
                }

                // The access token and timestamp are written to SdkConfig before 2 is sent, so
                // code reacting to 2 already sees them; statusCode receives the reply's timestamp
                // value.
                if (infoBean != null && infoBean.accessToken != null) {
                    SdkConfig.accessToken = infoBean.accessToken;
                    SdkConfig.statusCode = infoBean.timestamp;
                    HandlerMessenger.sendMessage(handler, 2, infoBean);
                } else {
                    Log.i(TAG, "RequestToken error=mAccessTokenBean==null");
                    HandlerMessenger.sendMessage(handler, 3);
                }
            }
        });
    }


    /**
     * Fetches a page of view history; the raw body goes to the handler as 70 without parsing, and
     * an empty body, a failure or no network sends 71.
     */
    public static void queryViewHistory(final String token, final String page, final String pageSize, final int startTime, final Handler handler) {
        if (!NetworkUtil.isNetworkConnected(SdkConfig.getContext())) {
            HandlerMessenger.sendMessage(handler, 71);
            return;
        }

        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("token", token));
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("pagesize", pageSize));
        // A startTime of 0 leaves starttime out; for example page "1", pageSize "20" and startTime
        // 0 send only token, page and pagesize, while startTime 3600 adds starttime "3600".
        if (startTime != 0) {
            Log.i("zyx", "starttime~=" + startTime);
            params.add(new RequestParam("starttime", String.valueOf(startTime)));
        }
        String query = RequestUtils.buildQueryString(params, "", false);
        String sig = RequestUtils.computeSignature(query);
        String url = RequestUtils.buildSignedUrl(ApiUrls.getViewHistoryUrl(), sig, params);
        // As in requestAuth, the params are carried both in the signed URL and as RequestParams.
        RequestParams param = HttpClient2.buildParams(params);
        HttpClient2.setHeaders(SdkConfig.getAccessTokenHeaders());
        HttpClient2.getWithParams(url, param, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable t, String s) {
                HandlerMessenger.sendMessage(handler, 71);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String result) {
                System.out.println("result!!!!" + result);
                if (!TextUtils.isEmpty(result)) {
                    HandlerMessenger.sendMessage(handler, 70, result);
                } else {
                    HandlerMessenger.sendMessage(handler, 71);
                }
            }
        });
    }

    /**
     * Sends an unsubscribe for the given asset id; the handler gets 10003 with the result code
     * "0", or 10004 on no network, a failure, a non-JSON body, a missing resultcode or any other
     * value.
     */
    public static void requestUnsubscribe(final String asset, final Handler handler) {
        if (!NetworkUtil.isNetworkConnected(SdkConfig.getContext())) {
            HandlerMessenger.sendMessage(handler, 10004);
            return;
        }
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("resource_type", "1"));
        params.add(new RequestParam("param_id", asset));
        params.add(new RequestParam("param_type", "3"));
        String query = RequestUtils.buildQueryString(params, "", false);
        String sig = RequestUtils.computeSignature(query);
        String url = RequestUtils.buildSignedUrl(ApiUrls.getUnsubscribeUrl(), sig, params);
        HttpClient2.setHeaders(SdkConfig.getAccessTokenHeaders());
        // A plain GET: the params travel only in the signed URL, not as RequestParams.
        HttpClient2.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable t, String s) {
                Log.i("clx", "4444444token请求失败");
                HandlerMessenger.sendMessage(handler, 10004);
                if (debug) {
                    Log.i(TAG, "RequestToken error=" + s);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    if (debug) {
                        Log.i(TAG, "RequestToken result=" + arg0);
                    }
                    JSONObject jasonObject = null;
                    try {
                        jasonObject = new JSONObject(arg0);
                    } catch (Exception e) {
                        HandlerMessenger.sendMessage(handler, 10004);
                        Log.i("clx", "11111token请求失败");
                        return;
                    }
                    Log.i("clx", "token请求chengong");
                    String resultCode = (String) jasonObject.get("resultcode");
                    // Only the exact string "0" counts as success; resultCode cannot be null here
                    // because get throws for a missing key.
                    if (resultCode.equals("0")) {
                        HandlerMessenger.sendMessage(handler, 10003, resultCode);
                    } else {
                        HandlerMessenger.sendMessage(handler, 10004);
                    }


                } catch (JSONException jsonE) {
                    HandlerMessenger.sendMessage(handler, 10004);
                    jsonE.printStackTrace();
                }
            }
        });
    }
}
