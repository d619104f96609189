/*
 * Scrolls its child sideways in steps of 2 px, as a marquee, from a background thread that starts
 * when the view is constructed. A one-time global layout listener computes how far the child
 * overflows the view. The thread posts a scrollBy to the UI thread each pass and, once the end is
 * reached, pauses 500 ms and posts a scrollTo(0, 0). Detaching interrupts the thread, and
 * attaching again starts a new thread on the same loop.
 */
package com.mellerex.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * 自定义滚动跑马灯视图
 *
 */
public class ScrollMarqueeView extends HorizontalScrollView
{    
    /**
     * 最大滚动距离
     */
    private int maxScrollX;

	private int childWidth;

	private Context context;

	/**
	 * Pixels moved on each step. The loop sleeps 10 ms and then waits up to 10 ms more per step,
	 * so 2 px takes about 10–20 ms.
	 */
	private int scrollStep =2;

	/**
	 * 滚动任务及当前运行它的线程
	 */
	private Runnable scrollingTask;

	private Thread scrollingThread;
	/**
	 * 另一个线程启动后，在handler中更新滚动视图控件的位置
	 */
	Handler scrollHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ScrollMarqueeView.this.scrollBy(scrollStep, 0);
				}
			});
		}
		
	};

	/**
	 * 是否已计算过滚动宽度
	 */
	private boolean layoutDone = false;

	/**
	 * Each constructor calls startMarquee at once, so the scrolling thread already runs before the
	 * view is laid out or attached.
	 */
	public ScrollMarqueeView(Context context) throws Exception {
		super(context);
		this.context = context; 
		startMarquee();
	}

	public ScrollMarqueeView(Context context, AttributeSet attrs) throws Exception {
		super(context, attrs);
		this.context = context;
		startMarquee();
	}

	public ScrollMarqueeView(Context context, AttributeSet attrs, int defStyle) throws Exception {
		super(context, attrs, defStyle);
		this.context = context;
		startMarquee();
	}

	private static void sleepQuietly(long duration){
		 try {
			 Thread.sleep(duration);
		 } catch (InterruptedException e) {
			 // 保留中断状态
			 Thread.currentThread().interrupt();
		 }
	}
	
	/**
	 * run the marquee specified by this view
	 * @throws Exception 
	 */
	public void startMarquee() throws Exception{
		
		setHorizontalScrollBarEnabled(false); 
		setHorizontalFadingEdgeEnabled(false);
		
		// Only checks the children present at the moment startMarquee is called.
		if(getChildCount()>1)
			throw new Exception("ScrollMarqueeView must has only one child");
		
		ViewTreeObserver observer = getViewTreeObserver();
		
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				
				// The layoutDone flag limits this to the first global layout. Later size changes
				// do not update maxScrollX.
				if(!layoutDone){

					layoutDone = true;
					
	                // 计算最大滚动距离
					maxScrollX = ScrollMarqueeView.this.getWidth();
	                View child = getChildAt(getChildCount()-1);
	                childWidth = child.getWidth();
	                int totalWidth = child.getRight() - maxScrollX;
	                maxScrollX = totalWidth;
				}
			}
		});


		// 用于等待每次滚动完成的锁
		final Object lock = new Object();
		// This thread runs until it is interrupted on detach. Every pass sleeps 10 ms, posts one
		// scroll step to the UI thread, and waits up to 10 ms for that step to run.
		scrollingThread = new Thread(){

			@Override
			public void run() {
				
				super.run();
				
				while(!Thread.currentThread().isInterrupted()){
                    
					sleepQuietly(10);
					
					int scrollX = getScrollX();
					
					// Until the first layout sets maxScrollX, it is 0, and getScrollX() is 0. The
					// loop therefore keeps taking this branch, sleeping about 520 ms each pass and
					// posting scrollTo(0, 0).
					if(maxScrollX<=getScrollX()){

						sleepQuietly(500);
						post(new Runnable() {
							
							@Override
							public void run() {

								scrollTo(0, 0);
							}
						});
						sleepQuietly(10);
					}
					else{
						
						if(getScrollX()<=0){
						}					
						post(new Runnable() {
							
							@Override
							public void run() {

								scrollBy(scrollStep, 0);
								
								synchronized (lock) {
									lock.notify();
								}
							}
						});
                                
                        // The posted step calls notify when it has scrolled, which wakes this wait
                        // early. The 10 ms timeout keeps the loop going if the UI thread is slow.
                        synchronized (lock) {
                        	
                            try {
                                lock.wait(10);
                            } catch (InterruptedException e) {
                              e.printStackTrace();
                              Thread.currentThread().interrupt();
                            }			    		  
                        }					
					}
				}				
			}		
		};		
		// The thread object is kept as a Runnable. When a new Thread runs it,
		// Thread.currentThread() inside run is the new thread, so interrupting that thread on
		// detach still ends the loop.
		scrollingTask = scrollingThread;
		scrollingThread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// scrollingThread is null only after a detach, so this restarts scrolling on re-attach and
		// never starts a second thread on the first attach.
		if (scrollingThread == null && scrollingTask != null) {
			scrollingThread = new Thread(scrollingTask);
			scrollingThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (scrollingThread != null) {
			scrollingThread.interrupt();
			scrollingThread = null;
		}
		super.onDetachedFromWindow();
	}
}
