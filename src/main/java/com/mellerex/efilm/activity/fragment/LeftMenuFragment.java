/*
 * Drives a side menu with a city label, five section entries, a plugin icon and a more icon.
 * Tapping a section builds the matching fragment, marks that entry selected and asks the host
 * EIndexMain2 to show it, while tapping the city label opens city selection. Which sections are
 * visible comes from base data, cached or fetched. The city label comes from the last chosen or
 * located city. Receivers registered in onResume and removed in onDestroy update the city label
 * and reveal the plugin icon from broadcasts, and onActivityResult takes the picked City for
 * request code 0.
 */
package com.mellerex.efilm.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.MainIndex;
import com.mellerex.efilm.activity.MoreActivity;
import com.mellerex.efilm.activity.MorePluginAct;
import com.mellerex.efilm.activity.SelectCityActivity;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.ClientPluginResult;
import com.mellerex.efilm.model.Tab;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;

import java.util.List;

public class LeftMenuFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = LeftMenuFragment.class.getSimpleName();

	private Activity activity;

	private TextView cityText;
	private LinearLayout cityLayout;
	private View mainButton;
	private View filmButton;
	private View activityButton;
	private View cinemaButton;
	private View infoButton;

	private View filmLine;
	private View cinemaLine;
	private View activityLine;
	private View infoLine;

	private ImageView pluginIcon;
	private ImageView moreIcon;
	private EfilmApplication app;
	/**
	 * Plugin list delivered by broadcast and passed on to MorePluginAct; it stays null until that
	 * broadcast arrives.
	 */
	private ClientPluginResult clientPlugin;

	private BroadcastReceiver pluginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The plugin broadcast stores the list and reveals the icon. The city-switch broadcast
			// shows its selectCity extra with the city suffix removed.
			if (intent.getAction().equals("left_slide_menu_show_more_plugin")) {
				clientPlugin = (ClientPluginResult) intent.getSerializableExtra("main_more_plugins");
				pluginIcon.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("intent_action_switch_city")) {
				String selectCity = intent.getStringExtra("selectCity");
				cityText.setText(StringUtils.removeCitySuffix(selectCity));
			}
		}
	};

	/**
	 * Only finds views; listeners and data are added afterwards in onCreateView, so this must run
	 * first.
	 */
	private View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.main_left_fragment, container, false);

		cityLayout = (LinearLayout) view.findViewById(R.id.ll_city);
		cityText = (TextView) view.findViewById(R.id.tv_city);

		mainButton = view.findViewById(R.id.mainBtnLayout);
		filmButton = view.findViewById(R.id.filmBtnLayout);
		cinemaButton = view.findViewById(R.id.cinemaBtnLayout);
		activityButton = view.findViewById(R.id.activityBtnLayout);
		infoButton = view.findViewById(R.id.infoBtnLayout);

		filmLine = view.findViewById(R.id.filmLine);
		cinemaLine = view.findViewById(R.id.cinemaLine);
		activityLine = view.findViewById(R.id.activityLine);
		infoLine = view.findViewById(R.id.infoLine);

		pluginIcon = (ImageView) view.findViewById(R.id.iv_client_plugin);
		moreIcon = (ImageView) view.findViewById(R.id.iv_more);
        return view;
	}

	/**
	 * Does nothing once the fragment is detached and getActivity is null; otherwise the host must
	 * be EIndexMain2 or the cast throws.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null) {
			return;
		}
		
		((EIndexMain2) getActivity()).switchFragment(fragment);
	}

	private void showCity(City city) {
		cityText.setText(StringUtils.removeCitySuffix(city.cityName));
	}

	/**
	 * Each tab with a known enName shows its button and divider line when status is "1" and hides
	 * both otherwise. For example, enName "cinema" with status "0" hides cinemaButton and
	 * cinemaLine. Unknown names are skipped, and the main entry is never touched.
	 */
	private void updateTabs(List<Tab> tabs) {
		for (Tab tab : tabs) {
			if ("movie".equals(tab.enName)) {
				if ("1".equals(tab.status)) {
					filmButton.setVisibility(View.VISIBLE);
					filmLine.setVisibility(View.VISIBLE);
				} else {
					filmButton.setVisibility(View.GONE);
					filmLine.setVisibility(View.GONE);
				}
			} else if ("cinema".equals(tab.enName)) {
				if ("1".equals(tab.status)) {
					cinemaButton.setVisibility(View.VISIBLE);
					cinemaLine.setVisibility(View.VISIBLE);
				} else {
					cinemaButton.setVisibility(View.GONE);
					cinemaLine.setVisibility(View.GONE);
				}
			} else if ("activity".equals(tab.enName)) {
				if ("1".equals(tab.status)) {
					activityButton.setVisibility(View.VISIBLE);
					activityLine.setVisibility(View.VISIBLE);
				} else {
					activityButton.setVisibility(View.GONE);
					activityLine.setVisibility(View.GONE);
				}
			} else if ("info".equals(tab.enName)) {
				if ("1".equals(tab.status)) {
					infoButton.setVisibility(View.VISIBLE);
					infoLine.setVisibility(View.VISIBLE);
				} else {
					infoButton.setVisibility(View.GONE);
					infoLine.setVisibility(View.GONE);
				}
			}
		}
	}

	private void bindClickListeners() {
		cityLayout.setOnClickListener(this);

		mainButton.setOnClickListener(this);
		filmButton.setOnClickListener(this);
		cinemaButton.setOnClickListener(this);
		activityButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);

		pluginIcon.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
	}

	private void initData() {
		loadCity();
		loadTabs();
	}

	/**
	 * The last chosen city wins over the located city; with neither, the label keeps its layout
	 * text.
	 */
	private void loadCity() {
		City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
		String cachedCity = RepositoryManager.getInstance().getFilmRepository(activity).getLocationCity();

		if (city != null) {
			String cityName = city.cityName;
			cityText.setText(StringUtils.removeCitySuffix(cityName));
		} else if (cachedCity != null) {
			cityText.setText(StringUtils.removeCitySuffix(cachedCity));
		}
	}

	/**
	 * Starts with the main entry selected. Cached base data with at least one tab is applied at
	 * once; otherwise the data is fetched and applied in onPostExecute, and a null result or an
	 * empty tab list leaves visibility unchanged.
	 */
	private void loadTabs() {
		mainButton.setSelected(true);
		filmButton.setSelected(false);
		cinemaButton.setSelected(false);
		activityButton.setSelected(false);
		infoButton.setSelected(false);

		BaseDataResult base = RepositoryManager.getInstance().getBaseDataRepository(activity).getBaseData();

		if (base != null && base.tabs != null && base.tabs.size() > 0) {
			updateTabs(base.tabs);
		} else {
			String cityCode = JumpHelper.getCityCode(activity);
			JumpHelper.fetchNewsInfo(activity, false, "1", cityCode, new TaskCallback() {

				@Override
				public void onPreExecute() {
				}

				public void handleBaseData(BaseDataResult result) {
					if (result != null) {
						List<Tab> tabs = result.tabs;
						if (tabs != null && tabs.size() > 0) {
							updateTabs(tabs);
						}
					}
				}

				@Override
				public void onPostExecute(Object result) {
					handleBaseData((BaseDataResult) result);
				}
			});
		}
	}

	private void openCitySelect() {
		// Request code 0 matches the case handled in onActivityResult.
		Intent intent = new Intent(activity, SelectCityActivity.class);
		activity.startActivityForResult(intent, 0);
	}

	private void openMorePlugins() {
		Intent intent = new Intent(activity, MorePluginAct.class);
		intent.putExtra("main_more_plugins", clientPlugin);
		activity.startActivity(intent);
	}

	private void openMore() {
		startActivity(new Intent(activity, MoreActivity.class));
	}

	private void registerReceivers() {
		// 注册选择城市时发送的 广播
		IntentFilter filter = new IntentFilter("android.select.city.Action");
		// All three filters use the same receiver and MainIndex.broadcastPermission, so only
		// senders holding that permission reach it; the null scheduler delivers on the main
		// thread.
		activity.registerReceiver(pluginReceiver, filter, MainIndex.broadcastPermission, null);

		IntentFilter filter2 = new IntentFilter("intent_action_switch_city");
		activity.registerReceiver(pluginReceiver, filter2, MainIndex.broadcastPermission, null);

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("left_slide_menu_show_more_plugin");
		activity.registerReceiver(pluginReceiver, filter3, MainIndex.broadcastPermission, null);
	}

	/**
	 * Each select method marks one entry selected, clears the rest and stores that entry's
	 * position in app.retryCount: main 0, film 1, cinema 2, activity 3, info 4.
	 */
	public void selectMainTab() {
		mainButton.setSelected(true);
		filmButton.setSelected(false);
		cinemaButton.setSelected(false);
		activityButton.setSelected(false);
		infoButton.setSelected(false);

		app.retryCount = 0;
	}
	public void selectFilmTab() {
		mainButton.setSelected(false);
		filmButton.setSelected(true);
		cinemaButton.setSelected(false);
		activityButton.setSelected(false);
		infoButton.setSelected(false);

		app.retryCount = 1;
	}
	public void selectCinemaTab() {
		mainButton.setSelected(false);
		filmButton.setSelected(false);
		cinemaButton.setSelected(true);
		activityButton.setSelected(false);
		infoButton.setSelected(false);

		app.retryCount = 2;
	}
	public void selectActivityTab() {
		mainButton.setSelected(false);
		filmButton.setSelected(false);
		cinemaButton.setSelected(false);
		activityButton.setSelected(true);
		infoButton.setSelected(false);

		app.retryCount = 3;
	}
	public void selectInfoTab() {
		mainButton.setSelected(false);
		filmButton.setSelected(false);
		activityButton.setSelected(false);
		cinemaButton.setSelected(false);
		infoButton.setSelected(true);

		app.retryCount = 4;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 0: {
				// The picked City arrives as the parcelable select_city_string extra; with no data
				// or no extra the label is kept.
				if (data != null) {
					Parcelable city = data.getParcelableExtra("select_city_string");
					if (city != null) {
						showCity((City)city);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		Fragment fragment = null;
		switch (view.getId()) {
			// The city entry both swaps in a new MainFragment and opens the city picker.
			case R.id.ll_city: {
				// 重新加载主页面
				fragment = new MainFragment();
				openCitySelect();
				break;
			}
			case R.id.mainBtnLayout:
				fragment = new MainFragment();
				selectMainTab();
				break;
			case R.id.filmBtnLayout:
				fragment = new FilmListFragment();
				selectFilmTab();
				break;
			case R.id.cinemaBtnLayout:
				fragment = new CinemaListFragment();
				selectCinemaTab();
				break;
			case R.id.activityBtnLayout:
				fragment = new ActivityListFragment();
				selectActivityTab();
				break;
			case R.id.infoBtnLayout:
				fragment = new InfoFragment();
				selectInfoTab();
				break;
			case R.id.iv_client_plugin:
				openMorePlugins();
				break;
			case R.id.iv_more:
				openMore();
				break;
			default:
				break;
		}

		// Plugin and more taps leave fragment null, so no fragment switch happens.
		if (fragment != null) {
			switchFragment(fragment);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app is needed by the select methods and is set here, before any click can reach them.
		app = (EfilmApplication) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
        View view =  createView(inflater, container);

		bindClickListeners();
		initData();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws when the receiver is not registered, so the call is
			// wrapped and the error is only printed.
			if (pluginReceiver != null && activity != null) {
				activity.unregisterReceiver(pluginReceiver);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceivers();
	}
}
