/*
 * Measures FTP download speed for one run. execute resets all per-run state, hands the connection
 * work to a DownloadStarter thread and polls the volatile finished flag until the stop task, a
 * failure path or its own poll limit ends the wait. Workers and their listeners share this
 * object's result, start and end times and timer; the first transfer to start schedules a stop
 * after the configured duration and a speed sample every 33 ms. The control client also reports
 * its own replies here so a refused data connection ends the run.
 */
package com.zenvilix.Task.download;

import android.content.Context;
import android.util.Log;

import com.zenvilix.Task.Direction;
import com.zenvilix.Task.DnsTaskData;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.util.RangeHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPCommunicationListener;

public final class DownloadTask implements FTPCommunicationListener {
    public TestResult result;
    FTPClient client;
    DnsTaskData config;
    /**
     * Filled by DownloadStarter in worker order, so index i in both lists refers to the same
     * worker.
     */
    ArrayList<ChunkListener> workers;
    ArrayList<ChunkDownloader> workerThreads;
    long startTime;
    long endTime;
    RangeHelper speedMeter;
    Timer timer;
    boolean scheduled;
    TimerTask stopTask;
    TimerTask progressTask;
    private LogSink listener = null;
    private boolean stopped;
    /**
     * Written by worker, timer and FTP threads and polled by execute, hence volatile.
     */
    volatile boolean finished;

    public DownloadTask(Context context, DnsTaskData config, LogSink listener) {
        super();
        this.stopped = false;
        this.workers = new ArrayList<ChunkListener>();
        this.workerThreads = new ArrayList<ChunkDownloader>();
        this.finished = false;
        this.speedMeter = new RangeHelper(false);
        this.scheduled = false;
        this.timer = new Timer();
        this.stopTask = new StartDownloadTask(this);
        this.progressTask = new SpeedUpdateTask(this);
        this.config = config;
        this.listener = listener;
        this.result = new TestResult(Direction.eDown, config);
        this.client = new FTPClient();
        this.client.addCommunicationListener(this);
    }

    /**
     * Logs out and disconnects only if connected; any exception is printed rather than thrown, so
     * failure paths can call it freely.
     */
    static void disconnectQuietly(FTPClient client) {
        try {
            boolean b = client.isConnected();
            if (b) {
                client.logout();
                client.disconnect(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // connects and logs in, up to five attempts each
    static void connectAndLogin(DownloadTask owner, FTPClient client, int index) {

        // A failed connect waits one second before the next try; an already connected client
        // leaves the loop at once. Worker index 0 also covers the control client.
        for (int i = 0; i < 5; i++) {
            if (client.isConnected()) {
                break;
            }
            String hostname = "";
            try {
                hostname = owner.config.getHost(index);

                owner.log(String.format("", hostname));
                client.connect(hostname, owner.config.port);
            } catch (Exception e) {
                JobUtil.sleep(1000);
            }
        }
        // Still unconnected after the loop ends the run through finishDisconnect; the login loop
        // below gets the same check.
        if (!client.isConnected()) {
            owner.finishDisconnect(client);
        }

        for (int i = 0; i < 5; i++) {
            if (client.isAuthenticated()) {
                break;
            }
            String user = "";
            String password = "";
            try {
                DnsTaskData dnsTaskData = owner.config;
                user = dnsTaskData.user;
                String temp = dnsTaskData.user;
                String[] split = temp.split(";");
                // user and password may each hold several semicolon-separated entries, handed out
                // in blocks across workers. Example: users a;b with 4 threads give a block size of
                // 4 / 2 = 2, so workers 0 and 1 log in as a and workers 2 and 3 as b.
                if (split.length > 1) {
                    int groupIndex = dnsTaskData.threadCount / split.length;
                    user = split[index / groupIndex];
                }
                owner.log(String.format("", user));
                DnsTaskData dnsTaskData2 = owner.config;
                password = dnsTaskData2.password;
                temp = dnsTaskData2.password;
                split = temp.split(";");
                if (split.length > 1) {
                    int groupIndex = dnsTaskData2.threadCount / split.length;
                    password = split[index / groupIndex];
                }
                client.login(user, password);
            } catch (Exception e) {
                JobUtil.sleep(1000);
            }
        }
        if (!client.isAuthenticated()) {
            owner.finishDisconnect(client);
        }
    }

    /**
     * Runs one download and returns this object's result, which is reused and reset by the next
     * call.
     */
    public final TestResult execute() {
        this.result.reset();
        this.speedMeter.reset();
        this.startTime = 0L;
        this.endTime = 0L;
        // each run starts from its own state; a cancelled Timer cannot schedule again
        this.finished = false;
        this.stopped = false;
        this.scheduled = false;
        this.workers.clear();
        this.workerThreads.clear();
        // The previous timer may still hold tasks from the last run; cancelling drops them, and
        // fresh TimerTasks are needed because one that has been scheduled cannot be scheduled
        // again.
        this.timer.cancel();
        this.timer = new Timer();
        this.stopTask = new StartDownloadTask(this);
        this.progressTask = new SpeedUpdateTask(this);

        new Thread(new DownloadStarter(this)).start();
        // The poll limit allows twice the larger of timeout and duration in 500 ms steps: timeout
        // 10000 and duration 15000 give 2 × 30 = 60 polls, about 30 seconds.
        int count = 2 * ((this.config.timeout > this.config.duration ? this.config.timeout
                : this.config.duration) / 500);
        while (!finished) {
            if (count-- > 0) {
                JobUtil.sleep(500);
            } else {
                break;
            }
        }
        // Success means at least one listener saw its transfer complete or abort; a failed
        // transfer alone does not count.
        this.result.hasSucceeded = this.anyWorkerFinished();
        // -1 when no worker ever set endTime or the starter never set startTime.
        this.result.totalTime = (int) (this.endTime != 0L && this.startTime != 0L ? this.endTime
                - this.startTime
                : -1L);
        this.result.finish();
        return this.result;
    }

    /**
     * Sets stopped when a finished worker is found; execute cleared stopped, so the return is true
     * only for this run's workers.
     */
    private boolean anyWorkerFinished() {
        for (int i = 0; i < this.workers.size(); i++) {
            if (workers.get(i).finished) {
                stopped = true;
                break;
            }
        }
        return this.stopped;
    }

    void log(String message) {
        if (this.listener != null)
            this.listener.onLog(message);
    }

    @Override
    public final void sent(String message) {
    }

    @Override
    public final void received(String message) {
        Log.d("", "received:" + message);

        // A 425 reply means the data connection could not be opened, so the run is ended instead
        // of waiting for the poll limit.
        if (message.contains("425 Can't open data connection.")) {
            finishDisconnect(client);
        }
    }

    /**
     * Marks the run over: finished ends execute's wait, stopped is cleared and the given client is
     * disconnected.
     */
    void finishDisconnect(FTPClient client) {
        this.stopped = false;
        this.finished = true;
        DownloadTask.disconnectQuietly(client);
    }
}
