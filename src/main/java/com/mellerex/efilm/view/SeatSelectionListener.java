package com.mellerex.efilm.view;

import com.mellerex.efilm.model.Seat;

import java.util.List;

/**
 * 座位选择监听接口
 */
public interface SeatSelectionListener {

	/**
	 * 座位被选时触发的回调方法
	 * 
	 * @param selectedSeats
	 *            已选的座位列表
	 * @param latestSelected
	 *            最新选择的座位
	 */
	void onSelectionChanged(List<Seat> selectedSeats, Seat latestSelected);

	/**
	 * 切换放大缩小时触发的回调方法
	 * 
	 * @param canZoom
	 *            是否可缩放。
	 */
	void onZoomStateChanged(boolean canZoom);
}
