/*
 * Callbacks around a task that produces an ActivityInfoResult, on top of TaskCallback.
 */
package com.mellerex.efilm.task;

import com.mellerex.efilm.model.ActivityInfoResult;

public interface ActivityInfoCallback extends TaskCallback<ActivityInfoResult>
{
    void onPreExecute();

    void onPostExecute(ActivityInfoResult activityInfoResult);

}
