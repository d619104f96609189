/*
 * Copies each location callback into owner.lastLocation in place, and the timer task and the
 * signal listener read that object.
 */
package com.telrerix.probe;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class LocationReceiver
  implements BDLocationListener
{
  LocationReceiver(CellSignalProbe owner)
  {
    this.owner = owner;
  }
  
  private CellSignalProbe owner;
  public final void onReceiveLocation(BDLocation location)
  {
    this.owner.lastLocation.update(location);
  }
}
