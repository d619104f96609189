/*
 * Callbacks that ClickOpenThread calls before and after opening an ad link.
 */
package com.mellerex.ad;

interface StateListener{
	void onBeforeOpen();
	void onAfterOpen();
}
