package com.zenvilix.Task.download;

import java.io.File;

import b.a.a.b_2;

final class ChunkDownloader implements Runnable {
    b_2 client;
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
        this.offset = size * index;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void run() {
        client = new b_2();
        try {
            DownloadTask.downloadChunk(owner, client, index);

            boolean b = client.a();
            if (b) {
                client.a(url, (File) null, offset, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
