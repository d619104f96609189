/*
 * Parses one ad's JSON description into an AdData and later carries out the click action it
 * describes. fromJson reads the common fields first. A branch per ad type (1 text, 2 picture, 3
 * mixed) then reads display fields and, for types 2 and 3, loads a bitmap. A switch on adEvent
 * stores only the target fields that event needs. performAction sends statistic type 2, then
 * switches on the same adEvent to start a ClickOpenThread, open an SMS, dial, map or email intent,
 * or launch an activity parsed from openUrl. The Context saved by fromJson is used for all intents
 * and Toasts.
 */
package com.mellerex.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Instances come only from fromJson. Fields that belong to other ad types or events stay at their
 * defaults (null, 0 or 0.0).
 */
public class AdData implements Serializable {

    /**
     * adEvent value that makes performAction launch an activity described by openUrl, which
     * fromJson fills from the "activity" key.
     */
    static final int ACTIVITY_EVENT = 8;

    // 广告所有信息
    private String json;
    /**
     * 广告图片的链接地址
     */
    public String picUrl;
    StateListener listener;
    /**
     * Set once by fromJson. Used for bitmap loading, every intent launch and Toast, and for
     * resolving a class name that carries no package in openActivityFromUrl.
     */
    Context context;
    
    /**
     * Also serves as hashCode, and through that as the basis of equals.
     */
    public int adId;
    /**
     * 测试标志
     */
    public String testFlag;

    /**
     * 广告名
     */
    public String name;
    /**
     * 广告类别
     */
    public int category;
    /**
     * 广告描述
     */
    public String description;
    /**
     * 1:文字广告 2：图片广告 3：混合广告
     */
    public int type;

    /**
     * 1：跳转外部链接 2：打开指定链接 3:发短信 4：打电话 5: 打开地图 6：打开图片 7：发送email 8：打开手机内部链接
     */
    public int adEvent;
    
    /**
     * Holds the target for events 1 and 8. For event 1 it is open_url, or openself_url when
     * open_url is empty. For event 8 it is the "activity" string. It stays null when both event-1
     * keys are empty.
     */
    private String openUrl;
    
    /**
     * Loaded during fromJson for picture and mixed ads; null for text ads or when the image path
     * is empty.
     */
    private Bitmap bitmap;
    
    /**
     * 动态广告内容
     */
    String dynContent;
    
    /**
     * 广告URL地址（1）
     */
    public String ipadUrl;
    
    /**
     * 广告URL地址（2）
     */
    public String openPic;
    
    /**
     * android广告URL地址
     */
    public String androidUrl;

    /**
     * 邮件地址
     */
    public String emailAddress;
    
    /**
     * 邮件标题
     */
    public String emailTitle;
    
    /**
     * 邮件内容
     */
    public String emailContent;

    // 地图
    public double   mapX;

    /**
     * Second coordinate of the geo URI that performAction builds as "geo:mapX,mapY".
     */
    public double   mapY;

    // 短信
    public String   sendMobile;

    /**
     *  短信内容
     */
    public String   sendMessage;

    // 打电话
    public String   callNumber;

    /**
     *  主标题
     */
    public String   mainTitle;

    /**
     *  副标题
     */
    public String   subTitle;

    /**
     *  主标题颜色
     */
    public String   mainTitleColor;

    /**
     *  副标题颜色
     */
    public String   subTitleColor;

    /**
     *  主大小
     */
    public String   mainTitleSize;

    /**
     *  副主大小
     */
    public String   subTitleSize;

    /**
     * 背景色
     */
    public String   backColor;

    /**
     * 是否滚动
     */
    public int mainIsScroll;
    
    /**
     * 是否滚动
     */
    public int subIsScroll;

    /**
     * 混合广告主标题
     */
    public String   typeThreeMainTitle;

    /**
     * 混合广告副标题
     */
    public String   typeThreeSubTitle;

    /**
     * Private, so fromJson is the only way to create an AdData.
     */
    private AdData() {
        // 缓存路径只被拼接，未被使用
        File storageDir = Environment.getExternalStorageDirectory();
        StringBuilder cachePath = new StringBuilder(String.valueOf(storageDir.getPath()));
        cachePath.append("download_cache");
    }

