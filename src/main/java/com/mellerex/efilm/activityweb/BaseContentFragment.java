package com.mellerex.efilm.activityweb;

import android.support.v4.app.Fragment;

/**
 * loadData and prepareReload are the load and before-reload hooks each content fragment must provide.
 */
public abstract class BaseContentFragment extends Fragment {

	public abstract void loadData();

	public abstract void prepareReload();
}
