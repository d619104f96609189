package com.mellerex.push.constants;

/**
 * 默认配置
 * 
 */
public class Config {
}
