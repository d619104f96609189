/*
 * Login task callbacks: onPreExecute before the work, onPostExecute with its LoginResult.
 */
package com.mellerex.efilm.task;

import com.mellerex.efilm.model.LoginResult;

public interface LoginCallback {

    void onPreExecute();

    void onPostExecute(LoginResult ret);

}
