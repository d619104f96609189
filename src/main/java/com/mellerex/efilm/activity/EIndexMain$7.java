/*
 * Receives the three broadcasts EIndexMain.onCreate registers it for. For a city change, it
 * compares the broadcast city with the city the app located and may offer to switch to the located
 * city in a dialog. For a connectivity change, it tells the info, cinema, index and mine child
 * activities to update their network state. For a finished download, it opens the downloaded APK
 * in the package installer if the download succeeded.
 */
package com.mellerex.efilm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;

import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.UserManager;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Province;

import java.io.File;
import java.util.List;

/**
 * 切换城市、网络状态及下载完成的广播监听器
 *
 */
final class EIndexMain$7 extends BroadcastReceiver {
    /**
     * The activity that owns this receiver; it gives access to the child activities and to
     * main.currentCity.
     */
    final EIndexMain main;

    EIndexMain$7(EIndexMain efilmindexmain) {
        super();
        main = efilmindexmain;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("changecity_broadcast")) {
        	// cityNew is the city in the broadcast; cityOld is the name of the city the app
        	// located, taken from the location store.
        	City cityNew = (City) intent.getParcelableExtra("cur_city_broadcast");
        	UserManager.getInstance();
			String cityOld = UserManager.getLocationStore(main.activity).getLocatedCityName();
			// No dialog is shown unless both names are non-empty.
			if (!TextUtils.isEmpty(cityOld) && cityNew != null && !TextUtils.isEmpty(cityNew.cityName)) {
				// Only the first two characters are compared, so both names need at least two
				// characters. For example, "Shanghai" against "Shenzhen" compares "Sh" with "Sh",
				// which are equal, so no dialog appears.
				if (!cityNew.cityName.substring(0, 2).equals(cityOld.substring(0, 2))) {

					// 在城市列表中查找定位到的城市
					UserManager.getInstance();
					boolean find = false;
					// The province and city list comes from the city store.
					List<Province> provinces = UserManager.getCityStore(main).getProvinces();
					for (int i = 0; i < provinces.size(); i++) {
						List<City> cities = provinces.get(i).citys;
						if (cities != null) {
							for (int j = 0; j < cities.size(); j++) {
								City city = cities.get(j);
								// A list city matches when the located name contains its name. For
								// example, a located "Chengdu City" matches the list entry
								// "Chengdu". The break only leaves the inner loop, so a match in a
								// later province takes the place of an earlier one.
								if (cityOld.contains(city.cityName)) {
									find = true;
									main.currentCity  = city;
									break;
								}
							}
						}
					}

					// The dialog offers the located city (main.currentCity), not the city in the
					// broadcast. EIndexMain$11 reloads data for it if the user accepts.
					if (find && main.currentCity != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(main);
						builder.setTitle(R.string.warm_prompt);
						builder.setMessage(main.getResources().getString(R.string.string_location_tips, main.currentCity.cityName));
						builder.setPositiveButton(R.string.alert_dialog_yes, new EIndexMain$11(main));
						builder.setNegativeButton(R.string.alert_dialog_cancel, new EIndexMain$2(main));

						Dialog dialog = builder.create();
						dialog.show();
					}
				}
			}
        } else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
        	((InfoWebAct)main.getLocalActivityManager().getActivity("info")).updateNetworkState();
        	((CinemaListActivity)main.getLocalActivityManager().getActivity("cinema")).updateNetworkState();
        	((FilmIndexActivity)main.getLocalActivityManager().getActivity("index")).updateNetworkState();
			// All four children are looked up by the ids they were started with in
			// EIndexMain.initTabs.
			EMineActivity mineActivity = (EMineActivity) main.getLocalActivityManager().getActivity("mine");
			mineActivity.updateNoNetwork();
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
        	// The id defaults to 0 if the extra is missing; the query then filters on id 0.
        	long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadApkId);
			DownloadManager dManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor c = dManager.query(query);
			if (c.moveToFirst()) {
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				// Only a successful download starts the installer. The file path is a static field
				// of ActivityDetailWebAct and is not checked against this download id.
				if (DownloadManager.STATUS_SUCCESSFUL == status) { 
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.fromFile(new File(ActivityDetailWebAct.downloadFilePath)), "application/vnd.android.package-archive");
					context.startActivity(i);
				}
			}
			// The cursor is closed after both branches.
			c.close();
        }
    }
}
