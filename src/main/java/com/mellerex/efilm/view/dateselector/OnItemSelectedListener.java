/*
 * Receives the index of the tapped radio item within its group.
 */
package com.mellerex.efilm.view.dateselector;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
