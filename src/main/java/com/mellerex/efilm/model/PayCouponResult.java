/*
 * Response model carrying a single Coupon object.
 */
package com.mellerex.efilm.model;

public class PayCouponResult extends BaseResult {

    public Coupon coupon;
}
