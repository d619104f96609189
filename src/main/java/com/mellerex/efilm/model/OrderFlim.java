/*
 * Serializable record of a film order: phone, node code, film name and order time.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class OrderFlim implements Serializable
{
    public String Tel;
	public String nodeCode;
    public String filmName;
    public String orderTime;
}
