/*
 * Provides device and install helpers: unit conversion, screen metrics, telephony identifiers,
 * version name, channel storage, a cached User-Agent string and a hashed device identifier.
 * Channel and identification values live in the settings repository obtained from
 * RepositoryManager. getUserAgent caches its string on the application object, so the string is
 * built once and then reused.
 */
package com.mellerex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.util.ChannelUtil;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.common.Md5Util;

import java.lang.reflect.Method;

/**
 * 设备的信息，主要是用户各个方面判断、存取、组装
 */
public class DeviceInfo {

    /**
     * dp值乘以像素密度，四舍五入得出像素点个数
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return 像素点个数
     */
    public static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest integer. For example,
        // 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 返回设备的型号，如果为模拟器的话则返回型号为XT800
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        String deviceModel = Build.MODEL;
        if ("sdk".equals(deviceModel)) {//模拟器类型
            deviceModel = "XT800";
        }
        return deviceModel;
    }

    /**
     * 获取手机运营商相关信息(需要IMSI)，获取不到时返回"phone"
     *
     * @param context 上下文
     */
    public static String getSubscriberId(Context context) {
        // Reading the subscriber ID needs the READ_PHONE_STATE permission. The call can return
        // null, for example with no SIM, and the check below covers that case.
        String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();

        if (TextUtils.isEmpty(imsi)) {
            imsi = "phone";
        }

        return imsi;
    }

    /**
     * 存储渠道值
     *
     * @param context 上下文
     * @param channel 渠道值
     */
    public static void saveChannel(Context context, String channel) {
        // The channel is stored under the session-id setting, and getChannel reads the same
        // setting back.
        RepositoryManager.getInstance().getSettingsRepository(context).setSessionId(channel);
    }


    /**
     * sp值转换为像素
     *
     * @param context 上下文
     * @param spVal   sp值
     */
    public static int spToPx(Context context, float spVal) {
        // scaledDensity includes the user's font-size setting, so results grow with larger system
        // fonts. For example, 14 sp at 3.0 gives 42.5, so 42 px.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spVal * scale + 0.5F);
    }

    /**
     * 设备的IMEI号
     *
     * @param context 上下文
     * @return 设备的IMEI号
     */
    public static String getImei(Context context) {
        // Returns the same value as getDeviceId below, which can be null when no ID is available.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * 获取渠道号
     *
     * @param context 上下文
     * @return 渠道号
     */
    public static String getChannel(Context context) {
        return RepositoryManager.getInstance().getSettingsRepository(context).getSessionId();
    }

    /**
     * 设备的IMEI号
     */
    public static String getDeviceId(Context context) {
        String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        return imei;
    }

    /**
     * 返回屏幕尺寸
     *
     * @param context 上下文
     * @return [width,height]
     */
    public static int[] getScreenSize(Context context) {
        int[] size;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width comes first here, the reverse of the order used by getResolution.
        size = new int[]{display.getWidth(), display.getHeight()};
        return size;
    }

    /**
     * 密度
     *
     * @param context 上下文
     * @return 密度
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 屏幕尺寸
     *
     * @param context 上下文
     * @return 尺寸
     */
    public static String getResolution(Context context) {
        // The context must be an Activity, or the cast throws a ClassCastException. Height comes
        // first, so a portrait screen 1080 wide gives "1920x1080".
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        return display.getHeight() + "x" + display.getWidth();
    }

    /**
     * 获取版本名
     *
     * @param context 上下文
     * @return 版本名
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // If the package lookup fails, the method returns an empty string.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取用户标志，用于请求的User-Agent值
     *
     * @param context 上下文
     */
    public static String getUserAgent(Context context) {
        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        // The string is built only while terminalInfo is empty. While it stays set, the cached
        // value is returned and later changes to the version or channel are not picked up.
        if (TextUtils.isEmpty(application.terminalInfo)) {
            //客户端版本、渠道号
            String version = getVersionName(context);

            String channel = RepositoryManager.getInstance().getSettingsRepository(context).getIdentification();
            // On first use, the channel comes from ChannelUtil and is saved as the identification,
            // so later builds read the stored value.
            if (TextUtils.isEmpty(channel)) {
                channel = ChannelUtil.getChannel(context);
                RepositoryManager.getInstance().getSettingsRepository(context).setIdentification(channel);
            }
            // The result has the form "[maker][model][ANDROID][versionName][channel]".
            application.terminalInfo = "[" + Build.MANUFACTURER + "]"
                    + "[" + getDeviceModel() + "]"
                    + "[ANDROID]"
                    + "[" + version + "]"
                    + "[" + channel + "]";
        }
        return application.terminalInfo;
    }

    /**
     * 获取手机唯一标识。由IMEI、MAC地址、序列号和ANDROID_ID拼接后哈希生成
     *
     * @param context 上下文
     * @return 手机唯一标识。
     */
    public static String getDeviceUniqueId(Context context) {
        String imei = getDeviceId(context);
        String mac = NetworkUtil.getMacAddress(context);
        String serno = null;
        try {
            // SystemProperties is reached by reflection. Any failure leaves serno null, so it is
            // skipped below. Passing c as the receiver of a static method has no effect.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serno = (String) (get.invoke(c, "ro.serialno", "unknown"));
        } catch (Exception ignored) {
        }
        String android_id = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        StringBuilder sb = new StringBuilder();
        // Null or empty parts are skipped, and no separators are used, so the hash changes
        // whenever a source becomes readable or unreadable, for example when IMEI access depends
        // on a granted permission.
        if (!TextUtils.isEmpty(imei))
            sb.append(imei);
        if (!TextUtils.isEmpty(mac))
            sb.append(mac);
        if (!TextUtils.isEmpty(serno))
            sb.append(serno);
        if (!TextUtils.isEmpty(android_id))
            sb.append(android_id);
        return Md5Util.md5(sb.toString());
    }

    /**
     * 获取电话号码
     */
    public static String getPhoneNumber(Context con) {
        // Only the line-1 number is returned. TelephonyManager can give null or empty when the SIM
        // stores no number.
        String[] info = new String[4];
        TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        info[0] = tm.getDeviceId();//取得IMEI(唯一标识)
        info[1] = tm.getLine1Number();//取手机号码
        info[2] = tm.getSimSerialNumber();//取得SIM卡的id号
        info[3] = tm.getSubscriberId();//取得IMSI
        //info[1] is PhoneNumber
        return info[1];
    }


}
