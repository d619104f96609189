/*
 * Runs a minutes-and-seconds countdown shown in a TextView, advancing roughly once per second
 * through a Runnable posted on a Handler. Each tick parses the current display text back into
 * minutes and seconds, builds the next text, decrements remainingSeconds, and saves both the
 * remaining seconds and the current wall-clock time to AppPreferences. restoreState later reads
 * those two saved values to subtract the time that has passed, then either starts the countdown or
 * finishes at once. Ticking begins only after start, directly or through restoreState; stop sets a
 * flag and removes the pending Runnable, and blockFinishCallback suppresses the finish callback
 * without stopping the countdown from ending.
 */
package com.mellerex.efilm.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;

import java.util.Date;

/**
 * 功能说明：倒计时
 */
public class CountdownTimer {
	
    private Activity activity;
    private Handler handler = new Handler();	// 定时器
    /**
     * Length of the last tick in milliseconds; its whole seconds are subtracted from the displayed
     * seconds on the next tick.
     */
    private long tickDuration;					// 时间间隔
    private boolean stopped;					// 停止标志
    /**
     * When true, reaching zero still ends the countdown, but the listener is not told.
     */
    private boolean finishBlocked;
    private TextView textView;
    /**
     * Seconds left, counted apart from the display text; this is the value that gets saved and
     * checked by isFinished.
     */
    private int remainingSeconds;
    private OnFinishListener listener;
    /**
     * Picks the preference slot used to save and restore the remaining time; null or unrecognised
     * values use the default slot.
     */
    String timerType;

    public CountdownTimer(Activity activity, TextView textView,
            int remainingSeconds, OnFinishListener listener) {
        super();
        this.activity = activity;
        this.textView = textView;
        this.remainingSeconds = remainingSeconds;
        this.listener = listener;
        this.tickDuration = 0;
    }
    
    public CountdownTimer(Activity activity, TextView textView,
            int remainingSeconds, OnFinishListener listener, String timerType) {
        super();
        this.activity = activity;
        this.textView = textView;
        this.remainingSeconds = remainingSeconds;
        this.listener = listener;
        this.timerType = timerType;
        this.tickDuration = 0;
    }

