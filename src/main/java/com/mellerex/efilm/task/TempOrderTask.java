/*
 * Places a temporary seat hold for an order id, the first execute argument, through
 * FilmAccessor.createWandaTempOrder while a cancellable loading dialog is shown. onPreExecute
 * notifies the listener first and then shows the dialog, but only if the activity is not
 * finishing. onPostExecute dismisses the dialog before passing the possibly null result to the
 * listener set with setCallback.
 */
package com.mellerex.efilm.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.FilmAccessor;
import com.mellerex.efilm.model.SpWandaTempOrderResult;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线选座暂占
 * 
 */
public final class TempOrderTask extends
		BaseAsyncTask {
	private Activity activity;
	private TaskListener<SpWandaTempOrderResult> callback;
	private LoadingDialog dialog;

	public TempOrderTask(Activity context) {
		this.activity = context;
	}

	/**
	 * Only params[0] is read. An empty argument array or a failure in FilmAccessor is caught and
	 * returns null.
	 */
	private SpWandaTempOrderResult queryTempOrder(String... params) {
		SpWandaTempOrderResult result = null;
		try {
			Map<String,String> map = new HashMap<String, String>();
			map.put("orderid", params[0]);
			result = FilmAccessor.createWandaTempOrder(activity,map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void setCallback(TaskListener<SpWandaTempOrderResult> callback){
		this.callback=callback;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return queryTempOrder((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The dialog stays null when onPreExecute ran with a finishing activity, and this check
		// covers that path.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (callback != null) {
			callback.onPostExecute((SpWandaTempOrderResult) result);
		}
	}

	@Override
	protected final void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}

		if (!activity.isFinishing()) {
			// 开始加载
			String strWaitForRegist = activity
					.getString(R.string.sending_msg);

			if (dialog == null) {
				dialog = new LoadingDialog(activity);
			}

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			// Because the dialog is cancelable, backing out of it runs this listener, which calls
			// cancel(true) unless the task is already cancelled. Dismissing the dialog therefore
			// also abandons the hold request.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (TempOrderTask.this != null
							&& !TempOrderTask.this.isCancelled()) {
						TempOrderTask.this.cancel(true);
					}
				}
			});

			// A reused dialog that is still showing is dismissed before show(), so it is always
			// shown fresh.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.show();
			dialog.setProgressText(strWaitForRegist);
		}
	}
}
