package com.mellerex.efilm.model;

/**
 * <p/>
 * 服务项,服务对象
 * </p>
 */
public class  ServicesInfo{
    
    public String regionCode;   //区域号码
    public String hotline;      //服务热线
    /**
     * The only int field; the rest are strings.
     */
    public int iconResId;     //icon资源ID

    public String regionName;   // 区域名字
}
