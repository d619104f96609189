/*
 * Tracks the fragments shown in one container as a list whose last element is the top. indexOfTag
 * searches that list by tag, and showFragmentOptions uses the result to bring an existing fragment
 * to the top or add a new one, hiding all others in a single transaction.
 */
package com.mellerex.efilm.util;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mellerex.efilm.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentStack {
	
	public List<BaseFragment> fragments;
	
	public FragmentStack() {
		fragments = new ArrayList<BaseFragment>();
	}
	
	/** 查看当前的帧堆栈中是否包含指定的帧
	 * @param fm
	 * @param tag
	 * @return 如果有存在的帧，返回帧的索引，如果指针位置在栈顶，返回-1，如果不存在 返回-2
	 */
	public int indexOfTag(FragmentManager fm, String tag) {
		int size;
		final int OLD_MAX = -2;
		
		// A null or empty tag counts as absent, so fragments added without a tag are never found
		// again and each call adds a new one.
		if (null == tag || "".equals(tag)) return OLD_MAX;
		
		size = fragments.size()-1;
		// 空栈的处理
		if (size < 0) {
			return OLD_MAX;
		}
		// 在栈顶就找到了
		if (null != fragments.get(size).getTag() &&
			fragments.get(size).getTag().equals(tag)) {
			return -1;
		}
		for (int i = size-1; i >= 0; --i) {
			if (null != fragments.get(i).getTag() &&
				fragments.get(i).getTag().equals(tag)) {
				return i;
			}
		}
		return OLD_MAX;
	}
	
	public void showFragment(FragmentManager fm,
			int containerId, BaseFragment fragment, String tag) {
		showFragmentOptions(fm, containerId, fragment, tag, true, true);
	}
					
	public void showFragmentOptions(FragmentManager fm,
			int containerId, BaseFragment fragment, String tag, boolean ani, boolean doDetach) {
		int index;

		int            size;
		final int      OLD_MAX = -2;
		FragmentTransaction ft;
		
		index = indexOfTag(fm, tag);
		// The tag is already on top, so nothing changes and the passed instance only gets
		// onDetach, and only when doDetach is set.
		if (-1 == index) {
			if (doDetach) {
				fragment.onDetach();
			}
			return;
		}
		ft = fm.beginTransaction();
		
		if (ani) {
			// Passing 0 for both animations means no animation resource is played.
			ft.setCustomAnimations(0, 0);
		}
		
		
		size = fragments.size();
		
		// 旧的帧已经存在:
		// 本身是index层，删除这一层，加入到顶层
		// 隐藏其余所有层
		if (OLD_MAX != index) {			
			// Example: with [A, B, C], showing A's tag moves A to give [B, C, A], shows A and
			// hides C and B. size is unchanged by the move, so size-2 is the last index below the
			// top.
			BaseFragment fg = fragments.get(index);
			
			// 将fragment移动到列表的最后面
			fragments.remove(index);
			fragments.add(fg);
			
			ft.show(fg);
			
			// 隐藏除顶层以外的所有帧
			for (int i = size-2;
					i >= 0; --i) {
				ft.hide(fragments.get(i));
			}
		}
		// 旧帧不存在 在顶层加入新帧
		else {
			if (1 <= size) {
				for (int i = size-1; i >= 0; --i) {
					if (i == index) continue;
					ft.hide(fragments.get(i));
				}
			}

			if (null == tag || "".equals(tag)) {
				ft.add(containerId, fragment);
			} else {
				ft.add(containerId, fragment, tag);
			}

			fragments.add(fragment);
		}

		// Commits even after the activity state was saved, where the change can be lost on
		// restore.
		ft.commitAllowingStateLoss();
		
	}

}
