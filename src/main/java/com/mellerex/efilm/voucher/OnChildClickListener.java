/*
 * Callback given the group and child index of a tapped voucher row.
 */
package com.mellerex.efilm.voucher;

public interface OnChildClickListener {

	void onChildClick(int groupPosition, int childPosition);
}
