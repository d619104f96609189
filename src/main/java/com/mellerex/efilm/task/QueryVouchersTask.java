/*
 * Fetches the logged-in user's vouchers for a given type and status through
 * CinemaApi.getVoucherList. type and status are fixed at construction, and busiType can be changed
 * with setBusiType before execution. An optional first parameter ties the query to an order. The
 * current city code is added when the base data repository knows the current place. The callback,
 * from the constructor or setListener, is told before and after the request; failures give null.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.VoucherResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询券列表
 * 
 */
public class QueryVouchersTask extends BaseAsyncTask {

	private Context context;

	private int type;

	private int status;
	
	/**
	 * busiType defaults to empty and is sent even when empty, so the busiType key is always in the
	 * request.
	 */
	private String busiType = "";

	private TaskCallback<VoucherResult> listener;

	public QueryVouchersTask(Context context, int type, int status) {
		this.context = context;
		this.type = type;
		this.status = status;
	}

	public QueryVouchersTask(Context context, int type, int status,
			TaskCallback<VoucherResult> listener) {
		this.context = context;
		this.type = type;
		this.status = status;
		this.listener = listener;
	}

	/**
	 * Returns the voucher status filter given at construction, not any run state of the task.
	 */
	public int getStatus() {
		return status;
	}

	protected VoucherResult queryVouchers(String... params) {
		
		VoucherResult result = null;

		try {
			Map<String, String> paramsMap = new HashMap<String, String>();

			paramsMap.put("userId", RepositoryManager.getInstance()
					.getUserRepository(context).getLoginUserInfo().userId);
			// The ints are sent as decimal strings; for example, type 2 becomes "2".
			paramsMap.put("type", type + "");
			paramsMap.put("status", status + "");
			
			// Only the first value is used as the order number; any later values are ignored.
			if(params.length>0){
				paramsMap.put("orderNo", params[0]);
			}
			
			paramsMap.put("busiType", busiType);
			
			// 当前城市区号
			BaseDataResult.CurPlace curPlace = RepositoryManager.getInstance().getBaseDataRepository(context).getCurPlace();
			// When no current place is known, regionCode is left out of the request entirely.
			if (curPlace != null) {
				paramsMap.put("regionCode", curPlace.cityCode);
			}

			result = CinemaApi.getVoucherList(context, paramsMap);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setListener(TaskCallback<VoucherResult> listener) {
		this.listener = listener;
	}

	protected void deliverResult(VoucherResult result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}
	
	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return queryVouchers((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((VoucherResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
}
