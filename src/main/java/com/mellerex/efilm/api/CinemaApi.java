/*
 * Builds a cinema endpoint URL from the configured base URL and the params' method entry, posts
 * the params, and parses the JSON into the given class. Any exception yields null.
 */
package com.mellerex.efilm.api;

import android.content.Context;

import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.net.HttpHelper;
import com.mellerex.net.ResponseFormat;

import java.util.Map;

public final class CinemaApi {

  public static <T>T requestCinema(Context c,Map<String,String> params,Class<T> clazz){
	  ServiceFactory.getInstance();
	  String baseUrl = ServiceFactory.getUserSettings(c).getBaseUrl();
	  String url = baseUrl+"/qgcinema/"+params.get("method")+".htm";
	  
	  T clazzObj = null;
	try {
		clazzObj = HttpHelper.fetchWithContext(c, url, params, clazz, ResponseFormat.JSON);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return clazzObj;
  }
}
