package com.zenvilix.Task;

import android.content.Context;

import org.json.JSONArray;

/**
 * Base of the ping, web page and traceroute tasks: one AbsTaskResult, reported as
 * "category:destination". runTries times each try and merges it into the result as one run
 * (AbsTaskResult.merge counts it, and its time and bytes when it succeeded).
 */
public abstract class TimedTask extends AbsTask {
	protected final AbsTaskResult result = new AbsTaskResult() {
	};
	private final TaskCategory category;
	private final String destination;

	protected TimedTask(TaskType type, TaskCategory category, String destination, Context context, boolean silent,
			TaskInfo info, boolean fore, boolean back) {
		super(type, context, silent, info, fore, back);
		this.category = category;
		this.destination = destination;
	}

	/** One try: true when it reached its target; the bytes it reads go into run. */
	protected interface Try {
		boolean run(AbsTaskResult run) throws Exception;
	}

	protected final void runTries(int count, String label, Try attempt) {
		result.reset();
		for (int i = 0; i < count; i++) {
			AbsTaskResult run = new AbsTaskResult() {
			};
			run.reset();
			try {
				run.hasSucceeded = attempt.run(run);
			} catch (Exception e) {
				logMessage(e.toString());
			}
			run.totalTime = System.currentTimeMillis() - run.startTime;
			result.merge(run);
			logMessage(label + ": " + (run.hasSucceeded ? run.totalTime + "ms" : "failed"));
		}
	}

	@Override
	public JSONArray appendOutcome(JSONArray params) {
		return params;
	}

	@Override
	public double getPrimaryScore() {
		return result.getAvgTime();
	}

	@Override
	public double getSecondaryScore() {
		return result.getSuccessRate();
	}

	@Override
	public double getTertiaryScore() {
		return result.getAvgBytes();
	}

	@Override
	public AbsTaskResult getResult() {
		return result;
	}

	@Override
	public String getTaskKey() {
		return category.name() + ":" + destination;
	}

	@Override
	public String getDestination() {
		return destination;
	}
}
