/*
 * Keeps the city grid of a CityExpandableAdapter child row so getChildView can find it again from
 * the row's tag when the row is reused.
 */
package com.mellerex.efilm.adapter;

import com.mellerex.efilm.view.MyGridView;

final class CityGridHolder {
	MyGridView gridView;

	final CityExpandableAdapter adapter;

	CityGridHolder(CityExpandableAdapter cityExpandableAdapter) {
		adapter = cityExpandableAdapter;
	}
}
