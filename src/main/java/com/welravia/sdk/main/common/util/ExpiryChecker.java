/*
 * Tells whether a Unix time in seconds lies less than one day before now; zero counts as unset and
 * gives false.
 */
package com.welravia.sdk.main.common.util;

public final class ExpiryChecker {

	public static boolean isWithinOneDay(int expires) {
		if (expires == 0) {
			return false;
		}

		try {
			long currentTime = System.currentTimeMillis();
			return (currentTime - expires * 1000L) < 24 * 3600 * 1000L;
		} catch (final ArithmeticException e) {
		}
		return false;
	}
}
