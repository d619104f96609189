package com.mellerex.efilm.adapter;

import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.Show;

/**
 * Called from the nested cinema lists with the clicked show and the cinema that owns it.
 */
public interface OnShowSelectedListener {

	/**
	 * 选择场次时触发方法
	 * 
	 * @param cinema
	 * @param show
	 */
	void onShowSelected(Cinema cinema,Show show);
}
