/*
 * Extends BaseResult with one goods item's detail: code, image, description, original and discount
 * prices, package and print text, limits and pictures, all as strings.
 */
package com.mellerex.efilm.model;

public class CinemaSellResult extends BaseResult{
	public String  goodsCode ;
	public String goodsImg ;
	public String goodsDesc ;
	public String goodsOriginalPrice ;
	public String goodsDiscountPrice ;
	public String goodsAccordName ;
	public String activityWords ;
	public String packageDesc ;
	public String printContent ;
	public String timeLimitNumber ;
	public String contents ;
	public String goodsPics ;
}
