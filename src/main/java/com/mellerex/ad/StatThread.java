/*
 * Writes one statistics event for an ad into stattb on a background thread, timestamped with the
 * local time.
 */
package com.mellerex.ad;

/**
 * 将广告统计事件写入本地数据库的线程
 */
final class StatThread extends Thread{
	private final int statType ;
	private AdData ad;
	
	StatThread(AdData ad, int statType) {
		super();
		this.ad = ad;
		this.statType = statType;
	}
	
	@Override
	public final void run(){
		StatDatabase adb = StatDatabase.getInstance(ad.context);
		String startTime = DeviceInfo.getCurrentTime();
		int adId = ad.getAdId();
		String appId = AdView.defaultQuery;
		// Only types 1 and 2 are written; any other type inserts nothing. The values follow the
		// column order of stattb: ad id, type, app id, time, test flag and dynamic content.
		if(statType == 1) {
			adb.executeSql(
		      "insert into stattb values(?,?,?,?,?,?)",new Object[] {
		      adId, 
		      1, 
		      appId,
		      startTime,
		      ad.testFlag,
		      ad.dynContent
		  	});
		}else if(statType == 2) {
			adb.executeSql(
		      "insert into stattb values(?,?,?,?,?,?)",new Object[] {
		      adId, 
		      2, 
		      appId,
		      startTime,
		      ad.testFlag,
		      ad.dynContent
			});
		}
	}

}
