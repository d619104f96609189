/*
 * Callback contract that receives a Baidu map address lookup result.
 */
package com.mellerex.efilm.location;

import com.baidu.mapapi.MKAddrInfo;

public abstract interface AddressCallback
{
  public abstract void onAddressResult(MKAddrInfo addrInfo);
}
