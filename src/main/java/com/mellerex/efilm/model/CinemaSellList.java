/*
 * Holds one sellable goods item as strings: codes, description, prices, stock, sale limits and
 * exchange-date settings. It also holds a tree of nested Show options and the user's current picks
 * from that tree.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

public class CinemaSellList implements Serializable{
	public String goodsCode;
	public String goodsImg;
	public String goodsDesc;
	public String specialAttribute;
	public String goodsInventory;
	public String goodsOriginalPrice;
	public String goodsDiscountPrice;
	public String goodsAccordName;
	public String activityTimeLimit;
	public String packageDesc;
	public String printContent;
	public String timeLimitNumber;
	public String exchangeStopDays;
	public String saleNum;
	public String buyNum;
	public String exchangeStopType;
	public String exchangeDateType;
	public String exchangeStartDate;
	public String exchangeEndDate;
	public String lowestPrice;
	public String spCodes;
	public String cinemaIds;
	public String activityFlag;
	public String goodsType;
	public List<Show> shows;
	public Show selectItem1,selectItem2;//兑换类型1级、2级选中item
	/**
	 * Chosen quantity; as an int it is 0 until set.
	 */
	public int selectNum;
	
	/**
	 * This nested Show hides the package's top-level Show inside this class, so shows, selectItem1
	 * and selectItem2 all use this type.
	 */
	public static class Show implements Serializable{
		public String showId;
		public String type;
		public String nameType;
		public String showName;
		public String showTime;
		public String price;
		public String orgPrice;
		public String goodsCode;
		public String attrTag;
		public String stock;
		public String saleNum;
		public String isSellOut;
		public String id;
		public String seqno;
		/**
		 * Child options under this one, so the tree can hold the next selection level.
		 */
		public List<Show> tickets;
	}
}
