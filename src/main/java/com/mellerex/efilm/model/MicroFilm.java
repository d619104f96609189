/*
 * Serializable entry for one micro film: view id, image link and name.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * 微电影
 */
public class MicroFilm implements Serializable {

    public String filmViewId;
    public String imgUrl;
    public String filmName;
}
