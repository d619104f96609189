/*
 * Runs a loop that locks the surface canvas, has SurfaceSeatTableView draw the seat map on it and
 * posts it. The loop repeats until the view's surfaceDestroyed clears running.
 */
package com.mellerex.efilm.view.show;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * 绘制线程
 */
public class DrawThread extends Thread {

	private SurfaceSeatTableView view;
	private SurfaceHolder holder;
	public boolean running = false;
	private Canvas canvas = null;

	public DrawThread(SurfaceSeatTableView v, SurfaceHolder holder) {
		this.view = v;
		this.holder = holder;

		running = true;
	}

	@Override
	public void run() {
		super.run();
		while (running) {
			try {
				// Locking on the holder keeps the lock, draw and post steps of one frame together.
				synchronized (holder) {
					canvas = holder.lockCanvas();
					view.drawSeats(canvas);
					holder.unlockCanvasAndPost(canvas);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
