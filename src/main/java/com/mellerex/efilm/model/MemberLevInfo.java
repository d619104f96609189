package com.mellerex.efilm.model;

/**
 * <p>
 * 会员等级
 * </p>
 */
public class MemberLevInfo {

    public String memberLevel;//会员等级
    /**
     * ktsc and yfjg are ints, but yxq stays a string even though it counts days.
     */
    public int ktsc;//开通时长，单位为年
    public int yfjg;//月费价格，单位为元
    public String yxq;//有效期，单位为天
    public String desc;//可享受特权内容，以文字描述
    public String imgUrl;//可享受特权内容，以图片路径形式返回

}
