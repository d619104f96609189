/*
 * Aborts the data transfer of one worker, found by its index in the owner's worker list, over that
 * worker's own FTP client.
 */
package com.zenvilix.Task.download;

import java.io.IOException;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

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
            FTPClient client = owner.workerThreads
                    .get(index).client;
            // true asks the client to send the abort command to the server; IO and reply errors
            // are only printed.
            client.abortCurrentDataTransfer(true);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (FTPIllegalReplyException ex) {
            ex.printStackTrace();
        }
    }
}
