/*
 * Shares the running flag with BuyGoodsAct. The constructor sets the flag and the loop runs while
 * it stays true, so clearing it from the activity stops the countdown early and still sends the
 * final message.
 */
package com.mellerex.efilm.activity;

import android.os.Message;

/** 
 * 60秒倒计时，每秒向handler发送剩余秒数，结束时发送-1
 */
final   class CountdownRunnable2 implements Runnable{

    final BuyGoodsAct activity;
    
	int secondsLeft;
	
	public CountdownRunnable2(BuyGoodsAct activity){
		super();
		this.activity  = activity;
		activity.running =true;
		secondsLeft = 60;
		
		}
	public void run() {
		while (activity.running) {
			Message m=new Message();
			m.arg1=secondsLeft;
			activity.handler.sendMessage(m);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Decrements after each send, so arg1 goes 60, 59 … 0, and the flag is cleared once
			// the count would reach -1. An interrupted sleep is only printed, and counting
			// continues.
			secondsLeft--;
			if(secondsLeft<0){
				activity.running=false;
			}
		}
		Message m=new Message();
		m.arg1=-1;
		activity.handler.sendMessage(m);
	}

}
