package com.mellerex.easysafe.engine.antitwopackage;

/**
 * The get methods return string values for the matching isXxxChange check, where true means
 * tampered. ESReflectTool returns null for this when not bundled.
 */
public interface ESAntiTwoPackageInterface {

    /**
     * 获取当前Apk的MD5值
     * @return 返回该APK的MD5码
     */
    public String getApkMd5();

    /**
     * 获取当前Apk中Dex的Crc32值
     * @return 返回该APK的Dex 的Crc32码
     */
    public String getDexCrc();

    /**
     * 获取当前Apk的签名
     * @return 该签名值
     */
    public String getSign();
    /**
     * 对MD5进行对比判断APK是否被篡改过
     * @param md5 当前APK的MD5值
     * @return 是否被篡改过了，true:代表该APK被篡改了,false:代表该APK是原来的
     */
    public boolean isApkChange(String md5);

    /**
     * 对Crc32进行对比判断Dex是否被篡改
     * @param crc Dex的Crc32值
     * @return 是否被篡改，true：被篡改，false：没有被篡改
     */
    public boolean isDexChange(String crc);
	
	 /**
     * 对Sign进行对比判断APK是否被篡改过
     * @param sign 当前APK的签名
     * @return 是否被篡改过了，true:代表该APK被篡改了,false:代表该APK是原来的
     */
    public boolean isSignChange(String sign);
    
}
