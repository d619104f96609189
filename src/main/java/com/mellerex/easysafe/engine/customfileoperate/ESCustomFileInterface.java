package com.mellerex.easysafe.engine.customfileoperate;

import java.io.InputStream;
import java.util.List;

/**
 * Each operation has a file path overload and an InputStream overload. ESReflectTool builds this
 * through a no-argument constructor, so an implementation must declare one.
 */
public interface ESCustomFileInterface {
    /**
     * 读取自定义的二进制文件
     * @param fileInputPath 读取的文件路径
     * @return 返回原文内容
     */
    public List<String> list(String fileInputPath);

    /**
     * 读取自定义的二进制文件
     * @param is 读取文件的流
     * @return 返回原文内容
     */
    public List<String> list(InputStream is);

    /**
     * 查询自定义的二进制文件中的信息
     * @param name 为姓名
     * @param type 查询类型
     * @param phone 为手机号
     * @param fileInputPath 读取的文件路径
     * @return 查询结果
     */
    public String query(String name,int type,String phone,String fileInputPath);

    /**
     * 查询自定义的二进制文件中的信息
     * @param name 为姓名
     * @param type 查询类型
     * @param phone 为手机号
     * @param is 读取文件的流
     * @return 查询结果
     */
    public String query(String name,int type,String phone,InputStream is);
}
