/*
 * Ends a download run when the duration elapses: it aborts every worker's transfer on separate
 * threads, marks the run finished and cancels the timer, which also stops speed sampling.
 */
package com.zenvilix.Task.download;

import java.util.TimerTask;

final class StartDownloadTask extends TimerTask {
    private DownloadTask owner;

    StartDownloadTask(DownloadTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Each abort runs on its own thread so this timer thread never waits on a worker's server.
        for (int i = 0; i < owner.workerThreads.size(); i++) {
            new Thread(new WorkerStopper(owner, i)).start();
        }
        owner.finished = true;
        try {
            owner.timer.cancel();
            owner.timer.purge();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
