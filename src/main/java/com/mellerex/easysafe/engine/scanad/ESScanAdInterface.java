/*
 * Declares one scan call that returns a package name and its matched ad information.
 */
package com.mellerex.easysafe.engine.scanad;

public interface ESScanAdInterface {

    /**
     * 扫描是否存在广告包，以及匹配的广告信息
     * @return 扫描结果
     */
    public ESAdApkEntity scanAd();
}
