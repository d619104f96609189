/*
 * Submits a seat order from OrderConfirmActivity and, on success, fills the returned order with
 * the film, cinema, show and goods details the activity already holds. The background step takes
 * the phone number from the first execute parameter, keeps it in a field and calls
 * FilmAccessor.selectSeats with the activity's selection. On success the filled result is stored
 * on the activity and finishOrderConfirm is called. On failure the progress dialog is dismissed,
 * an alert is shown unless the activity was finishing, and an event is logged.
 */
package com.mellerex.efilm.activity;

import android.content.Context;
import android.text.TextUtils;

import com.mellerex.analytics.tracking.EventTracker;
import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.R;
import com.mellerex.efilm.api.FilmAccessor;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class OrderConfirmTask extends BaseAsyncTask {

	final OrderConfirmActivity activity;
	private String phoneNumber;
	private Context context;

	public OrderConfirmTask(OrderConfirmActivity orderConfirmActivity, Context context) {
		this.activity = orderConfirmActivity;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params must be a String[]; the phone number is kept in a field because onPostExecute
		// writes it into the order.
		phoneNumber = ((String[]) params)[0];
		// goodsInfo may be null, and the goods code then falls back to an empty string.
		String goodsCode = activity.goodsInfo != null ? activity.goodsInfo.goodsCode : "";
		return FilmAccessor.selectSeats(context, activity.film,
				activity.cinema, activity.show, activity.seats, phoneNumber,
				activity.film.filmName, goodsCode, activity.goodsCount,
				activity.extraInfo, activity.useDiscount ? "" : "");
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(activity.getString(R.string.order_ing));
	}

	@Override
	protected void onPostExecute(Object result) {
		OrderResult orderResult = (OrderResult) result;
		boolean isSuccess = false;
		// The finishing state is read up front so the alert can be skipped for an activity that is
		// already closing.
		boolean finishing = activity.isFinishing();
		String msg = activity.getString(R.string.str_operation_failed);
		if (orderResult != null) {
			if ("".equals(orderResult.result)) {
				isSuccess = true;
				// The server's order is completed from locally held data: phone, cinema, film,
				// hall, show time, prices and goods.
				orderResult.order.inceptPhone = phoneNumber;
				orderResult.order.cinemaCode = activity.cinema.cinemaCode;
				orderResult.order.cinemaName = activity.cinema.cinemaName;
				orderResult.order.cinemaId = activity.cinema.cinemaId;
				// Uses the film's title when filmName is empty.
				orderResult.order.filmName = !TextUtils.isEmpty(activity.film.filmName) ? activity.film.filmName : activity.film.title;
				orderResult.order.hallName = activity.show.hallName;
				orderResult.order.singlePrice = activity.show.price;
				// priceCopy keeps the server's seat price, while singlePrice comes from the show.
				orderResult.order.priceCopy = orderResult.order.seatPrice;
				orderResult.order.showDate = activity.show.showDate;
				orderResult.order.showTime = activity.show.showTime;
				orderResult.order.standPrice = activity.show.standPrice;
				orderResult.order.language = activity.show.language;
				// Goods name and unit price are set only when goods were chosen; the count and
				// total are always copied.
				if(activity.goodsInfo != null) {
					orderResult.order.goodsname = activity.goodsInfo.goodsAccordName;
					orderResult.order.goodsUnitPrice = activity.goodsInfo.goodsOriginalPrice;
				}
				orderResult.order.goodscount = activity.goodsCount;
				orderResult.order.goodsTotalPrice = activity.goodsTotalPrice;
				orderResult.order.viewFiles = activity.film.viewFiles;
				orderResult.order.filmAttr = activity.show.filmAttr;
				// The result must be stored on the activity before finishOrderConfirm runs,
				// because that call receives only the activity.
				activity.orderResult = orderResult;
				OrderConfirmActivity.finishOrderConfirm(activity);
			} else {
				msg = orderResult.reason;
			}
		}
		if (!isSuccess) {
			activity.dismissProgressDialog();
			if (!finishing) {
				CommonUtils.showAlert(context, msg);
			}
			String userid = ServiceFactory.getInstance().getVersionInfo(activity.context).getUser().userId;
			if (TextUtils.isEmpty(userid)) {
				EventTracker.log("", "");
			} else {
				EventTracker.log("", "");
			}
		}
	}
}
