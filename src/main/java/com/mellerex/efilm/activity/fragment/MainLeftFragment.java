/*
 * Drives the left slide menu: a city label, five navigation entries (main, film, cinema, activity,
 * info), a plugin icon and a more icon. onCreateView binds and wires the views and fills the city
 * label from the user's last city, or else from the located city. It then marks the main entry
 * selected and shows or hides the four optional entries from cached base data, loading that data
 * when it is absent. Tapping an entry builds the matching fragment, updates the selection and
 * app.retryCount, and passes the fragment to the EIndexMain2 host through switchFragment. A
 * broadcast receiver registered in onResume and unregistered in onDestroy reveals the plugin icon
 * and updates the city label.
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
import android.util.Log;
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
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.ClientPluginResult;
import com.mellerex.efilm.model.Tab;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.EfilmUtils;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.util.DateUtil;

import java.util.List;

public class MainLeftFragment extends Fragment implements View.OnClickListener {
	
	static final String TAG = MainLeftFragment.class.getSimpleName();
	
	private Activity activity;
	/**
	 * Application object set in onCreate; the select*Tab methods write the chosen entry's index
	 * into its retryCount field.
	 */
	private EfilmApplication app;
	
	private LinearLayout cityLayout;
	TextView cityText;
	
	private View mainButton, filmButton, activityButton, cinemaButton, infoButton;
	private View filmLine, cinemaLine, activityLine, infoLine;
	
	ImageView pluginIcon;
	private ImageView moreIcon;
	
	/**
	 * Null until a "left_slide_menu_show_more_plugin" broadcast sets it; it is passed on to
	 * MorePluginAct when the plugin icon is tapped.
	 */
	ClientPluginResult pluginResult;
	
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.app = (EfilmApplication) this.getActivity()
                .getApplicationContext();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
    							Bundle savedInstanceState) {

    	activity = getActivity();
        View resView = inflater.inflate(R.layout.main_left_fragment, container, false);
        
        
        cityLayout = (LinearLayout) resView.findViewById(R.id.ll_city);
        cityText = (TextView) resView.findViewById(R.id.tv_city);
        mainButton = resView.findViewById(R.id.mainBtnLayout);
        filmButton = resView.findViewById(R.id.filmBtnLayout);
        cinemaButton = resView.findViewById(R.id.cinemaBtnLayout);
        activityButton = resView.findViewById(R.id.activityBtnLayout);
        infoButton = resView.findViewById(R.id.infoBtnLayout);
        
        filmLine = resView.findViewById(R.id.filmLine);
        cinemaLine = resView.findViewById(R.id.cinemaLine);
        activityLine = resView.findViewById(R.id.activityLine);
        infoLine = resView.findViewById(R.id.infoLine);
        
        pluginIcon = (ImageView) resView.findViewById(R.id.iv_client_plugin);
        moreIcon = (ImageView) resView.findViewById(R.id.iv_more);
        
        
        cityLayout.setOnClickListener(this);
        mainButton.setOnClickListener(this);
        filmButton.setOnClickListener(this);
        cinemaButton.setOnClickListener(this);
        activityButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        
        pluginIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        
        ServiceFactory.getInstance();
        // The user's chosen city wins over the located city; if both are null, the label keeps its
        // layout text.
        City userSelCity = ServiceFactory.getUserSettings(activity).getLastCity();
        ServiceFactory.getInstance();
        String tokenCity = ServiceFactory.getTokenCache(activity).getLocationCity();
        if(userSelCity != null) {
        	String cityName = userSelCity.cityName;
        	cityText.setText(StringUtils.removeCitySuffix(cityName));
        } else if(tokenCity != null) {
        	cityText.setText(StringUtils.removeCitySuffix(tokenCity));
        }
        
        // 按静态顺序赋值
        mainButton.setSelected(true);
        filmButton.setSelected(false);
        cinemaButton.setSelected(false);
        activityButton.setSelected(false);
        infoButton.setSelected(false);
        
        ServiceFactory.getInstance();
        // Cached base data is used when it has at least one tab. Otherwise base data is loaded for
        // the current city code, and tabs are applied only if the response has some, so a failed
        // load leaves every entry at its layout visibility.
        BaseDataResult baseData = ServiceFactory.getAppConfig(activity).getBaseData();
        if(baseData != null && baseData.tabs != null && baseData.tabs.size() > 0) {
        	
        	showTabs(baseData.tabs);
        	
        } else {

        	String cityCode = EfilmUtils.getCityCode(activity);
        	EfilmUtils.loadBaseDataWithCallback(activity, "1", cityCode, new TaskListener() {

    			@Override public void onPreExecute() { }

    			@Override public void onPostExecute(Object result) {

    				BaseDataResult baseData = (BaseDataResult) result;
    				if(baseData != null && baseData.tabs != null && baseData.tabs.size() > 0) {

    		        	showTabs(baseData.tabs);
    				}
    			}
    		});
        }
        
        return resView;
    }
	
	/**
	 * Each tab is matched by enName to one of four entries: status "1" shows the entry and its
	 * divider line, and any other status hides both. Unknown names are ignored, and the main entry
	 * is never changed here. When two tabs share a name, the later one wins.
	 */
	final void showTabs(List<Tab> tabs) {
		
		for(Tab tab : tabs) {
			
			if("movie".equals(tab.enName)) {
				
				if("1".equals(tab.status)) {
					filmButton.setVisibility(View.VISIBLE);
					filmLine.setVisibility(View.VISIBLE);
				} else {
					filmButton.setVisibility(View.GONE);
					filmLine.setVisibility(View.GONE);
				}
			} else if("cinema".equals(tab.enName)) {
				
				if("1".equals(tab.status)) {
					cinemaButton.setVisibility(View.VISIBLE);
					cinemaLine.setVisibility(View.VISIBLE);
				} else {
					cinemaButton.setVisibility(View.GONE);
					cinemaLine.setVisibility(View.GONE);
				}
			} else if("activity".equals(tab.enName)) {
				
				if("1".equals(tab.status)) {
					activityButton.setVisibility(View.VISIBLE);
					activityLine.setVisibility(View.VISIBLE);
				} else {
					activityButton.setVisibility(View.GONE);
					activityLine.setVisibility(View.GONE);
				}
			} else if("info".equals(tab.enName)) {
				
				if("1".equals(tab.status)) {
					infoButton.setVisibility(View.VISIBLE);
					infoLine.setVisibility(View.VISIBLE);
				} else {
					infoButton.setVisibility(View.GONE);
					infoLine.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	/**
	 * Each select*Tab method selects exactly one of the five entries and stores its index in
	 * app.retryCount: main 0, film 1, cinema 2, activity 3, info 4.
	 */
	public final void selectMainTab() {
		mainButton.setSelected(true);
        filmButton.setSelected(false);
        cinemaButton.setSelected(false);
        activityButton.setSelected(false);
        infoButton.setSelected(false);
        
        app.retryCount = 0;
	}
	
	public final void selectFilmTab() {
		mainButton.setSelected(false);
        filmButton.setSelected(true);
        cinemaButton.setSelected(false);
        activityButton.setSelected(false);
        infoButton.setSelected(false);
        
        app.retryCount = 1;
	}
	
	public final void selectCinemaTab() {
		mainButton.setSelected(false);
        filmButton.setSelected(false);
        cinemaButton.setSelected(true);
        activityButton.setSelected(false);
        infoButton.setSelected(false);
        
        app.retryCount = 2;
	}
	
	public final void selectActivityTab() {
		mainButton.setSelected(false);
        filmButton.setSelected(false);
        cinemaButton.setSelected(false);
        activityButton.setSelected(true);
        infoButton.setSelected(false);
        
        app.retryCount = 3;
	}
	
	public final void selectInfoTab() {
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
	    case 0:  
	        if (data != null) {
	        	
	            Parcelable s = data.getParcelableExtra("select_city_string");

        		if(s != null){
        			
        			City city = (City) s;
        			cityText.setText(StringUtils.removeCitySuffix(city.cityName));
        		}
	        }            
	        break;            
	    }      
	}

	/**
	 * Each tap on a navigation entry builds a fresh fragment and updates the selection. The plugin
	 * and more icons only start activities and leave fragment null, so no switch happens. The
	 * switch casts the host to EIndexMain2 and is skipped when the fragment is detached.
	 */
	@Override
	public void onClick(View view) {
		
		Fragment fragment = null;
		
		switch(view.getId()) {
		
		// Besides opening the city picker, this case switches the content to a new MainFragment
		// without changing which entry is selected.
		case R.id.ll_city: {
			fragment = new MainFragment();
			Intent intent = new Intent(activity, SelectCityActivity.class);
			activity.startActivityForResult(intent, 0);
		} break;
		
		case R.id.mainBtnLayout: {
	    	fragment = new MainFragment();
	    	selectMainTab();
		} break;
		
		case R.id.filmBtnLayout: {
	    	fragment = new FilmListFragment();
	    	selectFilmTab();
		} break;
		
		case R.id.cinemaBtnLayout: {
	    	fragment = new CinemaListFragment();
	    	selectCinemaTab();
		} break;
		
		case R.id.activityBtnLayout: {
	    	fragment = new ActivityListFragment();
	    	selectActivityTab();
		} break;
		
		case R.id.infoBtnLayout: {
	    	fragment = new InfoWebFragment();
	    	selectInfoTab();
		} break;
		
		case R.id.iv_client_plugin: {
			 
			Intent intent = new Intent(activity, MorePluginAct.class);
			intent.putExtra("main_more_plugins", pluginResult);
			activity.startActivity(intent);
		} break;
		
		case R.id.iv_more: {
			
			Intent intent = new Intent(activity, MoreActivity.class);
			startActivity(intent);
		} break;
		
		default:
		}
        
        if (fragment != null && this.getActivity() != null) {
        	((EIndexMain2) getActivity()).switchFragment(fragment);
        }
	}

	/**
	 * Unregistering is wrapped in try because unregisterReceiver throws IllegalArgumentException
	 * for a receiver that is not registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (cityReceiver != null && activity != null)
				activity.unregisterReceiver(cityReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The plugin action stores the ClientPluginResult extra and shows the plugin icon. The
	 * switch-city action puts the "selectCity" extra on the label with its suffix removed. Any
	 * other action is ignored.
	 */
	private BroadcastReceiver cityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "@@...abc...onReceive...action = "+intent.getAction());

			if (intent.getAction().equals("left_slide_menu_show_more_plugin")) {
				
				pluginResult = (ClientPluginResult) intent.getSerializableExtra("main_more_plugins");
				pluginIcon.setVisibility(View.VISIBLE);
				
			} else if (intent.getAction().equals("intent_action_switch_city")) {

				String cityName = intent.getStringExtra("selectCity");
				cityText.setText(StringUtils.removeCitySuffix(cityName));
			}
		}
	};

	/**
	 * The same receiver is registered for three filters, each requiring
	 * MainIndex.broadcastPermission, so only senders holding that permission reach it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter("android.select.city.Action");
    	activity.registerReceiver(cityReceiver, filter, MainIndex.broadcastPermission, null);
    	
		filter = new IntentFilter("intent_action_switch_city");
    	activity.registerReceiver(cityReceiver, filter, MainIndex.broadcastPermission, null);
    	
		filter = new IntentFilter();
		filter.addAction("left_slide_menu_show_more_plugin");
		activity.registerReceiver(cityReceiver, filter, MainIndex.broadcastPermission, null);
	}
}
