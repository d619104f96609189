/*
 * Downloads one part of a file over its own FTP connection, starting at this worker's byte offset
 * and reporting progress to its ChunkListener.
 */
package com.zenvilix.Task.download;

import java.io.File;

import it.sauronsoftware.ftp4j.FTPClient;

final class ChunkDownloader implements Runnable {
    /**
     * Package-visible so WorkerStopper can abort this worker's transfer; it is null until run
     * starts.
     */
    FTPClient client;
    private DownloadTask owner;
    private String url;
    private long offset;
    private ChunkListener listener;
    private int index;

    public ChunkDownloader(DownloadTask owner, String url, long size,
                           ChunkListener listener, int index) {
        super();
        this.owner = owner;
        this.url = url;
        // The offset is part size times index: with parts of 2,500,000 bytes, worker 2 starts at
        // 5,000,000.
        this.offset = size * index;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void run() {
        client = new FTPClient();
        try {
            DownloadTask.connectAndLogin(owner, client, index);

            boolean b = client.isAuthenticated();
            // If login failed, connectAndLogin has already ended the run through finishDisconnect,
            // so no transfer is attempted.
            if (b) {
                client.download(url, (File) null, offset, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
