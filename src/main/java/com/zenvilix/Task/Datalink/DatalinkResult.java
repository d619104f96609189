/*
 * Data-link result holding an entries list that starts empty; reset clears the base state and the
 * list without replacing it.
 */
package com.zenvilix.Task.Datalink;

import com.zenvilix.Task.MonitorResult;

import java.util.ArrayList;
import java.util.List;

public final class DatalinkResult extends MonitorResult {
	public List entries;

	public DatalinkResult() {
		this.entries = new ArrayList();
	}

	public final void reset() {
		super.reset();
		this.entries.clear();
	}
}
