/*
 * Stores statistics events in a single SQLite table, stattb, through one shared helper instance.
 * Every method is synchronized on that instance and opens the database, runs one statement and
 * closes it again, so no connection stays open between calls. query turns rows into StatBean
 * objects for reporting, and clearStats empties the table.
 */
package com.mellerex.ad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class StatDatabase extends SQLiteOpenHelper {
	
	/**
	 * All six columns are not null, so an insert with a null value fails, and executeSql only logs
	 * the error.
	 */
	private static String CREATE_SQL = "create table stattb("
		+ "ad_id text not null,"
		+ "stat_type integer not null,"
		+ "app_id text not null,"
		+ "start_time text not null,"
		+ "test_flag text not null,"
		+ "dyn_content text not null"
		+");";

	private static StatDatabase instance;
	private SQLiteDatabase database = null;

	private StatDatabase(Context context) {
		// Schema version 2; raising it triggers onUpgrade, which drops the stored events.
		super(context, "statdb", null, 2);
	}

	public static synchronized StatDatabase getInstance(Context c) {
		if (instance == null)
			instance = new StatDatabase(c);
		return instance;
	}

	public synchronized ArrayList query(String sql, String[] parameters) {
		ArrayList appList = null;
		StatBean statBean = null;

		try {
			database = this.getReadableDatabase();
			Cursor cursor = database.rawQuery(sql, parameters);
			System.out.println("DBAdapter游标条目：" + cursor.getCount());
			
			// An empty table gives an empty list; null is returned only when the query throws.
			appList = new ArrayList();

			while (cursor.moveToNext()) {
				statBean = new StatBean();
				statBean.setAdId(cursor.getString(cursor
						.getColumnIndex("ad_id")));
				statBean.setStatType(cursor.getInt(cursor
						.getColumnIndex("stat_type")));
				statBean.setAppId(cursor.getString(cursor
						.getColumnIndex("app_id")));
				statBean.setStartTime(cursor.getString(cursor
						.getColumnIndex("start_time")));
				statBean.setTestFlag(cursor.getString(cursor
						.getColumnIndex("test_flag")));
				statBean.setDynContent(cursor.getString(cursor
						.getColumnIndex("dyn_content")));
				appList.add(statBean);
			}
			
			if (!cursor.isClosed())
				cursor.close();
			if (database != null)
				database.close();

			return appList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}

		return null;
	}

	public synchronized void clearStats() {

		try {
			database = this.getReadableDatabase();
			this.database.execSQL("delete from stattb");

			if (database != null)
				database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
	}
	
	public synchronized void executeSql(String sql,Object[] params){
		try{
			database = this.getWritableDatabase();
			this.database.execSQL(sql,params);
			
			if (database != null)
				database.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table instead of migrating it, so stored events are lost on upgrade.
		db.execSQL("drop table if exists stattb");
		onCreate(db);
	}
}
