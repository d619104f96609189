/*
 * Gives support-library FragmentActivity subclasses the same lifecycle registration: push onto the
 * shared ActivityStack in onCreate, remove it in onDestroy, and print the stack size after each.
 */
package com.welravia.sdk.main.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

	ActivityStack activityStack;

	// 创建时把activity加入堆栈，销毁时从堆栈移除，便于统一管理
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStack = ActivityStack.getInstance();
		activityStack.push(this);
		activityStack.logCount("销毁前堆栈activity数目");

	}

	protected void onDestroy() {
		super.onDestroy();
		activityStack.removeActivity(this);
		activityStack.logCount("销毁后堆栈activity数目");
	}
}
