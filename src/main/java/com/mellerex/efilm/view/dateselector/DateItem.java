/*
 * Holds one date option's selection flag, date text and label.
 */
package com.mellerex.efilm.view.dateselector;

final class DateItem {
    public boolean selected;
    public String date;
    public String label;
}
