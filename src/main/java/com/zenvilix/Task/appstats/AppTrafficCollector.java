/*
 * Builds a ranked list of installed apps with their network traffic. queryApps reads each
 * package's received and sent byte counters and adds name, launcher activity, system flag and
 * stored online time. It saves the counters through StatisticsDbHelper, sorts by received bytes
 * and keeps the top config.maxCount. It then waits three seconds and reads the counters again to
 * derive per-second speeds; collect wraps the list in a fresh AppTrafficResult.
 */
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

public final class AppTrafficCollector {
	private Context context;
	private AppMonitorTask config;
	private PackageManager packageManager;

	public AppTrafficCollector(Context context,
			AppMonitorTask config) {
		this.context = context;
		this.config = config;
		this.packageManager = context.getPackageManager();
	}

	private ArrayList queryApps() {
		ArrayList apps = new ArrayList();
		List packages = this.packageManager
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		long now = System.currentTimeMillis();
		Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
		launcherIntent.addCategory("android.intent.category.LAUNCHER");

		final List launchers = this.packageManager.queryIntentActivities(
				launcherIntent, 0);
		Collections.sort(launchers, new ResolveInfo.DisplayNameComparator(
				this.packageManager));
		StatisticsDbHelper statsDb = new StatisticsDbHelper(
				this.context).open();
		Iterator packageIterator = packages.iterator();
		while (true) {
			if (!(packageIterator.hasNext()))
				break;
			PackageInfo packageInfo = (PackageInfo) packageIterator
					.next();
			JSONObject app = new JSONObject();
			try {
				int uid = packageInfo.applicationInfo.uid;
				app.put("uid", uid);
				long rxBytes = JobUtil.getRxBytes(uid);
				// Packages whose received-byte count is zero or below are left out of the list
				// entirely, even if they have sent data.
				if (rxBytes <= 0L) {
					continue;
				}
				long txBytes = JobUtil.getTxBytes(uid);
				
				String packageName = packageInfo.packageName;
				app.put("package", packageName);
				ApplicationInfo appInfo = packageInfo.applicationInfo;
				app.put("icon", appInfo.loadIcon(this.packageManager));
				String appName = appInfo.loadLabel(this.packageManager).toString();
				app.put("system", ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
						|| ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
				// Launchers are scanned in display-name order, and the last one matching the
				// package wins; with no match the activity is an empty string.
				Iterator launcherIterator = launchers.iterator();
				String activityName = "";
				while (launcherIterator.hasNext()) {
					ResolveInfo launcher = (ResolveInfo) launcherIterator.next();
					if (packageName.equalsIgnoreCase(launcher.activityInfo.packageName)) {
						activityName = launcher.activityInfo.name == null ? ""
								: launcher.activityInfo.name;
					}
				}
				app.put("activity", activityName);
				// Online time comes from the stored row before this pass updates it; a package
				// with no row yet gets no OnLineTime key.
				String[] record = statsDb.queryRecord(packageName);
				if (record != null) {
					long onlineTime = Long.valueOf(record[2]).longValue();
					app.put("OnLineTime", onlineTime);
				}

				app.put("Time", now);
				app.put("AppName", appName);
				app.put("TracUp", txBytes);
				app.put("TracDown", rxBytes);

				// An online-time field of -1 is not above zero, so updateRecord leaves the stored
				// online time unchanged and overwrites only positive upload and download counts.
				String[] newRecord = {
						packageName,
						String.valueOf(txBytes),
						String.valueOf(rxBytes), "-1" };
				statsDb.updateRecord(newRecord);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			apps.add(app);
		}

		statsDb.close();
		Collections.sort(apps, new TrafficDownComparator());
		// Repeatedly removing index maxCount drops every entry after the first maxCount, which are
		// those with the least received data.
		while (apps.size() > this.config.maxCount) {
			apps.remove(this.config.maxCount);
		}

		try {
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Iterator appIterator = apps.iterator();
		while (appIterator.hasNext()) {
			JSONObject app = (JSONObject) appIterator.next();
			try {
				int uid = Integer.valueOf(app.getString("uid")).intValue();
				long rxNow = JobUtil.getRxBytes(uid);
				long txNow = JobUtil.getTxBytes(uid);
				long rxBefore = app.getLong("TracDown");
				// Speeds are bytes per second over the three-second wait, computed in long
				// arithmetic before conversion to double. A received delta of 6000 gives 1000
				// times 6000 divided by 3000, which is 2000.
				double speedUp = 1000L * (txNow - app.getLong("TracUp")) / 3000L;
				double speedDown = 1000L * (rxNow - rxBefore) / 3000L;
				app.put("SpeedUp", speedUp);
				app.put("SpeedDown", speedDown);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return apps;
	}

	public final AppTrafficResult collect() {
		AppTrafficResult result = new AppTrafficResult();
		result.apps = queryApps();
		return result;
	}
}
