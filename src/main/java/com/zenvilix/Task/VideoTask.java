package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoTask extends BaseTask
{
	public VideoTask()
	{
		super(TaskType.VIDEO.name(), null);
		String[] labels = {"", "", "", "",
				"", "", ""};
		VideoSite site = VideoSite.eOther;
		timeout = 60000;
		testCount = 1;
	}

	public VideoTask(String paramString)
	{
		super(TaskType.VIDEO.name(), paramString);
		String[] labels = {"", "", "", "",
				"", "", ""};
		if (paramString != null) {
			try
			{
				JSONObject localJSONObject = new JSONObject(paramString);
				if (localJSONObject.has("VideoName")) {
					localJSONObject.getString("VideoName");
				}
				if (localJSONObject.has("VideoURL")) {
					localJSONObject.getString("VideoURL");
				}
				if (localJSONObject.has("")) {
					localJSONObject.getInt("");
				}
				if (localJSONObject.has("VideoType"))
				{
					VideoSite.values();
					localJSONObject.getInt("VideoType");
				}
				if (localJSONObject.has("PlayRate")) {
					localJSONObject.getDouble("PlayRate");
				}
				if (localJSONObject.has("VideoSize")) {
					localJSONObject.getLong("VideoSize");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
}
