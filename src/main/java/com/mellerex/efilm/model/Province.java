/*
 * Serializable province with its code, name and list of City entries.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * 省份
 * </p>
 */
public class Province implements Serializable {

    public String provCode;
    public String provName;
    public List<City> citys;
}
