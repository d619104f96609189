/*
 * Serializable seat-map section holding its seats, a bounding rectangle, an intersection flag and
 * reserved edge coordinates.
 */
package com.mellerex.efilm.model;

import android.graphics.Rect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 座位图区域
 * </p>
 */
public class SectionSeat implements Serializable {

    private static final long serialVersionUID = -7422252136848176155L;

    public String sectionId;
    public String sectionName;
    public String axis;
    /**
     * Starts as an empty list rather than null, so seats can be added right away.
     */
    public List<Seat> seats = new ArrayList<Seat>();

    public Rect rect;
    public boolean isIntersect;

    /*保留字段*/
    public int mLeft;
    public int mRight;
    public int mBottom;
    public int mTop;

}
