/*
 * Builds a TencentWeibo task; the constructor reads TimeOut and TestCount as integers, and a
 * missing key or malformed JSON raises a JSONException that is silently caught.
 */
package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class TencentWeiboTask extends BaseTask
{
	public TencentWeiboTask(String taskParams)
	{
		super(TaskType.TencentWeibo.name(), taskParams);
	    try
	    {
	      JSONObject params = new JSONObject(taskParams);
	      params.getInt("TimeOut");
	      params.getInt("TestCount");
	    }
	    catch (JSONException e) {}
	  }
}
