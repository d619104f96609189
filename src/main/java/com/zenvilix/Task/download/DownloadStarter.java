/*
 * Starts a download run on a background thread: it logs in once to read the file size, closes that
 * connection, then launches one ChunkDownloader per configured thread, each with its own
 * ChunkListener. Every listener and worker is added to the owner's lists, which the timer tasks
 * and the success check read later. Failure paths end the run through finishDisconnect so execute
 * stops waiting.
 */
package com.zenvilix.Task.download;

import com.zenvilix.Task.JobConfig.JobUtil;

final class DownloadStarter implements Runnable {
    private DownloadTask owner;

    DownloadStarter(DownloadTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            DownloadTask.connectAndLogin(owner, owner.client, 0);
            boolean authenticated = owner.client.isAuthenticated();
            if (authenticated) {
                // The size is read over the owner's control client, which is then disconnected
                // because each worker opens its own connection.
                owner.result.fileSize = owner.client
                        .fileSize(owner.config.getFilePath(0));

                DownloadTask
                        .disconnectQuietly(owner.client);
                String log = String.format(
                        "\u8bf7\u6c42\u4e0b\u8f7d%1s\uff0c\u5927\u5c0f\uff1a%2s",
                        owner.config.getFilePath(0), JobUtil.formatSize(owner.result.fileSize));
                owner.log(log);
                // each worker downloads an equal part of the file
                long chunkSize = owner.result.fileSize
                        / owner.config.threadCount;
                // startTime is set before any worker starts, so speed sampling and totalTime
                // measure from here.
                owner.startTime = System.currentTimeMillis();
                for (int i = 0; i < owner.config.threadCount; i++) {
                    ChunkListener listener = new ChunkListener(owner, i);
                    ChunkDownloader downloader = new ChunkDownloader(owner,
                            owner.config.getFilePath(i), chunkSize, listener, i);
                    new Thread(downloader).start();
                    owner.workers.add(listener);
                    owner.workerThreads.add(downloader);
                }
                return;
            } else {
                // No login: mark the run finished so execute stops waiting.
                owner.finishDisconnect(owner.client);
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.finishDisconnect(owner.client);
        }
    }
}
