/*
 * Plain holder of an auth result: codes, status, extension, trackId and AuthListBean products.
 */
package com.welravia.sdk.main.common.bean;

import java.util.ArrayList;

public final class AuthResultBean {

    public String resultCode;

    public String status;

    public String extension;

    public ArrayList<AuthListBean> products;

    public String trackId;
}
