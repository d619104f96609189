/*
 * Serializable seat-map seat with section, grid and real positions, type, state, selection flags
 * and a drawing rectangle.
 */
package com.mellerex.efilm.model;

import android.graphics.Rect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * <p/>
 * 座位
 * </p>
 */
public class Seat implements Serializable {

	public String axis; // 在座位图中的坐标(目前没用)
	public String sectionId; // 座位所在区域ID
	public String sectionName; // 座位所在区域名称
	public String graphRow; // 座位图中的行
	public String graphCol; // 座位图中的列
	public String seatId; // 座位ID
	public String seatRow; // 座位的行
	public String seatCol; // 座位的列
	public String seatType; // 1表示单座，2表示情侣座第1个座位，3表示情侣座第2个座位
	public String state; // 座位锁定状态，0：可售，5：未售，编辑推广用
	public boolean selectable; // 用户是否可以选择这个座位
	public boolean selected; // 是否选中标志位

	public transient Rect rect = new Rect(); // 在座位图中的区域，绘图使用

	/**
	 * Deserialization leaves transient fields null and skips their initializers, so a new empty
	 * Rect is set here before any drawing uses it.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		rect = new Rect();
	}
}
