package com.zenvilix.Task.JobConfig;

/**
 * Kind of job a JobManager runs; also imported as Task.job.JobType (one package, two names).
 */
public enum JobType {
	eOneKeyTest, eSignal, eSpeedTest, eCust, eMain, eAuto, eCQT, eDT
}
