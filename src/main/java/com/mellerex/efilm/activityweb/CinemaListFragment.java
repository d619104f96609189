/*
 * Shows the cinemas of the user's last chosen city as an expandable tree grouped by county, with
 * an optional advert gallery, a search popup and a switch to a map screen. onCreateView binds the
 * views and then calls initData, which either reuses the same-day app-wide list or starts
 * loadCinemas. In group-purchase mode, initData runs AdvertInfoTask first, and its listener calls
 * loadCinemas when done. The package-private fields are state shared with the helper listener
 * classes, which read and write them directly. Taps in the tree and in the search list both end in
 * openCinemaShows, sometimes after a notice dialog.
 */
package com.mellerex.efilm.activityweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.mellerex.statistics.ClickStatistics;
import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CinemaShowsActivity;
import com.mellerex.efilm.activity.CinemasListActivity;
import com.mellerex.efilm.activity.CinemasMapAct;
import com.mellerex.efilm.adapter.CinemaTreeAdapter;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.task.AdvertInfoTask;
import com.mellerex.efilm.task.CinemasListTask;
import com.mellerex.efilm.util.DateUtils2;
import com.mellerex.efilm.util.EfilmUtils;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.IphoneTreeView;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.SlowGallery;

/**
 * 影院列表
 *
 */
