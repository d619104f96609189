/*
 * Serializable system information entry with message, memo, level and order source strings.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * <p>
 * 系统信息
 * </p>
 */
public class SystemInfo implements Serializable {

    private static final long serialVersionUID = -2000212565489368732L;
    public String message;
    public String memo;
    public String level;
    public String ordersource;
}
