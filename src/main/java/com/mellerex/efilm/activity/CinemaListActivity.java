/*
 * Shows a list of cinemas grouped by county for the current city, with an optional advert gallery
 * above it. onCreate binds the views and listeners, reads the groupon flag from the launching
 * intent, then calls loadData. In groupon mode the cinemas load at once; otherwise the adverts
 * load first and their callback always goes on to load the cinemas, whatever the advert result.
 * The cinema task's callback switches between the progress bar, the expandable list and the
 * no-content layout. Tapping a cinema opens CinemaShowsActivity, after a one-time notice dialog
 * when the cinema has notice text.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Dimension;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.CinemaTreeAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.AdvertInfoTask;
import com.mellerex.efilm.task.CinemasListTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.AdvertInfo;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.County;
import com.mellerex.efilm.view.IphoneTreeView;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.SlowGallery;
import com.mellerex.efilm.view.dialog.MessageDialog;

import java.util.List;

/**
 * 影院列表界面
 * 
 */
public class CinemaListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CinemaListActivity.class.getSimpleName();
    /**
     * Starts true, but readExtras overwrites it from the intent before loadData reads it.
     */
    private boolean isGroupon = true;
    private Activity activity;
    private IphoneTreeView cinemaListView;
    private CinemaTreeAdapter cinemaAdapter;
    /**
     * queryType, filterText, searchKey and sortType are passed unchanged as query arguments on
     * each cinema load.
     */
    private String queryType = "1";
    private String filterText = "";
    private String searchKey = "";
    private String sortType = "";
    /**
     * Set by loadData to "0" in groupon mode and "1" otherwise, then sent as the second task
     * argument.
     */
    private String showType = "0";
    // 搜索并刷新
    private LinearLayout searchLayout;

    // 是否在本界面改变了城市
    private boolean cityChanged = false;

    /**
     * Filled from the repository's current place by loadCurrentCityCinemas; loading by a city
     * picked in onActivityResult does not touch it.
     */
    private String cityCode;

    private CinemasListTask cinemasTask;
    private LinearLayout noNetworkLayout;
    private LinearLayout noContentLayout;
    private MyProgressBar progressBar;

    private LinearLayout adLayout;
    private LinearLayout adIndicatorLayout;
    private SlowGallery adGallery;
    private View lineView;

    /**
     * latitude and longitude start empty and are overwritten only when a location exists, so a
     * later load without a location reuses the last values.
     */
    private Dimension location = null;
    private String latitude = "";
    private String longitude = "";

    /**
     * Index of the advert shown in the gallery, used by updateIndicator to pick the highlighted
     * dot.
     */
    private int selectedPosition = 0;
    /**
     * Static, so the advert count from one instance carries over to the next; it starts at 3 until
     * an advert response sets it to the list size.
     */
    private static int pageCount = 3;

    private ChildClickListener childClickListener = new ChildClickListener();

    private AdvertClickListener advertClickListener = new AdvertClickListener();
    private AdSelectedListener advertSelectedListener = new AdSelectedListener();

    /**
     * Passes the Cinema as a parcelable extra together with group "0" to the shows screen.
     */
    private void openCinema(Cinema cinema) {
        Intent intent = new Intent(this, CinemaShowsActivity.class);
        intent.putExtra("cinema", cinema);
        intent.putExtra("group", "0");
        intent.putExtra("", cinema);
        startActivity(intent);
    }

    /**
     * Chooses a statistics event by whether the tapped group is the nearby-cinemas group, then
     * either opens the cinema at once or shows its notice dialog first.
     */
    private class ChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            // - 打点统计
            County group = (County) parent.getExpandableListAdapter().getGroup(groupPosition);
            // The group is matched to the nearby section by comparing its countyName with the
            // near_cinemas string resource.
            if (group != null) {
                if (getString(R.string.near_cinemas).equals(group.countyName)) {
                    ClickStatistics.onEvent(
                            "",
                            "",
                            null);
                } else {
                    ClickStatistics.onEvent(
                            "",
                            "",
                            null);
                }
            }
            // 判断是否有提醒内容
            final Cinema cinema = (Cinema) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
            // The dialog is skipped when the notice is empty or when JumpHelper already has the
            // prompt flag stored for this cinemaId, so each cinema's notice shows until it is
            // accepted once.
            if (TextUtils.isEmpty(cinema.noticeContent) || JumpHelper.isCinemaPromptShown(application, cinema.cinemaId)) {
                openCinema(cinema);
            } else {
                AppUtils.showPromptDialog(activity, cinema.noticeContent, new MessageDialog.MenuClickListener() {

                    @Override
                    public void onMenuClick(MessageDialog dialog, int item) {
                        // Only item 1 stores the flag and opens the cinema; any other item just
                        // leaves the dialog's own handling to run, and the list stays on screen.
                        switch (item) {
                            case 1:
                                // 只提醒一次
                                JumpHelper.setCinemaPromptFlag(application, cinema.cinemaId, true);
                                openCinema(cinema);
                                break;
                        }
                    }
                });
            }
            // Returning true marks the child click as handled.
            return true;
        }
    }

    private void loadCinemasByCity(final City city) {
        loadCinemas(city.cityCode);
    }

    /**
     * Builds a new task with a new callback on each call, reads the stored location, then runs the
     * task with eight arguments in this order: city code, show type, query type, search key,
     * filter, sort, latitude, longitude.
     */
    private void loadCinemas(String cityCode) {
        TaskCallback callback = new CinemasTaskCallback();
        cinemasTask = new CinemasListTask(activity, callback);
        // 如果有定位信息，需要传入查询条件
        location = RepositoryManager.getInstance().getFilmRepository(activity).getLocation();
        if (location != null) {
            // Latitude comes from the Dimension's height and longitude from its width.
            latitude = String.valueOf(location.getHeight());
            longitude = String.valueOf(location.getWidth());
        }
        cinemasTask.execute(cityCode, showType, queryType, searchKey, filterText, sortType,
                latitude, longitude);
    }

    /**
     * Only one of the list, the no-content layout and the progress bar is left visible at the end
     * of a load.
     */
    private class CinemasTaskCallback implements TaskCallback {
        @Override
        public void onPreExecute() {
            // Hides the old list and the empty view and shows the progress bar while the request
            // runs.
            cinemaListView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Object result) {
            deliverResult((CinemasList) result);
        }

        /**
         * A result counts only when it is non-null, its result code is "00" and it has at least
         * one county; every other case shows the no-content layout.
         */
        public void deliverResult(CinemasList cinemas) {
            if (cinemas != null && "00".equals(cinemas.result)) {
                // 查看有无网点数据
                if (cinemas.countys != null && cinemas.countys.size() > 0) {
                    // The successful list is saved to the cinemas repository before the adapter is
                    // built.
                    RepositoryManager.getInstance().getCinemasRepository(activity).saveCinemasList(cinemas);
                    cinemaListView.setVisibility(View.VISIBLE);
                    noContentLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // A new adapter is made for each successful result, replacing any earlier one.
                    cinemaAdapter = new CinemaTreeAdapter(activity, cinemas.countys, 1, cinemaListView);
                    cinemaListView.setAdapter(cinemaAdapter);
                    // Expands at most the first two groups; a result with a single county expands
                    // only group 0.
                    if (cinemaAdapter.getGroupCount() > 0) {
                        cinemaListView.expandGroup(0);
                    }
                    if (cinemaAdapter.getGroupCount() > 1) {
                        cinemaListView.expandGroup(1);
                    }
                } else {
                	 cinemaListView.setVisibility(View.GONE);
                     noContentLayout.setVisibility(View.VISIBLE);
                     progressBar.setVisibility(View.GONE);
                }
            } else {
                cinemaListView.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after activity is set, because the header inflation uses it as the inflater
     * context.
     */
    private void findViews() {
        lineView = findViewById(R.id.lineView);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout2);
        adGallery = (SlowGallery) findViewById(R.id.ad_gallery2);
        adIndicatorLayout = (LinearLayout) findViewById(R.id.ll_ad_indicator);
        noNetworkLayout = (LinearLayout) findViewById(R.id.no_network_layout);
        progressBar = (MyProgressBar) findViewById(R.id.myProgressBar2);
        progressBar.setProgressText(R.string.loading);
        noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
        cinemaListView = (IphoneTreeView) findViewById(R.id.expandable_list);
        // 设置顶部分类栏目文字
        View title = LayoutInflater.from(activity).inflate(R.layout.cinema_county_title_up, cinemaListView, false);
        // The inflated county title is installed as the tree view's header, and the default group
        // indicator arrow is removed.
        cinemaListView.setHeaderView(title);
        cinemaListView.setGroupIndicator(null);
    }

    /**
     * The no-content layout doubles as a retry button through onClick.
     */
    private void setListeners() {
        searchLayout.setOnClickListener(this);
        noContentLayout.setOnClickListener(this);
        cinemaListView.setOnChildClickListener(childClickListener);
    }

    /**
     * Any non-null grouponFlag extra, even an empty string, selects groupon mode; a missing extra
     * selects the other mode.
     */
    private void readExtras() {
        final Intent intent = activity.getIntent();
        String grouponFlag = intent.getStringExtra("grouponFlag");
        if (grouponFlag != null) {
            isGroupon = true;
        } else {
            isGroupon = false;
        }
    }

    /**
     * Reads the city code from the base-data repository's current place and loads its cinemas.
     */
    private void loadCurrentCityCinemas() {
        cityCode = RepositoryManager.getInstance().getBaseDataRepository(activity).getCurPlace().cityCode;
        loadCinemas(cityCode);
    }

    /**
     * Opens the system settings screen, reached from the no-network layout.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    /**
     * Feeds the advert gallery, one RemoteImageView per advert, using the list index as the item
     * id.
     */
    private class AdvertAdapter extends BaseAdapter {

        private List<Advert> adverts = null;
        private Context context;
        private Gallery.LayoutParams itemParams = null;

        public AdvertAdapter(Context context, List<Advert> adverts) {
            this.context = context;
            this.adverts = adverts;
            // Each item fills the gallery's width and is 50 dp high, converted to pixels once and
            // shared by all items.
            this.itemParams =
                	 new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
                             DisplayUtils.dpToPx(CinemaListActivity.this.activity, 50.0F));
        }

        @Override
        public int getCount() {
            return adverts.size();
        }

        @Override
        public Object getItem(int index) {
            return adverts.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // A recycled view is reused by casting convertView, so the gallery must hold only
            // views made here.
            RemoteImageView iv = (RemoteImageView) convertView;
            if (iv == null) {
                iv = new RemoteImageView(context);
            }
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(itemParams);
            iv.setDefaultImage(R.drawable.def_activity_bar);
            // Shows the def_activity_bar drawable until the remote image at advertUrl loads,
            // stretched with FIT_XY.
            iv.loadImage(adverts.get(index).advertUrl, 1, 1);
            // The view is tagged with the image key of its advert URL.
            iv.setTag(iv.getImageKey(adverts.get(index).advertUrl));
            return iv;
        }
    }

    /**
     * The advert city comes from the settings repository's last city; with no saved city the task
     * runs with a null city code.
     */
    private void loadAdverts() {
        City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
        String cityCode = null;
        if (city != null) {
            cityCode = city.cityCode;
        }
        // onPreExecute does nothing, so the progress bar appears only once the cinema task starts
        // after the adverts.
        TaskCallback callback = new TaskCallback() {

            @Override
            public void onPreExecute() {
            }


            @Override
            public void onPostExecute(Object result) {
                deliverResult((AdvertInfo) result);
            }


            public void deliverResult(AdvertInfo adInfo) {
                if (adInfo != null && "00".equals(adInfo.result)) {
                    if (adInfo.advertList != null && adInfo.advertList.size() > 0) {
                        adLayout.setVisibility(View.VISIBLE);
                        int size = adInfo.advertList.size();
                        // With a single advert the size check skips the indicator row, though
                        // buildIndicators then calls updateIndicator, which shows the row when
                        // selectedPosition is in range.
                        if (size > 1) {
                            adIndicatorLayout.setVisibility(View.VISIBLE);
                        }
                        // pageCount must be set before buildIndicators, which makes one dot per
                        // page.
                        pageCount = size;
                        buildIndicators();
                        adGallery.setAdapter(new AdvertAdapter(activity, adInfo.advertList));
                        adGallery.setOnItemClickListener(advertClickListener);
                        adGallery.setOnItemSelectedListener(advertSelectedListener);
                        // Each branch ends by loading the current city's cinemas, so an empty or
                        // failed advert response still fills the list.
                        loadCurrentCityCinemas();
                    } else {
                        loadCurrentCityCinemas();
                    }
                } else {
                    loadCurrentCityCinemas();
                }
            }
        };
        AdvertInfoTask task = new AdvertInfoTask(activity, callback);
        task.execute(cityCode);
    }

    /**
     * Clears the old dots and adds pageCount ImageViews; for example, three adverts give three
     * dots, each with 10 dp left, right and top margins and 1 dp bottom margin.
     */
    private void buildIndicators() {
        adIndicatorLayout.removeAllViews();
        // One LayoutParams object is shared by every dot, so changing it changes them all.
        LinearLayout.LayoutParams itemParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.leftMargin = DisplayUtils.dpToPx(this, 10.0F);
        itemParams.rightMargin = DisplayUtils.dpToPx(this, 10.0F);
        itemParams.topMargin = DisplayUtils.dpToPx(this, 10.0F);
        itemParams.bottomMargin = DisplayUtils.dpToPx(this, 1.0F);
        for (int i = 0; i < pageCount; i++) {
            final ImageView iv = new ImageView(this);
            iv.setLayoutParams(itemParams);
            adIndicatorLayout.addView(iv, itemParams);
        }
        // Highlights the current selection right after the dots are built.
        updateIndicator();
    }

    /**
     * With pageCount 3 and selectedPosition 2, all three dots get the indicator drawable and child
     * 2 then gets indicator_selected; a position outside 0 to pageCount-1 hides the row.
     */
    private void updateIndicator() {
        // 仅在选中位置有效时高亮对应指示点
        if (selectedPosition >= 0 && selectedPosition <= pageCount - 1) {
            adIndicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < adIndicatorLayout.getChildCount(); i++) {
                ImageView iv = (ImageView) adIndicatorLayout.getChildAt(i);
                iv.setBackgroundResource(R.drawable.indicator);
            }
            ((ImageView) adIndicatorLayout.getChildAt(selectedPosition)).setBackgroundResource(R.drawable.indicator_selected);
        } else {
            adIndicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the Advert at the clicked position and branches on its jumpType string.
     */
    private class AdvertClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            Advert advert = (Advert) av.getAdapter().getItem(position);
            if ("url".equals(advert.jumpType))
            {

            } else if ("home".equals(advert.jumpType))
            {

            } else if ("activity".equals(advert.jumpType))
            {

            } else if ("hotFilm".equals(advert.jumpType)
                    || "filmComing".equals(advert.jumpType))
            {

            } else if ("cinema".equals(advert.jumpType))
            {

            } else if ("".equals(advert.jumpType))
            {

            } else {

            }
        }

    }

    /**
     * Keeps the indicator dots in step with the gallery's current page.
     */
    private class AdSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> bv, View v, int index, long id) {
            selectedPosition = index;
            updateIndicator();
        }

        @Override
        public void onNothingSelected(AdapterView<?> bv) {
        }

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    /**
     * The non-groupon path hides lineView and loads adverts first, which then load the cinemas;
     * the groupon path shows lineView and loads the cinemas directly.
     */
    public void loadData() {
        if (!isGroupon) {
            showType = "1";
            lineView.setVisibility(View.GONE);
            loadAdverts();
        } else if (isGroupon) {
            lineView.setVisibility(View.VISIBLE);
            showType = "0";
            loadCurrentCityCinemas();
        }
    }

    /**
     * Only request code 0 is handled, and the result code is not checked; a returned intent
     * carrying a City under select_city_string reloads the list for that city.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 0:
                if (intent != null) {
                    Parcelable p = intent.getParcelableExtra("select_city_string");
                    if (p != null) {
                        City city = (City) p;
                        Log.w(TAG, "@@...dev...on acitivty result:" + city.cityName);
                        // Records that the city was changed from this screen before reloading.
                        cityChanged = true;
                        loadCinemasByCity(city);
                    }
                }
                break;
        }
    }

    /**
     * Clears the application's cinemasList after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        application.cinemasList = null;
    }

    /**
     * Every branch sets the shared secureMode flag on the application only when it is clear, and
     * posts message 1000 to resetHandler after 500 ms, so a second tap during that window does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rightIcon:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                    ClickStatistics.onEvent("",
                            "", null);
                }
                break;
            case R.id.tv_city:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                }
                break;
            case R.id.ll_search:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                }
                break;
            case R.id.no_network_layout:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                    // The no-network layout opens system settings.
                    openSettings();
                }
                break;
            case R.id.ll_no_content:
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);
                    // The no-content layout retries the full load, including adverts when not in
                    // groupon mode.
                    loadData();
                }
                break;

            default:
            	break;
        }

    }

    /**
     * The content view is set before the base class's onCreate, so the layout exists when that
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.e_cinema2);
        super.onCreate(savedInstanceState);
        // Clears any cinemasList left on the application.
        application.cinemasList = null;
        this.setExist(true);
        // activity must be assigned before findViews, setListeners and loadData, which all use it.
        activity = this;
        findViews();
        setListeners();
        // readExtras must come before loadData, which branches on isGroupon.
        readExtras();
        loadData();
    }

    /**
     * When this activity sits inside a parent activity, back is handed to AppUtils.handleBackPress
     * with that parent and consumed; otherwise the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getParent() != null) {
                AppUtils.handleBackPress(getParent());
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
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
