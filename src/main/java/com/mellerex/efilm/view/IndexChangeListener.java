package com.mellerex.efilm.view;

public interface IndexChangeListener {
	/**
	 * Called with the new index.
	 */
	public void onIndexChange(int index);
}
