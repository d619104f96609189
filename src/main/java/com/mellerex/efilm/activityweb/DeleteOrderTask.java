/*
 * Deletes one order on a background thread through CinemaApi and updates MyOrderFragment's list.
 * onPreExecute shows a loading dialog, and doInBackground sends a "delOrders" request with the
 * order number. onPostExecute dismisses the dialog, removes the order from the adapter when the
 * result is "00", and shows the outcome in a toast.
 */
package com.mellerex.efilm.activityweb;

import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.DelOrdersResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

final class DeleteOrderTask extends BaseAsyncTask {
    final MyOrderFragment host;
    private Order order;

    public DeleteOrderTask(MyOrderFragment host, Order order) {
        this.host = host;
        this.order = order;
    }

    /**
     * Any exception becomes null, which onPostExecute reports with the generic operation-failed
     * message.
     */
    private DelOrdersResult deleteOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "delOrders");
        params.put("orderNos", this.order.orderNo);
        try {
            return CinemaApi.requestCinema(this.host.activity, params, DelOrdersResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return deleteOrder();
    }

    @Override
    protected final void onPostExecute(Object result) {
        DelOrdersResult delResult = (DelOrdersResult) result;
        this.host.dismissLoadingDialog();
        String str = this.host.getString(R.string.str_operation_failed);
        // On success the toast shows the server's reason text instead of the failure message.
        // Removing the last order switches the host to view state 2.
        if (delResult != null && "00".equals(delResult.result)) {
            str = delResult.reason;
            this.host.adapter.orders.remove(this.order);
            this.host.adapter.notifyDataSetChanged();
            if (this.host.adapter.orders.size() == 0) {
                this.host.setViewState(2);
            }
        }
        Toast.makeText(this.host.activity, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected final void onPreExecute() {
        // No dialog is shown while the activity is finishing.
        if (!this.host.activity.isFinishing()) {
            this.host.showLoadingDialog(this.host.activity.getString(R.string.sending_msg));
        }
    }
}
