/*
 * Wraps a DnsResolver as a schedulable job: onStart prepares busybox, runs the lookups and adopts
 * the resolver's result object as its own. The object itself is passed as the resolver's listener,
 * so nslookup output reaches its log. It reports zero scores and no JSON records.
 */
package com.zenvilix.Task.dns;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.DnsConfig;
import com.zenvilix.Task.TaskCategory;
import com.zenvilix.Task.TaskInfo;
import com.zenvilix.Task.TaskType;

import org.json.JSONArray;

public final class DnsTest extends AbsTask {

    private DnsConfig config;

    private DnsResult result;
    private DnsResolver resolver;

    public DnsTest(Context context, DnsConfig config, boolean debug,
                   TaskInfo task,
                   boolean hasHttp, boolean hasSignal) {
        super(TaskType.DNS, context, debug, task, hasHttp, hasSignal);
        this.config = config;
        this.resolver = new DnsResolver(context, config, this);

        this.result = new DnsResult();
        // Whether this runs at all comes from the config's optionFlag.
        this.setEnabled(config.optionFlag);
    }

    @Override
    public final JSONArray appendOutcome(JSONArray params) {
        return null;
    }

    @Override
    public final JSONArray buildDetailRecord() {

        return null;
    }

    @Override
    protected final void onStart() {
        logMessage("DNS: " + config.domain + "");
        result.reset();
        this.resolver.prepareBusybox();
        // The result field now refers to the resolver's object, so a later prepareBusybox reset
        // changes what getResult returns.
        result = this.resolver.resolve();
        logMessage("\n");
    }

    @Override
    public final double getPrimaryScore() {
        return 0.0d;
    }

    @Override
    public final double getSecondaryScore() {
        return 0.0d;
    }

    @Override
    public final double getTertiaryScore() {
        return 0.0d;
    }

    @Override
    public final String getTaskKey() {
        // Example: a domain of example.org gives the key eDNS:example.org.
        return TaskCategory.eDNS.name() + ":" + config.domain;
    }

    @Override
    public final AbsTaskResult getResult() {
        return this.result;
    }

    @Override
    public final String getDestination() {
        return config.domain;
    }
}
