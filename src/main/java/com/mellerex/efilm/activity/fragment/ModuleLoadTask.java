/*
 * Fetches the module list for MineFragment and switches between its progress, content and cached
 * views. onPreExecute shows the scroll view at once when a cached ModuleResult has modules, and
 * otherwise shows the progress layout. After the fetch, a "00" reply replaces the cache and is
 * shown, while a null or other reply falls back to showCacheData.
 */
package com.mellerex.efilm.activity.fragment;

import android.view.View;

import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.ModuleResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class ModuleLoadTask extends BaseAsyncTask {
	final MineFragment parent;

	ModuleLoadTask(MineFragment paramCinemaActivity) {
		this.parent = paramCinemaActivity;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		return CinemaApi2.getModules(this.parent.activity);
	}

	@Override
	protected final void onPostExecute(Object result) {
		ModuleResult moduleResult = (ModuleResult) result;
		this.parent.progressLayout.setVisibility(8);
		if (moduleResult != null) {
			if ("00".equals(moduleResult.result)) {
				// The cached result is cleared and rewritten only on a "00" reply; other outcomes
				// leave the previous cache for showCacheData.
				ServiceFactory.getInstance().getNetworkState(this.parent.activity)
						.clearModuleResult();
				ServiceFactory.getInstance().getNetworkState(this.parent.activity)
						.saveModuleResult(moduleResult);
				this.parent.scrollView.setVisibility(View.VISIBLE);
				this.parent.showModules(moduleResult.modules);

			} else {
				this.parent.showCacheData();
			}
		} else {
			this.parent.showCacheData();
		}
	}

	@Override
	protected final void onPreExecute() {
		// Skipped entirely when the activity is finishing, though the fetch and onPostExecute
		// still run.
		if (!this.parent.activity.isFinishing()) {
			ModuleResult moduleResult = ServiceFactory.getInstance()
					.getNetworkState(this.parent.activity).getModuleResult();
			if (moduleResult != null && moduleResult.modules != null) {
				this.parent.progressLayout.setVisibility(View.GONE);
				this.parent.scrollView.setVisibility(View.VISIBLE);
			} else {
				this.parent.progressLayout.setVisibility(View.VISIBLE);
				this.parent.scrollView.setVisibility(View.GONE);
			}

			this.parent.noContentLayout.setVisibility(View.GONE);
		}
	}
}
