package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class AccountInfo implements Serializable {
	public String tel;
	/** 影币 */
	public int useableNum;
	public float canuseAmount;
	public String amountLimit;
	public int yhqCountUsable;
	public int yhqCountUsed;
	public int yhqCountOther;
	public int dhqCountUsable;
	public int dhqCountUsed;
	public int dhqCountOther;
	public int sqqCountUsable;
	public int sqqCountUsed;
	public int sqqCountOther;
	public int tdqCountUsable;
	public int tdqCountUsed;
	public int tdqCountOther;
	public int orderCount;
	public int newMessageNum;
	public String isNewMessage;
	public String ybAccFlag;
}
