/*
 * One ticket grade with its unit price as text, the show id, and its package options as
 * ShowSelectArcPriceDetailModel entries. pkgs starts null.
 */
package com.mellerex.efilm.model.show;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ShowSelectArcPriceModel
 * @Description: 单个价格
 */
public class ShowSelectArcPriceModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String grade="";//级别

	public String price="";//单价
	public String showId="";
	public List<ShowSelectArcPriceDetailModel> pkgs;
	
	public ShowSelectArcPriceModel(){}
	

}
