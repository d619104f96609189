/*
 * Deletes one order from OrderListActivity through a "delOrders" request to CinemaApi and shows a
 * progress dialog during the call. On a "00" result the order is removed from the adapter's items
 * and the list is refreshed. Once no items remain, the list is replaced by the no-data layout. A
 * toast follows on both success and failure.
 */
package com.mellerex.efilm.activity;

import android.view.View;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.DelOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

final class DeleteOrderTask extends BaseAsyncTask {

	final OrderListActivity activity;
	private Order order;

	public DeleteOrderTask(OrderListActivity orderListActivity, Order order) {
		this.activity = orderListActivity;
		this.order = order;
	}

	private DelOrdersResult requestDeleteOrder() {
		DelOrdersResult result = null;
		// The order's number is sent as orderNos; a failed request is printed and returns null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "delOrders");
		params.put("orderNos", order.orderNo);
		Class<DelOrdersResult> clazz = DelOrdersResult.class;
		try {
			result = CinemaApi.requestCinema(activity.activity, params, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestDeleteOrder();
	}

	@Override
	protected void onPreExecute() {
		if (!activity.isFinishing()) {
			activity.showProgress(activity.activity.getString(R.string.sending_msg));
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		DelOrdersResult delOrderResult = (DelOrdersResult) result;
		activity.dismissProgressDialog();
		String msg = activity.getString(R.string.str_operation_failed);
		// On success the toast shows the server's reason; otherwise it shows the generic failure
		// string.
		if(delOrderResult != null && "00".equals(delOrderResult.result)) {
			msg = delOrderResult.reason;
			OrderListActivity.onOrderDeleted(activity);
			activity.filmOrderAdapter.items.remove(order);
			activity.filmOrderAdapter.notifyDataSetChanged();
			// Example: deleting the only remaining order leaves size 0, so the list hides and
			// noDataLayout shows.
			if (activity.filmOrderAdapter.items.size() == 0) {
				activity.filmOrderList.setVisibility(View.GONE);
				activity.noDataLayout.setVisibility(View.VISIBLE);
			}
		}
		Toast.makeText(activity.activity, msg, Toast.LENGTH_SHORT).show();
	}
}
