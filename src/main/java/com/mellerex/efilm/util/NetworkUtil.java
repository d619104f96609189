/*
 * Queries Android connectivity and telephony services. It reports whether the active network is
 * connected or is Wi-Fi, and gives a numeric code for the mobile access point or Wi-Fi. It also
 * says whether the mobile subtype is accepted for data and whether the telephony network type is
 * cellular, and reads the Wi-Fi MAC address. Each method reads the system service afresh and keeps
 * nothing between calls.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.mellerex.util.Logger2;

public class NetworkUtil {

	public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	
	 /**
     * Check current Activity network connect available
     * 
     * @param activi
     * @return boolean
     */
    public static boolean isActivityNetworkConnected(Activity activi) {
        // Forwards to isNetworkConnected, using the activity as its context.
        return isNetworkConnected(activi);
    }
    
	public static boolean isNetworkConnected(Context context) {
		
        ConnectivityManager cm = (ConnectivityManager) context.
	                getSystemService(Context.CONNECTIVITY_SERVICE);
	        boolean accessable = false;
	        if (cm == null) {
	            accessable = false;
	        } else {
	            NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
	                // Only the CONNECTED state counts; any other state gives false, as does a
	                // missing service or no active network.
	                accessable = (ni.getState() == NetworkInfo.State.CONNECTED ? true : false);
	            } else {
	                accessable = false;
	            }
	        }
	        return accessable;
	}
	 
	public static String getApnType(Context context){

		ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		//判断网络连接
		if(netInfo!=null){
			Logger2.warn("NetIOUtils", "@@yxt wifi status:"+netInfo.getTypeName()+":"+netInfo.getSubtypeName()+":"+netInfo.getExtraInfo()+":"+netInfo.getDetailedState().toString());
			// Mobile networks are matched case-insensitively on the extra info: "ctwap" gives 1,
			// "ctnet" 2, "cnwap" 3 and "cnnet" 4. Any other mobile value falls through to "1".
			if("mobile".equalsIgnoreCase(netInfo.getTypeName())){
				String mobileType = netInfo.getExtraInfo();
				if("ctwap".equalsIgnoreCase(mobileType))return "1";
				if("ctnet".equalsIgnoreCase(mobileType))return "2";
				if("cnwap".equalsIgnoreCase(mobileType))return "3";
				if("cnnet".equalsIgnoreCase(mobileType))return "4";
			}else if("wifi".equalsIgnoreCase(netInfo.getTypeName())){
				// Wi-Fi returns "3", the same code as "cnwap".
				return "3";
			}

		}
		// No active network, or a type other than mobile or Wi-Fi, also gives "1".
		return "1";
	}
	
	public static boolean isMobileDataAllowed(Context context){
		 
		ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		//判断网络连接
		if(netInfo!=null){
			Logger2.warn("NetIOUtils", "@@yxt wifi status:"+netInfo.getTypeName()+":"+netInfo.getSubtypeName()+":"+netInfo.getExtraInfo()+":"+netInfo.getDetailedState().toString());
			if(netInfo.getType()== ConnectivityManager.TYPE_MOBILE){
		        // Only HSUPA returns false. Each listed subtype returns true, and unlisted ones
		        // such as UMTS leave the switch and reach the final true.
		        switch(netInfo.getSubtype()){
		        case TelephonyManager.NETWORK_TYPE_GPRS :
		        case TelephonyManager.NETWORK_TYPE_EDGE:
		        case TelephonyManager.NETWORK_TYPE_CDMA :
		        case TelephonyManager.NETWORK_TYPE_EVDO_0 :
		        case TelephonyManager.NETWORK_TYPE_EVDO_A :
		        case TelephonyManager.NETWORK_TYPE_1xRTT :	
		        case TelephonyManager.NETWORK_TYPE_HSDPA :
		        case TelephonyManager.NETWORK_TYPE_HSPA :
		        case TelephonyManager.NETWORK_TYPE_EVDO_B :
		        case TelephonyManager.NETWORK_TYPE_LTE :
		        case TelephonyManager.NETWORK_TYPE_EHRPD :
		        case TelephonyManager.NETWORK_TYPE_HSPAP :
		        	return true;
		        case TelephonyManager.NETWORK_TYPE_HSUPA :
		        	return false;    
		        }   
			}
			
		}
		// Non-mobile networks and no active network both give true.
		return true;

	}
	public static boolean isCellularNetwork(Context mContext){
		 TelephonyManager tm = (TelephonyManager) mContext
		            .getSystemService(Context.TELEPHONY_SERVICE);
		 // Looks at the telephony network type rather than the active connection, so it can be
		 // true while Wi-Fi carries traffic. Any type not listed, including unknown, gives false.
		 switch (tm.getNetworkType()) {
	        case TelephonyManager.NETWORK_TYPE_GPRS: // 0x1
	            return true;
	        case TelephonyManager.NETWORK_TYPE_EDGE: // 0x2
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_UMTS: // 0x3
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_CDMA: // 0x4
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_EVDO_0: // 0x5
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_EVDO_A: // 0x6
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_1xRTT: // 0x7
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_HSDPA: // 0x8
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_HSUPA: // 0x9
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_HSPA: // 0xa
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_IDEN: // 0xb
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_EVDO_B: // 0xc
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_LTE: // 0xd
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_EHRPD: // 0xe
	        	return true;
	        case TelephonyManager.NETWORK_TYPE_HSPAP: // 0xf
	        	return true;
	        default:
	            return false;
	        }
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		// True only for an active Wi-Fi network that is connected; a missing service gives false.
		return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isConnected();
	}

	/** The wifi MAC address, or null when there is none to read. */
	public static String getMacAddress(Context context) {
		// The Wi-Fi service is obtained from the application context.
		android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		try {
			// A SecurityException while reading the connection info also yields null.
			return wm == null || wm.getConnectionInfo() == null ? null : wm.getConnectionInfo().getMacAddress();
		} catch (SecurityException e) {
			return null;
		}
	}
}
