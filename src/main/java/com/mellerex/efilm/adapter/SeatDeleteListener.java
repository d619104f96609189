/*
 * Callback that receives the position of a seat row whose delete button was tapped.
 */
package com.mellerex.efilm.adapter;

public interface SeatDeleteListener {
	public void onSeatDelete(int position);
}
