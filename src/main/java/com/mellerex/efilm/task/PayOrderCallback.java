/*
 * Callbacks fired before and after a pay-order task; the second receives its PayOrderResult.
 */
package com.mellerex.efilm.task;

import com.mellerex.efilm.model.PayOrderResult;

public interface PayOrderCallback
{

    void onPreExecute();

    void onPostExecute(PayOrderResult result);

}
