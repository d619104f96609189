/*
 * Callback that receives a JSON string describing a skin check's outcome.
 */
package com.mellerex.efilm.skin;

public interface OnSkinCheckResultListener {

    public void onResult(String json);
}
