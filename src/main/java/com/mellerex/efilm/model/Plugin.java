package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * 应用或模块的插件
 */
public class Plugin implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;    // 应用插件连接
    public String name;    // 应用插件名称
    /**
     * A string; compare the parts numerically, because as text "1.10" sorts before "1.9".
     */
    public String version;    // 应用插件版本号
    public String type;    // 应用插件类型

    /**
     * The flags are the strings "0" and "1", not booleans, so compare them as text.
     */
    public String flagIOS;    // iOS 是否处于上线中 0 未上线 1 上线
    public String flagAZ;    // Android 是否处于上线中 0 未上线 1 上线

    public String downLoadIOS;    // iOS 苹果商店应用下载地址
    public String downLoadAZ;    // Android 应用下载地址
    public String clientPage;    // openwindow打开的页面目标
    public String desp;    // 应用插件的描述
    public String iconUrl;
    public String sortNo;
    public String activityId;
}
