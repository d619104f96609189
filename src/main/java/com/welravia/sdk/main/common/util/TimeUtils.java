/*
 * Time helpers based on Unix epoch seconds.
 */
package com.welravia.sdk.main.common.util;

public class TimeUtils {
	
	public static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	
	}
	
	public static boolean isWithinOneDay(int tag){		
		boolean isWithinAge = false;		
		long age = 0;
		// A tag of 0 returns false; otherwise the result is true when the tag lies less than
		// 86,400,000 ms in the past.
		if(0 != tag ){
			try {
				age = System.currentTimeMillis()- tag*1000L;				
				isWithinAge = age < 24* 60*60*1000;	
			} catch (ArithmeticException e) {
			}
		}
		return isWithinAge;		
	}
	
}
