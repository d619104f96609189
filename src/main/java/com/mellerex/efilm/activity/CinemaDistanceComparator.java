/*
 * Orders cinemas by ascending numeric distance, where each distance is a string with a
 * two-character unit after the number. Cinemas that are null or have no distance sort after the
 * rest. Any parse failure is logged and treated as left-before-right.
 */
package com.mellerex.efilm.activity;

import android.text.TextUtils;

import com.mellerex.efilm.model.Cinema;

import java.util.Comparator;

final class CinemaDistanceComparator implements Comparator {
	final CinemasMapAct activity;
	
	CinemaDistanceComparator(CinemasMapAct m){
		activity=m;
	}
    private static int compareDistance(Cinema leftCinema, Cinema rightCinema) {
        // Stays -1 when only the right cinema lacks a distance or when parsing throws.
        int result = -1;
        try {
            // cinemas without a distance go after those with one; two without are equal
            if (leftCinema == null || TextUtils.isEmpty(leftCinema.distance)) {
                return rightCinema == null || TextUtils.isEmpty(rightCinema.distance) ? 0 : 1;
            }
            if (rightCinema == null || TextUtils.isEmpty(rightCinema.distance)) {
                return result;
            }
            // drop the two-character unit suffix before parsing
            String leftDistance = leftCinema.distance;
            if (leftDistance.length() > 2) {
                leftDistance = leftDistance.substring(0, leftDistance.length() - 2);
            } else
                leftDistance = "";
            String rightDistance = rightCinema.distance;
            if (rightDistance.length() > 2) {
                rightDistance = rightDistance.substring(0, rightDistance.length() - 2);
            } else
                rightDistance = "";
            // For example "1.5km" and "12.0km" become 1.5 and 12.0, giving a negative result.
            result = Double.compare(Double.parseDouble(leftDistance), Double.parseDouble(rightDistance));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Arguments must be Cinema or null; any other type fails this cast outside the try.
        Cinema leftCinema = (Cinema)lhs;
        Cinema rightCinema = (Cinema)rhs;
        return compareDistance(leftCinema, rightCinema);
    }
}
