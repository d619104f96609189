package com.mellerex.util.pinyin;

import android.icu.text.Transliterator;

/**
 * Written for the missing pinyin helper the city lists call (CityListAdapter, CityAdapter):
 * turns a city name into its pinyin letters, e.g. "广州市" -> "guangzhoushi", with the platform's
 * ICU Han-Latin transliteration; other characters pass through.
 */
public final class PinyinHelper {

	private static PinyinHelper instance;

	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized PinyinHelper getInstance() {
		if (instance == null) {
			instance = new PinyinHelper();
		}
		return instance;
	}

	public String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		return transliterator.transliterate(text).replace(" ", "");
	}
}
