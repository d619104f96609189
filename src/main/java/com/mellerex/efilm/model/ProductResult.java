/*
 * Points product list response, with the point balance and exchange flag as strings.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**
 * <p/>
 * 积分商品
 * </p>
 */
public class ProductResult extends BaseResult {

    public String pointBalance;
    public String exchangeFlag;
    public List<Product> products;
}
