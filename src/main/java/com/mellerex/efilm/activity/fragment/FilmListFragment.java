/*
 * Drives a film browsing screen with two tabs (tabType 2 and 3) and two display modes (viewMode 0
 * for the list, 1 for the gallery). onCreateView looks up the views, binds one click handler and
 * the item listeners, then initState picks the starting tab, adds the list header and calls
 * loadData. loadData either builds the list from film lists cached on the application object or
 * starts a FilmsTask, whose callback stores the fetched lists both in fields and on the
 * application. refreshFilms and showFilms then send the current tab's list to the list or gallery
 * layout according to viewMode. Tab, mode and back clicks all go through onClick, and a Handler
 * rotates the header ad gallery between onResume and onPause.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CommonWebActivity;
import com.mellerex.efilm.activity.FilmDetailCommentAct;
import com.mellerex.efilm.adapter.FilmGalleryAdapter;
import com.mellerex.efilm.adapter.FilmListAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.UrgentNotice;
import com.mellerex.efilm.task.FilmsTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.FuzzyImageView;
import com.mellerex.efilm.view.GalleryFlow;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.SlowGallery;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that every clickable view bound in bindListeners shares the single
 * onClick, which dispatches on the view id.
 */
public class FilmListFragment extends Fragment implements OnClickListener {
    private static final String TAG = FilmListFragment.class.getSimpleName();
    /**
     * Replaced by each loadFilms call; its callback is the only place where fetched lists enter
     * the fragment.
     */
    private FilmsTask mFilmsTask;// 请求信息的任务
    private Activity activity;
    private EfilmApplication app;
    private RelativeLayout galleryLayout;// 图片模式下的画廊容器
    /**
     * Loaded from the settings repository by loadViewMode and written back by toggleViewMode, so
     * the chosen mode outlives this fragment instance.
     */
    private int viewMode = 0;// 视图模式，0图文模式，1图片模式 默认为0
    /**
     * Starts at 2, so an initial showHotTab call returns early from selectHotTab without
     * refreshing; only selectHotTab and selectPreTab change it.
     */
    private int tabType = 2;// tab试图类型 2当前热映 3即将上映
    private GalleryFlow galleryFlow;// 电影列表的视图容器
    private TextView filmNameView;// 当前显示电影的名称
    private TextView filmTypeView;// 当前显示电影的类型
    private TextView directorView;// 当前显示电影的导演
    private TextView scoreView;// 当前显示电影的评分
    private TextView actorView;// 当前显示电影的演员
    private TextView attrsView;// 当前显示的电影的支持格式
    private TextView percentageView;// 当前显示的电影的百分比
    private FuzzyImageView backgroundImage;// 当前显示电影的背景图
    private ListView filmListView;// 电影列表显示的listView
    private LinearLayout progressBarLayout;// 当前显示的进度条
    private RelativeLayout hotTab, preTab;// 热映和即将上映的tab容器
    private ImageView hotTabLine, preTabLine;// 点亮的tab试图中重点标志在底部，这里表示标志
    private TextView hotTabText, preTabText;// tab试图的text
    private LinearLayout emptyLayout;// 空布局
    private LinearLayout noNetworkLayout;// 无网络的布局
    private LinearLayout adListLayout;// 广告列表布局
    /**
     * Set by the gallery's item-selected listener and read when the detail image or layout is
     * tapped; it stays null until the gallery has selected an item.
     */
    private Film selectedFilm;// 当前选中的电影
    /**
     * Tab key from the fragment arguments, read in onCreate and used by initState only when the
     * activity intent carries no start type.
     */
    private String initialType;// 初始的type [热映、预售]
    private ImageView backButton;// 返回键
    private SlowGallery adGallery;
    private LinearLayout adIndicator;
    private LinearLayout adLayout;
    private TextView noticeText;// 公告文本
    private ImageView closeNoticeButton;
    private RelativeLayout noticeLayout;
    private UrgentNotice notice;
    /**
     * Once set by the close button, it keeps showNotice from showing the notice again for the rest
     * of this fragment instance's life.
     */
    private boolean noticeClosed;
    private ImageView detailImage;
    private LinearLayout detailLayout;

