/*
 * Response model wrapping the regional service hotline list.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**
 * <p/>
 * 获取各个地方服务热线,返回的json中的参数
 * </p>
 */
public class ServicesInfoResult extends BaseResult {

    public List<ServicesInfo> servicesInfos;
}
