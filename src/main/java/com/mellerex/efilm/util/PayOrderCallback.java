/*
 * First step of the skipToPay flow. It shows the shared loading dialog while GoodsOrderInfosTask
 * runs, and turns the first returned goods order into an Order. It then sums the totalPrice of
 * every returned order and starts PayTypesTask with PayTypesCallback. The dialog stays up through
 * the pay types query and is dismissed by PayTypesCallback. This class dismisses it only on
 * failure, together with a toast.
 */
package com.mellerex.efilm.util;

import android.app.Activity;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.GoodsOrder;
import com.mellerex.efilm.model.GoodsOrderInfosResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.task.GoodsOrderInfosTask;
import com.mellerex.efilm.task.PayTypesTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.view.LoadingDialog;

import java.math.BigDecimal;

final class PayOrderCallback implements TaskListener {

	private final Activity activity;
	private final GoodsOrderInfosTask task;

	PayOrderCallback(final Activity activity, final GoodsOrderInfosTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onPreExecute() {
		// Same dialog setup as ActivityInfoCallback, except that its cancel listener cancels the
		// goods order task. Cancelling does not reach a pay types query that has already started.
		if (!activity.isFinishing()) {
			if (EfilmUtils.progressDialog != null) {
				EfilmUtils.progressDialog.dismiss();
			}
			EfilmUtils.progressDialog = new LoadingDialog(activity);
			EfilmUtils.progressDialog.setProgressText(activity.getString(R.string.sending_msg));
			EfilmUtils.progressDialog.setCancelable(true);
			EfilmUtils.progressDialog.setCanceledOnTouchOutside(false);
			EfilmUtils.progressDialog.setOnCancelListener(new PayOrderCancelListener(this, task));
			EfilmUtils.progressDialog.show();
		}
	}

	@Override
	public void onPostExecute(final Object result) {

		boolean isHandled = false;
		final GoodsOrderInfosResult rs = (GoodsOrderInfosResult) result;
		if (rs != null && "00".equals(rs.result)) {
			if (rs.goodsOrders != null && rs.goodsOrders.size() > 0) {
				final OrderResult orderResult = new OrderResult();
				GoodsOrder goodsOrder = rs.goodsOrders.get(0);
				final Order order = new Order();
				// Only the first goods order fills the id, cinema and name fields. goodsUnitPrice
				// takes that order's totalPrice.
				order.orderNo = goodsOrder.id;
				// A logged-in user must exist at this point, because its phone number is read with
				// no null check.
				order.inceptPhone = ServiceFactory.getInstance().getVersionInfo(activity).getLoginUserInfo().userPhone;
				order.cinemaId = goodsOrder.cinemaID;
				order.cinemaName = goodsOrder.cinemaName;
				order.filmName = goodsOrder.name;
				order.goodsname = goodsOrder.name;
				// goodscount is the result's totalCount, not the number of goods orders.
				order.goodscount = rs.totalCount;
				order.goodsUnitPrice = goodsOrder.totalPrice;

				// Each step converts the running double and the next price string to BigDecimal,
				// adds them, and converts back. Prices "12.5" and "7.5" give 20.0, stored as
				// "20.0" by String.valueOf.
				double d = 0;
				for (int i = 0; i < rs.goodsOrders.size(); i++) {
					BigDecimal one = new BigDecimal(d);
					BigDecimal unitPrice = new BigDecimal(rs.goodsOrders.get(i).totalPrice);
					BigDecimal n_price = one.add(unitPrice);
					d = n_price.doubleValue();
				}
				order.goodsTotalPrice = String.valueOf(d);
				orderResult.order = order;
				doQueryPayTypesTask(activity, orderResult.order, orderResult);
				isHandled = true;
			}
		}

		if (!isHandled) {
			if (EfilmUtils.progressDialog != null) {
				EfilmUtils.progressDialog.dismiss();
			}
			Toast.makeText(activity, R.string.str_operation_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void doQueryPayTypesTask(Activity context, Order order, OrderResult orderResult) {
		// The OrderResult travels into PayTypesCallback, which adds the pay types and hands it to
		// PayOrderActivity.
		final PayTypesTask task = new PayTypesTask(context, new PayTypesCallback(orderResult, context));
		final LoginUserInfo userInfo = ServiceFactory.getInstance().getVersionInfo(context).getLoginUserInfo();
		String userId = userInfo.userId;
		String cinemaId = order.cinemaId;
		String orderNo = order.orderNo;
		String spCode = order.spCode;
		String cinemaCode = order.cinemaCode;
		String showId = order.showCode;
		String userProvCode = ServiceFactory.getInstance().getVersionInfo(context).getLoginUserInfo().provCode;
		String orderType = "goods";
		task.execute(userId, cinemaId, orderNo, spCode, cinemaCode, showId, userProvCode, orderType);
	}

}
