/*
 * Receives a Baidu location result delivered by LocationHelper's listener.
 */
package com.mellerex.efilm.location;

import com.baidu.location.BDLocation;

public interface LocationCallback {
	void onLocationReceived(BDLocation bdLocation);
}
