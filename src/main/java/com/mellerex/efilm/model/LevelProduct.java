/*
 * Plain model of a membership product for sale, with its three price fields held as strings rather
 * than numbers, plus description and image links.
 */
package com.mellerex.efilm.model;

/**
 * <p/>
 * 量素会员商品
 * </p>
 */
public class LevelProduct {

    public String productId;
    public String productLevel;
    public String productName;
    public String halfPrice;
    public String monthPrice;
    public String yearPrice;
    public String productDesc;
    public String descUrl;
    public String imgUrl;
    public String buyAble;
    public int iconId;

}
