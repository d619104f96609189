package com.welravia.sdk.main.common.bean;

/**
 * One product of the portal's auth answer ("products" in products/auth.json).
 */
public class AuthListBean {
	public String productId;
	public String productName;
	public String productDesc;
	public String productDescription;
	public String productType;
	public String billType;
	public String productNo;
	public String productPrice;
	public String payType;
}
