// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (jar + native library,
// not served by any registry). start() connects on the main looper (isStarted() turns true only
// then, as with the SDK's service binding) and reports one fix to the registered listeners;
// requestLocation() reports one more. The fix is a setting, not a device reading:
//   system property "baidu.location" = "city,province,latitude,longitude"
//   (default: 广州市,广东省,23.129163,113.264435), or "none" to report a failed fix (null).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String SETTING = "baidu.location";
    public static final String DEFAULT_LOCATION = "广州市,广东省,23.129163,113.264435";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean connecting;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** True once the location service has connected (on the main looper after start()), as in the SDK. */
    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started || connecting) return;
        connecting = true;
        handler.post(report);
    }

    public void stop() {
        connecting = false;
        started = false;
        handler.removeCallbacks(report);
    }

    /** Asks for a fix now (the SDK's requestLocation). */
    public int requestLocation() {
        if (!started) return 6;
        handler.post(report);
        return 0;
    }

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started && !connecting) return;
            connecting = false;
            started = true;
            BDLocation location = currentLocation();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    /** The fix the setting names; null when it is "none". */
    public static BDLocation currentLocation() {
        String value = System.getProperty(SETTING, DEFAULT_LOCATION);
        if ("none".equals(value)) return null;
        String[] p = value.split(",");
        return new BDLocation(Double.parseDouble(p[2].trim()), Double.parseDouble(p[3].trim()), p[1].trim(), p[0].trim());
    }
}
