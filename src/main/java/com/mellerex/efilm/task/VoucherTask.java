/*
 * Fetches the logged-in user's voucher list from CinemaApi.getVoucherList, filtered by type and
 * status and, when given, by an order number. Type and status are fixed at construction. The
 * listener comes from the second constructor or from setCallback. Any exception during the user
 * lookup or the request is caught and reaches the listener as null.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.VoucherResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取卡券任务
 * 
 */
public final class VoucherTask extends BaseAsyncTask {

	private Context context;

	private TaskListener<VoucherResult> callback;
	private int status;
	private int type;

	public VoucherTask(Context context, int type, int status) {
		this.context = context;
		this.type = type;
		this.status = status;
	}

	public VoucherTask(Context context, int type,
			TaskListener<VoucherResult> callback) {
		this.context = context;
		this.type = type;
		// This constructor always queries with status 1.
		this.status = 1;
		this.callback = callback;
	}

	private VoucherResult queryVouchers(String... params) {
		VoucherResult result = null;
		try {
			Map<String, String> param = new HashMap<String, String>();
			// The user id is looked up when the query runs, not at construction, so it reflects
			// the login at that moment.
			String userId = ServiceFactory.getInstance()
					.getVersionInfo(context).getLoginUserInfo().userId;
			param.put("userId", userId);
			// Type and status are sent as decimal strings; for example, type 2 becomes "2".
			param.put("type", type + "");
			param.put("status", status + "");
			// With no execute arguments orderNo is left out. With one or more, only the first is
			// used.
			if (params.length > 0) {
				param.put("orderNo", params[0]);
			}
			result = CinemaApi.getVoucherList(context, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getStatus() {
		return status;
	}

	public void setCallback(TaskListener<VoucherResult> callback) {
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Execute must be given String arguments for this cast to succeed.
		return queryVouchers((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (callback != null) {
			callback.onPostExecute((VoucherResult) result);
		}
	}

	@Override
	protected final void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}

}
