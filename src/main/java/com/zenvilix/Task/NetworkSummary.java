/*
 * Aggregates network health for reporting: event counts, raw NetworkInfo samples, and at most
 * three type/subtype buckets derived from those samples. recordEvent and addInfo feed one summary,
 * and merge folds another summary's counts and samples into it. computeSlots buckets the samples,
 * and toJsonArray writes everything out as strings. computeSlots must run before toJsonArray for
 * the slots to reflect the samples.
 */
package com.zenvilix.Task;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvilix.Task.neterr.NetEvent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public final class NetworkSummary {
	private boolean hasNoConnection = false;

	private int noConnectionCount = 0;

	private boolean hasWeakSignal = false;

	private int weakSignalCount = 0;

	/**
	 * There are exactly three slots, so toJsonArray always writes 18 values: six totals, then four
	 * per slot.
	 */
	private NetworkSlot[] slots = { new NetworkSlot(this),
			new NetworkSlot(this), new NetworkSlot(this) };

	/**
	 * merge adds to these totals, but computeSlots recounts them from infos.
	 */
	private int totalInfoCount;

	private int nullInfoCount;

	private List infos = new ArrayList();


	/**
	 * Writes noConnectionCount, weakSignalCount, networkType, networkName, nullInfoCount and
	 * totalInfoCount, then typeName, type, subtype and count for each slot. Numbers are written as
	 * strings.
	 */
	public final JSONArray toJsonArray(JSONArray items, int networkType,
			String networkName) {
		items.put(new StringBuilder().append(this.noConnectionCount)
				.toString());
		items.put(new StringBuilder().append(this.weakSignalCount)
				.toString());
		items.put(new StringBuilder().append(networkType).toString());
		items.put(networkName);
		items.put(new StringBuilder().append(this.nullInfoCount)
				.toString());
		items.put(new StringBuilder().append(this.totalInfoCount)
				.toString());
		for (int i = 0; i < this.slots.length; i++) {
			items.put(this.slots[i].typeName);
			items.put(new StringBuilder().append(this.slots[i].type)
					.toString());
			items.put(new StringBuilder().append(this.slots[i].subtype)
					.toString());
			items.put(new StringBuilder().append(this.slots[i].count)
					.toString());
		}
		return items;
	}

	protected final void computeSlots() {
		this.totalInfoCount = (this.nullInfoCount = 0);

		// Counts and labels are keyed by "type_subtype".
		Hashtable counts = new Hashtable();
		Hashtable labels = new Hashtable();

		// For example, three Wi-Fi samples, two of type 0 subtype 13 and one null give totals of 5
		// and 1, with "1_0" -> 3 and "0_13" -> 2.
		for (NetworkInfo info : (List<NetworkInfo>) this.infos) {
			if (info != null) {
				this.totalInfoCount += 1;

				String key = String.valueOf(info.getType()) + "_"
						+ info.getSubtype();

				if (!counts.containsKey(key)) {
					counts.put(key, Integer.valueOf(1));
					// Wi-Fi keys get the fixed label "WiFi", and other types use getSubtypeName();
					// a label is stored only when its key is first seen.
					switch (info.getType()) {
					case ConnectivityManager.TYPE_WIFI:
						labels.put(key, "WiFi");
						break;
					default:
						labels.put(key, info.getSubtypeName());
					}
				} else {
					Integer value = Integer
							.valueOf(((Integer) counts.get(key)).intValue() + 1);

					counts.remove(key);
					counts.put(key, value);
				}
			} else {
				this.nullInfoCount += 1;
			}

		}

		// Keeps the three most frequent keys by repeatedly dropping the lowest count. For example,
		// counts 5, 1, 3, 2 lose the key with 1; because the comparison is a strict <, a tie drops
		// the first key the iterator yields.
		while (counts.size() > 3) {
			String min = "";
			int minCount = Integer.MAX_VALUE;

			for (String key : (Set<String>) counts.keySet()) {
				if (((Integer) counts.get(key)).intValue() < minCount) {
					minCount = ((Integer) counts.get(key)).intValue();
					min = key;
				}
			}
			counts.remove(min);
		}

		// Slots follow Hashtable key order, not count order. With fewer than three keys, the
		// unused slots keep their earlier values.
		String[] keys = new String[counts.size()];

		counts.keySet().toArray(keys);

		for (int i = 0; (i < keys.length) && (i < this.slots.length); i++) {
			this.slots[i].typeName = ((String) labels.get(keys[i]));
			try {
				this.slots[i].type = Integer.parseInt(keys[i].split("_")[0]);
				this.slots[i].subtype = Integer.parseInt(keys[i].split("_")[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			this.slots[i].count = ((Integer) counts.get(keys[i])).intValue();
		}
	}

	public final void addInfo(NetworkInfo info) {
		this.infos.add(info);
	}

	/**
	 * Null is ignored. Only NetworkNoConnection (index 1) and Fallback4Gto2G or Fallback3Gto2G
	 * (indices 9 and 10) raise a flag and a count; the weak2G/3G/4G events do not.
	 */
	public final void recordEvent(NetEvent type) {
		if (type != null)
			switch (getStateIndexMap()[type.ordinal()]) {
			case 1:
				this.hasNoConnection = true;
				this.noConnectionCount += 1;
				break;
			case 9:
			case 10:
				this.hasWeakSignal = true;
				this.weakSignalCount += 1;
			}
	}

	/**
	 * Null is ignored. Flags are OR-ed, counts are summed and the other summary's samples are
	 * appended, so a later computeSlots call buckets both sets together.
	 */
	public final void merge(NetworkSummary sum) {
		if (sum != null) {
			if (sum.hasNoConnection) {
				this.hasNoConnection = true;
			}
			this.noConnectionCount += sum.noConnectionCount;

			if (sum.hasWeakSignal) {
				this.hasWeakSignal = true;
			}
			this.weakSignalCount += sum.weakSignalCount;

			this.nullInfoCount += sum.nullInfoCount;
			this.totalInfoCount += sum.totalInfoCount;
			this.infos.addAll(sum.infos);
		}
	}

	/**
	 * Lazily built table from NetEvent ordinal to the case numbers used by recordEvent; unlisted
	 * ordinals stay 0 and match no case.
	 */
	private static int[] stateIndexMap = null;

	private static int[] getStateIndexMap() {
		if (stateIndexMap == null) {
			int[] tmp = new int[NetEvent.values().length];
			// Each constant has its own try, so a NoSuchFieldError for one missing constant leaves
			// only that entry at 0.
			try {
				tmp[NetEvent.Alarm.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.Boot.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.Call.ordinal()] = 15;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.Fallback3Gto2G.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.Fallback4Gto2G.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.Fallback4Gto3G.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.Listen.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.NetworkConnectAbnormal.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.NetworkDrop.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.NetworkNoConnection.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.NetworkSwitch.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.Shutdown.ordinal()] = 14;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.weak2G.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.weak3G.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			try {
				tmp[NetEvent.weak4G.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			stateIndexMap = tmp;
		}
		return stateIndexMap;
	}
}
