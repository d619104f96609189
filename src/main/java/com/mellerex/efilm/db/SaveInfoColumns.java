package com.mellerex.efilm.db;

/**
 * 保存信息数据库表的字段
 */
public class SaveInfoColumns {
	/**
	 * 数据表名称
	 */
	public static String tableName = "allsaveinfotable";
	/**
	 * 数据表ID
	 */
	public static String idColumn = "_id";
	/**
	 * 名称
	 */
	public static String modelNameColumn = "modelName";
	/**
	 * 标志信息
	 */
	public static String modelFlagColumn = "modleFlag";
	/**
	 * 内容信息
	 */
	public static String modelContentColumn = "modelContent";
	/**
	 * exp值
	 */
	public static String modelExpColumn = "modelExp";
}
