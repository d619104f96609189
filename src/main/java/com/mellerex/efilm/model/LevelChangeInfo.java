/*
 * Serializable record of a membership level change caused by a purchase: the user, the target
 * level, the product bought, the kind of operation and the months bought.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class LevelChangeInfo implements Serializable {
    public UserInfo userInfo;
    public String nextlevel; // 变成的量素等级
    public String productId; // 购买的商品Id
    public String productName; // 商品名
    public int opType; // 1：购买是在原有的价钱基础上增加时长，2：购买是替换原有会员，3:购买为新量素会员
    public int duration; // 购买月度

    public LevelChangeInfo() {
    }

    /**
     * Copies all six arguments into the fields unchanged, without any checks.
     */
    public LevelChangeInfo(UserInfo userInfo, String nextlevel,
                           String productId, String productName, int opType, int duration) {
        this.userInfo = userInfo;
        this.nextlevel = nextlevel;
        this.productId = productId;
        this.productName = productName;
        this.opType = opType;
        this.duration = duration;
    }
}
