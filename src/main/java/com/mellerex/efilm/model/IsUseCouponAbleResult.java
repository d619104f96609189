/*
 * Response saying whether a coupon can be used, with the coupon wording to go with it.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class IsUseCouponAbleResult extends BaseResult implements Serializable {
    public String useCouponAble;
    public String couponWords;
}
