/*
 * One seat of an order response: its id and display name, both empty text rather than null on a
 * fresh object.
 */
package com.mellerex.efilm.model.show;

import java.io.Serializable;

/**
 * @ClassName: ShowMackOrderSeatModel
 * @Description: 锁座结果内容
 */
public class ShowMackOrderSeatModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 座位ID
	 */
	public String seatId = "";
	/**
	 * 座位名称
	 */
	public String seatName = "";

	public ShowMackOrderSeatModel() {
	}

}
