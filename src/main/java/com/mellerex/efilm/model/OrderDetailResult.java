/*
 * Response model carrying the details of a single Order.
 */
package com.mellerex.efilm.model;

public class OrderDetailResult extends BaseResult {

    public Order order;
}
