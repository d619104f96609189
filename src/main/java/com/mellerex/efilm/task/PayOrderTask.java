/*
 * Submits an order for payment through PayApi and reports start and finish to an optional
 * PayOrderCallback2. The task takes its inputs as loosely typed Objects that must match the
 * positions PayApi.payOrder expects.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.PayApi;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayOrderResult;

import java.util.List;

public class PayOrderTask extends BaseAsyncTask<Object, Void, PayOrderResult> {
	private PayOrderCallback2 callback;
	private Context context;

	public PayOrderTask(Context context) {
		this.context = context;
	}

	@Override
	protected PayOrderResult doInBackground(Object... parameters) {
		PayOrderResult result = null;
		try {
			// Positions: Order, three Strings, a List, two Strings, and an optional eighth String;
			// with exactly seven parameters the eighth argument is sent as "".
			if (parameters.length >= 8) {
				// Casts happen inside the try, so a wrong type or a short array gives a null
				// result instead of a crash.
				result = PayApi.payOrder(context, (Order) parameters[0], (String) parameters[1], (String) parameters[2], (String) parameters[3], (List) parameters[4], (String) parameters[5], (String) parameters[6], (String) parameters[7]);
			} else {
				result = PayApi.payOrder(context, (Order) parameters[0], (String) parameters[1], (String) parameters[2], (String) parameters[3], (List) parameters[4], (String) parameters[5], (String) parameters[6], "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(PayOrderResult result) {
		handleResult(result);
	}

	public void setCallback(PayOrderCallback2 callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(callback != null) {
			callback.onPreLoad();
		}
	}

	protected void handleResult(PayOrderResult result) {
		super.onPostExecute(result);
		if(callback != null) {
			callback.onLoaded(result);
		}
	}
	
	public interface PayOrderCallback2 {
		void onPreLoad();
		void onLoaded(PayOrderResult result);
 	}
}