    /***
     * @param totalSeconds
     * */
    private String formatTime(int totalSeconds) {
    	// Example: 125 gives "02分05秒". Minutes are not capped, so 6000 seconds gives "100分00秒".
    	int minutes = totalSeconds / 60;
        String minuteStr = String.valueOf(minutes);
        if (minutes == 0) {
            minuteStr = "00";
        } else if (minutes < 10) {
            minuteStr = "0" + minuteStr;
        }
        int seconds = totalSeconds % 60;
        String secondStr = String.valueOf(seconds);
        if (seconds == 0) {
            secondStr = "00";
        } else if (seconds < 10) {
            secondStr = "0" + secondStr;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(minuteStr).append("分").append(secondStr).append("秒");
        return sb.toString();
    }

    private void saveRemaining() {
    	AppPreferences sr = RepositoryManager.getInstance().getSettingsRepository(activity);
    	// "goods" and "act" each have their own slot, and null, empty or any other type shares the
    	// default slot.
    	if (!TextUtils.isEmpty(timerType)) {
    	    if ("goods".equals(timerType)) {
    	        sr.setCountDownLeftTimeGoods(remainingSeconds);
    	    } else if ("act".equals(timerType)) {
    	        sr.setCountDownLeftTimeWapShow(remainingSeconds);
    	    } else {
    	        sr.setCountDownLeftTime(remainingSeconds);// 倒计时定时保存剩余时间
    	    }
    	} else {
    	    sr.setCountDownLeftTime(remainingSeconds);// 倒计时定时保存剩余时间
    	}
    }

    private Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
        	// 先取消回调，保证同一时刻只有一个倒计时任务在运行
            handler.removeCallbacks(tickRunnable);
            // 再次检查是否被停掉了
            if (stopped) {
                return;
            }
            // 记录每秒循环开始的系统时间，以便进行倒计时校正
            long startTime = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            String timeStr = textView.getText().toString().trim();// 00分00秒
            Log.i("zhifu", "-----time---:" + timeStr);
            // The display text is the source for the next value, so it must be in the 分/秒 form
            // that formatTime produces; other text makes the split index or parseInt throw.
            int minutes = Integer.parseInt(timeStr.split("分")[0]);
            int seconds = Integer.parseInt(timeStr.split("分")[1].replace("秒", ""));
			// At zero seconds, one minute is borrowed and 59 is shown. At 00分00秒 the countdown
			// finishes, turns red and returns without reposting, which ends ticking.
			if (seconds == 0) {
				// 小于0，离开处理
				if (minutes - 1 < 0) {
					remainingSeconds = 0;
					if (listener != null && !finishBlocked) {
						listener.onFinish();
					}
					textView.setTextColor(Color.RED);
					return;
				}
				
				minutes = minutes - 1;
				if (minutes >= 10) {
					sb.append(minutes);
				} else {
					sb.append("0" + minutes);
				}
				sb.append("分");
				sb.append("59");
			} else {
				if (minutes >= 10) {
					sb.append(minutes);
				} else {
					sb.append("0" + minutes);
				}
				sb.append("分");
				// Normally tickDuration is 1000, so one second is removed. After a 3400 ms stall
				// it removes 3. A result below zero shows as 00, and the next tick then borrows a
				// minute.
				seconds -= (int) (tickDuration / 1000);
				if (seconds < 0) {
					sb.append("00");
				} else {
					if (seconds >= 10) {
						sb.append(seconds);
					} else {
						sb.append("0" + seconds);
					}
				}
			}
            sb.append("秒");
            // Drops by exactly one per tick, whatever was subtracted from the display.
            remainingSeconds--;
                            
            // 保存剩余时间
            saveRemaining();
            
            AppPreferences sr = RepositoryManager.getInstance().getSettingsRepository(activity);
            // Wall-clock time of this tick, read back by restoreState to work out how long the
            // timer was away.
            sr.setCurTime(new Date().getTime());
            
            // 显示倒计时
            textView.setText(sb.toString());
            // 倒计时校正：间隔时间一旦超过1秒，就用间隔时间来校正并立即执行下一次，
            // 以保证在因某些原因卡数秒的情况下倒计时不会跳秒；否则等到下一秒再执行
            if (System.currentTimeMillis() - startTime > 1000) {
                tickDuration = System.currentTimeMillis() - startTime;
                handler.post(tickRunnable);
            } else {
                tickDuration = 1000;
                // Example: a tick that began at T and took 40 ms waits 960 ms, so the next one
                // starts at T+1000.
                handler.postDelayed(tickRunnable, startTime
                        + 1000 - System.currentTimeMillis());
            }
        }
    };

    public void blockFinishCallback(){
    	finishBlocked = true;
    }
    
    public void unblockFinishCallback(){
    	finishBlocked = false;
    }

    /**
     * savedInstanceState is not read. Example: 300 seconds were saved and 120 have passed, so the
     * timer starts with 180; if 100 were saved and 150 have passed, it finishes at once.
     */
    public void restoreState(Bundle savedInstanceState) {
    	AppPreferences sr = RepositoryManager.getInstance().getSettingsRepository(activity);
    	
    	String  curTime = sr.getCurTime()+"";
    	Date date = new Date();
    	long startTime = Long.valueOf(curTime);
    	long endTime = date.getTime();
    	
    	int secondsUse =(int) ((endTime-startTime)/1000);// 之前到现在消耗的时间
    	
    	int secondsLeft = 0;
    	if (!TextUtils.isEmpty(timerType)) {
    	    if ("goods".equals(timerType)) {
    	        secondsLeft = sr.getCountDownLeftTimeGoods();
    	    } else if ("act".equals(timerType)) {
    	        secondsLeft = sr.getCountDownLeftTimeWapShow();
    	    } else {
    	        secondsLeft = sr.getCountDownLeftTime();
    	    }
        } else {
            secondsLeft = sr.getCountDownLeftTime();
        }
    	
    	if((secondsLeft-secondsUse)>0){
    		remainingSeconds = secondsLeft-secondsUse;
            start();
        }
    	else {
    		remainingSeconds = 0;
        	if(listener != null && !finishBlocked) 
        		listener.onFinish();
            // Writes "00:00", not the 分/秒 form, so the tick parser cannot read this text.
            textView.setText("00:00");
            textView.setTextColor(Color.RED);
        }
		
	}

	/**
     * 开始倒计时
     */
    public void start() {
    	// 保存倒计时剩余时间
    	saveRemaining();
        // Saves first so the slot is current, clears the stop flag, and renders in the form the
        // tick parser expects; the first tick comes one second later.
        stopped = false;
        textView.setText(formatTime(remainingSeconds));
        tickDuration = 1000;
        handler.postDelayed(tickRunnable, 1000);
    }

    /**
     * 暂停倒计时
     */
    public void stop() {
        stopped = true;
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * 倒计时是否完成
     */
    public boolean isFinished() {
        // A paused timer also reports finished, because stopped alone makes this true.
        return stopped || remainingSeconds <= 0;
    }
    
    public static interface OnFinishListener {
        void onFinish();
    }

}
