// Stand-in for the old Baidu map SDK's com.baidu.mapapi.BMapManager (the map engine; jar + native
// library, not served by any registry). No engine runs: init() keeps the key and listener and
// reports no error; start/stop record the state that MapActivity checks.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final Context context;
    private String key;
    private MKGeneralListener listener;
    private boolean started;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        this.key = key;
        this.listener = listener;
        return true;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
        listener = null;
    }

    public boolean isStarted() {
        return started;
    }
}
