/*
 * Sends the app's requests to its server and turns the replies into objects or strings: form POSTs
 * through a pooled client, a plain GET, a multipart POST through RestTemplate, and a raw fetch
 * parsed as JSON or XML. The two encrypted paths put their payload into a "secret" form field and
 * pass it to postForResponse, which returns the status, the body bytes (gunzipped when the server
 * says gzip) and the sType header. The caller then uses sType to pick a decryption routine, using
 * the session keys from ServiceFactory's version info, and parses the plaintext JSON into the
 * requested type. The result is cast to BaseResult and, depending on its result code, a message is
 * posted to the calling activity's dialog handler. When nothing could be parsed, a BaseResult
 * carrying the connection-failure text is built and converted to the requested type by a JsonUtil
 * round trip.
 */
package com.mellerex.net;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity;
import com.mellerex.efilm.activity.BaseActivityMain;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.util.Base64Codec;
import com.mellerex.efilm.util.CryptoUtil2;
import com.mellerex.efilm.util.DateUtils2;
import com.mellerex.efilm.util.FileLogger;
import com.mellerex.efilm.util.NetworkDetector;
import com.mellerex.efilm.util.TripleDesUtils;
import com.mellerex.serial.JsonUtil;
import com.mellerex.serial.XmlUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class HttpHelper {

    private static final String TAG = HttpHelper.class.getSimpleName();

    /**
     * Encrypts the whole xmlData string with CryptoUtil2, Base64-encodes it and posts it as the
     * only form field. T must be a BaseResult subclass because the result is cast. The context
     * must be a BaseActivity whenever the server answers "00" with a warnType. Checked exceptions
     * can only come from the encryption step; decryption and parsing failures are caught and end
     * in the fallback result.
     */
    public static <T> T fetchEncrypted(Context context, String urlPath, String xmlData,
                       Class<T> type, ResponseFormat format)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{

        T t = null;
        Map<String, String> map = new HashMap<String, String>();
        long time = System.currentTimeMillis();
        Log.d(TAG, "@@...abc...time (path):" + urlPath);

        // A null xmlData throws here, before any network work.
        Log.w(TAG, "@@@...abc...secret length:" + xmlData.length());
        String data = Base64Codec.encode(CryptoUtil2.encrypt(xmlData.getBytes("UTF-8"), ""));
        map.put("secret", data);
        Log.d(TAG, "@@time (encrypt):" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

        HttpResponseData resData = postForResponse(urlPath, map);

        Log.d(TAG, "@@...abc...time (getData):" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        byte[] data_b = resData.data;

        // A non-200 status, an empty body, or a request that threw inside postForResponse (data
        // left unset) skips parsing, so t stays null and the fallback branch below runs.
        if (resData.statusCode == HttpStatus.OK.value() && data_b != null
                && data_b.length > 0) {
            if (format == ResponseFormat.JSON) {
                try {
                    String data_s = new String(data_b, "UTF-8");
                    String data_rel = "";
                    // sType "1" means the body is Base64 text for CryptoUtil2. A missing or any
                    // other value means the body is decrypted with 3DES, keyed by the session
                    // priKey.
                    if(!TextUtils.isEmpty(resData.sType) && resData.sType.equals("1")) {
                        byte[] rel = CryptoUtil2.decrypt(Base64Codec.decode(new String(data_b, "UTF-8")), "");
                        data_rel = new String(rel,  "UTF-8");
                    }
                    else {
                        data_rel = TripleDesUtils.decryptDesEde(ServiceFactory.getInstance().getVersionInfo(context).getSessionInfo().priKey.getBytes("UTF-8"), data_s, "UTF-8");
                    }
                    Log.w(TAG, "@@...abc...result length:" + data_rel.length());
                    Log.d(TAG, "@@...abc...time (decrypt):" + (System.currentTimeMillis() - time));
                    time = System.currentTimeMillis();

                    t = JsonUtil.fromJson(data_rel, type);
                    Log.d(TAG, "@@...abc...time (json):" + (System.currentTimeMillis() - time));

                } catch (Exception e) {
                    // Any exception from decryption or JSON parsing is swallowed, leaving t null
                    // so the fallback result is returned.
                    e.printStackTrace();
                }

            } else if (format == ResponseFormat.XML) {
                try {
                    // The XML branch parses the raw body without any decryption.
                    t = XmlUtil.fromXml(new String(data_b, "UTF-8"), type);
                } catch (UnsupportedEncodingException e) {

                }
            }
        }

        if(t != null) {

            // Throws ClassCastException if the requested type does not extend BaseResult.
            BaseResult baseResult = (BaseResult) t;

            // Only a "00" result with a non-empty warnType posts a message. warnType becomes
            // message.what, so it must parse as an int: "3" gives what = 3, while a non-numeric
            // value throws NumberFormatException.
            if("00".equals(baseResult.result) && !TextUtils.isEmpty(baseResult.warnType)){
                Message message = ((BaseActivity)context).getDialogHandler().obtainMessage();
                if(TextUtils.isEmpty(baseResult.warnType)) {
                    message.what = 0;
                } else {
                    message.what = Integer.parseInt(baseResult.warnType);
                }
                message.obj = baseResult.warnInfo;
                message.sendToTarget();

            }
        }else {
            // The fallback has an empty result code and the localized connection-failure reason,
            // so callers can tell it apart from a real server code.
            BaseResult baseResult = new BaseResult();
            baseResult.reason = context.getResources().getString(R.string.connet_fail);
            baseResult.result = "";

            t = JsonUtil.fromJson(JsonUtil.toJson(baseResult), type);
        }

        // For a fallback result this logs an empty code next to whatever status postForResponse
        // recorded.
        Log.w(TAG, "@@...abc...T result :"+((BaseResult) t).result + "-"+resData.statusCode);
        return t;
    }


    /**
     * 通过URL，或得HttpResponseEntity
     * @param context
     * @param urlPath
     * @param urlParams
     * @param type
     * @param format
     * @param <T>
     * @return
     */
    public static <T> T fetchWithContext(Context context, String urlPath,
                                        Map<String, String> urlParams,
                                        Class<T> type, ResponseFormat format) {
        // The caller's urlParams map is modified: fetchEncryptedWithSession puts "sessionId" into
        // it.
        return fetchEncryptedWithSession(context, urlPath, urlParams,type, format);
    }

    /**
     * 以multipart/form-data形式发送POST请求，并将返回的JSON转换为对象
     * @param url
     * @param params
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T postMultipart(String url, Map<String, Object> params, Class<T> type){

        // Any failure here, whether a bad URI, a network error or a JSON parse error, returns null
        // instead of throwing.
        try {

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);
            // Each params entry becomes one single-valued form part. A null or empty params map
            // sends an empty form.
            HttpEntity<MultiValueMap<String, Object>> formEntity = new HttpEntity<MultiValueMap<String, Object>>(toMultiValueMap(params), headers);

            // spring-android-rest-template 1.0.x registers its message converters (form/multipart, String) only when asked
            RestTemplate restTemlate = new RestTemplate(true);
            ResponseEntity<String> response = restTemlate.exchange(new URI(url), HttpMethod.POST, formEntity, String.class);

            Log.d(TAG, "@@...abc... getStreamForObject response：" + " (" + response.getStatusCode() + ") , " + response.getBody());

            // The response body is parsed as JSON without any decryption.
            return JsonUtil.fromJson(response.getBody(), type);


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * 以inputstream形式请求，并转换为对象返回
     * @param urlPath
     * @param urlParams
     * @param type
     * @param format
     * @return
     */
    public static <T> T fetchParsed(String urlPath,
                                    Map<String, String> urlParams, Class<T> type, ResponseFormat format) {

        // Stays null when RawFetcher returns null or no bytes, or when the format matches neither
        // branch.
        T t = null;
        CommonUtils.logUrlWithParams(urlPath, urlParams);
        // The body goes straight to the parser; unlike the secret-based paths, there is no
        // encryption or decryption.
        byte[] data = RawFetcher.fetch(urlPath, urlParams);

        if (data != null && data.length > 0) {
            if (format == ResponseFormat.JSON) {
                try {
                    String data_s = new String(data, "UTF-8");
                    Log.w("getEntityByStream", "@@update:" + data_s);
                    t = JsonUtil.fromJson(data_s, type);
                } catch (UnsupportedEncodingException e) {

                }
            } else if (format == ResponseFormat.XML) {
                try {
                    t = XmlUtil.fromXml(new String(data, "UTF-8"), type);
                } catch (UnsupportedEncodingException e) {

                }
            }
        }

        return t;
    }

    /**
     * 发送请求，以String形式返回
     * @param c
     * @param urlPath
     * @param map
     * @return
     */
    public static String postForString(Context c,String urlPath, Map<String, String> map){

        // When no network is available, this returns the localized alert text followed by the
        // literal characters \"} without making a request.
        if (!NetworkDetector.isNetworkAvailable(c)) {
            return "" + c.getString(R.string.alert_dialog_net_fail) + "\"}";
        }

        InputStream is = null;
        HttpClientPool httpClientPool = null;
        HttpPost postReq = null;
        int statusCode = 0;
        // The same timestamp string goes out in the "ua-color" header and starts every log-file
        // entry for this call, so a request and its log lines share one value.
        String flag = DateUtils2.getCurrentDateTime();
        try{
            httpClientPool = HttpClientPool.getClient();
            postReq = new HttpPost(urlPath);

            postReq.addHeader("ua-color", flag);

            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            postReq.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            Log.d("request-url", "" + urlPath + nvps.toString());
            long start = System.currentTimeMillis();

            // Gets a client from HttpClientPool; the finally block releases it on every exit,
            // including the early returns.
            HttpResponse res = httpClientPool.execute(postReq);

            long end = System.currentTimeMillis();
            long time = end - start;
            Log.d("TIME", "" + urlPath + "-" + time);

            statusCode = res.getStatusLine().getStatusCode();

            Log.w("doPost", "@@...abc...statusCode:" + statusCode);
            // Only a 200 reads the body. A 200 with an empty body falls through to the status log
            // at the end and returns "".
            if (statusCode == 200) {
                is = res.getEntity().getContent();
                String result = readStream(is);
                Log.d("result", "@@...abc...result:" + result);

                FileLogger.write("Efilm", "" + flag + "\n:" + urlPath + "\n" +result, "efilm_log_txt.txt");

                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        } catch(Exception e) {
            // Aborting the request stops the connection from being reused while a half-read
            // response is still on it.
            Log.w("doPost", "@@...abc...Exception:" + e.getMessage());
            if (postReq != null) {
                postReq.abort();
            }
            e.printStackTrace();

            FileLogger.write("Efilm", "" + flag + "\n:" +urlPath + "\n" + e.getMessage() + "\n" + statusCode, "efilm_log_txt.txt");

            // An IOException returns "" at once and skips the final status log. Any other
            // exception falls through to that log and also yields "".
            if (e instanceof IOException) {
                return "";
            }
        } finally {
            // The stream is also closed inside readStream, so this close only matters when reading
            // never started.
            closeQuietly(is);
            releaseClient(httpClientPool);
        }

        // 请求失败或返回为空时记录状态码
        FileLogger.write("Efilm", "" + flag + "\n:" +urlPath + "\n" + statusCode, "efilm_log_txt.txt");
        return "";
    }

    /**
     * read from inputstream
     * @param is
     * @return
     */
    private static String readStream(InputStream is) {
        // Reads the body line by line and appends "\n" after each line, so CRLF endings come out
        // as LF and a non-empty result always ends with a newline.
        StringBuilder b = new StringBuilder();
        try {
            BufferedReader d = new BufferedReader(new InputStreamReader(is,
                    "UTF-8"), 8192);
            String dataLine = null;
            while ((dataLine = d.readLine()) != null) {
                b.append(dataLine + "\n");
            }
        } catch (IOException e) {
            // On a read error the partly read text is discarded, so the caller gets "" and never a
            // truncated body.
            b.delete(0, b.length());
        } finally {
            closeQuietly(is);
        }

        return b.toString();
    }

    /**
     * 通过DefaultHttpClient执行HttpGet请求，并以String类型返回
     * @param url
     * @return
     */
    public static String httpGet(String url) {
        // Stays null if the request throws an I/O or protocol error. For any status that does
        // reach a response, the body is returned whatever the status code.
        String result = null;

        Log.d(TAG, "" + url);
        try {
            HttpGet get = new HttpGet(url);

            // Creates a new DefaultHttpClient on each call instead of using HttpClientPool.
            HttpClient client = new DefaultHttpClient();
            HttpResponse res = client.execute(get);
            Log.d(TAG, "@@...abc... resCode = " + res.getStatusLine().getStatusCode());

            result = EntityUtils.toString(res.getEntity(), "utf-8");
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 发送POST请求以特别形式返回数据
     * @param urlPath
     * @param map
     * @return
     */
    private static HttpResponseData postForResponse(String urlPath, Map<String, String> map) {
        // Only the parameter names are logged; the values, including the encrypted secret, are
        // not.
        Log.d(TAG, "@@...abc...params:" + map.keySet());
        byte[] data_b = null;

        // Returned even when the request throws. In that case statusCode, data and sType keep
        // whatever HttpResponseData starts with, and callers treat that as a failure.
        HttpResponseData res = new HttpResponseData();
        HttpClientPool httpClientPool = null;

        try{
            HttpPost postReq = new HttpPost(urlPath);
            postReq.setHeader("X-ClientType", "1");
            // Only a Content-Encoding of exactly "gzip" is unzipped below; any other value is read
            // as-is.
            postReq.setHeader("Accept-encoding", "gzip,deflate");

            httpClientPool = HttpClientPool.getClient();
            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            postReq.setEntity(new StringEntity("900 Success", "UTF-8"));
            // The url-encoded form of the map is the entity that actually goes out with the
            // request.
            postReq.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

            HttpResponse response = httpClientPool.execute(postReq);
            int statusCode = response.getStatusLine().getStatusCode();

            // sType is captured for any status code, but only a 200 also has its body read.
            Header header = response.getFirstHeader("sType");
            Header head_2 = response.getFirstHeader("Content-Encoding");
            String data_type = null;
            if(header != null) {
                data_type = header.getValue();
            }
            // For a non-200 status the status is still recorded and data stays null, which callers
            // reject in their status check.
            if (statusCode == 200) {
                //读取服务器响应头查看内容是否进行gzip压缩
                if (head_2 != null && "gzip".equals(head_2.getValue())) {
                    // 创建GZIPInputStream 对象解压读取到的压缩数据
                    GZIPInputStream gunzip = new GZIPInputStream(response.getEntity().getContent());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = gunzip.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    // The whole decompressed body is held in memory; there is no size limit.
                    data_b = bos.toByteArray();
                }
                else {
                    InputStream instream = response.getEntity().getContent();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = instream.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    data_b = bos.toByteArray();

                }
            }
            res.statusCode = statusCode;
            res.data = data_b;
            res.sType = data_type;

        } catch(Exception e) {
            e.printStackTrace();
        } finally {

            // Releases the pooled client whether the request succeeded or threw.
            releaseClient(httpClientPool);

        }
        return res;
    }

    /**
     * 发送请求，并以Object类型返回，是否为XML或是JSON格式可选
     * @param context
     * @param urlPath
     * @param map
     * @param type
     * @param format
     * @param <T>
     * @return
     */
    private static <T> T fetchEncryptedWithSession(Context context, String urlPath,
                                       Map<String, String> map, Class<T> type,
                                        ResponseFormat format) {

        // sessionId

        ServiceFactory sf = ServiceFactory.getInstance();

        // Adds sessionId to the caller's map, and it is then also encrypted with the other
        // parameters. Throws if the version info or session info is missing.
        map.put("sessionId", sf.getVersionInfo(context).getSessionInfo().sessionId);
        Log.d(TAG, "@@...abc...params:" + map.keySet());

        String urlParam = "";
        StringBuilder sb = new StringBuilder();
        // Builds a query string with URLEncoder. Empty values and the literal "null" are sent as
        // empty, so {a: "x y", b: "null"} gives a=x+y&b= (order follows the map's iteration).
        for (Map.Entry<String, String> entry : map.entrySet()) {

            String value = entry.getValue();
            String encode = null;
            if(TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)){
                encode = "";
            }else{
                encode = URLEncoder.encode( value );
            }
            sb.append(entry.getKey()).append("=").append(encode).append(
                    "&");
        }
        // Drops the trailing '&'. The map is never empty here because sessionId was put into it
        // just above.
        sb.deleteCharAt(sb.length() - 1);
        urlParam = sb.toString();
        Log.w(TAG, "@@...abc...encoded params length：" + urlParam.length());

        T t = null;
        Map<String, String> map2 = new HashMap<String, String>();
        long time = System.currentTimeMillis();
        Log.d(TAG, "@@...abc...time (path):" + urlPath);
        try {
            SecretKeySpec key = null;
            Cipher cipher = null;

            String pubKey = ServiceFactory.getInstance().getVersionInfo(context).getSessionInfo().pubKey;
            // With no pubKey this returns null right away; no request is sent, and no fallback
            // BaseResult is built.
            if(TextUtils.isEmpty(pubKey)) {
                return null;
            }

            // The raw UTF-8 bytes of pubKey are used as the DESede key, so they must be a length
            // DESede accepts; otherwise init throws, and the exception is caught below.
            key = new SecretKeySpec(ServiceFactory.getInstance().getVersionInfo(context).getSessionInfo().pubKey.getBytes("UTF8"), "DESede");
            cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] cipherText = cipher.doFinal(urlParam.getBytes("UTF8"));

            // The request carries only the encrypted parameter string and a plaintext sessionId.
            map2.put("secret", Base64Codec.encode(cipherText));
            ServiceFactory.getInstance();
            map2.put("sessionId", ServiceFactory.getInstance().getVersionInfo(context).getSessionInfo().sessionId);

        } catch (Exception e) {
            // Encryption failures are only logged. The request still goes out with whatever map2
            // holds at that point.
            e.printStackTrace();
        }

        Log.d(TAG, "@@...abc...time (encrypt):" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

        HttpResponseData resData = postForResponse(urlPath, map2);


        Log.d(TAG, "@@...abc...time (getData):" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

        byte[] data_b = resData.data;
        if (resData.statusCode == HttpStatus.OK.value() && data_b != null
                && data_b.length > 0) {
            if (format == ResponseFormat.JSON) {
                try {
                    String data_s = new String(data_b, "UTF-8");
                    String data_rel = "";
                    ServiceFactory.getInstance();
                    // An empty priKey returns null even after a successful 200 response, bypassing
                    // the fallback result.
                    if(TextUtils.isEmpty(ServiceFactory.getInstance().getVersionInfo(context).getSessionInfo().priKey)) {
                        return null;
                    }
                    // Thread CPU time is used to time only the 3DES branch; the other timings use
                    // wall-clock time.
                    long start = SystemClock.currentThreadTimeMillis();

                    // Same scheme selection as fetchEncrypted: sType "1" means CryptoUtil2 over
                    // the Base64-decoded body, and anything else means 3DES with the session
                    // priKey.
                    if(!TextUtils.isEmpty(resData.sType) && resData.sType.equals("1")) {
                        byte[] rel = CryptoUtil2.decrypt(Base64Codec.decode(new String(data_b, "UTF-8")), "");
                        data_rel = new String(rel,  "UTF-8");
                        Log.w(TAG, "@@...abc...RSA json length:"+data_rel.length());
                    }
                    else {

                        Log.w(TAG, "" + SystemClock.currentThreadTimeMillis());
                        data_rel = TripleDesUtils.decryptDesEde(ServiceFactory.getInstance().getVersionInfo(context).getSessionInfo().priKey.getBytes("UTF-8"), data_s, "UTF-8");

                        long end = SystemClock.currentThreadTimeMillis();
                        Log.w(TAG, "" + (end - start));
                    }


                    Log.w(TAG, "@@....abc...result length : " + data_rel.length());
                    Log.d(TAG, "@@...abc...time (decrypt):" + (System.currentTimeMillis() - time));
                    time = System.currentTimeMillis();

                    t = JsonUtil.fromJson(data_rel, type);
                    Log.d(TAG, "@@...abc...time (json):" + (System.currentTimeMillis() - time));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (format == ResponseFormat.XML) {
                try {
                    t = XmlUtil.fromXml(new String(data_b, "UTF-8"), type);
                } catch (UnsupportedEncodingException e) {

                }
            }
        }

        if(t != null) {
            // "04" sends what = 6 with the reason. "00" sends warnType as what (0 when empty) with
            // warnInfo. "71" sends what = 7 with the reason. Any other code sends the message
            // without setting what or obj. result must be non-null, or equals throws.
            if(context instanceof BaseActivity) {
                BaseResult baseResult = (BaseResult) t;
                Message message = ((BaseActivity)context).getDialogHandler().obtainMessage();
                if(baseResult.result.equals("04")){
                    message.what = 6;
                    message.obj = baseResult.reason;
                }else if("00".equals(baseResult.result)){
                    if(TextUtils.isEmpty(baseResult.warnType)) {
                        message.what = 0;
                    } else {
                        message.what = Integer.parseInt(baseResult.warnType);
                    }
                    message.obj = baseResult.warnInfo;

                }else if(baseResult.result.equals("71")){
                    message.what = 7;
                    message.obj = baseResult.reason;
                }
                message.sendToTarget();
            }else if(context instanceof BaseActivityMain){
                BaseResult baseResult = (BaseResult) t;
                Message message = ((BaseActivityMain)context).getDialogHandler().obtainMessage();
                if(baseResult.result.equals("04")){
                    message.what = 6;
                    message.obj = baseResult.reason;
                }else if("00".equals(baseResult.result)){
                    if(TextUtils.isEmpty(baseResult.warnType)) {
                        message.what = 0;
                    } else {
                        message.what = Integer.parseInt(baseResult.warnType);
                    }
                    message.obj = baseResult.warnInfo;

                }else if(baseResult.result.equals("71")){
                    message.what = 7;
                    message.obj = baseResult.reason;
                }
                message.sendToTarget();
            }
        }else {
            // Fallback when nothing parsed: an empty result code plus the localized
            // connection-failure reason, converted to the requested type.
            BaseResult baseResult = new BaseResult();
            baseResult.reason = context.getResources().getString(R.string.connet_fail);
            baseResult.result = "";

            t = JsonUtil.fromJson(JsonUtil.toJson(baseResult), type);
        }

        // The cast requires the requested type to extend BaseResult.
        Log.w(TAG, "@@...abc...T result :"+((BaseResult) t).result + "-"+resData.statusCode);
        return t;


    }

    /**
     * 将Map转化成MultiValueMap
     * @param data
     * @return
     */
    private static MultiValueMap<String, Object> toMultiValueMap(Map<String, Object> data) {
        // A null or empty input gives an empty LinkedMultiValueMap. Otherwise each key gets
        // exactly one value, in the order of the input's keySet.
        MultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
        if(data == null || data.size() == 0){
            return map;
        }

        for(String key : data.keySet()){
            map.add(key, data.get(key));
        }
        return map;
    }

    /**
     * Null-safe because the pool client may not have been obtained before an exception.
     */
    private static void releaseClient(HttpClientPool httpClientPool) {
        if (httpClientPool != null) {
            httpClientPool.release();
        }
    }

    /**
     * Errors from close are ignored, so cleanup in finally blocks never hides the original result
     * or exception.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }
}
