/*
 * Holds one purchasable product. productValue is read by productType: it is a count when the type
 * is 0 and an amount for types 1 to 3.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class Product implements Serializable {

	public String productCode;//产品code
	public String productName;//产品名称
	public String productDesc;//产品描述
	public String productAmount;//产品价格
	public String productType;//产品类型，0为免费次数产品，1为代金券产品，2为优惠券产品，3为折扣产品
	public String productValue;//产品值，productType为0时为次数值，为1,2,3时，为金额值
	public String dueDate;//有效期
	public String limitNum;//购买限制数量
}
