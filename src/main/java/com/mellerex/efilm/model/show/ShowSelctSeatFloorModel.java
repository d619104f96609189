/*
 * Per-floor drawing bounds, kept as float edges, int edges and a Rect.
 */
package com.mellerex.efilm.model.show;

import android.graphics.Rect;

/**选座的楼层 上中下 绘制界面时使用，需要最大最小边界值
 */
public class ShowSelctSeatFloorModel {
	
	public String floor;//标志位该楼层所属的值 1 上  2 中 3 下
	public float rectLeft=0;
	public float rectTop=0;
	public float rectRight=0;
	public float rectBottom=0;
	
	/**
	 * These start inverted (1000 and -1), so taking the min and max with the first seat replaces
	 * all four.
	 */
	public int left=1000, top=1000, right=-1, bottom=-1;
	public Rect mRect;
	public ShowSelctSeatFloorModel(){}
	
}
