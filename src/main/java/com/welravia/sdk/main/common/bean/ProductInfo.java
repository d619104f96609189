/*
 * Public-field holder for a product id, name, integer status and quantity, with no logic.
 */
package com.welravia.sdk.main.common.bean;

/**
 * 产品信息
 */
public class ProductInfo {

    public String productId;

    public String productName;

    public int status;

    public int quantity;
}
