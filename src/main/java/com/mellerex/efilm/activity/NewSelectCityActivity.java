/*
 * Lets the user pick a city from an indexed full list, a hot-city group, a located city or a text
 * search, then stores the choice and finishes. onCreate registers a connectivity receiver, binds
 * views and listeners, and runs initData. initData flattens provinces into allCities and
 * hotCities, builds the list adapter, fills the located-city entry and gives the sidebar its
 * letters. Typing in the search box or focusing it switches to the search list, which shows
 * filtered cities or recent searches. Every pick ends in selectCity.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.CityAdapter;
import com.mellerex.efilm.adapter.CityListAdapter;
import com.mellerex.efilm.location.LocationCallback;
import com.mellerex.efilm.location.LocationHelper;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Province;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.MyGridView;
import com.mellerex.util.Logger2;
import com.mellerex.view.SidebarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 新城市列表页
 * 
 */

public class NewSelectCityActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = NewSelectCityActivity.class.getSimpleName();
	private EfilmApplication app;
	private Activity activity;
	private ListView cityList;
	private SidebarView sideBar;
	private EditText searchInput;
	private TextView searchCancel , centerTitle;
	private ListView searchList;
	private LinearLayout cityPanel;

	private List<Province> provinces = new ArrayList<>();
	/** 热门城市 **/
	private List<City> hotCities = new ArrayList<>();
	/** 列表所有城市 **/
	private List<City> allCities = new ArrayList<>();

	private CityListAdapter cityListAdapter;
	private LinearLayout gpsLayout;
	private LinearLayout gpsGridLayout;
	private GridView gpsGrid;
	private MyGridView hotGrid;

	/**
	 * Holds the recent-search list that ResultStore loads and saves. recordRecentCity keeps the
	 * most recent city first and caps the list at five.
	 */
	public class CityCache {
		public List<City> cities;
	}

	/** 之前城市 **/
	private String currentCity = "";
	/**
	 * Rebuilt on each showLocatedCity call as a one-element list holding either the matched city
	 * or the failure placeholder.
	 */
	private List<City> locatedCities;

	/**
	 * True only while the last showLocatedCity call matched a known city.
	 */
	private boolean located = false;
	NetworkReceiver networkReceiver = new NetworkReceiver();
	private CityCache cityCache;
	CityAdapter citySearchAdapter;

    private InputMethodManager inputMethodManager;


	/**
	 * On what 0 it stores the city from the "city" parcelable as the last place, leaving code and
	 * name unset when that city is null. It then sets the application's cached film, activity and
	 * cinema lists to null and calls selectCity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					City city = msg.getData().getParcelable("city");

					BaseDataResult.CurPlace curPlace = new BaseDataResult.CurPlace();

					if(city != null){
						curPlace.cityCode = city.cityCode;
						curPlace.cityName = city.cityName;
					}
					RepositoryManager.getInstance().getSettingsRepository(activity).setLastPlace(curPlace);
					app.comingFilms = null;
					app.nowShowingFilms = null;
					app.activityInfos = null;
					app.cinemasList = null;
					selectCity(city);
					break;
				}
			}
		}
	};

	class NetworkReceiver extends BroadcastReceiver {
		/**
		 * onCreate registers a filter on this same action. onReceive still checks it and relocates
		 * only while the network is connected.
		 */
		String action = "android.net.conn.CONNECTIVITY_CHANGE";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (action.equals(intent.getAction())) {
				// 网络可用时重新定位
				if (NetworkUtil.isNetworkConnected(activity)) {
					startLocating();
				}
			}
		}
	}

	/**
	 * 切换tab
	 * 
	 * @param viewId
	 *            要切换的tabId
	 */
	private void switchTab(int viewId) {
		// 0 shows the search list and its cancel button in place of the city panel, and 1 restores
		// the panel. Other values change nothing.
		if (viewId == 0) {
			// 切换到搜索类别
			searchCancel.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.VISIBLE);
			cityPanel.setVisibility(View.GONE);
		} else if(viewId == 1){
			// 切换到定位类别
			searchInput.setText("");
			// These visibility changes must come after setText, because clearing the text fires
			// the watcher, which calls switchTab(0) and shows the search list. The lines here then
			// hide it again.
			searchCancel.setVisibility(View.GONE);
			searchList.setVisibility(View.GONE);
			cityPanel.setVisibility(View.VISIBLE);
			searchInput.clearFocus();
		}
	}

	/**
	 * 将城市添加到城市历史缓存
	 * 
	 * @param city
	 */
	private void recordRecentCity(City city) {
		// Relies on City equality. A city already in the list moves to the front. A new city goes
		// in at the front, after index 4 is dropped when five are held. Example: [A,B,C,D,E] plus
		// F gives [F,A,B,C,D], and plus C gives [C,A,B,D,E]. The list is saved after every call,
		// and initData must have set cityCache first.
		if (cityCache.cities.contains(city)) {
			cityCache.cities.remove(city);
			cityCache.cities.add(0, city);
		} else {
			if (cityCache.cities.size() >= 5) {
				cityCache.cities.remove(4);
			}
			cityCache.cities.add(0, city);
		}

		ResultStore.saveCitySearchHistory(activity, cityCache);
	}

	/**
	 * 根据定位到的城市名设置定位城市列表
	 * 
	 */
	private void showLocatedCity(String gpsCity) {
		// A null name is replaced so the substring test below always has a string.
		if (gpsCity == null) {
			gpsCity = "定位失败";
		}
		City defaultCity = new City();
		defaultCity.cityName = "定位中...";
		defaultCity.cityCode = "location_error";
		defaultCity.pinYin = "";

		boolean flag = false;
		for (int i = 0; i < allCities.size(); i++) {
			City city = allCities.get(i);
			// Takes the first city in allCities whose name appears inside the located name, so a
			// located name with extra characters around it still matches the shorter list name.
			// loadProvinces must have filled allCities first.
			if (city != null && gpsCity.contains(city.cityName)) {
				defaultCity = city;
				flag = true;
				break;
			}
		}
		// On no match the placeholder keeps its "location_error" code, so selecting it opens the
		// location settings in selectCity, and it shows the failure text as its name. The GPS rows
		// are made visible on a match but are not hidden on a miss.
		if (flag && defaultCity != null) {
			located = true;
			gpsLayout.setVisibility(View.VISIBLE);
			gpsGridLayout.setVisibility(View.VISIBLE);

		} else {
			located = false;
			defaultCity.cityName = "定位失败";
		}
		locatedCities = new ArrayList<>();
		locatedCities.add(defaultCity);
		// The adapter gets a new list on each call, so callers must notify it to redraw, as
		// startLocating does.
		cityListAdapter.setLocationCities(locatedCities);
	}

	/**
	 * 按照搜索关键词进行过滤
	 * 
	 * @param filter
	 * @return
	 */
	private List<City> filterCities(String filter) {
		// A blank filter returns the recent-search list itself, not a copy. Otherwise the filter
		// is upper-cased, and a city matches when the filter occurs in its pinYin or its name.
		// Upper-casing leaves Chinese characters unchanged, so name matches still work.
		boolean isFilterEmpty = StringUtils.isBlank(filter);
		List<City> filteredCities = null;
		// 如果key为空，显示搜索历史纪录
		if (isFilterEmpty) {
			filteredCities = cityCache.cities;
		} else {
			filter = filter.toUpperCase();
			filteredCities = new ArrayList<City>();
			for (int i = 0; i < allCities.size(); i++) {
				City city = allCities.get(i);
				if (city.pinYin.contains(filter) || city.cityName.contains(filter)) {
					filteredCities.add(city);
				}
			}
		}
		return filteredCities;
	}

	/**
	 * 选择某一个城市
	 */
	private void selectCity(City city) {
		if (!NetworkUtil.isActivityNetworkConnected(activity)) {
		}
		/** 定位失败 **/
		if ("location_error".equals(city.cityCode)) {
			// 跳转到系统设置页
			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Request code 1 makes onActivityResult start locating again when the user comes back,
			// whatever the result code.
			startActivityForResult(intent, 1);
		} else {
			// The chosen city goes back in the "select_city_string" extra with RESULT_CANCELED as
			// the result code. It is also saved as the current city in settings and in the user
			// info before the screen closes.
			Intent intentData = new Intent();
			intentData.putExtra("select_city_string", city);
			this.setResult(Activity.RESULT_CANCELED, intentData);
			RepositoryManager.getInstance().getSettingsRepository(this).setCurrentCity(city);
			saveCurrentCity(city);
			finish();
		}
	}

	/**
	 * 将当前城市记录到用户信息
	 *
	 */
	private void saveCurrentCity(City city) {
		// Works both logged in and logged out. The city code goes into the stored user info, or
		// into a new LoginUserInfo, and in both cases is passed to syncPushSubscription and
		// applyLoginInfo. A null city or null city code changes nothing.
		LoginUserInfo loginUserInfo = RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo();
		if (loginUserInfo != null) {			
			if (city != null && city.cityCode != null) {
				loginUserInfo.cityCode = city.cityCode;
				JumpHelper.syncPushSubscription(this, loginUserInfo);
				JumpHelper.applyLoginInfo(activity, loginUserInfo);
			}
		} else {
			if (city != null && city.cityCode != null) {
				LoginUserInfo userInfo = new LoginUserInfo();
				userInfo.cityCode = city.cityCode;
				JumpHelper.syncPushSubscription(this, userInfo);
				JumpHelper.applyLoginInfo(activity, userInfo);
			}
		}
	}

	private void showKeyboard() {
		// The service is fetched inside the delayed task, so inputMethodManager stays null until
		// the keyboard has been shown once. Until then hideKeyboard does nothing.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				inputMethodManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(searchInput,
						InputMethodManager.SHOW_FORCED);
				//自动弹出软键盘
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 500);
	}

	private void hideKeyboard() {
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(
					searchInput.getWindowToken(), 0);
		}

	}

	/**
	 * currentCity takes the stored current place name, or the name of a fresh City when no place
	 * is stored.
	 */
	private void readCurrentCity() {
		BaseDataResult baseDataInfo = RepositoryManager.getInstance().getBaseDataRepository(activity).getBaseData();
		City city = new City();
		if (baseDataInfo != null && baseDataInfo.curPlace != null) {
			city.cityName = baseDataInfo.curPlace.cityName;
		}
		currentCity = city.cityName;
	}

	/**
	 * find control by id
	 */
	private void findViews() {
		cityList = (ListView) findViewById(R.id.city_list);
		cityList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		sideBar = (SidebarView) findViewById(R.id.sidebar);
		searchInput = (EditText) findViewById(R.id.tv_search);
		searchCancel = (TextView) findViewById(R.id.tv_search_cancel);
		centerTitle = (TextView) findViewById(R.id.tv_center_text);

		searchList = (ListView) findViewById(R.id.search_city_list);
		cityPanel = (LinearLayout) findViewById(R.id.ll_city_panel);


		// The GPS grid, the hot-city grid and the GPS rows come from a separately inflated header
		// layout, not from the activity's content view.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.new_select_city_header, null);

		gpsGrid = (GridView) view.findViewById(R.id.gps_location);
		hotGrid = (MyGridView) view.findViewById(R.id.hot_location);
		gpsLayout = (LinearLayout) view.findViewById(R.id.ll_gps);
		gpsGridLayout = (LinearLayout) view.findViewById(R.id.ll_gps_grid_view);
	}

	/**
	 * register control's click action
	 * 
	 */
	private void setListeners() {
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the clearing done by switchTab(1), and replaces
				// the search adapter's list with the filter result.
				switchTab(0);
				List<City> filterCityList = filterCities(s + "");	
				citySearchAdapter.setCities(filterCityList);
				citySearchAdapter.notifyDataSetChanged();
			}
		});

		// 输入框获得焦点时切换到搜索类别并弹出软键盘
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus acts. Before anything is typed, the search list shows the
				// recent-search cache.
				if (hasFocus) {
					switchTab(0);
					showKeyboard();
					citySearchAdapter.setCities(cityCache.cities);
				}
			}
		});
		// 切换到热门城市类别
		searchCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchTab(1);
				hideKeyboard();
			}
		});


		gpsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				City cityLocat = (City) parent.getItemAtPosition(position);
				if (cityLocat != null) {
					selectCity(cityLocat);
				}
			}
		});

		hotGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						City cityHot = (City) parent.getItemAtPosition(position);
						if (cityHot != null) {
							selectCity(cityHot);
						}
					}
				});

		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					City cityAll = (City) parent.getItemAtPosition(position);
					if (cityAll != null) {	
						selectCity(cityAll);
				}
			}
		});

		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only picks from the search list are recorded in the recent-search cache. The
				// other lists select directly.
				City city = (City)parent.getItemAtPosition(position);
				if (city != null) {
					recordRecentCity(city);
					selectCity(city);
				}
			}
		});
	}

	private void initData() {
		// 读取当前城市
		readCurrentCity();
		// provinces must be loaded and cityCache set up before the adapters below use them.
		provinces = RepositoryManager.getInstance().getBaseDataRepository(this).getProvinces();
		cityCache = ResultStore.loadCitySearchHistory(activity);
		// With no saved history an empty cache is made, so cityCache.cities is non-null from here
		// on.
		if (cityCache == null) {
			cityCache = new CityCache();
			cityCache.cities = new ArrayList<>();
		}
		citySearchAdapter = new CityAdapter(activity, cityCache.cities);
		searchList.setAdapter(citySearchAdapter);

		sideBar.setListView(cityList);
		sideBar.setTextView(centerTitle);

		// Order matters. loadProvinces fills allCities and hotCities, and setupCityAdapter creates
		// cityListAdapter. refreshLocation and setupHotCities both call that adapter, so they must
		// come after it, and setupSidebar needs allCities filled.
		loadProvinces();
		// init city list
		setupCityAdapter();
		// 设置定位城市列表
		refreshLocation();
		// 设置热门城市列表
		setupHotCities();
		setupSidebar();
	}

	private void setupSidebar() {
		String[] letters = getSectionLetters(allCities);
		sideBar.setLetters(letters);
	}

	private void setupCityAdapter() {
		cityListAdapter = new CityListAdapter(activity, allCities, "");
		cityList.setAdapter(cityListAdapter);
	}
	
	private void refreshLocation(){
		// 初始化定位城市列表
		String gpsCity = RepositoryManager.getInstance().getFilmRepository(activity).getLocationCity();
		showLocatedCity(gpsCity);
	}

	private void setupHotCities() {
		cityListAdapter.setHotCities(hotCities);
	}

	private void loadProvinces() {
		RepositoryManager.getInstance().getFilmRepository(this).getLocationCity();
		hotCities.clear();
		// Each city is added once to allCities, and once to hotCities when its isHot value is "1".
		// City equality decides duplicates.
		if (provinces != null) {
			for (int i = 0; i < provinces.size(); i++) {
				Province province = provinces.get(i);
				if (province.citys != null) {
					for (int j = 0; j < province.citys.size(); j++) {
						City city = province.citys.get(j);
						if (!allCities.contains(city)) {
							allCities.add(city);
						}
						Logger2.warn(TAG, "@@...dev2..." + city.cityName + "-" + city.isHot);
						if ("1".equals(city.isHot)) {
							if (!hotCities.contains(city)) {
								hotCities.add(city);
							}
						}
					}
				}
			}

			// 只检查第一个省份是否已是热门城市
			if (provinces.isEmpty() || provinces.get(0).provName.contains("热门城市")) {
				// Returning here skips the insertion when there are no provinces. It also keeps
				// the synthetic hot-city province from being inserted a second time.
				return;
			}

			// 添加热门城市做为, 并添加到provinces做为特殊的省份province
			Province hotCitiesProvince = new Province();
			hotCitiesProvince.provCode = "";
			hotCitiesProvince.provName = "热门城市";
			hotCitiesProvince.citys = hotCities;

			// The inserted province shares the hotCities list itself, so later changes to
			// hotCities show up in it.
			provinces.add(0, hotCitiesProvince);
		}
	}

	/**
	 * 定位
	 * 
	 */
	private void startLocating() {
		// A null location clears the stored location without redrawing. Otherwise the location is
		// saved, and the located entry is rebuilt and redrawn through cityList.post, which runs
		// that work on the UI thread.
		LocationHelper.getInstance(getApplicationContext()).requestLocation(new LocationCallback() {

			@Override
			public void onLocationReceived(BDLocation location) {
				if (location == null) {
					RepositoryManager.getInstance().getFilmRepository(activity).clearLocation();
				} else {
					RepositoryManager.getInstance().getFilmRepository(activity).saveLocation(location);
					cityList.post(new Runnable() {
						@Override
						public void run() {
							refreshLocation();
							cityListAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		titleView.setText(R.string.label_city);
	}

	public String[] getSectionLetters(List<City> values) {
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < values.size(); i++) {
			City city = values.get(i);
			if (city == null || StringUtils.isBlank(city.pinYin)) {
				continue;
			}
			// Only the first character of each pinYin is used, and only when it is a letter. Null
			// or blank pinYin is skipped.
			char firstLetter = city.pinYin.charAt(0);
			if (Character.isLetter(firstLetter)) {
				if (!letters.contains(firstLetter + "")) {
					letters.add(firstLetter + "");
				}
			}
		}

		Collections.sort(letters, new Comparator<String>() {
			public int compareStrings(String letter1, String letter2) {
				if (StringUtils.isBlank(letter1)) {
					return 0;
				}
				return letter1.compareTo(letter2);
			}

			@Override
			public int compare(String letter1, String letter2) {
				return compareStrings(letter1, letter2);
			}
		});

		// Both branches prepend the same two labels, so the result is the two fixed labels
		// followed by the sorted letters. Example: pinYin values "BEIJING", "SHANGHAI" and
		// "BAODING" give B and S, and the array becomes the two labels, then B, then S.
		if (located) {		
			letters.add(0, "定位");
			letters.add(1, "热门");
		} else {			
			letters.add(0, "定位");
			letters.add(1, "热门");
		}

		String[] temp = new String[letters.size()];
		letters.toArray(temp);
		return temp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, from the location settings screen, triggers a new location request.
		if (requestCode == 1)
			startLocating();
	};

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			onBackPressed();
			break;
		case R.id.tv_local:
			// 防止快速重复点击
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);

				// The clicked view's tag must hold the City to select. Without a tag nothing is
				// selected.
				if (v.getTag() != null) {
					City city = (City) v.getTag();
					selectCity(city);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate. activity and app are assigned before
		// findViews, setListeners and initData, which use them.
		setContentView(R.layout.new_select_city2);
		super.onCreate(savedInstanceState);
		activity = this;
		app = (EfilmApplication) activity.getApplicationContext();
		// Registered here and unregistered in onDestroy.
		registerReceiver(networkReceiver, new IntentFilter(networkReceiver.action));

		findViews();
		setListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
