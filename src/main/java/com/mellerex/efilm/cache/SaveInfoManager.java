/*
 * Acts as a static front for SaveInfoDao: each call builds a new DAO on the given Context to read
 * or replace one cached string by name, flag and exp. getInstance lazily creates a shared
 * instance, but the static methods do not use it.
 */
package com.mellerex.efilm.cache;

import android.content.Context;

public final class SaveInfoManager
{
	public static SaveInfoManager instance = null;

	private SaveInfoManager() {
	}

	public static SaveInfoManager getInstance() {
		if (instance == null) {
			instance = new SaveInfoManager();
		}
		return instance;
	}

	public static String getSavedValue(Context context, String name, String flag, String exp) {
		return new SaveInfoDao(context).queryInfo(name, flag, exp);
	}

	public static boolean saveValue(Context context, String name, String flag, String content, String exp) {
		SaveInfoDao saveInfoDao = new SaveInfoDao(context);
		// Deleting first leaves one row per triple for writes made here, since the insert alone
		// would add a duplicate. The delete's result is ignored and the save still runs.
		saveInfoDao.deleteInfo(name, flag, exp);
		return saveInfoDao.saveInfo(name, flag, content, exp);
	}
}
