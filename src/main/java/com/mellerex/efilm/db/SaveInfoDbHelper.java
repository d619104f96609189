/*
 * Creates the database "efilmdb" at version 1 with one table whose four data columns are all
 * required text.
 */
package com.mellerex.efilm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建 SaveInfo数据库
 */
public class SaveInfoDbHelper extends SQLiteOpenHelper {

	public SaveInfoDbHelper(Context context) {
		super(context, "efilmdb", null, 1);
	}

	/**
	 * 初始化数据库表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append("create table " + SaveInfoColumns.tableName + "("
				+ SaveInfoColumns.idColumn
				+ " integer primary key autoincrement not null,"
				+ SaveInfoColumns.modelNameColumn + " text not null,"
				+ SaveInfoColumns.modelContentColumn + " text not null,"
				+ SaveInfoColumns.modelExpColumn + " text not null,"
				+ SaveInfoColumns.modelFlagColumn + " text not null);");
		// Any insert that leaves name, content, exp or flag null fails on these not null
		// constraints.
		db.execSQL(strBuffer.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and every stored value, then recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + SaveInfoColumns.tableName);
		onCreate(db);
	}

}
