/*
 * Plain holder of an access token, its timestamp, uid and isMonth.
 */
package com.welravia.sdk.main.common.bean;

/**
 * accessToken实体Bean
 */
public final class AccessTokenBean {

    public String accessToken;

    public int timestamp;

    public String uid;

    public int isMonth;

}
