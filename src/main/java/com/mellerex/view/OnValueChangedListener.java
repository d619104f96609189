package com.mellerex.view;

/**
 * InfosListLayout's scroll listener: the scroll index, the scroll base and whether the adapter is
 * loaded.
 */
public interface OnValueChangedListener {
	void onValueChanged(int oldValue, int newValue, boolean isScroll);
}