public final class CinemaListFragment extends BaseContentFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
    
    /**
     * Log tag shared with AdvertLoadListener, taken from CinemasListActivity's simple name.
     */
    static final String logTag = CinemasListActivity.class.getSimpleName();

    /**
     * Replaced by a new task on every loadCinemas call.
     */
    private CinemasListTask cinemaLoader;

    /**
     * Static, so all instances share it. initData sets it from the "myFlim" extra. When it is
     * non-null, the load is filtered by its filmId, it is passed on to CinemaShowsActivity, and
     * the result is kept out of app.cinemasList.
     */
    public static Film film;
    
    /**
     * Static, and never null after initData, because a missing extra becomes "". It is sent both
     * to the list task and to CinemaShowsActivity.
     */
    public static String activityId = "";

    /**
     * Static number of indicator dots, written by AdvertLoadListener only when two or more adverts
     * are shown and read by updateAdIndicator.
     */
    static int adCount = 0;

    /**
     * Static. When true, initData asks for channel "1" and loads adverts before cinemas, and
     * CinemasListLoadListener keeps the result out of the app-wide cache.
     */
    public static boolean fromGroupPurchase;

    /**
     * Application object whose cinemasList holds the unfiltered list for same-day reuse by
     * initData and as the search fallback.
     */
    EfilmApplication app;
    
    /**
     * 列表获取时的参数
     */
    /** 渠道类型 0-普通影院;1-团购影院 */
    private String channelType = "0";

    /** 城市编码 */
    private String cityCode = "";

    /** 排序方式 */
    private String sortType = "1";

    /** 过滤条件 */
    private String filterValue = "";

    /** 电影ID */
    private String filmId;

    private boolean pending = false;

    /** 百度地图定位坐标点 */
    private GeoPoint location = null;

    /** 经度 */
    private String longitude = "";

    /** 纬度 */
    private String latitude = "";

    private boolean pendingRefresh = false;

    private TextView titleText;
    
    protected TextView headerTitle;

    private TextView cityText;

    private ImageView leftIcon;

    private ImageView mapView;

    private ImageView myMineView;

    private LinearLayout cityLayout;
    
    /**
     * Set in onCreateView; every helper listener reaches the activity through this field, so none
     * of them may run before onCreateView.
     */
    Activity hostActivity;
    
    /**
     * 影院无内容提示语
     */
    TextView noCinemaText;

    /**
     * 影院无内容提示语
     */
    TextView remindLoadText;

    /**
     * 影院无内容提示图片
     */
    ImageView noCinemaNetworkIcon;

    /**
     * This and the search views below are rebuilt each time the search button is tapped.
     */
    ListView searchList;

    EditText searchEdit;

    PopupWindow searchPopup;

    LinearLayout searchContent;

    /**
     * Created by SearchTextWatcher on the first match and kept across later popups.
     */
    CinemaListAdapter searchAdapter;

    /**
     * 广告
     */
    LinearLayout adLayout;

    SlowGallery adGallery;

    LinearLayout adIndicator;
    /**
     * 无网络提示
     */
    private LinearLayout noNetworkLayout;
    /** 影院ListView */
    IphoneTreeView countyList;

    CinemaTreeAdapter countyAdapter;

    /** 影院没有内容显示 */
    LinearLayout noContentLayout;

    /**
     * Snapshot searched by SearchTextWatcher, taken from device info when the search opens, or
     * from app.cinemasList when device info has none.
     */
    CinemasList cinemasList;

    MyProgressBar progressBar;

    /** 影院没有内容显示文本 */
    TextView noContentText;

    /**
     * Null until ShowKeyboardRunnable runs; hideKeyboard checks for that.
     */
    InputMethodManager inputMethodManager;

    /**
     * Message code that makes AdvertRotateHandler refresh the city name and reload cinemas.
     */
    static final int REFRESH_WHAT = 2;

    /**
     * Message code for the advert rotation timer; onPause removes pending ones.
     */
    static final int AD_TIMER_ID = 2000;

    private ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(this);

    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    /**
     * Handler() without a Looper argument binds to the Looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new AdvertRotateHandler(this);

    /**
     * Index of the advert the gallery shows, written by AdvertSelectedListener and read by
     * updateAdIndicator.
     */
    int adPosition = 0;

    AdapterView.OnItemClickListener adClickListener = new AdvertItemClickListener(this);

    AdapterView.OnItemSelectedListener adSelectedListener = new AdvertSelectedListener(
            this);
    
    /**
     * The keyboard is hidden first because this is also reached from the search popup.
     */
    void openCinemaShows(Cinema cinema) {
        hideKeyboard();
        Intent intent = new Intent(hostActivity,CinemaShowsActivity.class);
        intent.putExtra("cinema", cinema);
        intent.putExtra("myFlim", film);
        intent.putExtra("is_from_group_purchase_channel", fromGroupPurchase);
        intent.putExtra("activity_id", activityId);
        startActivity(intent);
    }

    public CinemaListFragment() {
        
    }
    
    public static CinemaListFragment newInstance() {
        return new CinemaListFragment();
    }

    /**
     * Example: with adCount 3, adPosition 2 resets every dot to indicator2 and gives the third dot
     * indicator_selected2, while adPosition 3 or -1 hides the whole indicator.
     */
    void updateAdIndicator() {
        if (adPosition >= 0 && adPosition <= adCount - 1) {
            adIndicator.setVisibility(View.VISIBLE);
            for (int i = 0; i < adIndicator.getChildCount(); i++) {
                ImageView iv = (ImageView) adIndicator
                        .getChildAt(i);
                iv.setBackgroundResource(R.drawable.indicator2);
            }
            // The null check covers an adPosition within adCount but past the dots actually added.
            if (adIndicator.getChildAt(adPosition) != null) {
                ((ImageView) adIndicator.getChildAt(adPosition))
                        .setBackgroundResource((R.drawable.indicator_selected2));
            }
        } else {
            adIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * 加载影院
     */
    void loadCinemas() {
        ServiceFactory.getInstance();
        City city  = ServiceFactory.getUserSettings(hostActivity).getLastCity();
        // When no last city is saved, the previous cityCode, initially "", is kept.
        if (city != null) {
            cityCode = city.cityCode;
        }

        cinemaLoader = new CinemasListTask(hostActivity, new CinemasListLoadListener(this));
        
        ServiceFactory.getInstance();
        location = ServiceFactory.getTokenCache(hostActivity).getLocation();
        if (location != null) {
            double longitudeTemp = Double.valueOf(String.valueOf(location
                    .getLongitudeE6()));
            double latitudeTemp = Double.valueOf(String.valueOf(location
                    .getLatitudeE6()));
            // getLongitudeE6 gives micro-degrees, so 116397000 becomes "116.397". With no cached
            // location, the previous strings, initially "", are sent.
            longitude = String.valueOf(longitudeTemp / 1E6);
            latitude = String.valueOf(latitudeTemp / 1E6);
        }

        // An empty filmId means no film filter.
        if (film != null) {
            filmId = film.filmId;
        } else {
            filmId = "";
        }

        // The task receives these eight strings in this fixed order, so adding or moving a
        // parameter means changing the task's reading of them too.
        cinemaLoader.execute(cityCode, channelType, sortType, filterValue,
                filmId, activityId, longitude, latitude);
    }
    
    /**
     * 更新城市名称
     */
    void updateCityName() {
        ServiceFactory.getInstance();
        City city = ServiceFactory.getUserSettings(hostActivity).getLastCity();
        ServiceFactory.getInstance();
        String locationCityName = ServiceFactory.getTokenCache(hostActivity).getLocationCity();
        // The saved city name wins and the located city is only a fallback; if both are empty, the
        // text is left as it was.
        if (city != null && !TextUtils.isEmpty(city.cityName)) {
            cityText.setText(StringUtils.removeCitySuffix(city.cityName));
        } else if (!TextUtils.isEmpty(locationCityName)) {
            cityText.setText(StringUtils.removeCitySuffix(locationCityName));
        }
    }

    private void initData() {
        updateCityName();
        
        // Each run of initData, including a retry from the empty view, resets the static film from
        // the intent.
        film = (Film) hostActivity.getIntent().getSerializableExtra("myFlim");
        if (film != null) {
            titleText.setText(film.title);
        }

        activityId = hostActivity.getIntent().getStringExtra("activity_id");

        if (TextUtils.isEmpty(activityId)) {
            activityId = "";
        }
        
        // In group-purchase mode the list is not requested here; AdvertLoadListener calls
        // loadCinemas once the advert query finishes.
        if (fromGroupPurchase) {
            channelType = "1";
            Log.d(logTag, "@@...dev...qryAdvertInfo");
            // This local shadows the cityCode field and stays null when no city is saved.
            String cityCode = null;
            ServiceFactory.getInstance();
            City city = ServiceFactory.getUserSettings(hostActivity).getLastCity();
            if (city != null) {
                cityCode = city.cityCode;
            }
            Log.d(logTag, "@@...dev...qryAdvertInfo .. lastCityCode= "
                    + cityCode);
            new AdvertInfoTask(hostActivity, new AdvertLoadListener(this))
                    .execute(cityCode);
            headerTitle.setText("");
        } else if (!fromGroupPurchase) {
            channelType = "0";
            if (this.app.cinemasList != null) {
                ServiceFactory.getInstance();
                String lastUpdateDate = ServiceFactory.getUserSettings(hostActivity).getCinemaDate();
                // The cached list is reused only when the stored cinema date is empty or today;
                // returning here skips loadCinemas. Otherwise, or with no cache, a fresh load
                // runs.
                if (lastUpdateDate.equals("")
                        || lastUpdateDate.equals(DateUtils2.getTodayDate())) {
                    this.countyList.setVisibility(View.VISIBLE);
                    this.noContentLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    this.countyAdapter = new CinemaTreeAdapter(hostActivity,
                            this.app.cinemasList.countys, 1, this.countyList);

                    this.countyList.setAdapter(this.countyAdapter);
                    if (this.countyAdapter.getGroupCount() > 0) {
                        countyList.expandGroup(0);
                    }
                    return;
                }
            }
            this.loadCinemas();
        }
    }
    
    /**
     * Uses the search field's window token, so it only works once the search popup has been built.
     */
    void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                    0);
        }
    }

    /**
     * Reloads unconditionally, without the same-day cache check in initData.
     */
    @Override
    public void loadData() {
        this.loadCinemas();
    }

    @Override
    public void prepareReload() {
        
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Tapping the empty or error view retries through initData.
        case R.id.ll_no_content:
            this.initData();
            break;
        case R.id.MapView:  //切换到地图模式
            ClickStatistics.onEvent("", "");
            Intent intent = new Intent(hostActivity, CinemasMapAct.class);
            startActivity(intent);
            break;
        case R.id.tv_search:{
            ServiceFactory.getInstance();
            // The device-info list is preferred; app.cinemasList covers the case where device info
            // has none.
            this.cinemasList = ServiceFactory.getDeviceInfo(hostActivity).getCinemasList();
            if (app.cinemasList != null) {
                if (cinemasList == null) {
                    cinemasList = app.cinemasList;
                }
            }

            LayoutInflater layoutInflater = (LayoutInflater) hostActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View searchView = layoutInflater.inflate(R.layout.cinema_search,
                    null);

            LinearLayout root = (LinearLayout) searchView
                    .findViewById(R.id.ll);

            root.setOnClickListener(new SearchRootClickListener(this));
            searchEdit = (EditText) searchView.findViewById(R.id.et_search);
            searchEdit.addTextChangedListener(searchWatcher);

            TextView cancel = (TextView) searchView.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(new SearchCancelClickListener(this));

            searchContent = (LinearLayout) searchView
                    .findViewById(R.id.ll_content);
            searchContent.setOnClickListener(new SearchContentClickListener(this));

            searchList = (ListView) searchView.findViewById(R.id.list_search);
            searchList.setOnItemClickListener(this);

            noContentText = (TextView) searchView
                    .findViewById(R.id.tv_no_content);
            // Full-screen, focusable popup anchored below the tab bar, so the search field can
            // take input.
            searchPopup = new PopupWindow(searchView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            searchPopup.setBackgroundDrawable(new BitmapDrawable());
            searchPopup.setOutsideTouchable(false);
            searchPopup.setTouchable(true);
            searchPopup.setFocusable(true);
            searchPopup.setTouchInterceptor(new SearchTouchInterceptor(this));

            searchPopup.showAsDropDown(hostActivity.findViewById(R.id.tab_bar));

            // The keyboard request is delayed by 500 ms so that it comes after the popup has been
            // shown.
            new Handler().postDelayed(new ShowKeyboardRunnable(this), 500);

            break;
        }
        default:
            break;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Every view and listener is bound before initData runs on the last step, and hostActivity
        // and app must be set before any of it.
        View root = inflater.inflate(R.layout.e_cinema2, null);
        hostActivity = getActivity();
        app = ((EfilmApplication) hostActivity.getApplicationContext());
        noCinemaNetworkIcon = (ImageView) root.findViewById(R.id.noCinemaNetWork);
        noCinemaText = (TextView) root.findViewById(R.id.noCinemaText);
        remindLoadText = (TextView) root.findViewById(R.id.remindLoadText);
        leftIcon = (ImageView) root.findViewById(R.id.iv_leftIcon);
        titleText = (TextView) root.findViewById(R.id.cinema_title);
        // titleText and headerTitle both point to the same cinema_title view.
        headerTitle = (TextView) root.findViewById(R.id.cinema_title);
        cityLayout = (LinearLayout) root.findViewById(R.id.ll_city);
        cityText = (TextView) root.findViewById(R.id.tv_city);
        root.findViewById(R.id.tab_bar).setVisibility(View.VISIBLE);
        mapView = (ImageView) root.findViewById(R.id.MapView);
        myMineView = (ImageView) root.findViewById(R.id.MyMineView);
        adLayout = (LinearLayout) root.findViewById(R.id.ad_layout2);
        adGallery = (SlowGallery) root.findViewById(R.id.ad_gallery2);
        adIndicator = (LinearLayout) root.findViewById(R.id.ll_ad_indicator);
        noNetworkLayout = (LinearLayout) root.findViewById(R.id.no_network_layout);
        progressBar = (MyProgressBar) root.findViewById(R.id.myProgressBar2);
        progressBar.setProgressText(getString(R.string.loading));
        noContentLayout = (LinearLayout) root.findViewById(R.id.ll_no_content);
        countyList = (IphoneTreeView) root.findViewById(R.id.expandable_list);
        // The inflated cinema_county_title_up layout becomes the tree's header view.
        View cinemaTitleUp = LayoutInflater.from(hostActivity).inflate(R.layout.cinema_county_title_up, countyList,false);
        countyList.setHeaderView(cinemaTitleUp);
        countyList.setGroupIndicator(null);
        noContentLayout.setOnClickListener(this);
        mapView.setOnClickListener(this);
        myMineView.setOnClickListener(this);
        countyList.setOnChildClickListener(childClickListener);
        countyList.setOnTouchListener(this);
        cityLayout.setOnClickListener(this);
        root.findViewById(R.id.tv_search).setOnClickListener(this);
        this.initData();
        return root;
    }
    
    /**
     * Search-list taps follow the same notice-then-open flow as ChildClickListener, with the
     * dialog answered by CinemaNoticeMenuListener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {

        Cinema cinema = (Cinema) parent.getAdapter().getItem(position);

        if (!TextUtils.isEmpty(cinema.noticeContent) &&
                !EfilmUtils.isCinemaPromptShown((EfilmApplication) hostActivity.getApplication(), cinema.cinemaId)) {
            CommonUtils.showConfirm(hostActivity, cinema.noticeContent, new CinemaNoticeMenuListener(this, cinema));
        } else {
            openCinemaShows(cinema);
        }

    }
    @Override
    public void onPause() {
        Log.d("event", "@@...dev... cinema-list - onPause");
        super.onPause();

        // Stops advert rotation while the fragment is paused.
        handler.removeMessages(AD_TIMER_ID);
    }
    
    @Override
    public  boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touches to the tree's own scroll and click handling.
        return false;
    }
}
