/*
 * Keeps skin state in static fields shared by the whole process. The current skin id and text
 * color are read from the "skin_pref" preferences once, then served from the cache until another
 * class assigns them.
 */
package com.mellerex.efilm.skin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;

/**
 * 皮肤管理器
 * 
 */
public class SkinManager {

	/**
	 * 0 means not yet loaded, so a stored color of 0 would be read again on every call.
	 */
	public static int textColor = 0;
	public static String currentSkinId;
	public static int textColorBackup = 0;
	public final static int colorGray = Color.parseColor("#8a8a8a");
	public final static int colorSteel = Color.parseColor("#b7d1d9");
	public final static int colorPink = Color.parseColor("#d6b2c8");
	public final static int colorBlue = Color.parseColor("#ff0000ff");
	public final static int colorRed = Color.parseColor("#ff0000");
	public final static int colorDarkPurple = Color.parseColor("#28004D");
	public final static int colorGreen = Color.parseColor("#006000");

	/**
	 * 读取当前皮肤id，未设置时为 "-1"
	 */
	public static String getCurrentSkinId(Context context) {
		// The first call loads the cache, using the stored value or "-1" when none exists.
		if (currentSkinId == null) {
			SharedPreferences prefs = context.getSharedPreferences(
					"skin_pref", Context.MODE_PRIVATE);
			currentSkinId = prefs.getString("pref_skin_id",
					"-1");
		}
		return currentSkinId;
	}

	public static void applySkin(Activity activity) {
		// The id is fetched only to fill the cache, and the background color set below is the same
		// for every skin. The view with id bg is optional, and activities without it are left
		// unchanged.
		System.gc();
		getCurrentSkinId(EfilmApplication.instance
				.getApplicationContext());
		View layout = activity.findViewById(R.id.bg);
		if (layout != null) {
			layout.setBackgroundColor(-14407123);//背景色
		}

	}

	public static int getTextColor(Context context) {
		if (textColor == 0) {
			SharedPreferences prefs = context.getSharedPreferences(
					"skin_pref", Context.MODE_PRIVATE);
			// Falls back to white when no color is stored.
			textColor = prefs.getInt("pref_skin_text_color",
					Color.WHITE);
		}
		return textColor;
	}

	public static int getTextColorCopy(Context context) {
		return getTextColor(context);
	}

	public static int getTextColorAlias(Context context) {
		return getTextColor(context);
	}

	public static Bitmap skinBitmap;
}
