/*
 * Urgent notice with a title, body text and a link.
 */
package com.mellerex.efilm.model;

/**
 * <p/>
 * 紧急公告
 * </p>
 */
public class UrgentNotice {

    public String title;
    public String body;
    public String url;
}
