/*
 * Maps the letter keys A to M to Android color resource ids in a shared static table, and looks
 * one up by letter with the M entry as the fallback.
 */
package com.mellerex.efilm.util;

import android.annotation.SuppressLint;

import com.mellerex.efilm.R;

import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class ColorGradients {
	
	public static HashMap<String ,Integer > gradientColors = new HashMap<String ,Integer>();
	static{
			
		gradientColors.put("A", R.color.color_gradA);
		gradientColors.put("B", R.color.color_gradB);
		gradientColors.put("C", R.color.color_gradC);
		gradientColors.put("D", R.color.color_gradD);
		gradientColors.put("E", R.color.color_gradE);
		gradientColors.put("F", R.color.color_gradF);
		gradientColors.put("G", R.color.color_gradG);
		gradientColors.put("H", R.color.color_gradH);
		gradientColors.put("I", R.color.color_gradI);
		gradientColors.put("J", R.color.color_gradJ);
		gradientColors.put("K", R.color.color_gradK);
		gradientColors.put("L", R.color.color_gradL);
		gradientColors.put("M", R.color.color_gradM);
		
		
	}
	
	/**
	 * Upper-cases level with the default locale, so "c" finds R.color.color_gradC. An unknown key
	 * such as "Z", or a key mapped to 0, returns M's id instead. A null level throws
	 * NullPointerException.
	 */
	public static int getGradientColor(String level){
		
		
		Integer value = gradientColors.get(level.toUpperCase());
		
		if (value==null||value.intValue()==0) {
			
			value = gradientColors.get("M");
		}
		return value;
	}
	
	

}