    /**
     * Rebuilt whenever tab data arrives or a tab is clicked; always built around filmListView with
     * a flag, 0 for hot films and 1 for coming films.
     */
    private FilmListAdapter listAdapter = null;
    private String cityCode;
    public static String hotTabKey = "";
    public static String preTabKey = "";
    private boolean isFirstLoad = true;
    /**
     * Lists from the latest successful FilmsTask result; refreshFilms prefers these over the
     * application-wide copies, which may have been stored earlier.
     */
    private List<Film> hotFilms;
    private List<Film> preFilms;
    /**
     * Passed to loadFilms, where it decides which result list the new adapter wraps; showHotTab,
     * showPreTab and the tab clicks set it.
     */
    private String requestKey = "";
    /**
     * True when hosted by EIndexMain2. It decides whether the back button toggles the menu or
     * finishes the activity, and which header button is hidden.
     */
    private boolean isInMainActivity = false;
    /**
     * Last successful result; the tab clicks build their adapter from it, falling back to the
     * application lists while it is null.
     */
    private FilmsResult filmsResult;
    private ImageView viewChangeButton;

    private LinearLayout headerView;
    
    private ImageView mineButton;
    private MyProgressBar progressBar;

    /**
     * 当点击电影列表的item项的时候
     */
    OnItemClickListener filmItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses parent.getAdapter() rather than listAdapter because, once a header is added,
            // the ListView wraps its adapter and positions count the header row; the header was
            // added as not selectable, so it produces no item clicks.
            Film film = (Film) parent.getAdapter().getItem(position);
            // Both tabs open the same detail activity with the film. They differ only in the
            // statistics event chosen for the current view mode and in the extra added for tabType
            // 3.
            if (tabType == 2) {
                if (viewMode == 1) {

                    ClickStatistics.onEvent("",
                            "",
                            null);

                } else {

                    ClickStatistics.onEvent("",
                            "",
                            null);

                }
                Intent intent = new Intent(activity, FilmDetailCommentAct.class);
                intent.putExtra("", film);
                startActivity(intent);

            } else if (tabType == 3) {
                if (viewMode == 1) {

                    ClickStatistics.onEvent("",
                            "",
                            null);

                } else {

                    ClickStatistics.onEvent("",
                            "",
                            null);

                }

                Intent intent = new Intent(activity, FilmDetailCommentAct.class);
                intent.putExtra("", film);
                // This second extra is added only for tabType 3; onClick adds the same pair when
                // the detail views are tapped on that tab.
                intent.putExtra("", "");
                startActivity(intent);
            }
        }
    };

    /**
     * 当选中电影列表的item项的时候
     */
    OnItemSelectedListener filmItemSelectedListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            Film film = (Film) parent.getAdapter().getItem(position);
            // Recorded so that tapping the detail image or layout opens whichever film the gallery
            // currently has selected.
            selectedFilm = film;
            if (!TextUtils.isEmpty(film.title)) {
                // The second element of DeviceInfo.getScreenSize is compared with 960: a value of
                // 800 sets text size 16, while 1280 keeps the size from the layout.
                int screenHeight = DeviceInfo.getScreenSize(activity)[1];
                if (screenHeight <= 960) {
                    filmNameView.setTextSize(16);
                }
                filmNameView.setVisibility(View.VISIBLE);
                filmNameView.setText(film.title);
            } else {
                filmNameView.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(film.filmType)) {
                filmTypeView.setVisibility(View.GONE);
            } else {
                filmTypeView.setVisibility(View.VISIBLE);
                filmTypeView.setText(film.filmType);
            }

            String percentStr = film.ticketingRate;
            // A missing ticketing rate is replaced so that stat_string still receives a string
            // argument instead of null.
            if (TextUtils.isEmpty(percentStr)) {
                percentStr = "";
            }
            percentageView.setText(activity.getResources().getString(R.string.stat_string, percentStr));

            // 添加类型
            String[] splitAttrs = new String[0];
            if (!TextUtils.isEmpty(film.filmAttr)) {
                splitAttrs = StringUtils.splitComma(film.filmAttr);
            }
            String attrString = "";
            for (int i = 0; i < splitAttrs.length; i++) {
                String fs = splitAttrs[i];
                attrString += fs + "";
            }

            // Strings longer than three characters lose their last three, so a 10-character join
            // keeps its first 7; shorter strings are kept whole, and an empty result hides the
            // view below.
            if (attrString != null && attrString.length() > 3) {
                attrString = attrString.substring(0, attrString.length() - 3);
            }

            if (!TextUtils.isEmpty(attrString)) {
                attrsView.setText(attrString);
                attrsView.setVisibility(View.VISIBLE);
            } else {
                attrsView.setVisibility(View.GONE);
            }

            // 添加演员
            actorView.setText(film.actor);
            // Made visible first because a previous film without grades may have hidden it; only
            // the first entry of grades is shown.
            scoreView.setVisibility(View.VISIBLE);
            if (film.grades != null && !film.grades.isEmpty()) {
                scoreView.setText(film.grades.get(0).grade);
            } else {
                scoreView.setVisibility(View.GONE);
            }
            // 添加导演
            directorView.setText(film.director);
            // The default image is set before the new URL so that a placeholder is in place before
            // the next film's image is applied.
            backgroundImage.setDefaultImage(R.drawable.def_img_4_3);
            backgroundImage.setFuzzyImageUrl(film.imgUrl);

            // selectedPosition is -1 right after showFilms or updateView, so the first selection
            // made after a new list is shown sends no event; only later selections do.
            if (selectedPosition >= 0) {
                if (tabType == 2) {
                    ClickStatistics.onEvent("",
                            "",
                            null);
                }

                else {
                    ClickStatistics.onEvent("",
                            "",
                            null);

                }
            }
            // Stored after the check so that the next selection in the same list sends its event.
            selectedPosition = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    /**
     * Returns at once when the hot tab is already active, so repeated taps send no statistics and
     * keep the current list. Otherwise it records the event, switches tabType, redraws through
     * refreshFilms, and only then lets updateView reset the selection and statistics code.
     */
    private void selectHotTab() {
        if (tabType == 2) {
            return;
        }

        if (viewMode == 1) {

            ClickStatistics.onEvent("",
                    "",
                    null);

        } else {

            ClickStatistics.onEvent("",
                    "",
                    null);

        }

        tabType = 2;
        refreshFilms();
        updateView();
    }

    /**
     * Mirror of selectHotTab for tabType 3, with the same early return and the same order of
     * refreshFilms before updateView.
     */
    private void selectPreTab() {
        if (tabType == 3) {
            return;
        }

        if (viewMode == 1) {

            ClickStatistics.onEvent("",
                    "",
                    null);

        } else {

            ClickStatistics.onEvent("",
                    "",
                    null);

        }

        tabType = 3;
        refreshFilms();
        updateView();
    }

    /**
     * Reads the stored show type, with 0 as the default when none is stored.
     */
    private void loadViewMode() {
        viewMode = RepositoryManager.getInstance().getSettingsRepository(activity).getShowType(0);
        RepositoryManager.getInstance().getBaseDataRepository(activity).getCurPlace();

    }

    /**
     * Picks the list for the current tab. It prefers this fragment's latest fetch and falls back
     * to the application's nowShowingFilms or comingFilms, which may be null; showFilms handles
     * that case.
     */
    private void refreshFilms() {
        if (tabType == 2) {
            if (hotFilms != null) {
                showFilms(hotFilms);
            } else {
                showFilms(app.nowShowingFilms);
            }
        } else {
            if (preFilms != null) {
                showFilms(preFilms);
            } else {
                showFilms(app.comingFilms);
            }
        }
    }

    /**
     * Resets selectedPosition to -1 before the new data reaches any adapter, which suppresses the
     * statistics event for the gallery's first selection; mode 1 goes to the gallery and any other
     * value to the list.
     */
    private void showFilms(List<Film> films) {
        selectedPosition = -1;
        if (viewMode == 1) {
            showGalleryFilms(films);
        } else {
            showListFilms(films);

        }
    }

    /**
     * Starts a FilmsTask for the current city. The callback first runs onPreExecute, which
     * disables both tabs and shows the progress layout; later onPostExecute casts the task result
     * to FilmsResult and hands it to onResult.
     */
    private void loadFilms(final String filmKey) {
        mFilmsTask = new FilmsTask(activity, new TaskCallback() {

            public void onResult(FilmsResult result) {
                hotTab.setEnabled(true);
                preTab.setEnabled(true);
                // Only a non-null result whose result field matches the expected status counts as
                // success. A null or failed result hides the progress layout and shows the empty
                // layout, whose click retries through loadData.
                if (result != null && "".equals(result.result)) {
                    filmsResult = result;
                    filmListView.setVisibility(View.VISIBLE);
                    // filmKey chooses which list the new adapter wraps; when the chosen list is
                    // null or empty, listAdapter keeps its previous value, which is set on the
                    // list again below.
                    if (filmKey.equals("")) {
                        if (result.hotFilms != null && result.hotFilms.size() > 0) {
                            listAdapter = new FilmListAdapter(activity, result.hotFilms, filmListView, 0/* hotFilms */);
                        }
                    } else if (filmKey.equals("")) {
                        if (result.preFilms != null && result.preFilms.size() > 0) {
                            listAdapter = new FilmListAdapter(activity, result.preFilms, filmListView, 1/* preFilms */);
                        }
                    } else if (filmKey.equals("")) {
                        if (result.hotFilms != null && result.hotFilms.size() > 0) {
                            listAdapter = new FilmListAdapter(activity, result.hotFilms, filmListView, 0/* hotFilms */);
                        }
                    }
                    filmListView.setAdapter(listAdapter);
                    progressBarLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    // Both lists go to the fields and to the application object, so a later
                    // loadData can build the list without a new request.
                    hotFilms = result.hotFilms;
                    preFilms = result.preFilms;
                    app.comingFilms = result.preFilms;
                    app.nowShowingFilms = result.hotFilms;
                    // refreshFilms then sends the list of the current tab, not necessarily the one
                    // named by filmKey, to the list or gallery layout.
                    refreshFilms();

                    // loadData compares this stored date with today's date to decide whether the
                    // cached lists are stale.
                    RepositoryManager.getInstance().getSettingsRepository(activity).setDate(DateUtil.getCurrentDateString());
                } else {
                    progressBarLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPostExecute(Object o) {
                onResult((FilmsResult) o);
            }

            @Override
            public void onPreExecute() {
                emptyLayout.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.VISIBLE);
                hotTab.setEnabled(false);
                preTab.setEnabled(false);
            }

        });
        // The city code is read from the current place at request time and kept in the cityCode
        // field; it is the second of the six string parameters passed to the task.
        cityCode = RepositoryManager.getInstance().getBaseDataRepository(activity).getCurPlace().cityCode;
        mFilmsTask.execute("", 
                this.cityCode, 
                "", 
                "", 
                "", "");
        
    }

    /**
     * Only switches the surrounding layouts; the adapter for filmListView is set elsewhere. In the
     * main activity the view change button is hidden, otherwise the mine button. A null or empty
     * list hides the ads, the notice and the gallery and shows the empty layout.
     */
    private void showListFilms(List<Film> films) {
        if (!isInMainActivity) {
            mineButton.setVisibility(View.GONE);
        } else {
            viewChangeButton.setVisibility(View.GONE);
        }
        if (films == null || films.isEmpty()) {
            hideNotice();
            adListLayout.setVisibility(View.GONE);
            galleryLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            adListLayout.setVisibility(View.VISIBLE);
            showNotice();
            galleryLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Gallery mode always hides the ad list and the notice; for a non-empty list a new
     * FilmGalleryAdapter is built on every call.
     */
    private void showGalleryFilms(List<Film> films) {
        adListLayout.setVisibility(View.GONE);
        hideNotice();
        if (!isInMainActivity) {
            mineButton.setVisibility(View.GONE);
        } else {
            viewChangeButton.setVisibility(View.GONE);
        }
        if (films == null || films.isEmpty()) {
            galleryLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            FilmGalleryAdapter adapter = new FilmGalleryAdapter(activity, films);
            galleryFlow.setAdapter(adapter);
            galleryLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after inflateView, because every field it touches is assigned there. The list view
     * gets only the click listener, while the gallery also gets the selection listener that fills
     * the detail text views.
     */
    private void bindListeners() {
        noNetworkLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mineButton.setOnClickListener(this);
        viewChangeButton.setOnClickListener(this);
        closeNoticeButton.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        galleryFlow.setOnItemClickListener(filmItemClickListener);
        galleryFlow.setOnItemSelectedListener(filmItemSelectedListener);
        filmListView.setOnItemClickListener(filmItemClickListener);
        hotTab.setOnClickListener(this);
        preTab.setOnClickListener(this);
        detailImage.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
    }

    /**
     * The host activity decides the back icon and which header button shows. The start tab comes
     * from the intent extra, then from initialType; when the key matches neither tab,
     * app.debugMode, which the tab clicks also set, reopens the tab last chosen (false for hot,
     * true for coming).
     */
    private void initState() {

        if (getActivity() instanceof EIndexMain2) {
            isInMainActivity = true;
            backButton.setImageResource(R.drawable.main_title_left_icon);
            mineButton.setVisibility(View.VISIBLE);
        } else {
            isInMainActivity = false;
            viewChangeButton.setVisibility(View.GONE);
            mineButton.setVisibility(View.GONE);
            backButton.setImageResource(R.drawable.flim_deatil_back);
            backButton.setPadding(5, 10, 10, 10);
        }

        Intent data = getActivity().getIntent();

        String startType = data.getStringExtra("");
        if (TextUtils.isEmpty(startType) && !TextUtils.isEmpty(initialType)) {
            startType = initialType;
        }
        String tempTabKey = startType;
        Logger2.error(TAG, ""+startType);
        // Each matching branch also writes app.debugMode, so a later start without a key reopens
        // the same tab.
        if (tempTabKey != null && tempTabKey.equals("")) {
            showHotTab();
            app.debugMode = false;
        } else if (tempTabKey != null && tempTabKey.equals("")) {
            showPreTab();
            app.debugMode = true;
        } else if (!app.debugMode) {
            showHotTab();
        } else if (app.debugMode) {
            showPreTab();
        }

        // The header is added before loadData sets any adapter, because on Android versions before
        // 4.4 ListView.addHeaderView must be called before setAdapter.
        addAdHeader();

        loadData();

    }

    /**
     * Uses the cache only when both application lists are non-empty; otherwise, or when the stored
     * date marks the cache as from another day, loadFilms fetches. The last city code goes to
     * saveCityCode in every case, even while a request is still running.
     */
    private void loadData() {

        loadViewMode();
        String cityCode = null;
        City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
        if (city != null) {
            cityCode = city.cityCode;
        }

        if (app.nowShowingFilms != null && app.nowShowingFilms.size() > 0 && app.comingFilms != null && app.comingFilms.size() > 0) {
            String recentlyTime = RepositoryManager.getInstance().getSettingsRepository(activity).getDate();
            // 如果电影数据缓存的时间不为当天日期，则需要请求接口，改为今天日期的，并且刷新列表
            if (!recentlyTime.equals("") && !recentlyTime.equals(DateUtil.getCurrentDateString())) {
                loadFilms(requestKey);
            } else {

                // The adapter matches the current tab, and any tabType other than 2 or 3 is
                // treated as the hot tab.
                if (tabType == 2) {
                    listAdapter = new FilmListAdapter(activity, app.nowShowingFilms, filmListView, 0/* hotFilms */);
                } else if (tabType == 3) {
                    listAdapter = new FilmListAdapter(activity, app.comingFilms, filmListView, 1/* preFilms */);
                } else {
                    listAdapter = new FilmListAdapter(activity, app.nowShowingFilms, filmListView, 0/* hotFilms */);
                }
                filmListView.setAdapter(listAdapter);
                filmListView.setVisibility(View.VISIBLE);

                refreshFilms();
            }
        } else {
            loadFilms(requestKey);
        }
        // Receives null when no last city is stored, in which case saveCityCode does nothing.
        saveCityCode(cityCode);
    }

    /**
     * With a city code, either the stored login info or a new LoginUserInfo holding only that code
     * gets the city. JumpHelper then syncs the push subscription and applies the info, in that
     * order.
     */
    private void saveCityCode(String cityCode) {

        LoginUserInfo userInfo = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo();
        if (userInfo == null) {
            if (cityCode != null) {
                LoginUserInfo newUserInfo = new LoginUserInfo();
                newUserInfo.cityCode = cityCode;
                JumpHelper.syncPushSubscription(activity, newUserInfo);
                JumpHelper.applyLoginInfo(activity, newUserInfo);
            }
        } else {
            if (cityCode != null) {
                userInfo.cityCode = cityCode;
                JumpHelper.syncPushSubscription(activity, userInfo);
                JumpHelper.applyLoginInfo(activity, userInfo);
            }
        }

    }

    /**
     * Inflating with filmListView as parent but without attaching gives the header the ListView's
     * layout params; adding it as not selectable keeps it out of item clicks and selection.
     */
    private void addAdHeader() {
        headerView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.film_list_header, filmListView, false);
        filmListView.addHeaderView(headerView, null, false);
        adLayout = (LinearLayout) headerView.findViewById(R.id.ad_layout);
        adGallery = (SlowGallery) headerView.findViewById(R.id.ad_gallery);
        // The ad gallery stays hidden here; the loop below only collects adverts whose showPlace
        // contains the required marker into a local list.
        adGallery.setVisibility(View.GONE);
        adIndicator = (LinearLayout) headerView.findViewById(R.id.ll_ad_indicator);
        List<Advert> adverts = RepositoryManager.getInstance().getSettingsRepository(activity).getAdverts();
        List<Advert> adList = null;
        if (adverts != null && adverts.size() > 0) {
            int size = adverts.size();

            adList = new ArrayList<Advert>();
            for (int i = 0; i < size; i++) {
                Advert ad = adverts.get(i);
                String showPlace = ad.showPlace;
                if (showPlace != null && showPlace.contains("")) {
                    adList.add(ad);
                }
            }

        }
    }

    /**
     * Shows the notice only when one exists with a body and the user has not closed it;
     * showListFilms calls this, so a closed notice stays hidden after tab or mode changes.
     */
    private void showNotice() {
        if (notice == null || TextUtils.isEmpty(notice.body) || noticeClosed) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeText.setText(notice.body);
            noticeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideNotice() {
        noticeLayout.setVisibility(View.GONE);
    }

    /**
     * Resets the selection marker, then dispatches statistics for the code computed on the
     * previous call before recomputing it for the current mode and tab.
     */
    private void updateView() {
        selectedPosition = -1;
        dispatchStats();
        updateStatsCode();
    }

    private void openNoNetworkSettings() {
        Intent intent = new Intent("");
        startActivity(intent);
    }

    /**
     * Flips between 0 and 1, redraws with the new mode and stores it, so loadViewMode restores it
     * next time.
     */
    private void toggleViewMode() {

        if (viewMode == 0) {
            viewMode = 1;
        } else {
            viewMode = 0;
        }
        refreshFilms();
        RepositoryManager.getInstance().getSettingsRepository(activity).setShowType(viewMode);
    }

    /**
     * The indicator shows only when adPosition lies in 0..adCount-1, so with adCount 3 positions 0
     * to 2 qualify. Every dot is reset before the current one is highlighted, and a missing child
     * at adPosition is skipped.
     */
    private void updateAdIndicator() {
        if (adPosition >= 0 && adPosition <= adCount - 1) {
            adIndicator.setVisibility(View.VISIBLE);

            for (int i = 0; i < adIndicator.getChildCount(); i++) {
                ((ImageView) adIndicator.getChildAt(i)).setBackgroundResource(R.drawable.indicator2);
            }
            if (adIndicator.getChildAt(adPosition) != null) {
                ((ImageView) adIndicator.getChildAt(adPosition)).setBackgroundResource(R.drawable.indicator_selected2);
            }

        } else {
            adIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private static final int MSG_ID_AD_ROTATION = 2000;
    /**
     * Static, so the count is shared by every instance of this fragment in the process.
     */
    private static int adCount = 0;

    /**
     * -1 means the next gallery selection is the first one after a refresh and sends no
     * statistics.
     */
    private int selectedPosition;// 当前列表的位置

    /**
     * Removing pending messages first keeps at most one rotation message queued, so repeated calls
     * do not speed the rotation up; the next step comes 5000 ms later.
     */
    private void scheduleAdRotation() {
        adHandler.removeMessages(MSG_ID_AD_ROTATION);
        adHandler.sendEmptyMessageDelayed(MSG_ID_AD_ROTATION, 5000);
    }

    private void cancelAdRotation() {
        adHandler.removeMessages(MSG_ID_AD_ROTATION);
    }

    /**
     * Passes the advert at the clicked position to handleAdvertJump together with the fixed value
     * 2.
     */
    private OnItemClickListener advertClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Adapter adapter = parent.getAdapter();
            Advert item = (Advert) adapter.getItem(position);
            JumpHelper.handleAdvertJump(activity, 2, item);
        }
    };

    /**
     * Keeps adPosition in step with the ad gallery, so the indicator dots follow both manual moves
     * and the automatic rotation.
     */
    private OnItemSelectedListener adSelectedListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            adPosition = position;
            updateAdIndicator();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private int adPosition = 0;

    /**
     * 广告滚动
     */
    Handler adHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int count = adGallery.getCount();
            if (count > 1) {
                int position = adGallery.getSelectedItemPosition();
                if (position >= (count - 1)) {
                    position = 0;
                } else {
                    position++;
                }
                adGallery.setSelection(position, true);
                scheduleAdRotation();
            }
        }
    };

    /**
     * Highlights the hot tab's line and text, greys the other tab, then runs selectHotTab, which
     * returns early if the hot tab is already active.
     */
    public void showHotTab() {
        hotTabLine.setVisibility(View.VISIBLE);
        hotTabText.setTextColor(activity.getResources().getColor(R.color.color_702a82));
        preTabLine.setVisibility(View.INVISIBLE);
        preTabText.setTextColor(activity.getResources().getColor(R.color.color_252525));
        requestKey = "";
        selectHotTab();
    }

    /**
     * Same as showHotTab, but for the coming-soon tab.
     */
    public void showPreTab() {
        hotTabLine.setVisibility(View.INVISIBLE);
        hotTabText.setTextColor(activity.getResources().getColor(R.color.color_252525));
        preTabLine.setVisibility(View.VISIBLE);
        preTabText.setTextColor(activity.getResources().getColor(R.color.color_702a82));
        requestKey = "";
        selectPreTab();
    }

    /**
     * Recomputed by updateStatsCode, whose values 11, 12, 21 and 22 combine the mode and the tab.
     */
    private int statsCode;// 统计用

    /**
     * 更新统计用数据 图片模式，热映 -> 11 图片模式，即将上映 -> 12 图文模式，热映 -> 21 图文模式，即将上映 ->
     * 22
     */
    public void updateStatsCode() {
        // For example, viewMode 0 on tabType 3 gives 22; any tabType other than 2 counts as coming
        // soon.
        if (viewMode == 1) {
            if (tabType == 2) {
                statsCode = 11;
            } else {
                statsCode = 12;
            }
        } else {
            if (tabType == 2) {
                statsCode = 21;
            } else {
                statsCode = 22;
            }
        }
    }

    /**
     * 分发统计数据
     */
    public void dispatchStats() {
        // Codes of 10 or less, including the initial 0, skip the switch.
        if (statsCode > 10) {
            switch (statsCode) {
                case 11:
                    break;
                case 12:

                    break;
                case 21:

                    break;
                case 22:

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled: a Parcelable extra is cast to City and passed to
        // applyCity, and a missing intent or extra is ignored.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Parcelable extra = data.getParcelableExtra("");
                    if (extra != null) {
                        City city = (City) extra;
                        Logger2.warn(TAG, "" + city.cityCode);
                        applyCity(city);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void applyCity(City city) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty layout reruns the whole loadData path, which fetches again unless
            // the application cache is usable.
            case R.id.ll_no_content:
                loadData();
                break;
            case R.id.TabFirst:
                // Records the chosen tab in app.debugMode for initState, then repeats showHotTab's
                // styling. After selectHotTab the adapter is rebuilt from the latest result, or
                // from the application cache when no result has arrived yet.
                app.debugMode = false;
                hotTabLine.setVisibility(View.VISIBLE);
                hotTabText.setTextColor(activity.getResources().getColor(R.color.color_702a82));
                preTabLine.setVisibility(View.INVISIBLE);
                preTabText.setTextColor(activity.getResources().getColor(R.color.color_252525));
                requestKey = "";
                selectHotTab();
                if (filmsResult != null) {
                    if (filmsResult.hotFilms != null && filmsResult.hotFilms.size() > 0) {
                        listAdapter = new FilmListAdapter(activity, filmsResult.hotFilms, filmListView, 0/* hotFilms */);
                        filmListView.setAdapter(listAdapter);
                    }
                } else {
                    if (app.nowShowingFilms != null) {
                        listAdapter = new FilmListAdapter(activity, app.nowShowingFilms, filmListView, 0/* hotFilms */);
                        filmListView.setAdapter(listAdapter);
                    }
                }
                break;
            case R.id.TabSecond:
                // Mirror of the hot tab case for coming films, storing true in app.debugMode.
                app.debugMode = true;
                hotTabLine.setVisibility(View.INVISIBLE);
                hotTabText.setTextColor(activity.getResources().getColor(R.color.color_252525));
                preTabLine.setVisibility(View.VISIBLE);
                preTabText.setTextColor(activity.getResources().getColor(R.color.color_702a82));
                requestKey = "";
                selectPreTab();
                if (filmsResult != null) {
                    if (filmsResult.preFilms != null && filmsResult.preFilms.size() > 0) {
                        listAdapter = new FilmListAdapter(activity, filmsResult.preFilms, filmListView, 1/* preFilms */);
                        filmListView.setAdapter(listAdapter);
                    }
                } else {
                    if (app.comingFilms != null) {
                        listAdapter = new FilmListAdapter(activity, app.comingFilms, filmListView, 1/* preFilms */);
                        filmListView.setAdapter(listAdapter);
                    }
                }
                break;
            case R.id.no_network_layout:
                openNoNetworkSettings();
                break;
            case R.id.iv_back:
                // Inside EIndexMain2 the back button toggles the menu and returns early; in any
                // other host it finishes the activity.
                if (getActivity() instanceof EIndexMain2) {
                    EIndexMain2 mainActivity = (EIndexMain2) getActivity();
                    mainActivity.toggleMenu();
                    return;
                } else {
                    activity.finish();
                }
                break;
            case R.id.btn_view_change:
                // The statistics event is chosen from the tab and mode before toggleViewMode runs,
                // so it reflects the mode being left.
                if (tabType == 2) {
                    if (viewMode == 1) {
                        ClickStatistics.onEvent("",
                                "",
                                null);
                    } else {
                        ClickStatistics.onEvent("",
                                "",
                                null);
                    }
                } else {
                    if (viewMode == 1) {
                        ClickStatistics.onEvent("",
                                "",
                                null);
                    } else {
                        ClickStatistics.onEvent("",
                                "",
                                null);
                    }
                }

                toggleViewMode();
                updateView();
                break;
            case R.id.eMineView:

                // In the main activity this button opens the mine screen; in any other host it
                // acts like the view change button, sending the event for the current tab and mode
                // before toggling.
                if (isInMainActivity) {
                    EIndexMain2 mainEIndexActivity = (EIndexMain2) getActivity();
                    mainEIndexActivity.openMine();
                } else {
                    if (tabType == 2) {
                        if (viewMode == 1) {
                            ClickStatistics.onEvent("",
                                    "",
                                    null);
                        } else {
                            ClickStatistics.onEvent("",
                                    "",
                                    null);
                        }
                    } else {
                        if (viewMode == 1) {
                            ClickStatistics.onEvent("",
                                    "",
                                    null);
                        } else {
                            ClickStatistics.onEvent("",
                                    "",
                                    null);
                        }
                    }
                    toggleViewMode();
                    updateView();
                }
                break;
            case R.id.tv_notice:
                // Opens the notice only when it has a URL, passing its title and URL to
                // CommonWebActivity.
                if (notice != null && !TextUtils.isEmpty(notice.url)) {
                    Intent intent = new Intent(activity, CommonWebActivity.class);
                    intent.putExtra("", notice.title);
                    intent.putExtra("", notice.url);
                    startActivity(intent);
                }
                break;
            case R.id.imgBtnClose:
                noticeClosed = true;
                hideNotice();
                break;

            // Both detail views open the film last selected in the gallery and add the tabType 3
            // extra, as the item click listener does.
            case R.id.showFlimDetailLayout:
            case R.id.gallery_flim_detail:
                Intent intent = new Intent(activity, FilmDetailCommentAct.class);
                intent.putExtra("", selectedFilm);
                if (tabType == 3) {
                    intent.putExtra("", "");
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Arguments are optional; without them initialType stays null and initState relies on the
        // intent or on app.debugMode.
        Bundle arguments = getArguments();
        if (arguments != null) {
            initialType = arguments.getString("");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity and app are set first because initState and the task callbacks use them.
        // bindListeners needs the views from inflateView and initState needs both, so these calls
        // must stay in this order.
        activity = getActivity();
        app = (EfilmApplication) activity.getApplicationContext();
        View rootView = inflateView(inflater, container);
        bindListeners();
        initState();
        return rootView;
    }

    private View inflateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container, because a fragment's onCreateView must
        // return a view that the fragment manager attaches itself.
        View rootView = inflater.inflate(R.layout.film_act, container, false);
        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.no_network_layout);
        adListLayout = (LinearLayout) rootView.findViewById(R.id.ll_ad_list);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        mineButton = (ImageView) rootView.findViewById(R.id.eMineView);
        viewChangeButton = (ImageView) rootView.findViewById(R.id.btn_view_change);
        progressBar = (MyProgressBar) rootView.findViewById(R.id.mProgressBar);
        progressBar.setProgressText(R.string.loading);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_content);
        filmListView = (ListView) rootView.findViewById(R.id.film_listView);
        galleryLayout = (RelativeLayout) rootView.findViewById(R.id.my_index_gallery);
        galleryFlow = (GalleryFlow) rootView.findViewById(R.id.shu_film_gallery);
        filmNameView = (TextView) rootView.findViewById(R.id.flim_name);
        noticeLayout = (RelativeLayout) rootView.findViewById(R.id.fl_notice);
        noticeText = (TextView) rootView.findViewById(R.id.tv_notice);
        closeNoticeButton = (ImageView) rootView.findViewById(R.id.imgBtnClose);
        progressBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_progressBar);
        
        hotTab = (RelativeLayout) rootView.findViewById(R.id.TabFirst);
        preTab = (RelativeLayout) rootView.findViewById(R.id.TabSecond);
        hotTabLine = (ImageView) rootView.findViewById(R.id.bottomFlimLineFirst);
        preTabLine = (ImageView) rootView.findViewById(R.id.bottomFlimLineSecond);
        hotTabText = (TextView) rootView.findViewById(R.id.tabHotFlim);
        preTabText = (TextView) rootView.findViewById(R.id.tabPreFlim);
        
        filmTypeView = (TextView) rootView.findViewById(R.id.flim_type);// 设置电影类型
        directorView = (TextView) rootView.findViewById(R.id.flim_detector);// 设置电影导演
        scoreView = (TextView) rootView.findViewById(R.id.flim_score);// 设置电影评分
        actorView = (TextView) rootView.findViewById(R.id.flim_actor);// 设置电影主演
        attrsView = (TextView) rootView.findViewById(R.id.flim_attrs);// 设置电影支持格式
        percentageView = (TextView) rootView.findViewById(R.id.tv_percentage);
        backgroundImage = (FuzzyImageView) rootView.findViewById(R.id.flim_bg);// 电影海报背景
        detailImage = (ImageView) rootView.findViewById(R.id.gallery_flim_detail);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.showFlimDetailLayout);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rotation starts on resume and is cancelled in onPause, so no rotation messages reach the
        // ad gallery while the fragment is not resumed.
        scheduleAdRotation();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelAdRotation();
    }

}
