/*
 * Loads the list of membership level products for UserLevelDetailAct. onPreExecute shows only the
 * progress layout, and doInBackground sends a "qryMemberLevels" request with no other parameters.
 * onPostExecute hides the progress, then either shows the scroll view with the products or shows
 * the empty view with a toast.
 */
package com.mellerex.efilm.activity;

import android.view.View;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.LevelProductResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 等级产品管理
 * 
 */
final class LevelProductTask extends BaseAsyncTask {

  final UserLevelDetailAct activity;
  LevelProductTask(UserLevelDetailAct cinemaLevelOrderAct) {
    super();
    this.activity = cinemaLevelOrderAct;
  }

	/**
	 * Any exception during the request is printed and yields null, which the post step treats as
	 * failure.
	 */
	private LevelProductResult queryLevelProducts(){
        LevelProductResult levelProductResult = null;
        try {
                Map<String, String> queryParams = new HashMap<String, String>();
                queryParams.put("method", "qryMemberLevels");
                levelProductResult = CinemaApi.requestCinema(activity.activity, queryParams,
                    LevelProductResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return levelProductResult;
  }

	protected Object doInBackground(Object[] params) {
		return queryLevelProducts();
	}

	protected void onPostExecute(Object obj) {
		LevelProductResult levelProductResult = (LevelProductResult) obj;
		// Hidden first on every outcome, so a failure leaves only the empty view visible.
		activity.progressBarLayout.setVisibility(View.GONE);
		boolean result = false;
		String showMsg = activity.getString(R.string.str_operation_failed);
      if (levelProductResult != null) {
        showMsg = levelProductResult.reason;
            // Success needs code "00" and at least one product. A "00" reply with an empty list
            // still counts as failure and toasts the server's reason.
            if ("00".equals(levelProductResult.result)
                    && levelProductResult.products != null
                    && levelProductResult.products.size() > 0) {
              activity.scrollView.setVisibility(View.VISIBLE);
              result = true;
              activity.showLevelProducts(levelProductResult.products);
		    } 
      }
		if (!result) {
		  activity.progressBarLayout.setVisibility(View.GONE);
		  activity.noContentView.setVisibility(View.VISIBLE);
          Toast.makeText(activity.activity, showMsg, Toast.LENGTH_SHORT).show();
      }
    }

	protected void onPreExecute() {  
	    activity.progressBarLayout.setVisibility(View.VISIBLE);
	    activity.noContentView.setVisibility(View.GONE);
	    activity.scrollView.setVisibility(View.GONE);
	}

}
