/*
 * Receives one worker's transfer events, adding transferred bytes to the shared result and
 * recording when a transfer ends.
 */
package com.zenvilix.Task.download;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

public final class ChunkListener implements FTPDataTransferListener {

    /**
     * Read by DownloadTask after its wait; true after completion or abort, false after failure.
     */
    boolean finished;
    private DownloadTask owner;

    public ChunkListener(DownloadTask owner, int workerIndex) {
        this.owner = owner;
        this.finished = false;
    }

    @Override
    public final void aborted() {
        this.finished = true;
        // Every worker writes the same endTime, so the last one to complete or abort sets it.
        this.owner.endTime = System.currentTimeMillis();
    }

    @Override
    public final void transferred(int numBytes) {
        this.owner.result.addBytes(numBytes);
    }

    @Override
    public final void completed() {
        this.finished = true;
        this.owner.endTime = System.currentTimeMillis();
    }

    @Override
    public final void failed() {
        this.finished = false;
    }

    @Override
    public final void started() {
        // timers start once, with the first transfer
        if (!this.owner.scheduled) {
            this.owner.scheduled = true;
            // stopTask fires once the duration has passed since the first transfer start, and
            // progressTask samples speed every 33 ms from now.
            this.owner.timer.schedule(this.owner.stopTask,
                    this.owner.config.duration);

            this.owner.timer.schedule(this.owner.progressTask, 0, 33);
        }
    }
}
