/*
 * Reads and writes string content in the SQLite table described by SaveInfoColumns, matching each
 * row by its name, flag and exp values together. Each method builds a new SaveInfoDbHelper, opens
 * a writable database and closes it in finally, so no connection outlives a call. Errors are
 * printed and turned into a false or null result.
 */
package com.mellerex.efilm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SaveInfo数据库操作实体
 */
public class SaveInfoDao {
	/**
	 * 上下文对象
	 */
	private Context context = null;

	/**
	 * The context is only handed to a new SaveInfoDbHelper on each call.
	 */
	public SaveInfoDao(Context context) {
		this.context = context;
	}
	/**
	 * 删除保存的信息
	 * @param model_name 名称
	 * @param model_flag 标识信息
	 * @param model_exp exp值
	 * @return 成功返回true，失败返回false
	 */
	public boolean deleteValue(String model_name,String model_flag,String model_exp) {

		SQLiteDatabase database = null;
		//SaveInfoDbHelper对象实例化
		try {
			SaveInfoDbHelper dbHelper = new SaveInfoDbHelper(context);
			//实例化SQLite数据库对象
			database = dbHelper.getWritableDatabase();
			//设置删除的条件
			String where = SaveInfoColumns.modelNameColumn + "=? and "+ SaveInfoColumns.modelFlagColumn +"=? and "+ SaveInfoColumns.modelExpColumn +"=?";
			//执行删除操作
			database.delete(SaveInfoColumns.tableName, where, new String[] {model_name,model_flag,model_exp});
			// True means the delete statement ran, not that a row matched; deleting zero rows
			// still returns true.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	/**
	 * 保存信息
	 * @param model_name 名称
	 * @param model_flag 标识信息
	 * @param model_content 内容信息
	 * @param model_exp exp值
	 * @return 成功返回true，失败返回false
	 */
	public boolean saveValue(String model_name, String model_flag, String model_content,String model_exp) {
		SQLiteDatabase database = null;
		try {
			SaveInfoDbHelper dbHelper = new SaveInfoDbHelper(context);
			database = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(SaveInfoColumns.modelNameColumn, model_name);
			values.put(SaveInfoColumns.modelFlagColumn, model_flag);
			values.put(SaveInfoColumns.modelContentColumn, model_content);
			values.put(SaveInfoColumns.modelExpColumn, model_exp);
			// Only _id is unique, so replace acts as a plain insert; SaveInfoManager deletes
			// matching rows first to avoid duplicates. replace reports its own failures by
			// returning -1 rather than throwing, and the returned id is ignored here.
			database.replace(SaveInfoColumns.tableName, null, values);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	/**
	 * 通过查询数据库得到保存的内容
	 */
	public String queryValue(String model_name,String model_flag,String model_exp) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		String str = null;

		try {
			SaveInfoDbHelper dbHelper = new SaveInfoDbHelper(context);
			database = dbHelper.getWritableDatabase();
			String selection = SaveInfoColumns.modelNameColumn + "=? and "+ SaveInfoColumns.modelFlagColumn +"=? and "+ SaveInfoColumns.modelExpColumn +"=?";
			cursor = database.query(SaveInfoColumns.tableName, null, selection, new String[]{model_name,model_flag,model_exp}, null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				// When several rows match, each one overwrites str, so the last row's content is
				// returned; no match, or an error, leaves the result null.
				while (!cursor.isAfterLast()) {
					/**
					 * 把数据库的内容信息取出来
					 */
					str = cursor.getString(cursor.getColumnIndex(SaveInfoColumns.modelContentColumn));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return str;
	}
}
