package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class TencentWeiboTask extends BaseTask
{
	public TencentWeiboTask(String paramString)
	{
		super(TaskType.TencentWeibo.name(), paramString);
	    try
	    {
	      JSONObject localJSONObject = new JSONObject(paramString);
	      localJSONObject.getInt("TimeOut");
	      localJSONObject.getInt("TestCount");
	    }
	    catch (JSONException e) {}
	  }
}
