/*
 * Serializable news item with id, link, image link, title and summary.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * <p/>
 * 新闻
 * </p>
 */
public class News implements Serializable {

    public String id;
    public String url;
    public String imgUrl;
    public String title;
    public String summary;
}
