package com.mellerex.efilm.model.show;

import java.io.Serializable;

/**
 * @ClassName: ShowSeatIntModel
 * @Description: 传递的座位
 */
public class ShowSeatIntModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 座位id
	 */
	public String seatId = "";

	public String seatName = "";

	public String seatRow = "";

	public String seatCol = "";

	/**
	 * These are ints here but Strings in ShowSeatModel, so copying between the two classes needs
	 * parsing.
	 */
	public int graphRow = 0;

	public int graphCol = 0;

	public String axis;

	/**
	 * 影院区域相对定位 1 上 2中 3下
	 */
	public String floor = "";

	/**
	 * 本地自定义显示 （上中下 观众席）
	 */
	public String floorRemark = "";

	/**
	 * {非必填} 是否是VIP座位
	 * 1 普通座位 2VIP座位 3左可亲密座 4 右可亲密座
	 */
	public String isVip = "";

	/**
	 * (必填)放映Id 这里用cycleId代替
	 */
	public String showId = "";

	/**
	 * 单个座位 单价 所有座位总金额
	 */
	public String price = "";

	/**
	 * 分级
	 */
	public String grade = "";

	/**
	 * {非必填} 是否为爱加班座位 1 否 2 是
	 */
	public String isPkg = "";

	/**
	 * 客户端本地封装 是否选中
	 */
	public boolean isChecked = false;

	/**
	 * 10中潜在状态: 1占用 2有效 3已选座位有效 4已锁座占用 5内定座位 6无效 7异常 8要选座表无此放映 9影院通道错
	 */
	public int state = -100;

	/**
	 * state starts at -100, outside the listed codes 1 to 9, so an unset state matches none of
	 * them.
	 */
	public ShowSeatIntModel() {
	}

}
