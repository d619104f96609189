/*
 * Response listing show times as ShowSelectArcTimeModel entries on top of BaseResult. The list is
 * null until assigned.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.BaseResult;

import java.util.List;

/**
 * @ClassName: ShowSelectArcTimeListModel
 * @Description: 选票 放映时间列表
 */
public class ShowSelectArcTimeListModel extends BaseResult {

	private static final long serialVersionUID = 1L;
	public List<ShowSelectArcTimeModel> actShows;
	
	public ShowSelectArcTimeListModel(){}
	
}
