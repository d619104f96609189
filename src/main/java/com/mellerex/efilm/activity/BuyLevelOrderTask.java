/*
 * Places a membership level order in the background and reports back to BuyLevelOrderAct.
 * onPreExecute shows a progress dialog unless the activity is finishing. doInBackground sends a
 * "bookMember" request built from the activity's levelChangeInfo plus two caller strings.
 * onPostExecute dismisses the dialog and either passes the order to the activity or shows a toast.
 */
package com.mellerex.efilm.activity;

import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买等级异步任务
 * 
 */
final class BuyLevelOrderTask extends BaseAsyncTask {  

  final BuyLevelOrderAct activity;

  BuyLevelOrderTask(BuyLevelOrderAct  cinemaLevelOrderAct) {
    super();
    this.activity = cinemaLevelOrderAct;
  }

	/**
	 * Expects at least two params, sent as "ktsc" and "yfjg". Any exception, including one from a
	 * missing param, is printed and leaves the result null, which onPostExecute treats as failure.
	 */
	private OrderResult createOrder(String... params) {
		OrderResult orderResult = null;
		try {
		        Map<String, String> queryParams = new HashMap<String, String>();
            queryParams.put("method", "bookMember");
            queryParams.put("productId", activity.levelChangeInfo.productId);
            String productName = "";
            queryParams.put("productName", productName);
            queryParams.put("opType", activity.levelChangeInfo.opType+"");
            queryParams.put("ktsc", params[0]);
            queryParams.put("yfjg", params[1]);
            orderResult = (OrderResult) CinemaApi.requestCinema(activity.activity, queryParams,OrderResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderResult;
	}

	/**
	 * The runtime array passed to execute must be a String array, or this cast throws.
	 */
	protected Object doInBackground(Object[] params) {
		return createOrder((String[]) params);
	}

	protected void onPostExecute(Object obj) {
	  activity.dismissProgressDialog();
		OrderResult orderResult = (OrderResult) obj;
		String showMsg = activity.getString(R.string.str_operation_failed);
		boolean result = false;
		// Result code "00" marks success. Otherwise the toast shows the server's reason, or the
		// generic failure string when no result came back. On success the order takes the user's
		// phone before afterQueryOrderInfo is called. If levelChangeInfo or its userInfo is null,
		// nothing further happens and no toast is shown.
		if (orderResult != null) {
		  showMsg= orderResult.reason;
			if ("00".equals(orderResult.result)) {
				result = true;
				if(activity.levelChangeInfo != null && activity.levelChangeInfo.userInfo != null){
          orderResult.order.inceptPhone = activity.levelChangeInfo.userInfo.tel;  
          activity.afterQueryOrderInfo(orderResult);
        }
			} 
		}
		if (!result) {
			Toast.makeText(activity.activity, showMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	protected void onPreExecute() {
	  if(!activity.isFinishing()){
      activity.showProgressDialog(activity.activity.getString(R.string.sending_msg));
    }  
  }

}