    /**
     * Returns null for null or empty json. It also returns null when any step throws, such as a
     * missing required key, a wrong value type or a non-numeric ad_category; the catch then
     * discards the half-built object. Picture and mixed ads load their bitmap here on the calling
     * thread, so this call lasts as long as AdHttpUtil.downloadBitmap.
     */
    public static AdData fromJson(Context context, String json) {
        AdData ad = null;
        if (json != null && !json.equals("")) {

            ad = new AdData();
            ad.context = context;
            // 设置
            ad.json = json;
            try {
                JSONObject jo = new JSONObject(ad.json);
                ad.setAdId(jo.getInt("ad_id"));
                ad.name = jo.getString("ad_name");
                // ad_category is read as a string and parsed, so "12" gives 12, while "abc" throws
                // NumberFormatException and the whole parse returns null.
                ad.category = Integer.parseInt(jo.getString("ad_category"));
                ad.description = jo.getString("ad_desc");
                ad.type = jo.getInt("ad_type"); 
                ad.testFlag = jo.getString("test_flag");
                // Unlike the other common fields, dyn_content may be missing, because optString
                // yields an empty string instead of throwing.
                ad.dynContent = jo.optString("dyn_content");
                // 图片广告
                if (ad.type == 2) {

                    // Picture ad: both ipad_url and pic_url are required. The image is fetched
                    // before ad_event is read.
                    ad.ipadUrl = jo.getString("ipad_url");
                    ad.picUrl = jo.getString("pic_url");
                    Bitmap bitmap = loadBitmap(context, ad.picUrl);
                    ad.setBitmap(bitmap);

                    ad.adEvent = jo.getInt("ad_event");

                    // Each event reads only its own keys. An adEvent outside 1 to 8 stores
                    // nothing, and performAction then does nothing beyond the statistic.
                    switch (ad.adEvent) {
                        case 1:

                            // Both keys must exist even though only one is kept. For example, an
                            // empty open_url with a non-empty openself_url stores openself_url,
                            // and two empty values leave openUrl null.
                            String openUrl = jo.getString("open_url");
                            String openselfUrl = jo.getString("openself_url");
                            if ((openUrl != null) && (!"".equals(openUrl))) {
                                ad.openUrl = openUrl;
                            } else if ((openselfUrl != null) && (!"".equals(openselfUrl))) {
                                ad.openUrl = openselfUrl;
                            }
                            break;
                        case 2:

                            // Picture ads take the link from android_url, or from andriod_url when
                            // android_url is absent. If neither key exists, getString throws and
                            // the ad is discarded.
                            String androidUrl = jo.has("android_url") ? jo.getString("android_url") : jo.getString("andriod_url");

                            if ((androidUrl != null) && (!"".equals(androidUrl))) {
                                ad.androidUrl = androidUrl;
                            }
                            break;
                        case 3:

                            ad.sendMobile = jo.getString("send_mobile");
                            ad.sendMessage = jo.getString("send_message");
                            break;
                        case 4:

                            ad.callNumber = jo.getString("call");
                            break;
                        case 5:
                            ad.mapX = jo.getDouble("openmap_x");
                            ad.mapY = jo.getDouble("openmap_y");
                            break;
                        case 6:
                            ad.openPic = jo.getString("openpic");
                            break;
                        case 7:
                            ad.emailAddress = jo.getString("email_addr");
                            ad.emailTitle = jo.getString("email_title");
                            ad.emailContent = jo.getString("email_content");
                            break;
                        case 8:
                            // The stored string is parsed later by openActivityFromUrl as
                            // package/class plus query parameters.
                            ad.openUrl = jo.getString("activity");
                            break;

                        default:
                            break;
                    }
                }
                // 文字广告
                else if (ad.type == 1) {

                    // Text ad: every title, color, size and scroll key is required. Colors and
                    // sizes are kept as raw strings.
                    ad.backColor = jo.getString("ad_backcolor");
                    ad.mainTitle = jo.getString("text_main_title");
                    ad.mainTitleColor = jo.getString("main_title_color");
                    ad.mainTitleSize = jo.getString("main_title_size");
                    ad.subTitle = jo.getString("text_sub_title");
                    ad.subTitleColor = jo.getString("sub_title_color");
                    ad.subTitleSize = jo.getString("sub_title_size");
                    // Scroll flags are read with getInt, so a non-integer value throws and
                    // discards the whole ad.
                    ad.mainIsScroll = jo.getInt("main_is_scroll");
                    ad.subIsScroll = jo.getInt("sub_is_scroll");
                    ad.backColor = jo.getString("ad_backcolor");
                    ad.adEvent = jo.getInt("ad_event");

                    switch (ad.adEvent) {
                        case 1:

                            String openUrl = jo.getString("open_url");
                            String openselfUrl = jo.getString("openself_url");
                            if ((openUrl != null) && (!"".equals(openUrl))) {
                                ad.openUrl = openUrl;
                            } else if ((openselfUrl != null) && (!"".equals(openselfUrl))) {
                                ad.openUrl = openselfUrl;
                            }
                            break;
                        case 2:

                            // Text ads need both android_url and iphone_url keys to exist.
                            // iphone_url becomes androidUrl only when android_url is empty.
                            String androidUrl = jo.getString("android_url");
                            String iphoneUrl = jo.getString("iphone_url");
                            if ((androidUrl != null) && (!"".equals(androidUrl))) {
                                ad.androidUrl = androidUrl;
                            } else if ((iphoneUrl != null) && (!"".equals(iphoneUrl))) {
                                ad.androidUrl = iphoneUrl;
                            }
                            break;
                        case 3:

                            ad.sendMobile = jo.getString("send_mobile");
                            ad.sendMessage = jo.getString("send_message");
                            break;
                        case 4:

                            ad.callNumber = jo.getString("call");
                            break;
                        case 5:
                            ad.mapX = jo.getDouble("openmap_x");
                            ad.mapY = jo.getDouble("openmap_y");
                            break;
                        case 6:
                            ad.openPic = jo.getString("openpic");
                            break;
                        case 7:
                            ad.emailAddress = jo.getString("email_addr");
                            ad.emailTitle = jo.getString("email_title");
                            ad.emailContent = jo.getString("email_content");
                            break;
                        case 8:
                            ad.openUrl = jo.getString("activity");
                            break;
                        default:
                            break;
                    }
                }
                // 混合广告
                else if (ad.type == 3) {

                    ad.backColor = jo.getString("ad_backcolor");
                    ad.typeThreeMainTitle = jo.getString("text_main_title");
                    ad.mainTitleColor = jo.getString("main_title_color");
                    ad.mainTitleSize = jo.getString("main_title_size");
                    ad.typeThreeSubTitle = jo.getString("text_sub_title");
                    ad.subTitleColor = jo.getString("sub_title_color");
                    ad.subTitleSize = jo.getString("sub_title_size");
                    ad.backColor = jo.getString("ad_backcolor");
                    ad.adEvent = jo.getInt("ad_event");
                    ad.mainIsScroll = jo.getInt("main_is_scroll");
                    ad.subIsScroll = jo.getInt("sub_is_scroll");
                    // Mixed ad: titles go to the typeThree fields instead of mainTitle/subTitle,
                    // and the image comes from default_picurl.
                    ad.picUrl=jo.getString("default_picurl");
                   
                    
                    Bitmap bitmap = loadBitmap(context, ad.picUrl);
                    ad.bitmap = bitmap;
                    
                    switch (ad.adEvent) {
                        case 1:

                            String openUrl = jo.getString("open_url");
                            String openselfUrl = jo.getString("openself_url");
                            if ((openUrl != null) && (!"".equals(openUrl))) {
                                ad.openUrl = openUrl;
                            } else if ((openselfUrl != null) && (!"".equals(openselfUrl))) {
                                ad.openUrl = openselfUrl;
                            }
                            break;
                        case 2:

                            // Same rule as for text ads: both keys must exist, and android_url
                            // wins when it is non-empty.
                            String androidUrl = jo.getString("android_url");
                            String iphoneUrl = jo.getString("iphone_url");
                            if ((androidUrl != null) && (!"".equals(androidUrl))) {
                                ad.androidUrl = androidUrl;
                            } else if ((iphoneUrl != null) && (!"".equals(iphoneUrl))) {
                                ad.androidUrl = iphoneUrl;
                            }
                            break;
                        case 3:

                            ad.sendMobile = jo.getString("send_mobile");
                            ad.sendMessage = jo.getString("send_message");
                            break;
                        case 4:

                            ad.callNumber = jo.getString("call");
                            break;
                        case 5:
                            ad.mapX = jo.getDouble("openmap_x");
                            ad.mapY = jo.getDouble("openmap_y");
                            break;
                        case 6:
                            ad.openPic = jo.getString("openpic");
                            break;
                        case 7:
                            ad.emailAddress = jo.getString("email_addr");
                            ad.emailTitle = jo.getString("email_title");
                            ad.emailContent = jo.getString("email_content");
                            break;
                        case 8:
                            ad.openUrl = jo.getString("activity");
                            break;
                        default:
                            break;
                    }
                }

            } catch (Exception e) {
                ad = null;
            }
        }
        return ad;
    }

