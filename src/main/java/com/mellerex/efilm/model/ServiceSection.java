/*
 * Serializable pair of a drawable id and a string id; the constructor takes the drawable id first.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class ServiceSection implements Serializable{

    private static final long serialVersionUID = 209092319554643537L;

    public int stringId;
    public int drawableId;

    public ServiceSection(int resId, int stringId) {
        drawableId = resId;
        this.stringId = stringId;
    }
}
