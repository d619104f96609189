/*
 * Background task that sends every stored stat row, with the view's app and slot ids, to the stat
 * endpoint. The rows are cleared only when the post returns an empty answer.
 */
package com.mellerex.ad;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

final class StatReportTask extends AsyncTask<Object ,Object , String>{
    private AdView adView;
	private Context context;
	public StatReportTask(AdView adView,Context context){
		this.adView=adView;
		this.context=context;
	}
	@Override
	protected String doInBackground(Object... params) {
		return reportStats();
	}
	/**
     * 数据上报
     */
    private String reportStats(){
    	// Locking the shared database instance stops two reports from reading and clearing the
    	// same rows at once.
    	synchronized (StatDatabase.getInstance(this.context)) {
	    	StatDatabase tb = StatDatabase.getInstance(this.context);
	    	ArrayList<Object> sbList = tb.query("select * from stattb");
	    	String answer = AdHttpUtil.post("http://stat.example/adservice/mobileStatNew.htm", AdHttpUtil.buildStatParams(this.context,sbList,adView.appId,adView.adSlotId));
	    	// Any other answer keeps the rows, so they are sent again by the next report.
	    	if("".equals(answer))
	    		tb.clearStats();
    	}
    	return null;
    }
}
