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
	  
	  public WebsiteTask(String paramString)
	  {
	    super(TaskType.WEBSITE.name(), paramString);
	    try
	    {
	      JSONObject localJSONObject = new JSONObject(paramString);
	      if (localJSONObject.has("WebName")) {
	        webName = localJSONObject.getString("WebName");
	      }
	      if (localJSONObject.has("URL")) {
	        url = localJSONObject.getString("URL");
	      } else if (localJSONObject.has("DEST_WEBSITE")) {
	        url = localJSONObject.getString("DEST_WEBSITE");
	      }
	      url = url.replace("http://", "");
	      if (localJSONObject.has("BrowserType"))
	      {
	        browserType = BrowserType.valueOf(localJSONObject.getString("BrowserType"));
	      }
	      else if (localJSONObject.has("BROSWERTYPE")) {
	        browserType = BrowserType.valueOf(localJSONObject.getString("BROSWERTYPE"));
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
