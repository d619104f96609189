/*
 * Opens the SQLite database efilmdb at version 1 and creates its single cache table from the names
 * in SaveInfoContract.
 */
package com.mellerex.efilm.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SaveInfoDbHelper extends SQLiteOpenHelper
{
	private static String dbName = "efilmdb";
	private static int dbVersion = 1;

	public SaveInfoDbHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		// All four data columns are text NOT NULL and only _id is a key, so the schema allows
		// duplicate (name, flag, exp) rows.
		database.execSQL(new StringBuilder("create table ").append(SaveInfoContract.tableName).append("(").append(SaveInfoContract.idColumn).append(" integer primary key autoincrement not null,")
				.append(SaveInfoContract.nameColumn).append(" text not null,").append(SaveInfoContract.contentColumn).append(" text not null,").append(SaveInfoContract.expColumn).append(" text not null,")
				.append(SaveInfoContract.flagColumn).append(" text not null);").toString());
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it, discarding all cached entries.
		db.execSQL(new StringBuilder("DROP TABLE IF EXISTS ").append(SaveInfoContract.tableName).toString());
		onCreate(db);
	}
}
