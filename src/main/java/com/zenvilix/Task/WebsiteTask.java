/*
 * Builds a WEBSITE task from JSON parameters, reading a display name, a URL and a browser type,
 * each from one of two keys. When no name is given, it takes the name paired with the first known
 * domain that matches the URL. port keeps its default of 80, because the constructor never sets
 * it.
 */
package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebsiteTask extends BaseTask
{
	private static String[] siteNames = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""
	};
	private static String[] siteDomains = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""
	};
	  public BrowserType browserType;
	  public int port = 80;
	  public String url;
	  public String webName;
	  
	  public WebsiteTask(String taskParams)
	  {
	    super(TaskType.WEBSITE.name(), taskParams);
	    try
	    {
	      JSONObject params = new JSONObject(taskParams);
	      if (params.has("WebName")) {
	        webName = params.getString("WebName");
	      }
	      // URL takes precedence over DEST_WEBSITE.
	      if (params.has("URL")) {
	        url = params.getString("URL");
	      } else if (params.has("DEST_WEBSITE")) {
	        url = params.getString("DEST_WEBSITE");
	      }
	      url = url.replace("http://", "");
	      if (params.has("BrowserType"))
	      {
	        // valueOf needs the exact constant name, Destop or Mobile; an unknown name throws
	        // IllegalArgumentException, which this JSONException catch does not handle.
	        browserType = BrowserType.valueOf(params.getString("BrowserType"));
	      }
	      else if (params.has("BROSWERTYPE")) {
	        browserType = BrowserType.valueOf(params.getString("BROSWERTYPE"));
	      }
	    }
	    catch (JSONException e)
	    {
	      e.printStackTrace();
	    }
	    // Without a configured name, take the name of the first known site matching the URL.
	    if ((webName == null) || (webName.length() <= 0))
	    {
	      webName = "";
	      // siteDomains and siteNames are parallel arrays. A match at index i, with containment
	      // checked in either direction, takes siteNames[i], and the return ends the constructor
	      // at the first match. With no match, webName keeps the value set just above.
	      for (int i = 0; i < siteDomains.length; i++)
	      {
	        if ((siteDomains[i].contains(url)) || (url.contains(siteDomains[i])))
	        {
	          webName = siteNames[i];
	          return;
	        }
	      }
	    }
	  }

}
