/*
 * Receives the date string of the item the user selected.
 */
package com.mellerex.efilm.view.dateselector;

public interface OnDateSelectedListener {
    void onDateSelected(String date);
}