    /**
     * Always throws IllegalArgumentException carrying msg; it never returns normally.
     */
    protected static void throwError(String msg) {
        throw new IllegalArgumentException(msg);
    }
    
    /**
     * A null or empty path returns null without calling AdHttpUtil. Otherwise the result of
     * AdHttpUtil.downloadBitmap is returned as is.
     */
    private static Bitmap loadBitmap(Context context, String path) {
        Bitmap bitmap = null;
        if (path != null && !"".equals(path)){
            bitmap = AdHttpUtil.downloadBitmap(context, path);
        }
        return bitmap;
    }
    
    /**
     * A null url is silently ignored. Otherwise the work runs on a new ClickOpenThread, so
     * exceptions thrown inside that thread never reach the try/catch in performAction.
     */
    private void download(String url){
        if (url != null){
            new ClickOpenThread(this, url).start();
        }
    }
    
    /**
     * Reads openUrl as [package/]class[?key=value&...] and starts that activity with the pairs as
     * extras. Example: "pkg.app/pkg.app.Detail?id=5&q=a=b" gives package "pkg.app", class
     * "pkg.app.Detail", and extras id="5" and q="a=b". The split limit of 2 keeps later '=' signs
     * in the value. packageName="pkg.app" also becomes an extra, since only className is left out
     * of the bundle.
     */
    private void openActivityFromUrl(){
        Map<String, String> map = null;
        if (openUrl != null && !"".equals(openUrl)){
            map = new HashMap<String, String>();
            // The component is everything before the first '?', or the whole string when there is
            // no '?'.
            String className = openUrl.indexOf("?") >= 0 ? openUrl.substring(0, openUrl.indexOf("?")) : openUrl;
            if (className != null){
                if (className.contains("/")){
                    map.put("packageName", className.substring(0, className.indexOf("/")));
                    map.put("className", className.substring(className.indexOf("/") + 1));
                }else{
                    map.put("className", className);
                }
            }
            
            // Without a '?', params is empty. split then returns one empty element, which the
            // length check skips, so the bundle gets no query pairs.
            String params = openUrl.indexOf("?") >= 0 ? openUrl.substring(openUrl.indexOf("?") + 1) : "";
            String[] parametersArray = params.split("&");
            for (String parameterLine: parametersArray) {
                String[] parameterArray = parameterLine.split("=", 2);
                if (parameterArray != null && parameterArray.length > 1){
                    // A query key named className or packageName overwrites the value parsed from
                    // the path, because it is put afterwards.
                    map.put(parameterArray[0], parameterArray[1]);
                }
            }
        }
        if (map != null){
            Intent intent = new Intent();
            String className = map.get("className");
            String packageName = map.get("packageName");
            // Without a package part, setClassName(Context, String) resolves the class inside the
            // context's own package.
            if (packageName != null && !"".equals(packageName)){
                intent.setClassName(packageName, className);
            }else{
                intent.setClassName(context, className);
            }
            Bundle bundle = new Bundle();
            for (String key:map.keySet()) {
                if (!key.equals("className")){
                    bundle.putSerializable(key, map.get(key));
                }
            }
            intent.putExtras(bundle);
            // A missing activity is swallowed here. Any other exception propagates to
            // performAction, which shows a Toast.
            try {  
                context.startActivity(intent);  
            } catch (ActivityNotFoundException e) {  
                return;
            }  
        }
    }
    
    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 设置监听器
     * 
     * @param listener
     */
    final void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * 触发广告点击事件
     */
    public void performAction(String adSiteName, String code) {
        // Statistic type 2 is sent before any action, even when adEvent matches no case or the
        // action then fails.
        sendStat(2);
        switch (adEvent) {
            case 1:
                try{
                    // openUrl is null when both event-1 keys were empty, in which case download
                    // does nothing.
                    download(openUrl);
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, "Please check your url is correct!", Toast.LENGTH_LONG).show();
                }
                break;
                
            case 2:
                try{
                    download(androidUrl);
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, "Please check your url is correct!", Toast.LENGTH_LONG).show();
                }
                break;

