/*
 * Keeps a single shared stack of live activities; the base activity classes push themselves on
 * create and call removeActivity on destroy, which also finishes the activity.
 */
package com.welravia.sdk.main.common;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

	private static ActivityStack instance;
	//activity管理堆栈
	private static Stack<Activity> activities;
	
	/**
	 * 私有构造器
	 */
	private ActivityStack() {
		//防止外部实例化
	}
	
	/**
	 * 获取实例
	 */
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}
	/**
	 * 把activity添加到堆栈里面去
	 */
    public void push(Activity activity) {
    	// Created on the first push, so the stack is null until some activity has been added.
    	if (activities == null) {
    		activities = new Stack<Activity>();
		}
    	activities.add(activity);
	}
    
    public void logCount(String string){
    	System.out.println("---"+string+"--"+activities.size());
    }
    
    /**
     * 从堆栈删除activity并结束它
     */
    public void removeActivity(Activity activity) {
    	if (activity != null) {
    		activities.remove(activity);
    		activity.finish();
		}
    }
}
