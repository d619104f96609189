package com.mellerex.efilm.model.show;

import java.io.Serializable;

/**
 * @ClassName: ShowSelectArcPriceDetailModel
 * @Description:  价格套餐的 总价
 */
public class ShowSelectArcPriceDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public int num=0; //套餐数量  如 2人套餐

	/**
	 * Text, so parse it before any arithmetic with num.
	 */
	public String totalPrice="";
	
	public ShowSelectArcPriceDetailModel(){}
	

}
