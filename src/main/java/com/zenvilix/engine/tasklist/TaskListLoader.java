package com.zenvilix.engine.tasklist;

import android.content.Context;

import com.zenvilix.Task.JobConfig.JobType;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.e.network.ServerApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a job's task list from getTaskList.action (P3 = the job type name). The reply is a JSON
 * array of {"TaskID","TaskType","TaskName"}; every listed task is to be run (enabled).
 */
public final class TaskListLoader {

	public static List<TaskInfo> load(Context context, JobType jobType) {
		List<TaskInfo> list = new ArrayList<TaskInfo>();
		String reply = ServerApi.fetchTaskList(context, 0, jobType.name());
		if (reply.length() == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(reply);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				TaskInfo info = new TaskInfo();
				info.id = item.getString("TaskID");
				info.type = item.getString("TaskType");
				info.taskType = info.type;
				info.name = item.optString("TaskName", info.id);
				info.enabled = true;
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
