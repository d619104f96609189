package com.zenvilix.Task.download;

import b.a.a.h;

public final class ChunkListener implements h {

    boolean finished;
    private DownloadTask owner;

    public ChunkListener(DownloadTask owner, int workerIndex) {
        this.owner = owner;
        this.finished = false;
    }

    @Override
    public final void a() {
        this.finished = true;
        this.owner.endTime = System.currentTimeMillis();
    }

    @Override
    public final void a(int numBytes) {
        this.owner.result.addBytes(numBytes);
    }

    @Override
    public final void b() {
        this.finished = true;
        this.owner.endTime = System.currentTimeMillis();
    }

    @Override
    public final void c() {
        this.finished = false;
    }

    @Override
    public final void d() {
        // timers start once, with the first transfer
        if (!this.owner.scheduled) {
            this.owner.scheduled = true;
            this.owner.timer.schedule(this.owner.stopTask,
                    this.owner.config.duration);

            this.owner.timer.schedule(this.owner.progressTask, 0, 33);
        }
    }
}
