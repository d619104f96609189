/*
 * Two network checks: whether the active network reports itself available, and the device's first
 * non-loopback IPv4 address.
 */
package com.mellerex.efilm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import com.mellerex.util.Logger2;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkDetector {
	
	
	public  static boolean isNetworkAvailable(Context context) {
		
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				
				// No active network counts as unavailable.
				return (ni != null) ? ni.isAvailable() : false;

			    }
	
	public static String  getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Interfaces and addresses are scanned in enumeration order and the first
                    // non-loopback IPv4 match wins, so with several interfaces the result depends
                    // on that order.
                    if (!inetAddress.isLoopbackAddress()&& InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) { return inetAddress.getHostAddress().toString(); }
                }
            }
        } catch (SocketException ex) {
            Logger2.error("NetWorkDetect", "WifiPreference IpAddress---error-" + ex.toString());
        }
        // Returns an empty string when no address matches or the interface list cannot be read.
        return "";
    }
	
}
