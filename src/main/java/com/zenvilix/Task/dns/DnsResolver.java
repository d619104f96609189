/*
 * Resolves a domain by running busybox nslookup as a child process and collecting the addresses it
 * prints into a shared DnsResult. prepareBusybox must run first: it resets the result and copies
 * the binary out of the app assets, and resolve skips the lookups until that copy has succeeded.
 * resolve runs two lookups in turn, each appending its own address list, then takes its answer
 * from the second list when there is one. A separate drainer thread reads each process's error
 * output and can mark the result failed while the main thread reads standard output.
 */
package com.zenvilix.Task.dns;

import android.content.Context;

import com.zenvilix.Task.DnsConfig;
import com.zenvilix.Task.JobConfig.DatalinkListener;
import com.zenvilix.Task.JobConfig.TaskState;
import com.zenvilix.device.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DnsResolver {

    /**
     * Shared with DnsErrorDrainer, which reads and writes its state from another thread.
     */
    DnsResult result;
    private DnsConfig request;
    private Context context;
    private DatalinkListener listener;
    /**
     * Set only by prepareBusybox once the binary is on disk; resolve skips the lookups while it is
     * false.
     */
    private boolean busyboxReady;
    /**
     * Guards the outer address list, which each lookup grows and later appends to by index.
     */
    private Object lock = new Object();
    /**
     * Counts finished lookups and wraps back to 0 after the second, under countLock.
     */
    private int runCount = 0;
    private Object countLock = new Object();

    public DnsResolver(Context context, DnsConfig request,
                       DatalinkListener listener) {
        TaskState state = TaskState.eReady;
        this.context = context;
        this.request = request;
        this.busyboxReady = false;
        this.listener = listener;
        result = new DnsResult();
    }

    /**
     * Runs one lookup with the request's current domain and server and records its answers in a
     * new list at the end of result.addresses. The index is taken under the same lock as the add,
     * so appends from this run land in this run's list even if another list is added meanwhile.
     */
    private void runNslookup(DnsConfig request) {
        final DnsResult task = result;

        int index;
        synchronized (lock) {
            task.addresses.add(new ArrayList<String>());
            index = task.addresses.size() - 1;
        }
        // startTime and totalTime are overwritten by each run, so after resolve they describe only
        // the last lookup.
        task.startTime = System.currentTimeMillis();
        TaskState state = TaskState.eTesting;
        try {
            ArrayList<String> cmd = new ArrayList<String>();
            cmd.add("/data/data/com.zenvilix.ctdetection/busybox");
            cmd.add("nslookup");
            cmd.add(request.domain);
            // An empty server leaves the argument out, so nslookup uses the device's default
            // resolver.
            if (request.dnsServer.length() > 0) {
                cmd.add(request.dnsServer);
            }

            Process p = Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
            InputStreamReader stdError = new InputStreamReader(
                    p.getErrorStream());
            // The error stream is drained on its own thread so a process that fills it cannot
            // stall while this thread waits on standard output.
            DnsErrorDrainer esgobbler = new DnsErrorDrainer(this, stdError);
            new Thread(esgobbler).start();

            InputStream inputStream = p.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream);
            BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);
            String line = null;

            // answer lines follow the line that echoes the queried name
            boolean validLine = false;
            // Every output line is forwarded to the listener before parsing, including header
            // lines that are never matched.
            while ((line = bufferedReader.readLine()) != null) {
                publish(line);
                if (validLine) {
                    Pattern pattern = Pattern
                            .compile("");
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        synchronized (lock) {
                            task.addresses.get(index).add(matcher.group(1));
                        }
                    }
                }

                // Checked after the match, so the line that echoes the domain is itself never
                // parsed as an answer.
                if (validLine == false && line.contains(request.domain)) {
                    validLine = true;
                }
            }
        } catch (IOException e) {
            // A read failure marks the whole result failed, but the lookup still records its
            // timing below.
            result.state = -1;
            e.printStackTrace();
        }
        task.totalTime = System.currentTimeMillis() - task.startTime;

        state = TaskState.eStoped;
        synchronized (countLock) {
            runCount++;
            if (runCount > 1) {
                runCount = 0;
            }
        }
    }

    /**
     * Forwards a line to the listener; null or empty messages and a missing listener are ignored,
     * so callers need no checks.
     */
    void publish(String message) {
        if (message != null && message.length() > 0) {
            if (listener != null)
                listener.logMessage(message);
        }
    }

    /**
     * Runs the lookups and fills host, address, state and hasSucceeded. Nothing here clears old
     * entries, so the result keeps lists from earlier calls unless prepareBusybox resets it first.
     * Example: after two lookups addresses holds two lists and the answer is the first entry of
     * list 1, from the configured server; if only one list exists, list 0 is used.
     */
    public final DnsResult resolve() {
        boolean DnsNetState = DeviceInfo.isNetworkConnected(context);
        // With no network, no lookup runs and hasSucceeded is cleared.
        if (DnsNetState == false) {
            result.hasSucceeded = false;
            publish("");
        } else if (busyboxReady) {
            // first lookup uses the default server, the second one the configured server
            String dnsServer;
            // The configured server is saved, cleared for the first run and restored before the
            // second, so request.dnsServer ends unchanged.
            if (request.dnsServer.length() == 0) {
                dnsServer = "";
            } else {
                dnsServer = request.dnsServer;
            }
            request.dnsServer = "";
            if (request.optionFlag == false)
                request.dnsServer = "";
            this.runNslookup(request);
            publish("");
            request.dnsServer = dnsServer;
            this.runNslookup(request);
        }
        result.host = request.domain;
        ArrayList<String> addresses = null;
        // If neither lookup matched anything, address, state and hasSucceeded keep their earlier
        // values.
        if (result.addresses.size() > 1) {
            addresses = result.addresses.get(1);
        } else if (result.addresses.size() > 0) {
            addresses = result.addresses.get(0);
        }

        if (addresses != null && addresses.size() > 0) {
            result.address = addresses.get(0);
            result.state = 0;
            result.hasSucceeded = true;
        }
        return this.result;
    }

    /**
     * Resets the result and makes sure the busybox binary exists and is executable, copying it
     * from the assets when absent. An existing file counts as ready without rechecking its
     * permissions. After an IOException or interrupt busyboxReady stays false, so the next call
     * tries the copy again if the file is still missing.
     */
    public final void prepareBusybox() {
        result.reset();

        if (!busyboxReady) {
            String busyboxPath =

                    "/data/data/com.zenvilix.ctdetection/busybox";
            File busyboxFile = new File(busyboxPath);
            if (!busyboxFile.exists()) {
                try {
                    InputStream inputStream = context.getAssets().open(
                            "busybox");
                    int size;
                    byte[] buffer = new byte[8192];
                    FileOutputStream fileOutputStream = new FileOutputStream(
                            busyboxFile);
                    while ((size = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, size);
                    }
                    fileOutputStream.close();
                    inputStream.close();

                    // 744 gives the owner execute permission; waitFor makes sure the mode is set
                    // before the binary is marked ready.
                    Process p = Runtime.getRuntime().exec(
                            "/system/bin/chmod 744 " + busyboxPath);
                    p.waitFor();
                    p.destroy();

                    busyboxReady = true;
                } catch (IOException e) {
                    busyboxReady = false;
                    e.printStackTrace();
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            } else {
                busyboxReady = true;
            }
        }
    }
}
