/*
 * Order response holding the order id, the Order itself and the payment types.
 */
package com.mellerex.efilm.model;

import java.util.List;

public class OrderResult extends BaseResult {
    
    public String orderId;
    public List<PayType> payTypes;
    public Order order;
}
