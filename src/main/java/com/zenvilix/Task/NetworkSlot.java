/*
 * One network bucket filled by NetworkSummary.computeSlots, holding a label, type, subtype and
 * sample count.
 */
package com.zenvilix.Task;

public final class NetworkSlot {
	public String typeName = "";
	public int type = 0;
	public int subtype = 0;
	public int count = 0;

	public NetworkSlot(NetworkSummary summary) {
	}
}
