/*
 * Stores and restores cinema lists and adverts as JSON through SaveInfoManager, keyed by a section
 * name, a key and the user id. loadCinemas reads back exactly the "cinemas"/"cinemasList" entry
 * that saveCinemas writes.
 */
package com.mellerex.efilm.util;

import android.content.Context;

import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.AdvertInfo;
import com.mellerex.efilm.model.CinemasList;
import com.google.gson.Gson;

public final class AppUtils
{
	public static CinemasList loadCinemas(Context context, String userId)
	{
		return new Gson().fromJson(SaveInfoManager.getInstance().getSavedValue(context, "cinemas", "cinemasList", userId), CinemasList.class);
	}

	public static String getCachedUserId(Context context)
	{
		// Falls back to an empty string when no user id is recorded, so callers can pass the
		// result as a cache key without a null check.
		String userId = ServiceFactory.getInstance().getVersionInfo(context).getLoginUserInfo().userId;
		if (userId == null)
		{
			return "";
		}
		return userId;
	}

	public static void saveAdvert(Context context, AdvertInfo advert, String userId)
	{
		Gson gson = new Gson();
		SaveInfoManager info = SaveInfoManager.getInstance();
		// Only responses whose result code is "00" are stored; any other code leaves the
		// previously cached value in place.
		if ("00".equals(advert.result))
			info.saveValue(context, "main", "ad", gson.toJson(advert), userId);
	}

	public static void saveCinemas(Context context, CinemasList cinemasList, String userId)
	{
		Gson gson = new Gson();
		SaveInfoManager info = SaveInfoManager.getInstance();
		if ("00".equals(cinemasList.result))
			info.saveValue(context, "cinemas", "cinemasList", gson.toJson(cinemasList), userId);
	}
}
