/*
 * Lets a task report its start and its finished result to callers.
 */
package com.mellerex.efilm.task;

public interface TaskCallback<orderResult> {
	void onPostExecute(orderResult result);
	void onPreExecute();
}
