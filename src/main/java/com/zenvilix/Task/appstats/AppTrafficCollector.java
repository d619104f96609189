package com.zenvilix.Task.appstats;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenvilix.Task.AppMonitorTask;
import com.zenvilix.Task.JobConfig.JobUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a per-app traffic snapshot and derives speeds from two counter readings taken 3 seconds
 * apart.
 */
public final class AppTrafficCollector {
	private Context context;
	private AppMonitorTask config;
	private PackageManager packageManager;

	public AppTrafficCollector(Context paramContext,
			AppMonitorTask paramMonitorConfig) {
		this.context = paramContext;
		this.config = paramMonitorConfig;
		this.packageManager = paramContext.getPackageManager();
	}

	private ArrayList queryApps() {
		ArrayList localArrayList = new ArrayList();
		List localList1 = this.packageManager
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// One timestamp is shared by every entry as "Time".
		long l1 = System.currentTimeMillis();
		Intent localIntent = new Intent("android.intent.action.MAIN", null);
		localIntent.addCategory("android.intent.category.LAUNCHER");

		final List localList2 = this.packageManager.queryIntentActivities(
				localIntent, 0);
		Collections.sort(localList2, new ResolveInfo.DisplayNameComparator(
				this.packageManager));
		StatisticsDbHelper localStatisticsDbHelper = new StatisticsDbHelper(
				this.context).open();
		Iterator localIterator1 = localList1.iterator();
		while (true) {
			if (!(localIterator1.hasNext()))
				break;
			PackageInfo localPackageInfo = (PackageInfo) localIterator1
					.next();
			JSONObject localJSONObject = new JSONObject();
			try {
				int i = localPackageInfo.applicationInfo.uid;
				localJSONObject.put("uid", i);
				long l2 = JobUtil.getRxBytes(i);
				// Apps with no received bytes are skipped entirely: the continue bypasses the add
				// below.
				if (l2 <= 0L) {
					continue;
				}
				long l3 = JobUtil.getTxBytes(i);
				
				String str1 = localPackageInfo.packageName;
				localJSONObject.put("package", str1);
				ApplicationInfo localApplicationInfo = localPackageInfo.applicationInfo;
				localJSONObject.put("icon", localApplicationInfo.loadIcon(this.packageManager));
				String str2 = localApplicationInfo.loadLabel(this.packageManager).toString();
				localJSONObject.put("system", ((localApplicationInfo.flags & 0x80) != 0)
						|| ((localApplicationInfo.flags & 0x1) != 0));
				Iterator localIterator2 = localList2.iterator();
				String str3 = "";
				while (localIterator2.hasNext()) {
					ResolveInfo localResolveInfo = (ResolveInfo) localIterator2.next();
					// The last launcher activity that matches wins; the value is "" when none
					// matches.
					if (str1.equalsIgnoreCase(localResolveInfo.activityInfo.packageName)) {
						str3 = localResolveInfo.activityInfo.name == null ? ""
								: localResolveInfo.activityInfo.name;
					}
				}
				localJSONObject.put("activity", str3);
				String[] arrayOfString = localStatisticsDbHelper.queryRecord(str1);
				if (arrayOfString != null) {
					// Index 2 of the record is the stored online time.
					long l4 = Long.valueOf(arrayOfString[2]).longValue();
					localJSONObject.put("OnLineTime", l4);
				}

				localJSONObject.put("Time", l1);
				localJSONObject.put("AppName", str2);
				localJSONObject.put("TracUp", l3);
				localJSONObject.put("TracDown", l2);

				// Stores the current totals; "-1" leaves online time unchanged because
				// updateRecord adds only positive values.
				String[] arrayOfString2 = {
						str1,
						String.valueOf(l3),
						String.valueOf(l2), "-1" };
				localStatisticsDbHelper.updateRecord(arrayOfString2);
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
			localArrayList.add(localJSONObject);
		}

		localStatisticsDbHelper.close();
		// Sorted by received bytes, largest first, then cut to maxCount, e.g. 5 keeps the top
		// five.
		Collections.sort(localArrayList, new TrafficDownComparator());
		while (localArrayList.size() > this.config.maxCount) {
			localArrayList.remove(this.config.maxCount);
		}

		try {
			// The counters are read again after 3 s. Speed is 1000 * delta / 3000 in long
			// arithmetic, so it truncates: a 100-byte delta gives 33.
			Thread.sleep(3000L);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		Iterator localIterator = localArrayList.iterator();
		while (localIterator.hasNext()) {
			JSONObject localJSONObject = (JSONObject) localIterator.next();
			try {
				// The uid was stored as an int; getString returns it as text, which is then parsed
				// back.
				int i = Integer.valueOf(localJSONObject.getString("uid")).intValue();
				long l5 = JobUtil.getRxBytes(i);
				long l6 = JobUtil.getTxBytes(i);
				long l7 = localJSONObject.getLong("TracDown");
				double d1 = 1000L * (l6 - localJSONObject.getLong("TracUp")) / 3000L;
				double d2 = 1000L * (l5 - l7) / 3000L;
				localJSONObject.put("SpeedUp", d1);
				localJSONObject.put("SpeedDown", d2);
			} catch (NumberFormatException localNumberFormatException) {
				localNumberFormatException.printStackTrace();
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
		}
		return localArrayList;
	}

	public final AppTrafficResult collect() {
		AppTrafficResult localAppTrafficResult = new AppTrafficResult();
		localAppTrafficResult.apps = queryApps();
		return localAppTrafficResult;
	}
}
