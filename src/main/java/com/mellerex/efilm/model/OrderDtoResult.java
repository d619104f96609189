/*
 * Response with a list of orders and the total record count as a string.
 */
package com.mellerex.efilm.model;

import java.util.List;

public class OrderDtoResult extends BaseResult {

    public String totalRecord;
    public List<Order> orders;
}
