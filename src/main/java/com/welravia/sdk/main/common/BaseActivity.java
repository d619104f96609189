/*
 * Registers each activity built on this class with the shared ActivityStack in onCreate and
 * removes it in onDestroy, printing the stack size after each step.
 */
package com.welravia.sdk.main.common;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity{
	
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
