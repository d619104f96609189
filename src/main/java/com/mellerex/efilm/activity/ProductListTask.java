/*
 * Loads the list of products that can be bought with points for `JiFenActivity` and switches which
 * panels are visible. While loading, only the progress layout shows. On success the products,
 * scroll view and amount layout appear. Otherwise the "no content" text appears.
 */
package com.mellerex.efilm.activity;

import android.view.View;

import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.model.ProductResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class ProductListTask extends BaseAsyncTask {
	private JiFenActivity activity;

	ProductListTask(JiFenActivity act) {
		super();
		this.activity = act;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return CinemaApi2.getPointsProducts(activity.activity);
	}

	@Override
	protected final void onPostExecute(Object result0) {
		ProductResult result = (ProductResult) result0;
		// The progress layout is hidden for every outcome. On failure, the scroll view and amount
		// layout stay hidden as `onPreExecute` left them.
		activity.progressLayout.setVisibility(View.GONE);

		boolean success = result != null && "00".equals(result.result);
		if (success) {
			activity.showProducts((ProductResult) result);
			activity.scrollView.setVisibility(View.VISIBLE);
			activity.amountLayout.setVisibility(View.VISIBLE);
		} else {
			activity.noContentText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void onPreExecute() {
		if (!activity.isFinishing()) {
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.noContentText.setVisibility(View.GONE);
			activity.scrollView.setVisibility(View.GONE);
			activity.amountLayout.setVisibility(View.GONE);
		}
	}

}
