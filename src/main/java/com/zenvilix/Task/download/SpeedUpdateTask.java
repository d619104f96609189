/*
 * Samples download speed each time the timer fires, records each valid sample in the result and
 * logs a smoothed value.
 */
package com.zenvilix.Task.download;

import com.zenvilix.Task.JobConfig.JobUtil;
import com.zenvilix.util.RangeHelper;

import java.util.TimerTask;

final class SpeedUpdateTask extends TimerTask {
    private DownloadTask owner;

    SpeedUpdateTask(DownloadTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Stops sampling once the duration from startTime is over.
        if (!RangeHelper.isWithin(owner.startTime, owner.config.duration))
            return;
        long bytes = owner.result.getBytes();
        double speed = owner.speedMeter.computeSpeed(bytes);
        // Negative values are skipped; the raw speed is stored while only the smoothed value is
        // logged.
        if (speed >= 0) {
            owner.result.addSpeedSample(speed);
            speed = owner.speedMeter.smooth(speed);
            String str = String.format("",
                    JobUtil.formatSpeed(speed));
            owner.log(str);
        }
    }
}
