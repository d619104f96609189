package com.mellerex.efilm.view;

public interface IndexChangeListener {
	/**
	 * Called with the index of the seat to delete.
	 */
	public void onSeatDelete(int index);
}
