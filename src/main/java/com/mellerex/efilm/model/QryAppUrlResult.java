/*
 * Response giving a flag and an app url.
 */
package com.mellerex.efilm.model;

public class QryAppUrlResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public String flag;
    public String url;

}
