/*
 * Refreshes the module list shown by EMineActivity2. onPreExecute decides from the cached modules
 * whether to show a loading view or keep the current content. doInBackground fetches fresh modules
 * through CinemaApi2.getModules. On result "00", onPostExecute replaces the cache and applies the
 * new modules. A null result or any other code falls back to the activity's refreshModules.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.ModuleResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class ModuleLoadTask extends BaseAsyncTask {
    final EMineActivity2 activity;

    ModuleLoadTask(final EMineActivity2 mineActivity2) {
        this.activity = mineActivity2;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        return CinemaApi2.getModules(this.activity.activity);
    }

    @Override
    protected final void onPostExecute(final Object o) {
        final ModuleResult moduleResult = (ModuleResult) o;
        // The loading view is hidden whatever the outcome.
        this.activity.progressLayout.setVisibility(8);
        if (moduleResult != null) {
            if ("00".equals(moduleResult.result)) {
                ServiceFactory.getInstance();
                // Clearing before saving leaves only the new result in the cache.
                ServiceFactory.getNetworkState(this.activity.activity).clearModuleResult();
                ServiceFactory.getInstance();
                ServiceFactory.getNetworkState(this.activity.activity).saveModules(moduleResult);
                this.activity.scrollView.setVisibility(0);
                EMineActivity2.applyModules(this.activity, moduleResult.modules);
            } else {
                this.activity.refreshModules();
            }
        } else {
            this.activity.refreshModules();
        }
    }

    @Override
    protected final void onPreExecute() {
        // Skips all view changes when the activity is closing.
        if (!this.activity.activity.isFinishing()) {
            ServiceFactory.getInstance();
            final ModuleResult moduleResult = ServiceFactory.getNetworkState(this.activity.activity).getModules();
            // The spinner and a hidden scroll view appear only when nothing usable is cached.
            // Cached modules stay on screen while the refresh runs.
            if (moduleResult == null || moduleResult.modules == null) {
                this.activity.progressLayout.setVisibility(0);
                this.activity.scrollView.setVisibility(8);
            } else {
                this.activity.progressLayout.setVisibility(8);
                this.activity.scrollView.setVisibility(0);
            }
            this.activity.noContentLayout.setVisibility(8);
        }
    }
}
