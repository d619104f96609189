/*
 * Fragment base requiring each subclass to provide a refresh method.
 */
package com.mellerex.efilm.fragment;

import android.support.v4.app.Fragment;

/**
 * 基本的Fragment,定义抽象方法
 * 所有Fragment必须实现
 */
public abstract class BaseFragment extends Fragment {
	public abstract void refresh();
}
