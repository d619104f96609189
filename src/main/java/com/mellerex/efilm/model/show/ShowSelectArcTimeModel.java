package com.mellerex.efilm.model.show;

import java.io.Serializable;

/**
 * @ClassName: ShowSelectArcTimeModel
 * @Description: 选票 场次放映时间
 */
public class ShowSelectArcTimeModel implements Serializable{

	private static final long serialVersionUID = 1L;
	public String spCode="";
	public String showId="";
	public String showName="";
	public String cycleId="";
	public String showType="";
	public String showDate="";
	public String showTime="";
	public String showDay="";
	/**需要用来 判断单个价格列表   选票的时候 用到
	 * 活动所有场次是否都支持拼团 1是 0 否
	 */
	public String isMutiPkg="";
	/**活动所有场次都是拼团时，使用该pkgId下单 没有则传空*/
	public String pkgId="";

	
	/**
	 * Every field starts as "", so an unset isMutiPkg equals neither "1" nor "0".
	 */
	public String theatreId="";
	
	public ShowSelectArcTimeModel(){}
	
	
}
