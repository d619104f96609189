package com.mellerex.efilm.model.show;

import java.io.Serializable;

/**
 * 展映支付方式
 *
 */
public class ShowPayWayEntity implements Serializable{

    /**
     * payTypeCode; //    支付方式编码
     payTypeName; //    支付方式名称
     payType;     //    支付类型
     payTag;    //        标识
     pPayTypeCode; //   上级支付方式编码
     orderIndex;   //     序号
     couponUseable;//    优惠券是否可用(0 不可用,1可用)
     payTypeDes;   //     支付方式描述
     discountInfo; //    是否支持优惠信息(Y 支持,N不支持,M打包票支持)
     discountValue;//     （续在打包票字段里）折扣(当支付方式为Alipay 时存值为生日专属票根名称)
     bankId;       //    银行ID
     activityPrice;//     生日活动相关价格指令
     couponWords;  //    (优惠券提示)
     payTypeImg;  //   (付款方式图标)
     payTypeImgWeb;
     * //付款方式,选择优惠券的时候显示
     frequency; //(final):备用字段
     */

    private static final long serialVersionUID = 1L;
    public String payTypeCode = "";
    public String payTypeName = "";
    public String payType = "";
    public String payTag = "";
    public String pPayTypeCode = "";
    /**
     * orderIndex is text, so parse it before sorting; plain string order puts "10" before "2".
     */
    public String orderIndex = "";
    /**
     * couponUseable is "0" (coupons not usable) or "1" (usable).
     */
    public String couponUseable = "";
    public String payTypeDes = "";
    /**
     * discountInfo is "Y", "N" or "M", where "M" means supported only with packaged tickets.
     */
    public String discountInfo = "";
    public String discountValue = "";
    public String bankId = "";
    public String activityPrice = "";
    public String couponWords = "";
    public String payTypeImg = "";
    public String payTypeImgWeb = "";///(暂时不开放)
    public String frequency = "";

    //默认非选中
    public boolean isChecked = false;
    //非展开
    public boolean isExpanded = false;



}
