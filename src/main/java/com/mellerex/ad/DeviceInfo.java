/*
 * Static helpers that read device details: the model, the subscriber and device ids from
 * TelephonyManager, the screen size, and the local time as a formatted string. Each call reads
 * fresh values, and nothing is cached.
 */
package com.mellerex.ad;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.TimeZone;

public class DeviceInfo {
  /**
   * 获取用户品牌型号
   * 当Build.MODEL值为sdk时，返回XT883
   * @return
   */
  public static String getModel() {
  	String model = Build.MODEL;
    // A model of "sdk" is replaced with a fixed name.
    if(model != null && "sdk".equals(model) ){
    	model = "XT883";
    }
    return model;
  }

  /**
   * 获取IMSI，取不到时返回默认值
   * @param c
   * @return
   */
  public static String getSubscriberId(Context c) {

    TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    String subscriberId = tm.getSubscriberId();

    // A null or empty id is replaced with a fixed default, so this method never returns null.
    if (subscriberId == null || "".equals(subscriberId)) {
      subscriberId = "460030000000000";
    }

    return subscriberId;
  }
  
  /**
   * 获得当前时间 
   * @return 
   */
  public static String getCurrentTime(){
    // All fields are read from this one Calendar, so the date and time come from the same instant.
    Calendar calendar = Calendar.getInstance(TimeZone
        .getDefault());
    String year = String.valueOf(calendar.get(Calendar.YEAR));
    String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
    String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    // The four branches zero-pad month and day separately: month 3 and day 15 give "-03-15", and
    // month 11 and day 5 give "-11-05". The full result is "yyyy-MM-dd HH:mm:ss", so hour 9,
    // minute 7 and second 30 give "09:07:30".
    String date ="";
    if (calendar.get(Calendar.MONTH) + 1 <= 9
        && calendar.get(Calendar.DAY_OF_MONTH) <= 9) {
      date = year + "-0" + month + "-0" + day;
    } else if (calendar.get(Calendar.MONTH) + 1 > 9
        && calendar.get(Calendar.DAY_OF_MONTH) > 9) {
      date = year + "-" + month + "-" + day;
    } else if (calendar.get(Calendar.MONTH) + 1 <= 9
        && calendar.get(Calendar.DAY_OF_MONTH) > 9) {
      date = year + "-0" + month + "-" + day;
    } else if (calendar.get(Calendar.MONTH) + 1 > 9
        && calendar.get(Calendar.DAY_OF_MONTH) <= 9) {
      date = year + "-" + month + "-0" + day;
    }
    
    String hour = "";
    String minute = "";
    String second = "";
    
    if(calendar.get(Calendar.HOUR_OF_DAY) < 10){
      hour = "0" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    }else{
      hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    }
    if(calendar.get(Calendar.MINUTE) < 10){
      minute = "0" + String.valueOf(calendar.get(Calendar.MINUTE));
    }else{
      minute = String.valueOf(calendar.get(Calendar.MINUTE));
    }
    if(calendar.get(Calendar.SECOND) < 10){
      second = "0" + String.valueOf(calendar.get(Calendar.SECOND));
    }else{
      second = String.valueOf(calendar.get(Calendar.SECOND));
    }
    return date + " " + hour + ":" + minute+":"+ second;
  }

  /**
   * 获得设备id
   * @param c
   * @return
   */
  public static String getDeviceId(Context c) {
    TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    // There is no default here, unlike getSubscriberId, so the TelephonyManager value is returned
    // as it is, including null.
    return tm.getDeviceId();
  }
  
  /**
   * 获得屏幕分辨率
   * @param c
   * @return
   */
  public static String getScreenResolution(Context c) {
    WindowManager wm = (WindowManager) c
                    .getSystemService(Context.WINDOW_SERVICE);
    // Formatted as width*height, e.g. "480*800".
    return wm.getDefaultDisplay().getWidth() + "*"
            + wm.getDefaultDisplay().getHeight();
  }
}