            case 3:
                try {
                    // The number goes into an smsto: URI and the text into the sms_body extra.
                    Uri smsUri = Uri.parse("smsto:" + sendMobile);
                    Intent it = new Intent(Intent.ACTION_SENDTO, smsUri);
                    it.putExtra("sms_body", sendMessage);
                    context.startActivity(it);
                } catch (Exception e) {
                    Toast.makeText(context, "Please check your input number or the information is wrong!", Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                try{
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
                    context.startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, "Please check your input number is wrong!", Toast.LENGTH_LONG).show();
                }
                break;
            case 5:
                try{
                    // Built by plain string concatenation of the doubles; mapX 31.2 and mapY 121.5
                    // give "geo:31.2,121.5".
                    Uri uri = Uri.parse("geo:" + mapX + "," + mapY);
                    Intent locationIntent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(locationIntent);
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, "Please check if your cell phone have installed the map software!", Toast.LENGTH_LONG).show();
                }
                break;

            case 6:
                try{
                    download(openPic);
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, "Please check your url is correct!", Toast.LENGTH_LONG).show();
                }
                break;

            case 7:
                try{
                    Intent intentEmail = new Intent(android.content.Intent.ACTION_SEND);  
                    intentEmail.setType("text/plain");  
                    // EXTRA_EMAIL expects an array of recipients, hence the one-element array.
                    intentEmail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});   
                    intentEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);   
                    intentEmail.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);  
                    // The chooser lets the user pick a mail app instead of the system picking one.
                    context.startActivity(Intent.createChooser(intentEmail, "Select email application."));
                }catch(Exception e){
                    Toast.makeText(context, "Please check your Email address is correct!", Toast.LENGTH_LONG).show();
                } 
                break;

            case ACTIVITY_EVENT:
                try{
                    // openActivityFromUrl returns quietly for an empty openUrl or an unknown
                    // activity. Any other error it raises lands here and shows a Toast.
                    openActivityFromUrl();
                }catch(Exception e){
                    Toast.makeText(context, "Please check your activity event data is correct!", Toast.LENGTH_LONG).show();
                }
                
                break;

            default:
                break;
        }
    }

    /**
     * Filled only for text ads; mixed ads keep their title in typeThreeMainTitle.
     */
    public String getMainTitle() {
        return mainTitle;
    }
    /**
     * 统计广告
     * @param type
     */
    public void sendStat(int type){
        // Only types 1 and 2 start a StatThread; any other value creates no thread.
        if (type == 1 || type == 2){
            StatThread adStatThread = new StatThread(this, type);
            adStatThread.start();
        }
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTypeThreeMainTitle() {
        return typeThreeMainTitle;
    }

    public String getTypeThreeSubTitle() {
        return typeThreeSubTitle;
    }

    @Override
    public int hashCode() {
        return adId;
    }

    @Override
    public boolean equals(Object o) {
        // AdData declares no toString, so Object.toString builds the class name, "@" and the hex
        // of hashCode(), which is adId. With adId 26 both sides read "com.mellerex.ad.AdData@1a",
        // so equals effectively compares adId.
        boolean eq = false;
        if (o instanceof AdData) {
            AdData obj = (AdData) o;
            eq = this.toString().equals(obj.toString());
        }
        return eq;
    }

    /**
     * True for any non-null picUrl, including an empty one. Only picture and mixed ads set picUrl.
     */
    public boolean hasPicUrl() {
        return picUrl != null;
    }

    /**
     * Returns the bitmap loaded in fromJson or set through setBitmap, or null when there is none.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (this.bitmap != null) {
            bitmap = this.bitmap;

        } else if (type != 1) {
            if (TextUtils.isEmpty(picUrl)) {
                
            }
        }
        return bitmap;
    }
}
