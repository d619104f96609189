/*
 * Static helpers for location collection. configureClient applies a fixed high-accuracy,
 * GPS-enabled option set to a given location client. The other helpers give a one-second pause,
 * the current job's task code, and three index-aligned city tables.
 */
package com.zenvilix.location;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

import com.zenvilix.Task.JobConfig.JobUtil;

public final class LocationHelper {
	
	public static LocationClient configureClient(LocationClient client) {
		// A null client is handed back as null, so callers must check the result.
		if (null == client) {
			return null;
		}
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		option.setScanSpan(2000);//设置发起定位请求的间隔，单位ms
		option.setIsNeedAddress(true);//需要地址信息
		option.setOpenGps(true);//使用gps
		client.setLocOption(option);
		return client;
	}
    
    public static void sleepOneSecond() {
		try {
			// On interruption the exception is printed and the method returns early instead of
			// rethrowing.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
    
    public static String getTaskCode() {
		String result = "";
		try {
			// Any exception, such as when no current job is set, is swallowed and the empty string
			// is returned.
			result = JobUtil.current.taskCode;
		} catch (Exception e) {
		}
		return result;
	}
    
    //各城市的标题、代码和名称
    private static final String PLACE_TITLE[] = {"GZBSC","SZBSC","DGBSC","FSBSC","ZSBSC","HZBSC","ZJBSC","MMBSC","YJBSC","JMBSC","ZHBSC","CZOMM","HYOMM","JYOMM","MZOMM","QYOMM","SGOMM","STOMM","SWOMM","YFOMM","ZQOMM"};
    
    /**
     * The three tables are matched by index, e.g. index 0 gives GZBSC, GZ and 广州. Each table has
     * 21 entries, and each title starts with its code.
     */
    private static final String CODE_NAME[] = {"GZ","SZ","DG","FS","ZS","HZ","ZJ","MM","YJ","JM","ZH","CZ","HY","JY","MZ","QY","SG","ST","SW","YF","ZQ"};
    
    private static final String PLACE_NAME[] = {"广州","深圳","东莞","佛山","中山","惠州","湛江","茂名","阳江","江门","珠海","潮州","河源","揭阳","梅州","清远","韶关","汕头","汕尾","云浮","肇庆"};
    
}
