package com.zenvilix.Task.download;

import java.io.IOException;

import b.a.a.b_2;
import b.a.a.k;

final class WorkerStopper implements Runnable {
    private DownloadTask owner;
    private final int index;

    WorkerStopper(DownloadTask owner, int index) {
        super();
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        try {
            // keeps the catch of k below legal
            if (false) {
                throw (k) null;
            }
            b_2 client = ((ChunkDownloader) owner.workerThreads
                    .get(index)).client;
            client.b(true);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (k ex) {
            ex.printStackTrace();
        }
    }
}
