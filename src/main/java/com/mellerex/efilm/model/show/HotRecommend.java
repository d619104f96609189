/*
 * Response bundling a list of Film entries and a list of ActCycle entries. Neither list is
 * initialised, so both are null until filled.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Film;

import java.io.Serializable;
import java.util.List;

/**
 * 热荐(centerhot.action)
 */
public class HotRecommend extends BaseResult implements Serializable {

	public List<Film> hotFilms;

	public List<ActCycle> hotCycles;

	public HotRecommend() {
	}

}
