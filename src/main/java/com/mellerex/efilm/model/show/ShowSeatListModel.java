/*
 * Seat-list response carrying ShowSeatModel entries on top of BaseResult. The list starts null, so
 * check it before iterating.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.BaseResult;

import java.util.List;

/**
 * @ClassName: ShowSeatListModel
 * @Description: 可选用的座位列表
 * 
 */
public class ShowSeatListModel extends BaseResult {

	private static final long serialVersionUID = 1L;

	public List<ShowSeatModel> actSeats;

	public ShowSeatListModel() {
	}

}
