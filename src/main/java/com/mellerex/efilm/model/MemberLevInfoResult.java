package com.mellerex.efilm.model;

import java.util.List;

/**
 * <p>
 * 查询会员信息结果
 * </p>
 */
public class MemberLevInfoResult extends BaseResult {

    public List<MemberLevInfo> MemberLevInfos;
    /**
     * An int in yuan, while price is display text for the package column.
     */
    public int monthPrice;//单价，单位为元
    public String price;//套餐价格栏目内容
    public String levInfo;//量素会员栏目内容
    public String memo;//说明内容
    public String tel;//绑定手机号

}
