package com.zenvilix.Task.appstats;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StatisticsDbHelper extends SQLiteOpenHelper {
	
	public StatisticsDbHelper(Context context) {
		// Version 3: raising this number triggers onUpgrade, which drops and recreates the tables
		// and loses all stored data.
		super(context, "statistics.db", null, 3);
	}

	private String[] createSql = { "create table apps(package text primary key,upload integer default (0),download integer default (0),onlinetime integer default (0));" };

	private SQLiteDatabase database;
	private String[] tableNames = { "apps" };

	/**
	 * Must be called before updateRecord or queryRecord; until then they do nothing or return
	 * null.
	 */
	public final StatisticsDbHelper open() {
		this.database = getWritableDatabase();
		return this;
	}

	/**
	 * Record fields: package, upload, download, online time to add.
	 */
	public final void updateRecord(String[] paramArrayOfString) {
		// Fields are package, upload, download and online time; the last three must parse as long
		// or a NumberFormatException is thrown.
		if (null == this.database)
			return;
		String str1 = paramArrayOfString[0];
		
		String str2 = paramArrayOfString[1];
		String str3 = paramArrayOfString[2];
		String str4 = paramArrayOfString[3];
		String sql ="select 1 from apps where package = ?;";
		Cursor cursor = this.database.rawQuery(sql, new String[] { str1 });
		// Inserts a row with zero defaults when the package is missing, so the updates below have
		// a row to change.
		if (cursor == null || cursor.getCount() <=0 ) {
			String str5 = "insert into apps(package) values(?);";
			this.database.execSQL(str5, new Object[] { str1 });
		}
		if (cursor != null)
			cursor.close();
		// Online time accumulates, while upload and download are overwritten with the latest
		// totals. Non-positive values leave their column unchanged.
		if (Long.valueOf(str4) > 0){
			sql = "update apps set onlinetime = onlinetime + ?"
					+ " where package = ?;"; 
			this.database.execSQL(sql, new Object[] { Long.valueOf(str4), str1 });
		}
		if (Long.valueOf(str2) > 0){
			sql = "update apps set upload = ?"
					+ " where package = ?;";
			this.database.execSQL(sql, new Object[] { Long.valueOf(str2), str1 });
		}
		if (Long.valueOf(str3) > 0){
			sql = "update apps set download = ?"
					+ " where package = ?;";
			this.database.execSQL(sql, new Object[] { Long.valueOf(str3), str1 });
		}
	}
	
	/**
	 * Returns upload, download and online time of a package, or null.
	 */
	public final String[] queryRecord(String paramString) {
		String[] arrayOfString = null;
		if (this.database == null)
			return arrayOfString;
		String str1 = "select upload,download,onlinetime from apps where package = ?;";
		Cursor cursor = this.database.rawQuery(str1, new String[] { paramString });
		// Values are returned as strings in the order upload, download, online time.
		if (cursor != null && cursor.moveToFirst()) {
			arrayOfString = new String[3];
			for (int i = 0; i < 3; i++)
				arrayOfString[i] = String.valueOf(cursor.getLong(i));
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return arrayOfString;
	}

	public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
		String[] arrayOfString = this.createSql;
		for (int i = 0; i < arrayOfString.length; i++) {
			String str = arrayOfString[i];
			paramSQLiteDatabase.execSQL(str);
		}
	}

	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1,
			int paramInt2) {
		Log.w(StatisticsDbHelper.class.getName(),
				"Upgrading database from version " + paramInt1 + " to "
						+ paramInt2
						+ ", which will destroy all old data");
		String[] arrayOfString = this.tableNames;
		int i = arrayOfString.length;

		// Drops every table listed in tableNames, then onCreate rebuilds them empty.
		for (int j = 0; j < i; ++j) {
			String str2 = arrayOfString[j];
			String str1 = "DROP TABLE IF EXISTS " + str2;
			paramSQLiteDatabase.execSQL(str1);
		}

		onCreate(paramSQLiteDatabase);
	}

}
