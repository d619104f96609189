/*
 * Runs the FTP download measurement as a schedulable job, repeating DownloadTask.execute the
 * configured number of times and merging each run into one aggregate TestResult. Log lines from
 * DownloadTask arrive through onLog and go to the job log. The aggregate feeds the speed, average
 * time and success rate scores and the JSON detail record.
 */
package com.zenvilix.Task.download;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.DnsTaskData;
import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;

import org.json.JSONArray;

public final class FtpDownloadTest extends AbsTask implements LogSink {
    private DnsTaskData config;
    private TestResult result;
    /**
     * Reused across repeats; its execute resets and returns the same inner TestResult each time.
     */
    private DownloadTask downloader;

    public FtpDownloadTest(Context context, DnsTaskData config, boolean debug,
                           TaskInfo task, boolean hasHttp, boolean hasSmsJob) {
        super(TaskType.FTP_D, context, debug, task, hasHttp, hasSmsJob);
        this.config = config;

        StringBuilder builder = new StringBuilder(this.context.getFilesDir()
                .getAbsolutePath());
        builder.append("");
        this.downloader = new DownloadTask(context, config, this);
        this.result = new TestResult(Direction.eDown, config);
    }

    @Override
    public final JSONArray appendOutcome(JSONArray params) {
        return null;
    }

    @Override
    public final JSONArray buildDetailRecord() {
        return result.toJson(this.sessionId);
    }

    @Override
    protected final void onStart() {
        // With a repeat count of zero or less nothing runs and the aggregate keeps whatever it
        // held before.
        if (this.config.repeatCount > 0) {
            result.reset();
            for (int i = 0; i < this.config.repeatCount; i++) {
                logMessage(String.format("", (i + 1)));
                logMessage("-------------");
                // The returned object belongs to the downloader and is reset by the next execute,
                // so it is merged here before the loop moves on.
                TestResult result = this.downloader.execute();
                this.result.merge(result);
                logMessage("-------------");
                logMessage(String.format(
                        "",
                        (i + 1) ,
                        result.hasSucceeded ? "" : "",
                        result.totalTime,
                        JobUtil.formatSpeed(result
                                .getSpeed()),
                        JobUtil.formatSpeed(
                                result.getMaxSpeed()), JobUtil
                                .formatSize(result.getBytes())));
                // Example: three repeats run 1, 2 and 3 with two-second pauses after runs 1 and 2
                // only.
                if (i < this.config.repeatCount - 1)
                    JobUtil.sleep(2000);
            }
        }
    }

    @Override
    public final void onLog(String message) {
        logMessage(message);
    }

    @Override
    public final double getPrimaryScore() {
        // Scores are read from the aggregate, not from the last run.
        return this.result.getSpeed();
    }

    @Override
    public final double getSecondaryScore() {
        return this.result.getAvgTime();
    }

    @Override
    public final double getTertiaryScore() {
        return this.result.getSuccessRate();
    }

    @Override
    public final String getTaskKey() {
        // Joins the netspeed category name with the first host.
        return TaskCategory.eNetspeed.name() + "" + config.getHost(0);
    }

    @Override
    public final AbsTaskResult getResult() {
        return result;
    }

    @Override
    public final void collectStats() {
        super.collectStats();
    }

    @Override
    public final String getDestination() {
        return config.getHost(0);
    }
}
