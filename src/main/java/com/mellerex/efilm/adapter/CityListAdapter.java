/*
 * Builds the city picker list. The constructor fills in any blank pinyin, sorts the cities by the
 * first letter of their pinyin and puts two marker rows at the top: location (pinYin "0") and hot
 * (pinYin "1"). getView draws each marker row as a grid backed by NewTemplateCityAdapter over the
 * lists given to setLocationCities and setHotCities. Every other row is drawn as a name with a
 * letter header. Tapping a grid cell runs onCityClick, which either offers the system location
 * settings or returns the city to the host, stores it and finishes the host. getSections and
 * getPositionForSection build a letter index over the same sorted list.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.NewSelectCityActivity;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListAdapter extends BaseAdapter {
	private Context context;
	private List<City> cities;
	/**
	 * One holder field is shared by all getView calls and is overwritten at the start of each
	 * call, so it only describes the row currently being bound.
	 */
	private CityListViewHolder holder;
	private List<City> locationCities;

	/**
	 * Filled lazily by getSections in list order, so the marker rows come first. For example,
	 * cities BEIJING and CHANGSHA give {"0","1","B","C"}.
	 */
	private String[] sections;

	public String[] getSections() {
		// Computed only while null or empty, then cached for later calls.
		if(sections==null||sections.length<=0){
			List<String> list=new ArrayList<String>();		
			for(int i=0;i<getCount();i++){
				Object objectItem=getItem(i);
				if(objectItem!=null && objectItem instanceof City){
					City city=(City) objectItem; 
					if(!StringUtils.isBlank(city.pinYin)){
						String pin=city.pinYin.charAt(0)+"";
						if(!list.contains(pin)){
							list.add(pin);
						}
					}
				}
			}
			sections = new String[list.size()];
			list.toArray(sections);
		}
		return sections;
	}

	/**
	 * Returns the first row whose pinyin starts with sections[index]. It returns 0 when
	 * getSections has not run yet, when index is out of range, or when no row matches. With
	 * {"0","1","B","C"} and index 2, the result is the first B row, position 2.
	 */
	public int getPositionForSection(int index) {
		if(sections!=null && sections.length>index){
			String pin=sections[index];
			for(int i=0;i<getCount();i++){
				Object objectItem=getItem(i);
				if(objectItem!=null && objectItem instanceof City){
					City city=(City) objectItem; 
					if(pin.equals(city.pinYin.charAt(0)+"")){
						return i; 
					}
				}
			}
		}
		return 0;
	}

	public void setHotCities(List<City> hotCities) {
		this.hotCities = hotCities;
	}

	public void setLocationCities(List<City> locationCities) {
		this.locationCities = locationCities;
	}

	public CityListAdapter(Context context, List<City> cs, String selectedCity) {
		this.context = context;
		cities = new ArrayList<City>();
		// The City objects from cs are shared, not cloned, so filling in pinYin also changes the
		// caller's items. Only the list itself is new, so sorting does not reorder cs.
		for (int i = 0; i < cs.size(); i++) {
			if(StringUtils.isBlank(cs.get(i).pinYin)){
				// Upper-casing keeps headers and sort keys in the same case as the pinyin values
				// that were already set.
				cs.get(i).pinYin=PinyinHelper.getInstance().toPinyin(cs.get(i).cityName).toUpperCase();
			}
			cities.add(cs.get(i));
		}
		
		sectionIndex = new HashMap<String, Integer>();
		// Compares only the first character. Collections.sort is stable, so cities under the same
		// letter keep their input order. The comparator returns 0 when either name is null.
		Collections.sort(cities, new Comparator() {
			public int compare(Object lhs, Object rhs) {
				City city1 = (City) lhs;
				City city2 = (City) rhs;
				int result = 0;
				if (city1.cityName != null && city2.cityName != null) {
					result = (city1.pinYin.charAt(0) + "").compareTo(city2.pinYin.charAt(0) + "");
				}
				return result;
			}
		});
		/* 加入热门 */
		City hotCity = new City();
		hotCity.cityName = "热门";
		hotCity.cityCode = "";
		hotCity.pinYin="1";
		// Hot is inserted at index 0 and then location is also inserted at index 0, so the final
		// order is location at position 0, hot at position 1, then the sorted cities.
		cities.add(0, hotCity);
		
		/* 加入定位 */
		City locationCity = new City();
		locationCity.cityName = "定位";
		locationCity.cityCode = "";
		locationCity.pinYin="0";
		cities.add(0, locationCity);
	}
	
	Map<String, Integer> sectionIndex;
	

	private List<City> hotCities;

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		// Past the end, getItem returns an empty City instead of throwing.
		if (position >= cities.size()) {
			return new City();
		}
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView != null) {
				// A recycled row reuses the holder from its tag, so the grid click listener set
				// when the row was created stays attached.
				holder = (CityListViewHolder) convertView.getTag();
			} else {
				holder = new CityListViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.city_list_item, null);

				holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.ll_city_header);
				holder.headerName = (TextView) convertView.findViewById(R.id.city_header_name);
				holder.cityNameView = (TextView) convertView.findViewById(R.id.city_name);

				holder.headerName2 = (TextView) convertView.findViewById(R.id.city_header_name_2);

				holder.cityGrid = (GridView) convertView.findViewById(R.id.gv_citys);
				holder.cityLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_city_1);
				holder.cityLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_city_2);

				// The listener reads the city from the grid's current adapter, so it follows
				// whichever list (location or hot) the row is bound to at the time of the tap.
				holder.cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						City city = (City) parent.getItemAtPosition(position);
						if (city != null) {
							onCityClick(city);
						}
					}
				});
				convertView.setTag(holder);
			}
			City city = cities.get(position);
			// Marker rows are recognised by cityName, not by position.
			if ("定位".equals(city.cityName)) {
				holder.cityLayout1.setVisibility(View.GONE);
				holder.cityLayout2.setVisibility(View.VISIBLE);
				// A new grid adapter is built on every bind of the marker row. It is given "" as
				// the selected city.
				NewTemplateCityAdapter cityAdapter = new NewTemplateCityAdapter((Activity) context,locationCities,"");
				holder.cityGrid.setAdapter(cityAdapter);
				holder.headerName2.setText("定位城市");
			} else if ("热门".equals(city.cityName)) {
				holder.cityLayout1.setVisibility(View.GONE);
				holder.cityLayout2.setVisibility(View.VISIBLE);
				NewTemplateCityAdapter cityAdapter = new NewTemplateCityAdapter((Activity) context,hotCities,"");
				holder.cityGrid.setAdapter(cityAdapter);
				holder.headerName2.setText("热门城市");
			} else {
				holder.cityLayout1.setVisibility(View.VISIBLE);
				holder.cityLayout2.setVisibility(View.GONE);
				
				holder.cityNameView.setText(city.cityName);
				
				// The header appears only when this row's first pinyin letter differs from the
				// previous row's. The hot marker's "1" sits just before the first letter group, so
				// that group always gets a header. Example: rows B, B, C at positions 2 to 4 show
				// headers at positions 2 and 4 and hide the one at 3.
				String title = city.pinYin.charAt(0) + "";
				String lastPinyin = " ";
				if (position - 1 >= 0) {
					lastPinyin = cities.get(position - 1).pinYin.charAt(0) + "";
				}
				if (!lastPinyin.equals(title)) {
					holder.headerLayout.setVisibility(View.VISIBLE);
					holder.headerName.setText(title);
				} else {
					holder.headerLayout.setVisibility(View.GONE);
				}
			}
		}catch (OutOfMemoryError e) {
			// After an OutOfMemoryError or an exception, the method still returns convertView,
			// bound only as far as it got.
			Runtime.getRuntime().gc();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private void onCityClick(City city) {
		boolean isNetworkConnected = NetworkUtil.isActivityNetworkConnected((Activity) this.context);
		if (!isNetworkConnected) {
		}
		// A city code of "location_error" opens a two-button dialog. Button 0 only dismisses it.
		// Button 1 starts the system location settings with request code 1; that cast requires the
		// host to be a NewSelectCityActivity.
		if ("location_error".equals(city.cityCode)) {
			MessageDialog dialog = new MessageDialog(this.context);
			MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {
				@Override
				public void onMenuClick(MessageDialog dialog, int position) {
					switch (position) {
					case 0:
						dialog.dismiss();
						break;
					case 1:
						dialog.dismiss();
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						((NewSelectCityActivity) CityListAdapter.this.context).startActivityForResult(intent, 1);
						break;
					default:
						break;
					}
				}
			};
			// The dialog is shown before its title, text, buttons and listener are set.
			dialog.show();
			dialog.setTitle("温馨提醒");
			dialog.setContent("您未开启GPS定位，请转到设置页面进行设置");
			dialog.setOkText("确定");
			dialog.setCancelText("取消");
			dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE);
			dialog.setListener(listener);
		} else {
			 /*封装City的对象并回传之前的Activtiy*/
            Intent intentback = new Intent();
            // The chosen city is sent back under "select_city_string" with RESULT_CANCELED, then
            // stored as the current city and in the user info before the host finishes.
            intentback.putExtra("select_city_string", city);
            ((Activity) context).setResult(Activity.RESULT_CANCELED, intentback);

			RepositoryManager.getInstance().getSettingsRepository(context).setCurrentCity(city);
			saveCity(city);
			((Activity)this.context).finish();
		}
	}

	/**
	 * Copies the city code into the logged-in user's info, or into a new blank LoginUserInfo when
	 * nobody is logged in. It then syncs the push subscription and applies the info. Nothing
	 * happens when the city or its code is null.
	 */
	private void saveCity(City city) {
		LoginUserInfo userInfo = RepositoryManager.getInstance().getUserRepository(CityListAdapter.this.context)
				.getLoginUserInfo();
		/* 已登录 */
		if (userInfo != null) {
			if (city != null && city.cityCode != null) {
				userInfo.cityCode = city.cityCode;
				JumpHelper.syncPushSubscription(context, userInfo);
				JumpHelper.applyLoginInfo(context, userInfo);
			}
		} else {
			if (city != null && city.cityCode != null) {
				LoginUserInfo info = new LoginUserInfo();
				info.cityCode = city.cityCode;
				JumpHelper.syncPushSubscription(context, info);
				JumpHelper.applyLoginInfo(context, info);
			}
		}
	}

	class CityListViewHolder {
		TextView cityNameView;

		LinearLayout headerLayout;
		TextView headerName;

		TextView headerName2;
		
		GridView cityGrid;
		
		LinearLayout cityLayout1;
		LinearLayout cityLayout2;
	}
}
