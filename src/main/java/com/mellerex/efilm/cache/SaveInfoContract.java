/*
 * Names the single SQLite table and its columns for both SaveInfoDbHelper, which creates the
 * schema, and SaveInfoDao, which reads and writes rows. Changing a name here affects new
 * databases, or existing ones only after an upgrade recreates the table.
 */
package com.mellerex.efilm.cache;

public final class SaveInfoContract
{
	public static String tableName = "allsaveinfotable";
	public static String idColumn = "_id";
	public static String nameColumn = "modelName";
	public static String flagColumn = "modleFlag";
	public static String contentColumn = "modelContent";
	public static String expColumn = "modelExp";
}
