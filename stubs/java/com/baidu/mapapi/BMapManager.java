// Stand-in for the old Baidu map SDK's com.baidu.mapapi.BMapManager (the map engine; jar + native
// library, not served by any registry). No engine runs: init, start and stop succeed.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }
}
