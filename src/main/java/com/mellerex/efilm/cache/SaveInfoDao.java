/*
 * Reads, writes and deletes cached text entries in the SQLite table, each identified by a name,
 * flag and exp triple. Every call opens a fresh SaveInfoDbHelper and database and closes them in
 * finally, so no connection is kept between calls. Errors are printed and turned into false or
 * null results.
 */
package com.mellerex.efilm.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SaveInfoDao
{
	private Context context = null;

	public SaveInfoDao(Context context) {
		this.context = context;
	}

	public final boolean deleteInfo(String name, String flag, String exp) {
		boolean flag1 = true;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			SaveInfoDbHelper e = new SaveInfoDbHelper(this.context);
			sqLiteDatabase = e.getWritableDatabase();

			String whereClause = new StringBuilder(String.valueOf(SaveInfoContract.nameColumn)).append("=? and ").append(SaveInfoContract.flagColumn).append("=? and ").append(SaveInfoContract.expColumn).append("=?").toString();
			// Returns true whenever no exception occurs, even when no row matched.
			sqLiteDatabase.delete(SaveInfoContract.tableName, whereClause, new String[]{name,flag,exp});
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			if (sqLiteDatabase != null){
				sqLiteDatabase.close();
			}
		}
		return flag1;
	}

	public final boolean saveInfo(String name, String flag, String content, String exp) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			SaveInfoDbHelper e = new SaveInfoDbHelper(this.context);
			sqLiteDatabase = e.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put(SaveInfoContract.nameColumn, name);
			initialValues.put(SaveInfoContract.flagColumn, flag);
			initialValues.put(SaveInfoContract.contentColumn, content);
			initialValues.put(SaveInfoContract.expColumn, exp);
			// replace inserts a new row here because only _id is a key in the schema, so rows with
			// the same triple are not merged; SaveInfoManager.saveValue deletes first for that
			// reason. A null argument violates a NOT NULL column, making replace return -1 and
			// this method return false.
			if (sqLiteDatabase.replace(SaveInfoContract.tableName, null, initialValues) == -1){
				return false;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			if (sqLiteDatabase != null){
				sqLiteDatabase.close();
			}
		}
		return true;
	}

	public final String queryInfo(String name, String flag, String exp) {
		String value = null;
		Cursor cursor = null;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			SaveInfoDbHelper e = new SaveInfoDbHelper(this.context);
			// Opening the database creates the table through SaveInfoDbHelper.onCreate on first
			// use, so a query on a new install returns null rather than failing.
			sqLiteDatabase = e.getWritableDatabase();

			String whereClause = new StringBuilder(String.valueOf(SaveInfoContract.nameColumn)).append("=? and ").append(SaveInfoContract.flagColumn).append("=? and ").append(SaveInfoContract.expColumn).append("=?").toString();
			cursor = sqLiteDatabase.query(SaveInfoContract.tableName, null, whereClause, new String[]{name,flag,exp}, null, null, null, null);

			if ((cursor == null) || (!cursor.moveToFirst())){
				return null;
			}
			// When several rows match, each overwrites value, so the content of the last row in
			// cursor order is returned.
			while (!cursor.isAfterLast()){
				value = cursor.getString(cursor.getColumnIndex(SaveInfoContract.contentColumn));
				cursor.moveToNext();
			}
		}catch (Exception e) {
			e.printStackTrace();
			// On an error, the content read so far, or null, is returned.
			return value;
		}finally {
			if (cursor != null){
				cursor.close();
			}
			if (sqLiteDatabase != null){
				sqLiteDatabase.close();
			}
		}
		return value;
	}
}
