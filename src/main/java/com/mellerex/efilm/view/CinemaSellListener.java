/*
 * Callback receiving a selected CinemaSellList with its start time and schedule id.
 */
package com.mellerex.efilm.view;

import com.mellerex.efilm.model.CinemaSellList;

public interface CinemaSellListener {
	public void onSellSelected(CinemaSellList sell, String startTime, String scheduleId);
}
