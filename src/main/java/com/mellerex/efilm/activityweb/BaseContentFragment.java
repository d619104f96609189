package com.mellerex.efilm.activityweb;

import android.support.v4.app.Fragment;

/**
 * loadData and releaseData are the load and release hooks each content fragment must provide.
 */
public abstract class BaseContentFragment extends Fragment {

	public abstract void loadData();

	public abstract void releaseData();
}
