/*
 * Lets the user change city from an expandable province list, acting only while the network is
 * connected. initData reads the current city name and the province list, prepends a hot-cities
 * group, and gives the list and handler to ProvinceCityAdapter. A choice comes from a province tap
 * with no cities, a what-0 message on handler, or a tap on a view tagged with a City. A message
 * choice also tells the rest of the app about the switch, by broadcast or by restarting
 * EIndexMain2. selectCity then returns the city as result data, saves it and finishes, unless the
 * network is down.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ProvinceCityAdapter;
import com.mellerex.efilm.activity.fragment.EIndexMain2;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.Province;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.MyExpandListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更换城市界面
 */
public class SelectCityActivity2 extends BaseActivity implements View.OnClickListener {

	private EfilmApplication app;
	private Activity activity;
	private MyExpandListView cityListView;
	private ProvinceCityAdapter adapter;

	/** 所有省份&城市信息 */
	private List<Province> provinces = new ArrayList<Province>();

	/** 所有热门城市信息 */
	private List<City> hotCities = new ArrayList<City>();

	/** 当前选择的城市名称 */
	private String curCityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.new_select_city);
		super.onCreate(savedInstanceState);
		activity = this;
		app = (EfilmApplication) activity.getApplicationContext();
		initViews();
		setListeners();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		cityListView = (MyExpandListView) findViewById(R.id.expandlistview_citys_select);
	}

	/**
	 * 省份点击监听：没有下属城市的省份直接作为城市选择
	 */
	private void setListeners() {
		cityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				Province province = (Province) parent.getExpandableListAdapter().getGroup(groupPosition);
				// A province with a null city list is selected as a city using its code and name.
				// Returning false keeps the default expand and collapse handling.
				if (province.citys == null) {
					province.citys = new ArrayList<City>();
					City city = new City();
					city.cityCode = province.provCode;
					city.cityName = province.provName;
					selectCity(city);
				}
				return false;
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

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * This handler is given to ProvinceCityAdapter. A what-0 message carries the chosen City under
	 * "city". The place is saved and the cached film, activity and cinema lists are cleared even
	 * when the city is unchanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				City city = bundle.getParcelable("city");
				BaseDataResult.CurPlace place = new BaseDataResult.CurPlace();
				place.cityCode = city.cityCode;
				place.cityName = city.cityName;
				// 保存当前城市到本地
				RepositoryManager.getInstance().getSettingsRepository(activity).setLastPlace(place);
				app.comingFilms = null;
				app.nowShowingFilms = null;
				app.activityInfos = null;
				app.cinemasList = null;
				// Nothing further happens when the chosen name equals curCityName; e.g. with
				// curCityName "X", choosing "X" leaves the activity open.
				if (!city.cityName.equals(curCityName)) {
					// With retryCount 0, the switch is announced by the
					// "intent_action_switch_city" broadcast. Otherwise EIndexMain2 is started with
					// a refresh flag, the retryCount as "which", and the city.
					if (app.retryCount == 0) {
						Intent broadCastIntent = new Intent("intent_action_switch_city");
						broadCastIntent.putExtra("selectCity", city.cityName);
						activity.sendBroadcast(broadCastIntent);
						selectCity(city);
					} else {
						Intent intent = new Intent(activity, EIndexMain2.class);
						intent.putExtra("request_flag_refresh", true);
						intent.putExtra("which", app.retryCount);
						intent.putExtra("city", (Parcelable) city);
						activity.startActivity(intent);
						selectCity(city);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 重新设置城市（仅在网络可用时）
	 * 
	 * @param city
	 */
	private void selectCity(City city) {
		// When the network is not connected, nothing is saved and the activity stays open.
		// Otherwise the city goes back under "select_city_string" with RESULT_CANCELED and is
		// stored as the current city.
		if (NetworkUtil.isActivityNetworkConnected(activity)) {
			Intent intent = new Intent();
			intent.putExtra("select_city_string", (Parcelable) city);
			setResult(RESULT_CANCELED, intent);
			RepositoryManager.getInstance().getSettingsRepository(this).setCurrentCity(city);
			saveCity(city);
			finish();
		}
	}

	/**
	 * 修改用户的城市
	 */
	private void saveCity(City city) {

		// Sets cityCode on the stored login info, or on a fresh LoginUserInfo when none exists,
		// then syncs the push subscription before applying it. A null city or cityCode is skipped.
		LoginUserInfo userInfo = RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo();
		if (userInfo != null) {
			if (city != null && city.cityCode != null) {
				userInfo.cityCode = city.cityCode;
				JumpHelper.syncPushSubscription(this, userInfo);
				JumpHelper.applyLoginInfo(activity, userInfo);
			}
		} else {
			if (city != null && city.cityCode != null) {
				userInfo = new LoginUserInfo();
				userInfo.cityCode = city.cityCode;
				JumpHelper.syncPushSubscription(this, userInfo);
				JumpHelper.applyLoginInfo(activity, userInfo);
			}
		}
	}

	private void initCurCityName() {
		BaseDataResult baseDataResult = RepositoryManager.getInstance().getBaseDataRepository(activity).getBaseData();
		// The early return keeps curCityName at "" when no current place is stored.
		if (baseDataResult == null || baseDataResult.curPlace == null) {
			return;
		}
		City city = new City();
		city.cityName = baseDataResult.curPlace.cityName;
		curCityName = city.cityName;
	}

	private static final String TAG = SelectCityActivity2.class.getSimpleName();

	private void addHotCities() {

		if (provinces != null) {
			// 取出所有热门城市
			for (int i = 0; i < provinces.size(); i++) {
				Province province = provinces.get(i);
				if (province.citys != null) {
					for (int j = 0; j < province.citys.size(); j++) {
						City city = province.citys.get(j);
						Log.w(TAG, "@@...yxt..." + city.cityName + "-" + city.isHot);
						if ("1".equals(city.isHot)) {
							hotCities.add(city);
						}

					}
				}
			}

			// 如未添加,则添加热门城市
			if (provinces.isEmpty() || provinces.get(0).provName.contains("热门城市")) {
				return;
			}

			Province province = new Province();
			province.provCode = "";
			province.provName = "热门城市";
			province.citys = hotCities;
			provinces.add(0, province);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:// 返回上一个页面
			onBackPressed();
			break;
		case R.id.tv_local:
			// While the application-wide secureMode flag is set, taps here return at once.
			// Otherwise it is set, and message 1000 is posted to resetHandler after 500 ms, before
			// the tagged City is selected.
			if (EfilmApplication.instance.secureMode) {
				return;
			}
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			Object tag = v.getTag();
			if (tag != null) {
				City city = (City) tag;
				selectCity(city);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		initCurCityName();
		provinces = RepositoryManager.getInstance().getBaseDataRepository(this).getProvinces();

		// The hot group must exist before the adapter is built, so expanding group 0 opens it
		// whenever it was inserted.
		addHotCities();
		adapter = new ProvinceCityAdapter(this, provinces, handler, curCityName);
		adapter.setProvinces(provinces);
		cityListView.setAdapter(adapter);
		cityListView.expandGroup(0);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
