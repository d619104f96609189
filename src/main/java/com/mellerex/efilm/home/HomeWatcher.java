/*
 * Watches for the system broadcast that closes system dialogs, using a HomeReceiver built around
 * this watcher. setListener must run before register or unregister because it creates the
 * receiver; without it, both calls do nothing. Registration errors are printed, not thrown.
 */
package com.mellerex.efilm.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class HomeWatcher {
	private Context  context;  
	private IntentFilter   filter;  
	HomePressListener    listener;  
	private HomeReceiver    receiver;  
	
	
	public HomeWatcher(Context context){
		this.context = context;
		this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}
	
	public final void register(){
		if(null!=receiver){
			try{
				context.registerReceiver(receiver, filter);	
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
	
	public final void setListener(HomePressListener listener){
		this.listener = listener;
		this.receiver = new HomeReceiver(this);
	}
	
	public final void unregister(){
		if(null!=receiver){
			try{
				context.unregisterReceiver(receiver);	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
}
