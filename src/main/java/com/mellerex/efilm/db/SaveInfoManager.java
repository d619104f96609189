package com.mellerex.efilm.db;

import android.content.Context;

/**
 * SaveInfoManager提供信息保存、查询
 */
public class SaveInfoManager {
	public static SaveInfoManager instance;

	private SaveInfoManager() {

	}

	/**
	 * Lazy singleton without locking. It holds no state, so a duplicate made by a race behaves the
	 * same.
	 */
	public static SaveInfoManager getInstance() {

		if (instance == null) {
			instance = new SaveInfoManager();
		}
		return instance;
	}
	/**
	 * 保存信息（先删除相同条件的旧记录）
	 * @param context 上下文对象
	 * @param infoName 名称
	 * @param infoFlag 标识信息
	 * @param infoContent 内容信息
	 * @param infoExp exp值
	 * @return 成功返回true，失败返回false
	 */
	public boolean saveValue(Context context, String infoName, String infoFlag,String infoContent,String infoExp) {
		SaveInfoDao userinfo = new SaveInfoDao(context);
		// Removes rows with the same name, flag and exp so the insert leaves one row per key. The
		// delete result is ignored; if it fails, the insert still runs and queries return the last
		// matching row.
		userinfo.deleteValue(infoName,infoFlag,infoExp);
		return userinfo.saveValue(infoName, infoFlag,infoContent,infoExp);
	}
	/**
	 * 获取保存的信息
	 * @param context 上下文对象 
	 * @param infoName 名称
	 * @param infoFlag 标识信息
	 * @param infoExp exp值
	 * @return 返回保存的内容字符串
	 */
	public String queryValue(Context context, String infoName,String infoFlag,String infoExp) {
		SaveInfoDao userinfo = new SaveInfoDao(context);
		return userinfo.queryValue(infoName,infoFlag,infoExp);
	}
}
