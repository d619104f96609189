/*
 * Start and finish hooks for a request whose outcome is a BaseResult.
 */
package com.mellerex.efilm.task;

import com.mellerex.efilm.model.BaseResult;

public interface ResultCallback {
	public void onPreExecute();

	public void onPostExecute(BaseResult result);
}
