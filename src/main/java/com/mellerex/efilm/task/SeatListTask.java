/*
 * Loads the seat map for one show at one cinema and passes it to the callback given at
 * construction. A LoadingDialog is created lazily and, when cancelled by the user, cancels this
 * task; it is dismissed when the result arrives, as long as the activity is not finishing.
 */
package com.mellerex.efilm.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.SeatListResult;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.view.LoadingDialog;

public class SeatListTask extends BaseAsyncTask<String, Void, SeatListResult> {
	private Activity activity;
	private Cinema cinema;
	private Show show;
	private SeatListCallback callback;
	private LoadingDialog progressDialog;

	public SeatListTask(Activity activity, Cinema cinema, Show show,
			SeatListCallback callback) {
		super();
		this.activity = activity;
		this.cinema = cinema;
		this.show = show;
		this.callback = callback;
	}

	/**
	 * Builds the dialog on first use through initDialog, then hides it if it is showing.
	 */
	private void dismissLoading(String message) {
		initDialog();

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	private void initDialog() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(activity);
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		// Back-button cancel is allowed while outside touches are not; cancelling stops the task
		// if it has not been cancelled already.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (SeatListTask.this != null
						&& !SeatListTask.this.isCancelled()) {
					SeatListTask.this.cancel(true);
				}
			}
		});
	}

	@Override
	protected SeatListResult doInBackground(String... parameters) {
		return CinemaService.getShowSeats(activity, cinema, show);
	}

	/**
	 * 取消请求座位信息的等待提示框
	 */
	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(SeatListResult result) {
		deliverResult(result);
	}

	protected void deliverResult(SeatListResult result) {
		if (!activity.isFinishing()) {
			dismissDialog();
		}
		// callback is called with no null check here or in onPreExecute, so the constructor must
		// receive a non-null one.
		callback.onLoaded(result);
	}

	@Override
	protected void onPreExecute() {
		if (!activity.isFinishing()) {
			dismissLoading(activity.getString(R.string.loading_seat_map));
		}
		callback.onPreLoad();
	}
	
	public interface SeatListCallback {
		void onPreLoad();

		void onLoaded(SeatListResult result);
	}

}
