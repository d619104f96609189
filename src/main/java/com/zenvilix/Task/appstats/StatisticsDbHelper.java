/*
 * Stores per-package upload, download and online-time totals in a SQLite table named apps, one row
 * per package. open must be called before updateRecord or queryRecord; until then both return
 * without touching the database. Moving to a newer schema version drops every table in tableNames
 * and recreates it, discarding stored counts.
 */
package com.zenvilix.Task.appstats;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StatisticsDbHelper extends SQLiteOpenHelper {
	
	public StatisticsDbHelper(Context context) {
		// Database file statistics.db at schema version 3; raising this number makes
		// SQLiteOpenHelper call onUpgrade on the next open.
		super(context, "statistics.db", null, 3);
	}

	private String[] createSql = { "create table apps(package text primary key,upload integer default (0),download integer default (0),onlinetime integer default (0));" };

	private SQLiteDatabase database;
	private String[] tableNames = { "apps" };

	public final StatisticsDbHelper open() {
		this.database = getWritableDatabase();
		return this;
	}

	/**
	 * Record fields: package, upload, download, online time to add.
	 */
	public final void updateRecord(String[] record) {
		if (null == this.database)
			return;
		String packageName = record[0];
		
		String upload = record[1];
		String download = record[2];
		String onlineTime = record[3];
		String sql ="select 1 from apps where package = ?;";
		Cursor cursor = this.database.rawQuery(sql, new String[] { packageName });
		// A package without a row is inserted first with every counter at its default of zero, so
		// the updates below always find a row.
		if (cursor == null || cursor.getCount() <=0 ) {
			this.database.execSQL("insert into apps(package) values(?);", new Object[] { packageName });
		}
		if (cursor != null)
			cursor.close();
		// Online time is added to the stored total, while upload and download replace it. A value
		// of zero or below leaves its column unchanged, and a non-numeric string throws
		// NumberFormatException.
		if (Long.valueOf(onlineTime) > 0){
			sql = "update apps set onlinetime = onlinetime + ?"
					+ " where package = ?;"; 
			this.database.execSQL(sql, new Object[] { Long.valueOf(onlineTime), packageName });
		}
		if (Long.valueOf(upload) > 0){
			sql = "update apps set upload = ?"
					+ " where package = ?;";
			this.database.execSQL(sql, new Object[] { Long.valueOf(upload), packageName });
		}
		if (Long.valueOf(download) > 0){
			sql = "update apps set download = ?"
					+ " where package = ?;";
			this.database.execSQL(sql, new Object[] { Long.valueOf(download), packageName });
		}
	}
	
	/**
	 * Returns upload, download and online time of a package, or null.
	 */
	public final String[] queryRecord(String packageName) {
		String[] record = null;
		if (this.database == null)
			return record;
		String sql = "select upload,download,onlinetime from apps where package = ?;";
		Cursor cursor = this.database.rawQuery(sql, new String[] { packageName });
		if (cursor != null && cursor.moveToFirst()) {
			record = new String[3];
			for (int i = 0; i < 3; i++)
				record[i] = String.valueOf(cursor.getLong(i));
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return record;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created, after the field
	 * initializers have set createSql.
	 */
	public void onCreate(SQLiteDatabase db) {
		String[] statements = this.createSql;
		for (int i = 0; i < statements.length; i++) {
			db.execSQL(statements[i]);
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.w(StatisticsDbHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion
						+ ", which will destroy all old data");
		String[] tables = this.tableNames;
		int tableCount = tables.length;

		for (int j = 0; j < tableCount; ++j) {
			db.execSQL("DROP TABLE IF EXISTS " + tables[j]);
		}

		onCreate(db);
	}

}
