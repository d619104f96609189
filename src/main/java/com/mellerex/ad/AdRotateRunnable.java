/*
 * Posted to the view's handler by the rotation timer task. Under the emptyBytes lock it shows the
 * ad at currentIndex as read at run time, then animates it into the slot captured when the task
 * posted it.
 */
package com.mellerex.ad;

final class AdRotateRunnable implements Runnable {
    private AdRotationTask rotationTask;
    private final int index;

    AdRotateRunnable(AdRotationTask rotationTask, int index) {
        this.rotationTask = rotationTask;
        this.index = index;
    }

    @Override
    public final void run() {
        synchronized (rotationTask.adView.emptyBytes) {
            AdView.showAds(rotationTask.adView, rotationTask.adView.currentIndex);
            AdView.animateAds(rotationTask.adView, index, false);
        }
    }
}
