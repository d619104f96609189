/*
 * Stores measurement totals for one direction and serializes them into a flat JSON array for a
 * detail record. The values are positional, and their set depends on direction: downloads read
 * host, user and file path from a DnsTaskData, other directions read from an FtpConfig. Both end
 * with maximum, minimum and average speed, a constant 1 and the byte count.
 */
package com.zenvilix.Task.download;

import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.BaseTask;
import com.zenvilix.Task.Direction;
import com.zenvilix.Task.DnsTaskData;
import com.zenvilix.Task.FtpConfig;
import com.zenvilix.Task.JobConfig.JobUtil;

import org.json.JSONArray;

public final class TestResult extends AbsTaskResult {

    public long fileSize;
    /**
     * Must be a DnsTaskData for Direction.eDown and an FtpConfig otherwise, or toJson's cast
     * throws ClassCastException.
     */
    private BaseTask config;

    public TestResult(Direction direction, BaseTask config) {
        super();
        this.direction = direction;
        this.config = config;
        // reset runs here so fileSize starts at 0 along with whatever the base reset clears.
        this.reset();
    }

    public final JSONArray toJson(String sessionId) {
        JSONArray params = new JSONArray();
        params.put(sessionId);
        // Download records give the average time as a whole number, while other directions keep
        // its full value.
        if (direction == Direction.eDown) {
            DnsTaskData config = (DnsTaskData) this.config;
            params.put(config.getHost(0));
            params.put(config.port + "");
            params.put(config.user);
            params.put(config.getFilePath(0));
            params.put(config.timeout + "");
            params.put(config.repeatCount + "");
            params.put(JobUtil.formatTime(this.maxTime) + "");
            params.put(JobUtil.formatTime(this.minTime) + "");
            params.put((int) this.getAvgTime() + "");
            params.put(this.fileSize + "");
            params.put(this.getMaxSize() + "");
            params.put(this.getMinSize() + "");
            params.put(this.getAvgBytes() + "");
            params.put(this.successCount + "");
            params.put(this.totalCount + "");
        } else {
            FtpConfig config = (FtpConfig) this.config;
            params.put(config.host);
            params.put(config.port + "");
            params.put(config.user);
            params.put(config.timeout + "");
            params.put(config.fileSize + "");
            params.put(config.repeatCount + "");

            params.put(JobUtil.formatTime(this.maxTime) + "");
            params.put(JobUtil.formatTime(this.minTime) + "");
            params.put(this.getAvgTime() + "");
            params.put(this.successCount + "");
        }
        // Speeds are formatted with two decimal places.
        params.put(JobUtil.formatDecimal(this.getMaxSpeed(), 2));
        params.put(JobUtil.formatDecimal(this.getMinSpeed(), 2));
        params.put(JobUtil.formatDecimal(this.getSpeed(), 2));

        params.put("1");
        params.put(this.getBytes() + "");
        return params;
    }

    @Override
    public final void reset() {
        super.reset();
        this.fileSize = 0L;
    }
}
