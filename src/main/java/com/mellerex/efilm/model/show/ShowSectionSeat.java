/*
 * Groups ShowSeatModel entries with an axis string, a section id and a name. Its bounds are kept
 * both as an android Rect and as four separate ints, plus an intersect flag. The seat list starts
 * empty.
 */
package com.mellerex.efilm.model.show;

import android.graphics.Rect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一排的座位
 * click canvas find seat object 
 * 座位分区 上中下 floor
 */
public class ShowSectionSeat implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<ShowSeatModel> seats=new ArrayList<ShowSeatModel>();
	public String axis;
	public Rect rect;
	public int mLeft;
	public int mTop;
	public int mRight;
	public int mBottom;
	public boolean isIntersect;
	public String sectionId;
	public String sectionName;
	
	public ShowSectionSeat(){}
	
	
}
