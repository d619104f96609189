/*
 * Releases a held order. When an Order is present, it first unlocks that order's seats through
 * CinemaService, then sends an "unKeepOrder" request with the order number and business type. A
 * successful unlock sets the static ShowSeatActivity.pendingOrderFlag, which is state shared
 * outside this task. The callback comes from the constructor or from setListener, and any
 * exception gives null.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.activity.ShowSeatActivity;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.UnLockedResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消订单接口
 * 
 */
public class UnKeepOrderTask extends BaseAsyncTask {

	private Context context;

	private Order order;

	private TaskCallback<BaseResult> listener;

	public UnKeepOrderTask(Context context, TaskCallback<BaseResult> listener,
			Order order) {
		this.context = context;
		this.listener = listener;
		this.order = order;
	}

	public UnKeepOrderTask(Context context, Order order) {
		this.context = context;
		this.order = order;
	}

	protected BaseResult unKeepOrder(String... params) {
		BaseResult result = null;;
		Map<String, String> paramsMap = new HashMap<String, String>();

		try {
			paramsMap.put("method", "unKeepOrder");
			// The first value is the order number and the second the business type; with fewer
			// than two, the task yields null.
			paramsMap.put("orderNo", params[0]);// 订单Id
			paramsMap.put("busiType", params[1]); // 业务类型

			// When order is null, as with the two-argument constructor unless one is passed, the
			// seat unlock is skipped and only the request is sent.
			if (order != null) {
				// 先解锁座位
				UnLockedResult unlockedResult = CinemaService.unlockSeats(EfilmApplication.instance, order);
				//解锁成功时设置标记
				if(unlockedResult!=null && "0".equals(unlockedResult.unlockFlag))
				{
					// The flag is set only when unlockFlag equals "0". A null or different result
					// leaves the flag alone, and the unKeepOrder request is still sent.
					ShowSeatActivity.pendingOrderFlag = true;
				}
			}

			result = ApiRequest.request(context, paramsMap, BaseResult.class);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void setListener(TaskCallback<BaseResult> listener) {
		this.listener = listener;
	}

	protected void deliverResult(BaseResult result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return unKeepOrder((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseResult) result);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

}
