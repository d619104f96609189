/*
 * Orders ShowSeatIntModel objects by ascending graphRow for sorting raw collections of seats row
 * by row. An element of any other type raises ClassCastException at the casts.
 */
package com.mellerex.efilm.activity.show;

import android.annotation.SuppressLint;

import com.mellerex.efilm.model.show.ShowSeatIntModel;

import java.util.Comparator;

final class SeatRowComparator implements Comparator {
	@Override
	@SuppressLint({ "UseValueOf" })
	public final int compare(Object lhs, Object rhs) {
		ShowSeatIntModel c1 = (ShowSeatIntModel) lhs;
		ShowSeatIntModel c2 = (ShowSeatIntModel) rhs;

		// Equal rows return 0 at once. Otherwise Integer.compareTo gives -1 or 1: rows 3 and 7
		// yield -1, so row 3 sorts first.
		if (c1.graphRow == c2.graphRow) {
			return 0;
		}

		Integer x1 = new Integer(c1.graphRow);
		Integer x2 = new Integer(c2.graphRow);
		return x1.compareTo(x2);
	}
}
