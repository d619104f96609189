package com.zenvilix.location;

import com.baidu.location.BDLocation;

/**
 * The last position the location client reported; 0/0 until the first fix.
 */
public final class LocationData {
	public double latitude = 0.0D;
	public double longitude = 0.0D;

	public void update(BDLocation location) {
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}
}
