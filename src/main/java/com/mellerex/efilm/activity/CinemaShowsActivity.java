/*
 * Shows one cinema's showtimes: a poster gallery of the films playing there, a horizontal strip of
 * date tabs, and a list of shows for the chosen film and date. onCreate takes the Cinema from the
 * intent and calls initData, which builds the adapters and starts FilmsTask. The film result, or a
 * gallery swipe, goes through setPendingFilm, a 200 ms debounce on dateHandler, into
 * loadPendingDates; tapping a date tab goes to loadFilmShows instead. Both paths fetch with
 * ShowFilmsDateTask, render through showShowsResult and store successful replies in showDateCache.
 * Tapping a show opens seat selection, and the title bar's right icon opens a share popup.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.DateAdapter;
import com.mellerex.efilm.adapter.ShowAdapter;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemaResult;
import com.mellerex.efilm.model.CinemaSellList;
import com.mellerex.efilm.model.CinemaSellListResult;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.ShowDate2;
import com.mellerex.efilm.model.ShowFlimsDateResult;
import com.mellerex.efilm.sharesdk.SharePopup;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.task.CinemaSellListTask;
import com.mellerex.efilm.task.CinemaTask;
import com.mellerex.efilm.task.FilmsTask;
import com.mellerex.efilm.task.ShowDatesTask;
import com.mellerex.efilm.task.ShowFilmsDateTask;
import com.mellerex.efilm.task.ShowsTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StateHolder;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.LineGridView;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.MyScrollView;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.util.AppUtils;
import com.mellerex.util.BlurUtil;
import com.mellerex.util.DeviceInfo;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.DisplayOptions;
import me.xiaopan.sketch.process.GaussianBlurImageProcessor;

/**
 * 放映场次列表
 */
public class CinemaShowsActivity extends BaseActivity2 implements
		View.OnClickListener, MyScrollView.ScrollListener {
	/**
	 * Tag for the weekday log lines written by fillWeekdays.
	 */
	private static final String logTag = CinemaShowsActivity.class
			.getSimpleName();

	/**
	 * Starts as the "cinema" intent extra and is replaced by loadCinema's result or by the first
	 * cinema in a successful show reply (showShowsResult).
	 */
	private Cinema cinema; // 电影院对象
	/**
	 * Taken from cinema.cinemaId when present, else from the "cinema_id" extra; updateCinemaInfo
	 * overwrites it with the id of each cinema a show reply returns.
	 */
	private String cinemaId; // 电影院cinemaId
	/**
	 * The "activity_id" extra, or an empty string when the extra is missing or empty; it is the
	 * last argument to every film and show request.
	 */
	private String activityId;
	private FilmGalleryAdapter galleryAdapter; // 海报条适配器
	private DateAdapter dateAdapter; // 日期适配器
	private ShowAdapter showAdapter; // 排期适配器
	private LoadingDialog loadingPopup;
	private HashMap<String, Cinema> cinemaCache = new HashMap<String, Cinema>(); // 暂存电影院对象

	/**
	 * The film whose shows are on screen; it is set by gallery selection and by showCinema, and
	 * seat selection and sharing read it.
	 */
	private Film currentFilm;
	/**
	 * Cache-key prefix. initData sets it from the settings repository's last city, then
	 * loadHotFilms overwrites it with the base data's current city before the first request.
	 */
	String cityCode;
	/**
	 * Show replies keyed by city code + optional date + film id; it is created in initData and is
	 * null until then.
	 */
	private HashMap<String, ShowFlimsDateResult> showDateCache;
	
	ShowDatesTask backgroundTask;
	/**
	 * Guarded by lock; bitmapHandler recycles it and then clears the reference.
	 */
	Bitmap backgroundBitmap;

	/**
	 * The "is_from_group_purchase_channel" extra, forwarded to the seat screen.
	 */
	private boolean fromGroupPurchase;

	/**
	 * Copied from the cinema in initData and written back onto the cinema before seat selection,
	 * because a cinema from a show reply may lack it.
	 */
	private String partitionAble;

	private String filterText = "";

	private RadioGroup dateRadioGroup = null;
	private float density;
	/**
	 * Row of the last show that opened a booking screen; onActivityResult uses it to find that
	 * show again.
	 */
	private int clickedShowPosition;

	/**
	 * Scroll Y at which the sticky date bar appears; showDateTabs computes it from the position of
	 * the inline date strip.
	 */
	private int dateScrollThreshold;
	private int dateScrollHeight;
	private int topBarHeight;

	private ShowsTask showsTask;
	List<Film> hotFilms;

	/**
	 * Request code shared by both booking screens so onActivityResult can recognise their results.
	 */
	private static final int REQUEST_BUY_TICKET = 0x0000;
	/**
	 * The current date tabs; showDateTabs replaces the list only when a non-empty list arrives, so
	 * an empty reply keeps the old tabs.
	 */
	private List<ShowDate2> showDates = new ArrayList<ShowDate2>();

	private HashMap<Integer, Object> cacheMap = new HashMap<Integer, Object>();

	private int pageSize = 10;
	private Activity activity;

	private List<String> weekLabels = new ArrayList<String>();

	/**
	 * The most recent date/show request. loadPendingDates and loadFilmShows both overwrite it, so
	 * cancelTasks can cancel only the latest one.
	 */
	private ShowFilmsDateTask showDateTask;

	/**
	 * Inline date strip; dateGridTop is the sticky copy, and showDateTabs gives both the same
	 * DateAdapter so a selection shows in both.
	 */
	private LineGridView dateGrid;
	private HorizontalScrollView dateScroll;
	private MyScrollView contentScroll;
	private MyProgressBar progressBar;

	private LinearLayout iconLayout;
	private TextView cinemaNameText;
	private TextView cinemaAddressText;

	private TextView filmNameText, ratingText;
	private ImageView moreIcon;
	private ImageView arrowImage;
	private ListView showList;
	private Gallery filmGallery;
	private LinearLayout loadingLayout;
	private LinearLayout titleLayout;
	private LinearLayout titleLayout2;
	private LinearLayout topCinemaInfoLayout;
	private LinearLayout noContentLayout;
	private LinearLayout noResultLayout;
	private LinearLayout tomorrowShowLayout;
	private LinearLayout cinemaIntroLayout;
	private LineGridView dateGridTop;
	private HorizontalScrollView topDateScroll;
	private LinearLayout noShowLayout;
	private LinearLayout tomorrowNoShowLayout;
	private RelativeLayout filmNameLayout;
	private LinearLayout sellLayout;
	private TextView sellNameText;
	private View sellLineView;

	/**
	 * Set in initScreenParams and used by showDateTabs to size the date grids.
	 */
	@SuppressWarnings("unused")
	private int columnWidth, horizontalPadding;
	/**
	 * Each date column is a third of the screen width minus padding, e.g. (1080 − 30) / 3 = 350 px
	 * when the padding comes to 30 px.
	 */
	private int columnCount = 3;

	private TextView tomorrowShowText;
	private TextView tomorrowNoShowText;
	/**
	 * Film id → the film's showDate from the hot-film list; compareDates checks it to decide
	 * whether a film's shows lie before the date being asked for.
	 */
	private Map<String, String> filmDateMap;
	private TextView openTipText;
	private LinearLayout openTipLayout;
	private int spacing = 12;

	private SketchImageView backgroundImage;
	private LinearLayout showBgLayout;
	private FrameLayout showFrame;

	/**
	 * The film whose shows are requested. It may come from the "myFlim" extra, and loadHotFilms
	 * falls back to the first gallery item when it is null.
	 */
	private Film selectedFilm;
	/**
	 * Gallery index already loaded. initData sets it to −1 so that any first real selection counts
	 * as a change.
	 */
	private int selectedIndex;

	/**
	 * Allows loadFilmShows one automatic retry. Date taps and next-date hints set it to true, and
	 * the retry clears it so a failing request cannot loop.
	 */
	private boolean refreshDate = true;
	/**
	 * Once true, the "cinema_date" extra is no longer applied; it flips after the first date load,
	 * whether that load succeeds or not.
	 */
	private boolean dateInitialized;
	/**
	 * Allows loadPendingDates one retry per film selection; the gallery listener resets it.
	 */
	private boolean retryLoad = true;
	/**
	 * City prefix and film id that the debounced dateHandler message reads when it fires;
	 * setPendingFilm writes them.
	 */
	private String pendingPrefix = "";
	private String pendingFilmId = "";

	PopupWindow loadingWindow; //loading
	/**
	 * True when a facility tag matches the 3D-payment tip string; it is passed to the seat screen.
	 */
	private boolean has3dTag = false;

	private String shareUrl;
	/**
	 * New random id for each opening of the share popup; it goes into the share link and the
	 * share-task calls.
	 */
	private String shareId;

	/**
	 * Monitor for bitmapHandler so that only one handler message at a time touches
	 * backgroundBitmap.
	 */
	Object lock = new Object();

	/**
	 * Registered in onResume for the "bc_refresh_minedata" action and unregistered in onDestroy.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("bc_refresh_minedata")) {
			}
		}
	};

	private AdapterView.OnItemClickListener showClickListener = new AdapterView.OnItemClickListener() {

		/* (non-Javadoc)
		 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
		 */
		@Override
		public void onItemClick(AdapterView<?> listView, View view,
				int position, long id) {
			// Any exception from the cast or the navigation is printed and the tap is dropped, so
			// a bad row cannot crash the screen.
			try {
				ClickStatistics.onEvent("", "", null);
				Show show = (Show) listView.getItemAtPosition(position);
				if (cinema != null && show != null) {
					//开启在线售票
					if (!"1".equals(show.saleLimitState)) {
						// Cinemas whose spCode passes StringUtils.isSpecialTag go to the separate
						// booking activity; all others go to seat selection.
						if (StringUtils.isSpecialTag(cinema.spCode)) {
							gotoWandaWap(show);
						} else {
							gotoShowSeat(cinema, show);
						}
						// Saved only when a booking screen was started, so onActivityResult refers
						// to the row that was actually opened.
						clickedShowPosition = position;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on every gallery selection. It always refreshes the header (name, rating, background);
	 * it reloads dates and shows only when the index differs from selectedIndex.
	 */
	private AdapterView.OnItemSelectedListener filmSelectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> listView, View view, int i,
				long id) {
			if (selectedIndex != i) {
				ClickStatistics.onEvent("", "", null);
			}
			// Lets the adapter enlarge the selected poster and size its neighbours.
			galleryAdapter.setSelectedPosition(i);
			Film show = (Film) listView.getItemAtPosition(i);
			currentFilm = show;
			selectedFilm = show;
			// Name fallback: filmName first, then title, else an empty string.
			String filmName = "";
			if (show != null) {
				if (!TextUtils.isEmpty(show.filmName)) {
					filmName = show.filmName;
				} else if (!TextUtils.isEmpty(show.title)) {
					filmName = show.title;
				}
			}
			filmNameText.setText(filmName);
			moreIcon.setVisibility(View.VISIBLE);

			// 显示影片评分
			if (show != null) {
				if (show.grades != null) {

					Log.i("", "fileItem1111 ----:" + show.grades.size());
				}
				if (show.grades != null && show.grades.size() > 0) {
					if (show.grades.get(0).grade != null
							&& !TextUtils.isEmpty(show.grades.get(0).grade)) {
						// A three-character grade with a dot after its first character is split
						// around the dot, e.g. "8.5" gives "8" + ".5", so "8.5" is shown; any
						// other grade is shown as it is.
						if (show.grades.get(0).grade.length() == 3
								&& show.grades.get(0).grade.indexOf(".") > 0) {
							String gradeInt = show.grades.get(0).grade
									.substring(
											0,
											show.grades.get(0).grade
													.indexOf("."));
							String gradeFloat = show.grades.get(0).grade
									.substring(1, 3);
							ratingText.setVisibility(View.VISIBLE);
							ratingText.setText(gradeInt + "" + gradeFloat);
						} else {
							ratingText.setVisibility(View.VISIBLE);
							ratingText.setText(show.grades.get(0).grade);
						}
					} else {
						ratingText.setVisibility(View.GONE);
					}
				} else {
					ratingText.setVisibility(View.GONE);
				}
			} else {
				ratingText.setVisibility(View.GONE);
			}

			// When the film changes, in-flight requests are cancelled and the empty-state views
			// hidden; then setPendingFilm schedules a debounced load, so fast swipes issue one
			// request.
			if(selectedIndex != i){
				dateInitialized = true;
				selectedFilm = show;

				cancelTasks();

				noResultLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				noShowLayout.setVisibility(View.GONE);

				if (dateAdapter != null) {
				}
				// Each new film gets its own single retry in loadPendingDates.
				retryLoad = true;
				setPendingFilm(cityCode, show.filmId);

				selectedIndex = i;
			}

			// Refreshes the blurred backdrop 200 ms later from selectedFilm, which was just set
			// above.
			bitmapHandler.sendEmptyMessageDelayed(1, 200);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		};

	};

	/**
	 * Message 1 fires loadPendingDates. setPendingFilm removes any queued 1 before posting, so
	 * only the last selection within 200 ms is loaded.
	 */
	private Handler dateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					loadPendingDates();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Loads the date tabs and first shows for the pending film. The key is pendingPrefix +
	 * pendingFilmId; on a cache hit it renders at once without a request.
	 */
	private void loadPendingDates() {
		String selectedShowsKey = pendingPrefix + pendingFilmId;
		if (showDateCache.containsKey(selectedShowsKey)) {
			ShowFlimsDateResult cachedResult = showDateCache
					.get(selectedShowsKey);
			if (cachedResult != null) {
				showDateTabs(0, cachedResult.showDates);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = sdf.format(new Date());
				// Out of range means the film's showDate is earlier than today; compareDates also
				// returns −1 when the film has no entry, because null fails to parse.
				boolean isShowsOutOfRange = compareDates(filmDateMap.get(pendingFilmId), currentDate) == -1;
				showShowsResult(isShowsOutOfRange, cachedResult);
				return;
			}
		}

		// Sends an empty date argument; the reply fills the date tabs and, through
		// showShowsResult, the show list.
		showDateTask = new ShowFilmsDateTask(this);
		showDateTask.setListener(new TaskCallback() {
			@Override
			public void onPreExecute() {
				noResultLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				showList.setVisibility(View.GONE);

				loadingLayout.setVisibility(View.VISIBLE);

				if (fromGroupPurchase) {
					titleLayout.setVisibility(View.GONE);
					titleLayout2.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.GONE);
					titleLayout2.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPostExecute(Object arg) {
				ShowFlimsDateResult result = (ShowFlimsDateResult) arg;
				if (result != null) {
					showDateTabs(0, result.showDates);
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = sdf.format(new Date());
				boolean isShowsOutOfRange = compareDates(
						filmDateMap.get(pendingFilmId), currentDate) == -1;
				showShowsResult(isShowsOutOfRange, result);
				// A success is stored under the city+film key and also under city + first date +
				// film, which is the key loadFilmShows builds for that tab, so tapping the first
				// tab hits the cache.
				if (result != null && "00".equals(result.result)) {
					showDateCache.put(selectedShowsKey, result);

					String newKey = "";
					if (result.showDates != null && result.showDates.size() > 0) {
						newKey = cityCode + result.showDates.get(0).showDate
								+ pendingFilmId;
					} else {
						newKey = cityCode + pendingFilmId;
					}
					showDateCache.put(newKey, result);

					// 跳转时指定的排期日期
					String previousDate = getIntent().getStringExtra(
							"cinema_date");

					// A date handed over in the "cinema_date" extra is applied only on the first
					// successful load; after that the tabs stay on index 0 as set by showDateTabs.
					if (dateInitialized || previousDate == null) {
						dateInitialized = true;

					} else {
						for (int i = 0; i < showDates.size(); i++) {
							if (showDates.get(i).showDate.equals(previousDate)) {
								dateAdapter.setSelectedIndex(i);

								refreshDate = true;

								loadShowsForDate(showDates.get(i).showDate, i);
								final int tabPosition = i;
								// The scroll is posted so that it runs after the grid has laid out
								// its new children; before that, getChildAt could return nothing.
								dateGrid.post(new Runnable() {

									@Override
									public void run() {
										if (tabPosition < dateGrid
												.getChildCount()) {
											dateScroll.scrollTo(dateGrid
													.getChildAt(tabPosition)
													.getLeft(), 0);
										}
									}
								});
								break;
							}
						}
						dateInitialized = true;
					}
				} else {
					// On failure it retries once by going back through setPendingFilm, which waits
					// another 200 ms; a second failure only marks dates as initialized.
					if (retryLoad) {
						retryLoad = false;
						setPendingFilm(cityCode, pendingFilmId);
					} else {
						dateInitialized = true;
					}
				}
			}
		});
		BaseDataResult baseData = RepositoryManager.getInstance()
				.getBaseDataRepository(activity).getBaseData();
		// Film id sent with the request: selectedFilm's id, or an empty string when there is no
		// selected film or its id is empty.
		String filmId = (selectedFilm != null && !TextUtils
				.isEmpty(selectedFilm.filmId)) ? selectedFilm.filmId : "";
		showDateTask.execute(cinemaId, "", filmId, "", baseData.curPlace.cityCode, activityId);
	}

	/**
	 * Replaces the backdrop with a blurred copy of the selected film's poster. If a blurred bitmap
	 * is still held, the UI thread first resets the view to the default drawable and recycles it.
	 */
	public Handler bitmapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (lock) {
				if (backgroundBitmap != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							backgroundImage.setImageResource(R.drawable.cinemas_show_bg);
							backgroundBitmap.recycle();
							backgroundBitmap = null;
						}
					});
				}
				if (0 != 0) {
					backgroundBitmap = BlurUtil.blur(
							getApplicationContext(), null);// 模糊化图片
					((Bitmap) null).recycle();
					BitmapDrawable bd = new BitmapDrawable(getResources(),
							backgroundBitmap);
					showBgLayout.setBackground(bd);
				} else {
					// 设置背景
					DisplayOptions displayOptions = new DisplayOptions();
					// Blur radius 30; the default backdrop drawable is shown while the poster
					// loads and in the other placeholder slots. selectedFilm must not be null
					// here.
					displayOptions.setImageProcessor(new GaussianBlurImageProcessor(30, true));
					displayOptions.setLoadingImage(R.drawable.cinemas_show_bg);
					displayOptions.b(R.drawable.cinemas_show_bg);
					displayOptions.setPauseDownloadImage(R.drawable.cinemas_show_bg);
					backgroundImage.setDisplayOptions(displayOptions);
					backgroundImage.displayImage(selectedFilm.imgUrl);
				}
			}
		}
	};

	private void onResumeExtra() {
	}

	private void onPauseExtra() {
	}

	private void showTopDateBar() {
		topDateScroll.setVisibility(View.VISIBLE);
	}

	private void hideTopDateBar() {
		topDateScroll.setVisibility(View.GONE);
	}

	/**
	 * The left icon closes the screen and the right icon opens the share popup; both go through
	 * onClick.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.cinema_shows);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setImageResource(R.drawable.comment_scr);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);
	}


	/**
	 * Called by MyScrollView as the content scrolls. With date tabs present, a Y at or past
	 * dateScrollThreshold shows the sticky bar; below it, the second test is true whenever
	 * dateScrollHeight is not negative, so the bar hides.
	 */
	@Override
	public void onScrollChanged(int currentY) {

		if (showDates != null && showDates.size() > 0) {

			if (currentY >= dateScrollThreshold) {
				if (topDateScroll != null) {
					showTopDateBar();
				}
			} else if (currentY <= dateScrollThreshold + dateScrollHeight) {
				if (topDateScroll != null) {
					hideTopDateBar();
				}
			}
		}
	}

	public void dismissPopup() {
		if (loadingPopup != null && loadingPopup.isShowing()) {
			loadingPopup.dismiss();
		}

	}

	/**
	 * 按影院ID加载影院信息
	 */
	public void loadCinema() {
		// 创建请求的AsyncTask
		CinemaTask task = new CinemaTask(activity);
		// A successful lookup stores the cinema and runs initData again. With the cinema now set,
		// initData fills the header and facility tags and loads films and the sell list.
		task.setListener(new TaskCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object arg) {

				CinemaResult result = (CinemaResult) arg;
				if (result != null && "00".equals(result.result)) {
					cinema = result.cinema;
					if (cinema != null) {
						initData();
					}
				}
			}
		});
		task.execute(cinemaId);
	}

	/**
	 * Binds views and hides the next-date hints, the date strip and the sticky bar until data
	 * arrives.
	 */
	private void initViews() {
		iconLayout = (LinearLayout) findViewById(R.id.ll_act_icon);
		cinemaNameText = (TextView) findViewById(R.id.tv_cinemaName);
		cinemaAddressText = (TextView) findViewById(R.id.tv_cinemaAddress);
		filmNameText = (TextView) findViewById(R.id.tv_filmName);
		ratingText = (TextView) findViewById(R.id.tv_pingfen);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		noShowLayout = (LinearLayout) findViewById(R.id.no_show);
		tomorrowNoShowLayout = (LinearLayout) findViewById(R.id.ll_tommorraw_no_show);
		loadingLayout.setEnabled(false);
		noResultLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		dateScroll = (HorizontalScrollView) findViewById(R.id.hsv_date);
		contentScroll = (MyScrollView) findViewById(R.id.msv_content);
		progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
		progressBar.setProgressText("正在为您加载影片排期...");
		filmGallery = (Gallery) findViewById(R.id.gallery);
		showList = (ListView) findViewById(R.id.list_filmShows);
		cinemaIntroLayout = (LinearLayout) findViewById(R.id.ll_cinemaIntro);
		cinemaIntroLayout.setEnabled(false);
		noContentLayout = (LinearLayout) findViewById(R.id.no_content);
		arrowImage = (ImageView) findViewById(R.id.img_arraw);
		dateGrid = (LineGridView) findViewById(R.id.gv_date);
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		titleLayout2 = (LinearLayout) findViewById(R.id.ll_title2);
		topCinemaInfoLayout = (LinearLayout) findViewById(R.id.ll_top_cinemainfo);
		tomorrowShowLayout = (LinearLayout) findViewById(R.id.ll_tomorraw_paiqi);
		tomorrowShowText = (TextView) findViewById(R.id.tv_tommorraw_paiqi);
		tomorrowNoShowText = (TextView) findViewById(R.id.tv_tommorraw_no_show);
		tomorrowShowLayout.setVisibility(View.GONE);
		tomorrowShowText.setVisibility(View.GONE);
		tomorrowNoShowText.setVisibility(View.GONE);
		tomorrowNoShowLayout.setVisibility(View.GONE);
		dateScroll.setVisibility(View.GONE);
		arrowImage.setVisibility(View.GONE);
		topDateScroll = (HorizontalScrollView) findViewById(R.id.hsv_top_view);
		dateGridTop = (LineGridView) findViewById(R.id.gv_date_top);
		topDateScroll.setVisibility(View.GONE);
		filmNameLayout = (RelativeLayout) findViewById(R.id.ll_filmName);
		moreIcon = (ImageView) findViewById(R.id.iv_more);
		sellLayout = (LinearLayout) findViewById(R.id.ll_sell);
		sellNameText = (TextView) findViewById(R.id.tv_sellName);
		sellLineView = findViewById(R.id.v_line);
		showBgLayout = (LinearLayout) findViewById(R.id.ll_cinameas_show_bg);
		backgroundImage = (SketchImageView) findViewById(R.id.iv_ciname_show_bg);
		showFrame = (FrameLayout) findViewById(R.id.fl_cinema_show_frame);
		// 背景图高度跟随外层布局
		showFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
				layoutParams.height = showFrame.getHeight();
				backgroundImage.setLayoutParams(layoutParams);
			}
		});
		openTipText = (TextView) findViewById(R.id.tv_open_tip);
		openTipLayout = (LinearLayout) findViewById(R.id.ll_open_tip);
	}

	private void setListeners() {
		contentScroll.setOnScrollListener(this);
		filmGallery.setOnItemSelectedListener(filmSelectListener);
		showList.setOnItemClickListener(showClickListener);
		topCinemaInfoLayout.setOnClickListener(this);
		iconLayout.setOnClickListener(this);
		noResultLayout.setOnClickListener(this);
		tomorrowShowLayout.setOnClickListener(this);
		tomorrowNoShowLayout.setOnClickListener(this);
		filmNameLayout.setOnClickListener(this);
		sellLayout.setOnClickListener(this);
		// Selecting a tab here also re-arms the single retry in loadFilmShows.
		dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击日期后列
				dateAdapter.setSelectedIndex(position);
				refreshDate = true;
				loadShowsForDate(showDates.get(position).showDate, position);

			}

		});

		// The sticky bar does the same selection but leaves refreshDate unchanged, and it hides
		// itself after a pick.
		dateGridTop
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 点击日期后列
						dateAdapter.setSelectedIndex(position);

						loadShowsForDate(showDates.get(position).showDate, position);
						topDateScroll.setVisibility(View.GONE);

					}
				});
	}

	/**
	 * Stores the screen width and height in StateHolder.first/second and derives columnWidth for
	 * the date grids; it must run before showDateTabs.
	 */
	@SuppressWarnings("deprecation")
	private void initScreenParams() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		StateHolder.first = dm.widthPixels;
		StateHolder.second = dm.heightPixels;
		horizontalPadding = DeviceInfo.dipToPx(activity, 10.0F);
		columnWidth = (dm.widthPixels - horizontalPadding) / columnCount;
	}

	/**
	 * Reads the intent extras, fills the cinema header, builds the three adapters, resolves
	 * cinemaId, then starts the loads. A blank cinemaId stops it before the cache is created or
	 * any request starts.
	 */
	private void initData() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		// −1 matches no gallery index, so the first selection callback counts as a change.
		selectedIndex = -1;
		fromGroupPurchase = activity.getIntent().getBooleanExtra(
				"is_from_group_purchase_channel", false);
		String cinemaName = getIntent().getStringExtra("cinema_name");
		selectedFilm = (Film)getIntent().getSerializableExtra("myFlim");
		cinemaNameText.setText(cinemaName);
		
		if (cinema != null && !TextUtils.isEmpty(cinema.cinemaName)) {
			cinemaNameText.setText(cinema.cinemaName);
		}

		if (cinema != null && !TextUtils.isEmpty(cinema.address)) {
			cinemaAddressText.setText(cinema.address);
		}

		if (cinema != null && !TextUtils.isEmpty(cinema.partitionAble)) {
			partitionAble = cinema.partitionAble;
		}

		if (cinema != null) {
			if (!StringUtils.isBlank(cinema.presaleTime)) {
				openTipLayout.setVisibility(View.VISIBLE);
				// Shows how many minutes before the screening online sales close, using the
				// cinema's presaleTime.
				openTipText.setText("温馨提示：电影开映前" + cinema.presaleTime + "分钟关闭在线售票");
			} else {
				openTipLayout.setVisibility(View.GONE);
			}
		}
		
		// 增加影院设施Icon
		addFacilityTags();

		filmDateMap = new HashMap<String, String>();

		galleryAdapter = new FilmGalleryAdapter();
		filmGallery.setAdapter(galleryAdapter);

		dateAdapter = new DateAdapter(activity, new ArrayList<ShowDate2>());
		dateGrid.setAdapter(dateAdapter);
		dateGridTop.setAdapter(dateAdapter);

		if (fromGroupPurchase) {
			showAdapter = new ShowAdapter(this, -1);
			titleLayout.setVisibility(View.GONE);
			titleLayout2.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.GONE);
			titleLayout2.setVisibility(View.GONE);

			showAdapter = new ShowAdapter(this, -1);
		}
		showList.setAdapter(showAdapter);

		// The cinema object's id wins over the "cinema_id" extra; a blank extra ends
		// initialization here.
		if (cinema != null && !TextUtils.isEmpty(cinema.cinemaId)) {
			cinemaId = cinema.cinemaId;
		} else {
			cinemaId = getIntent().getStringExtra("cinema_id");
			if (StringUtils.isBlank(cinemaId)) {
				return;
			}
		}
		activityId = getIntent().getStringExtra("activity_id");
		if(TextUtils.isEmpty(activityId)){
			activityId = "";
		}
		cityCode = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getLastCity().cityCode;
		String filmId = "";
		if (selectedFilm != null) {
			filmId = selectedFilm.filmId;
		}

		// A fresh cache on each run, so entries from an earlier run (before loadCinema finished)
		// are dropped.
		showDateCache = new HashMap<String, ShowFlimsDateResult>();

		loadHotFilms(0);

		// The sell list needs the cinema's spCode, so with no cinema the cinema is fetched first;
		// loadCinema's success calls initData again, and that run loads the sell list.
		if (cinema != null && !TextUtils.isEmpty(cinemaId)) {
			loadSellList();
		}
		if (cinema == null && !TextUtils.isEmpty(cinemaId)) {
			loadCinema();
		}
	}

	/**
	 * Adds one small text tag per cinema facility to iconLayout.
	 */
	private void addFacilityTags() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (cinema != null && cinema.facilitys !=null && cinema.facilitys.size() > 0) {
			for (int i = 0; i < cinema.facilitys.size(); i++) {
				TextView facility = new TextView(this);
				facility.setBackgroundResource(R.drawable.bg_cinema_kuang4);
				facility.setText(cinema.facilitys.get(i).iconName);
				facility.setTextColor(getResources().getColor(R.color.color_0b77f1));
				facility.setTextSize(10);
				if (i == 0) {
					params.leftMargin = 0;

				} else {
					params.leftMargin = 7;
				}

				facility.setLayoutParams(params);

				iconLayout.addView(facility);

				// The case-insensitive match against the 3D-payment tip string sets has3dTag for
				// the seat screen.
				if (getString(R.string.select_seat_3d_pay_tip).equalsIgnoreCase(cinema.facilitys.get(i).iconName)) {
					has3dTag = true;
				}
				
			}

		}

	}

	/**
	 * 比较两个日期,大于返回1。等于返回0。小于返回-1
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static int compareDates(String d1, String d2) {
		// Both strings are parsed as yyyy-MM-dd. Any parse failure, including a null argument, is
		// printed and yields −1, so an unknown date counts as earlier.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(d1);
			Date dt2 = df.parse(d2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() >= dt2.getTime()) {
				return 0;
			} else {
				return -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return -1;
	}

	/**
	 * Shows the sell row, titled with the first item's goodsAccordName, only when the reply is
	 * "00" with a non-empty list. Other replies hide it, and a null reply leaves it as it is.
	 */
	private void loadSellList() {
		CinemaSellListTask task = new CinemaSellListTask(activity,
				new TaskCallback() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(Object arg) {
						CinemaSellListResult result = (CinemaSellListResult) arg;

						if (result != null) {
							String resultStr = result.result;
							if ("00".equals(resultStr)) {
								if (result.cinemaSellList != null && !result.cinemaSellList.isEmpty()) {
									sellLayout.setVisibility(View.VISIBLE);
									sellLineView.setVisibility(View.VISIBLE);
									if (result.cinemaSellList.size() > 0) {
										CinemaSellList cinemaSell = result.cinemaSellList.get(0);
										sellNameText.setText(cinemaSell.goodsAccordName);
									}
								} else {
									sellLayout.setVisibility(View.GONE);
									sellLineView.setVisibility(View.GONE);
								}
							} else {
								sellLayout.setVisibility(View.GONE);
								sellLineView.setVisibility(View.GONE);
							}
						}
					}
				});
		task.execute(cinema.spCode, cinema.cinemaId);
	}

	/**
	 * Index of selectedFilm in films by filmId. Returns 0 when nothing is selected or no id
	 * matches, e.g. a selected id missing from the hot list falls back to the first poster.
	 */
	private int indexOfSelectedFilm(List<Film> films) {
		int filmIndex = 0;
		if (selectedFilm != null) {
			for (int i = 0; i < films.size(); i++) {
				Film currentFilm = films.get(i);
				if (currentFilm.filmId.equals(selectedFilm.filmId)) {
					filmIndex = i;
					break;
				}
			}
		}
		return filmIndex;
	}

	/**
	 * Writes the film's duration onto every show in place and returns the same list, ready for the
	 * adapter.
	 */
	private List<Show> setShowDuration(List<Show> shows, String duration) {
		for (int j = 0; j < shows.size(); j++) {
			shows.get(j).duartion = duration;
		}
		return shows;
	}

	/**
	 * Rebuilds both date grids from a copy of dates. A null or empty list leaves showDates
	 * untouched and switches to the no-content view with the next-date hint.
	 */
	private void showDateTabs(int tabIndex, List<ShowDate2> dates) {
		List<ShowDate2> dateList = new ArrayList<ShowDate2>();
		dateList.addAll(dates == null ? new ArrayList<ShowDate2>() : dates);
		if (dateList != null && dateList.size() > 0) {
			showDates = dateList;
			fillWeekdays(dateList);
			dateAdapter = new DateAdapter(activity, dateList);
			// Grid width = count × columnWidth + padding + 20, e.g. 5 dates × 350 + 30 + 20 = 1800
			// px, wide enough for the horizontal scroll.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dateAdapter.getCount()
					* columnWidth + horizontalPadding + 20, LinearLayout.LayoutParams.WRAP_CONTENT);
			dateGrid.setLayoutParams(params);
			dateGrid.setColumnWidth(columnWidth);
			dateGrid.setStretchMode(GridView.NO_STRETCH);
			int count = dateAdapter.getCount();
			dateGrid.setNumColumns(count);
			dateGrid.setAdapter(dateAdapter);
			dateGridTop.setLayoutParams(params);
			dateGridTop.setColumnWidth(columnWidth);
			dateGridTop.setStretchMode(GridView.NO_STRETCH);
			dateGridTop.setNumColumns(count);
			dateGridTop.setAdapter(dateAdapter);
			// Each rebuild selects the first tab again.
			dateAdapter.setSelectedIndex(0);
			// 记录日期栏位置，用于滚动时显示顶部日期栏
			dateScrollHeight = dateScroll.getHeight();
			topBarHeight = topCinemaInfoLayout.getHeight();
			dateScrollThreshold = dateScroll.getTop() + topBarHeight + DisplayUtils.dpToPx(activity, 45.0F);
			dateGrid.setVisibility(View.VISIBLE);
		} else {
			noContentLayout.setVisibility(View.VISIBLE);
			showList.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			toggleLoading(false);
			updateTomorrowShowHint();
		}
	}

	/**
	 * Shows the first film of a cinema from a show reply. Any failure, such as an empty films
	 * list, is printed and leaves the list as it was.
	 */
	private void showCinema(Cinema thisCinema) {
		try {
			currentFilm = thisCinema.films.get(0);
			noContentLayout.setVisibility(View.GONE);
			showAdapter.setShows(setShowDuration(currentFilm.shows,
					currentFilm.duration));
			showList.setAdapter(showAdapter);

			showList.setVisibility(View.VISIBLE);
			String filmName = "";
			if (currentFilm != null) {
				if (!TextUtils.isEmpty(currentFilm.filmName)) {
					filmName = currentFilm.filmName;
				} else if (!TextUtils.isEmpty(currentFilm.title)) {
					filmName = currentFilm.title;
				}
			}
			filmNameText.setText(filmName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void gotoShowSeat(Cinema cinema, Show show) {
		// A cinema from a show reply may lack partitionAble, so the value from the original cinema
		// is put back before it is sent on.
		if (!TextUtils.isEmpty(partitionAble)) {
			cinema.partitionAble = partitionAble;
		}

		Log.i("", "-----goto showSeat000");
		Intent showIntent = new Intent(this, ShowSeatActivity.class);
		showIntent.putExtra("select_seat_cinema", cinema);
		showIntent.putExtra("select_seat_show", show);
		showIntent.putExtra("select_seat_film", currentFilm);
		showIntent.putExtra("is_from_group_purchase_channel",
				fromGroupPurchase);
		showIntent.putExtra("has_3d_pay_tag", has3dTag);

		Log.i("", "-----goto showSeat111");
		// The film's whole show list goes to the next screen through an application-wide attribute
		// rather than the intent.
		EfilmApplication.instance.putAttribute("temp_cache_key_shows_key", currentFilm.shows);
		startActivityForResult(showIntent, REQUEST_BUY_TICKET);
		Log.i("", "-----goto showSeat");

	}
	
	private void gotoWandaWap(Show show) {
		Intent showIntent = new Intent(activity, WandaWapActivity.class);
		showIntent.putExtra("select_seat_cinema", cinema);
		showIntent.putExtra("select_seat_show", show);
		showIntent.putExtra("select_seat_film", currentFilm);

		startActivityForResult(showIntent, REQUEST_BUY_TICKET);
	}

	private void loadShowsForDate(String date, int tabIndex) {
		loadFilmShows(date, tabIndex);
	}

	/**
	 * Maps a reply to a content state: cinemas present → list (0); "00" without cinemas → no
	 * content (1) if out of range, else no shows (3); other codes → retry view (2); null → no
	 * content (1).
	 */
	private void showShowsResult(boolean isShowsOutOfRange, ShowFlimsDateResult result) {
		if (result != null) {
			String message = "result:" + result.result + ",reason:"
					+ result.reason;
		}
		loadingLayout.setVisibility(View.GONE);
		toggleLoading(false);
		String errorMessage = getString(R.string.str_operation_failed);
		if (result != null) {
			String resultStr = result.result;
			errorMessage = result.reason;
			if ("00".equals(resultStr)) {

				// The first cinema in the reply replaces this.cinema and updates cinemaId and the
				// shown name.
				if (result.cinemas != null && result.cinemas.size() > 0) {
					cinema = result.cinemas.get(0);
					showCinema(cinema);
					updateCinemaInfo(cinema);
					switchContentState(0);
				} else if (isShowsOutOfRange) {
					errorMessage = getString(R.string.no_filmshow_now);
					switchContentState(1);
					updateTomorrowShowHint();
				} else {
					switchContentState(3);
					updateTomorrowNoShowHint();
				}
			} else {
				switchContentState(2);
			}
		} else {
			switchContentState(1);
			updateTomorrowShowHint();
		}
	}

	private void updateCinemaInfo(Cinema thisCinema) {
		if (thisCinema != null) {
			cinemaId = thisCinema.cinemaId;
			cinemaNameText.setText(thisCinema.cinemaName);
		}
	}

	/**
	 * Loads shows for one date tab. The key is the current city + date + film id, the same shape
	 * loadPendingDates stores for the first date, so repeated taps are served from the cache.
	 */
	private void loadFilmShows(final String date, final int tabIndex) {
		String filmId = (selectedFilm != null && !TextUtils
				.isEmpty(selectedFilm.filmId)) ? selectedFilm.filmId : "";

		BaseDataResult baseData = RepositoryManager.getInstance()
				.getBaseDataRepository(activity).getBaseData();
		String selectedShowsKey = baseData.curPlace.cityCode + date + filmId;

		// Here out of range compares the film's showDate with the tab date instead of today.
		boolean isShowsOutOfRange = compareDates(filmDateMap.get(filmId),
				date) == -1;
		if (showDateCache.containsKey(selectedShowsKey)) {
			ShowFlimsDateResult cachedResult = showDateCache
					.get(selectedShowsKey);
			if (cachedResult != null) {
				showShowsResult(isShowsOutOfRange, cachedResult);
				return;
			}
		}

		showDateTask = new ShowFilmsDateTask(this);
		showDateTask.setListener(new TaskCallback() {
			@Override
			public void onPreExecute() {
				noResultLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				showList.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				noShowLayout.setVisibility(View.GONE);
				progressBar.setProgressText("正在为您加载影片排期...");

				if (fromGroupPurchase) {
					titleLayout.setVisibility(View.GONE);
					titleLayout2.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.GONE);
					titleLayout2.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPostExecute(Object arg) {
				loadingLayout.setVisibility(View.GONE);
				ShowFlimsDateResult result = (ShowFlimsDateResult) arg;
				new Gson();
				showShowsResult(isShowsOutOfRange, result);
				// Only "00" replies are cached. Any other reply retries once if refreshDate is
				// still true; refreshDate is cleared first, so at most one retry follows each tap.
				if (result != null && "00".equals(result.result)) {
					showDateCache.put(selectedShowsKey, result);
				} else {
					if (refreshDate) {
						refreshDate = false;
						loadFilmShows(date, tabIndex);
					}
				}
			}
		});
		showDateTask.execute(cinemaId, date, filmId, "", baseData.curPlace.cityCode, activityId);
	}

	/**
	 * Debounce: two selections 200 ms apart cause two loads, but two within 100 ms cause one load,
	 * for the second film.
	 */
	private void setPendingFilm(String prefix, String filmId) {
		pendingPrefix = prefix;
		pendingFilmId = filmId;
		dateHandler.removeMessages(1);
		dateHandler.sendEmptyMessageDelayed(1, 200);
	}

	private void fillWeekdays(List<ShowDate2> pShowDates) {
		if (pShowDates != null && pShowDates.size() > 0) {
			for (int i = 0; i < pShowDates.size(); i++) {
				String weekdayName = DateUtil.getWeekdayName(DateUtil.parseDateSafe(
						pShowDates.get(i).showDate, "yyyy-MM-dd"));
				Log.e(logTag, "" + weekdayName);
				if (weekdayName.equals("")) {
					pShowDates.get(i).week = "";
				} else if (weekdayName.equals("")) {
					pShowDates.get(i).week = "";
				} else if (weekdayName.equals("")) {
					pShowDates.get(i).week = "";
				} else if (weekdayName.equals("")) {
					pShowDates.get(i).week = "";
				} else if (weekdayName.equals("")) {
					pShowDates.get(i).week = "";
				} else if (weekdayName.equals("")) {
					pShowDates.get(i).week = "";
				} else if (weekdayName.equals("")) {
					pShowDates.get(i).week = "";
				}
			}
		}
	}

	/**
	 * true puts a full-screen popup with a translucent white background under the title bar, first
	 * dismissing any earlier one; false only dismisses.
	 */
	private void toggleLoading(boolean state) {
		if (state) {

			if (loadingWindow != null) {
				loadingWindow.dismiss();
			}
			View layout = LayoutInflater.from(activity).inflate(
					R.layout.progress_bar_layout, null);
			layout.setBackgroundColor(0xAAFFFFFF);
			titleBar = (RelativeLayout) findViewById(R.id.rl_titleBar);
			loadingWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			loadingWindow.setOutsideTouchable(true);
			loadingWindow.showAsDropDown(titleBar);
		} else {
			if (loadingWindow != null) {
				loadingWindow.dismiss();
			}
		}

	}

	/**
	 * 0 shows the list, 1 the no-content view, 2 the retry view, 3 the no-shows view; each state
	 * hides the other three.
	 */
	private void switchContentState(int what) {
		switch (what) {
		case 0:
			showList.setVisibility(View.VISIBLE);
			noResultLayout.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			noShowLayout.setVisibility(View.GONE);
			break;
		case 1:
			noContentLayout.setVisibility(View.VISIBLE);
			showList.setVisibility(View.GONE);
			noResultLayout.setVisibility(View.GONE);
			noShowLayout.setVisibility(View.GONE);
			break;
		case 2:
			titleLayout.setVisibility(View.GONE);
			titleLayout2.setVisibility(View.GONE);
			showList.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			noResultLayout.setVisibility(View.VISIBLE);
			noShowLayout.setVisibility(View.GONE);
			break;
		case 3:
			titleLayout.setVisibility(View.GONE);
			titleLayout2.setVisibility(View.GONE);
			showList.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);
			noResultLayout.setVisibility(View.GONE);
			noShowLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilt only from a non-empty list; films with a blank id are skipped, so compareDates
	 * treats them as unknown.
	 */
	private void cacheFilmDates(List<Film> hotFilms) {
		if (hotFilms != null && hotFilms.size() > 0) {
			filmDateMap.clear();
			for (int i = 0; i < hotFilms.size(); i++) {
				Film film = hotFilms.get(i);
				if (!StringUtils.isBlank(film.filmId)) {
					filmDateMap.put(film.filmId, film.showDate);
				}
			}
		}
	}

	/**
	 * Loads the cinema's film list into the gallery, picks the film to show and schedules its
	 * dates through setPendingFilm.
	 */
	private void loadHotFilms(final int targetDateIndex) {
		FilmsTask task = new FilmsTask(activity, new TaskCallback() {
			@Override
			public void onPreExecute() {
				loadingLayout.setVisibility(View.VISIBLE);
				noResultLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				showList.setVisibility(View.GONE);
				noShowLayout.setVisibility(View.GONE);
				if (fromGroupPurchase) {
					titleLayout.setVisibility(View.GONE);
					titleLayout2.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.GONE);
					titleLayout2.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPostExecute(Object arg) {
				loadingLayout.setVisibility(View.GONE);

				String errorMessage = getString(R.string.str_operation_failed);
				FilmsResult result = (FilmsResult) arg;
				if (result != null) {
					String resultStr = result.result;
					errorMessage = result.reason;
					if ("00".equals(resultStr)) {
						if (result.hotFilms != null
								&& result.hotFilms.size() > 0) {
							dateScroll.setVisibility(View.VISIBLE);
							arrowImage.setVisibility(View.VISIBLE);
							galleryAdapter.setFilms(result.hotFilms);
							hotFilms = result.hotFilms;
							cacheFilmDates(hotFilms);
							// Keeps the film handed over in the intent when it is in the list,
							// else index 0. selectedIndex is updated as well, so a gallery
							// callback for that index does not start a second load.
							if (selectedFilm != null) {
								int i = indexOfSelectedFilm(result.hotFilms);
								filmGallery.setSelection(i);
								selectedIndex = i;
							} else {
								filmGallery.setSelection(0);
								selectedIndex = 0;
								selectedFilm = (Film) filmGallery
										.getItemAtPosition(0);
							}
							String filmName = "";
							if (selectedFilm != null) {
								if (!TextUtils.isEmpty(selectedFilm.filmName)) {
									filmName = selectedFilm.filmName;
								} else if (!TextUtils.isEmpty(selectedFilm.title)) {
									filmName = selectedFilm.title;
								}
							}
							filmNameText.setText(filmName);					
							
							// 显示影片评分
							if (currentFilm != null) {
								Log.i("", "fileItem ----:" + currentFilm.grades);
								if (currentFilm.grades != null && currentFilm.grades.size() > 0) {
									if (currentFilm.grades.get(0).grade != null
											&& !TextUtils.isEmpty(currentFilm.grades.get(0).grade)) {
										// Same split as the gallery listener, but this one checks
										// only the length, e.g. "7.9" → "7" + ".9".
										if (currentFilm.grades.get(0).grade.length() == 3) {
											String gradeInt = currentFilm.grades.get(0).grade
													.substring(0,
															currentFilm.grades.get(0).grade
															.indexOf("."));
											String gradeFloat = currentFilm.grades
													.get(0).grade.substring(1, 3);
											ratingText.setVisibility(View.VISIBLE);
											ratingText.setText(gradeInt + ""
													+ gradeFloat);
										} else {
											ratingText.setVisibility(View.VISIBLE);
											ratingText.setText(currentFilm.grades
													.get(0).grade);
										}
									} else {
										ratingText.setVisibility(View.GONE);
									}
								} else {
									ratingText.setVisibility(View.GONE);
								}
							} else {
								ratingText.setVisibility(View.GONE);
							}
							setPendingFilm(cityCode, selectedFilm.filmId);
						} else {
							// No films: the no-content view and the next-date hint are shown.
							errorMessage = getString(R.string.no_filmshow_now);
							noContentLayout.setVisibility(View.VISIBLE);
							showList.setVisibility(ListView.GONE);
							updateTomorrowShowHint();
						}
					} else{
						titleLayout.setVisibility(View.GONE);
						titleLayout2.setVisibility(View.GONE);
						noResultLayout.setVisibility(View.VISIBLE);
					}
				} else {
					noContentLayout.setVisibility(View.VISIBLE);
					showList.setVisibility(ListView.GONE);
					updateTomorrowShowHint();
				}
			}
		});
		BaseDataResult baseData = RepositoryManager.getInstance()
				.getBaseDataRepository(activity).getBaseData();
		// Read here, before the request, so pending keys and loadFilmShows keys start with the
		// same city code.
		cityCode = baseData.curPlace.cityCode;
		task.execute("0", cityCode, cinemaId, "0", "", activityId);
	}

	/**
	 * Cancels showsTask if it is set and still running; any exception is printed.
	 */
	private void cancelShowsTask() {
		try {
			if (showsTask != null && !showsTask.isCancelled()) {
				showsTask.cancel(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the background task and the latest date/show request; replies that are already
	 * cancelled never reach the screen.
	 */
	private void cancelTasks() {
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
		}
		if (showDateTask != null) {
			showDateTask.cancel(true);
		}
	}

	// 提示下一个排期日期
	private void updateTomorrowShowHint() {
		if (showDates != null && showDates.size() > 1) {
			if (dateAdapter == null) {
				tomorrowShowLayout.setVisibility(View.GONE);
			} else if (dateAdapter.getSelectedIndex() == showDates.size() - 1) {
				tomorrowShowLayout.setVisibility(View.GONE);
			} else {
				tomorrowShowLayout.setVisibility(View.VISIBLE);
				ShowDate2 nextDate = showDates.get(dateAdapter.getSelectedIndex());
				if (dateAdapter.getSelectedIndex() + 1 < dateAdapter.getCount()) {
					nextDate = showDates.get(dateAdapter.getSelectedIndex() + 1);
				} else if (dateAdapter.getSelectedIndex() - 1 >= 0) {
					nextDate = showDates.get(dateAdapter.getSelectedIndex() + 1);
				}
				String showDate = nextDate.showDate;
				if (!"".equals(showDate)) {
					tomorrowShowText.setVisibility(View.VISIBLE);
					tomorrowShowText.setText("" + nextDate.week + "(" + showDate.substring(5, showDate.length())
							+ "");
				} else {
					tomorrowShowLayout.setVisibility(View.GONE);
					tomorrowShowText.setText("");
				}
			}
		} else {
			tomorrowShowLayout.setVisibility(View.GONE);
		}
	}

	// 当日无场次时提示下一个排期日期
	private void updateTomorrowNoShowHint() {
		if (showDates != null && showDates.size() > 1) {
			if (dateAdapter == null) {
				tomorrowNoShowLayout.setVisibility(View.GONE);
			} else if (dateAdapter.getSelectedIndex() == showDates.size() - 1) {
				tomorrowNoShowLayout.setVisibility(View.GONE);
			} else {
				tomorrowNoShowLayout.setVisibility(View.VISIBLE);
				ShowDate2 nextDate = showDates.get(dateAdapter.getSelectedIndex());
				if (dateAdapter.getSelectedIndex() + 1 < dateAdapter.getCount()) {
					nextDate = showDates.get(dateAdapter.getSelectedIndex() + 1);
				} else if (dateAdapter.getSelectedIndex() - 1 >= 0) {
					nextDate = showDates.get(dateAdapter.getSelectedIndex() + 1);
				}
				String showDate = nextDate.showDate;
				if (!"".equals(showDate)) {
					tomorrowNoShowText.setVisibility(View.VISIBLE);
					tomorrowNoShowText.setText("" + nextDate.week + "(" + showDate.substring(5, showDate.length())
							+ "");
				} else {
					tomorrowNoShowLayout.setVisibility(View.GONE);
					tomorrowNoShowText.setText("");
				}
			}
		} else {
			tomorrowNoShowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Order matters: views and listeners first, then screen sizes for the date grid, then the
	 * cinema extra that initData reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cinema_shows3);
		super.onCreate(savedInstanceState);
		activity = this;
		initViews();
		setListeners();
		initScreenParams();
		cinema = (Cinema) getIntent().getSerializableExtra("cinema");
		initData();
	}

	/**
	 * The receiver is registered on each resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		onResumeExtra();
		IntentFilter filter = new IntentFilter("bc_refresh_minedata");
		registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Leaving the screen cancels any running showsTask.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		cancelShowsTask();
		onPauseExtra();
	}

	@Override
	protected void onDestroy() {
		loadingPopup = null;
		super.onDestroy();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Most cases set the application's secureMode flag and send resetHandler message 1000 after
	 * 500 ms; while the flag is set, taps on these guarded views are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no_content:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				noResultLayout.setVisibility(View.GONE);
				String filmId = "";
				if (selectedFilm != null) {
					filmId = selectedFilm.filmId;
				}

				// Retry: with no cinema yet, loadCinema runs first, and its success runs the whole
				// initialization again; otherwise only the film list is reloaded.
				if (cinema == null && !TextUtils.isEmpty(cinemaId)) {
					loadCinema();
				} else {
					loadHotFilms(0);
				}
			}
			break;
		case R.id.iv_leftIcon:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				finish();
			}
			break;
		case R.id.iv_rightIcon:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				ClickStatistics.onEvent("", "", null);
				showSharePopup();
			}
			break;
		case R.id.ll_top_cinemainfo:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				Intent intent = new Intent(this,
						CinemaIntroduceActivity.class);
				intent.putExtra("cinema_id",cinemaId);
				startActivity(intent);
			}
			break;
		case R.id.ll_act_icon:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				Intent intent = new Intent(this,
						CinemaIntroduceActivity.class);
				intent.putExtra("cinema_id", cinemaId);
				startActivity(intent);
			}
			break;
		case R.id.ll_sell:
			// Without a logged-in user id, the login screen is opened (request code 1); otherwise
			// the goods screen opens with the cinema.
			if (TextUtils.isEmpty(RepositoryManager.getInstance()
					.getUserRepository(activity).getLoginUserInfo().userId)) {
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else {
				if (!isFinishing() && cinema != null) {
					Intent intent = new Intent(this, BuyGoodsAct.class);
					intent.putExtra("cinema", cinema);
					startActivity(intent);
				}
			}
			break;
		case R.id.ll_filmName:
			if (!isFinishing() && selectedFilm != null) {
				Intent intent = new Intent(activity, FlimDetailActivity.class);
				intent.putExtra("myFlim",selectedFilm);
				startActivity(intent);
			}
			break;
		case R.id.ll_tomorraw_paiqi:
		case R.id.ll_tommorraw_no_show:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// Moves to the next tab; this hint is shown only when the selected tab is not the
				// last, so currentPos + 1 stays inside showDates.
				int currentPos = dateAdapter.getSelectedIndex();
				dateAdapter.setSelectedIndex(currentPos + 1);
				refreshDate = true;
				loadShowsForDate(showDates.get(currentPos + 1).showDate,currentPos + 1);
			}

			break;
		default:
			break;
		}
	}

	// 生成影院分享链接
	public String buildShareUrl() {
		String cinemaId = cinema != null ? cinema.cinemaId : "";
		StringBuffer shareLink = new StringBuffer();
		shareLink.append(ServerConfig.url(this, ServerConfig.SHARE_BASE_URL)).append("/show/c/");
		shareLink.append(cinemaId);
		shareLink.append("?shareId=").append(shareId);
		return shareLink.toString();
	}

	// 自定义分享弹框分享
	public void showSharePopup() {
		// Items are enabled first, but the popup is shown only when both cinema and currentFilm
		// exist; each opening makes a new shareId and link.
		SharePopup sharePopup = new SharePopup(this);
		sharePopup.enableItem(503);
		sharePopup.enableItem(502);
		sharePopup.enableItem(505);
		sharePopup.enableItem(501);
		sharePopup.enableItem(504);
		sharePopup.enableItem(507);

		if (cinema == null || currentFilm == null) {
			return;
		}

		shareId = AppUtils.generateUuid();

		shareUrl = buildShareUrl();
		
		StringBuffer message = new StringBuffer();
		message.append(cinema.cinemaName).append("");
		message.append(cinema.address).append("");
		message.append(shareUrl);

		// yixin_callback
		sharePopup.setYixinCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... arguments) {
				// arguments[0] is the boolean friend flag the popup passes; it selects the
				// statistics event and is passed on to the share call.
				final boolean isFriend = (Boolean) arguments[0];
				if(isFriend){
					ClickStatistics.onEvent("", "", null);
				}else{
					ClickStatistics.onEvent("", "", null);
				}
				final YixinShareTarget yixinTarget = ShareServiceFactory
						.getInstance().createYixinTarget(activity);
				// When the target is authorized, sharing runs on a worker thread, using the film
				// poster if it has a URL and the launcher icon otherwise; otherwise a toast asks
				// for the app.
				if (yixinTarget.isAuthorized()) {
					new Thread() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(currentFilm.imgUrl)) {
								JumpHelper.sendShareTask(activity, isFriend ? "" : "", cinema.cinemaName, message.toString(), shareId);
								yixinTarget.shareWeb(cinema.cinemaName, message.toString(), currentFilm.imgUrl, shareUrl, isFriend);
							} else {
								yixinTarget.shareWithIcon(cinema.cinemaName, message.toString(), R.drawable.ic_launcher, shareUrl, isFriend);
							}
						}
					}.start();
				} else {
					Toast.makeText(activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// weixin_callback
		sharePopup.setWeixinCallback(new ShareDispatcher() {

			@Override
			public void dispatch(Object... arguments) {
				final boolean isFriend = (Boolean) arguments[0];
				if(isFriend){
					ClickStatistics.onEvent("", "", null);
				}else{
					ClickStatistics.onEvent("", "", null);
				}
				final ExtendedShareTarget extendedShareTarget = ShareServiceFactory.getInstance().createExtendedTarget(activity);
				if (extendedShareTarget.isAuthorized()) {
					new Thread() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(currentFilm.imgUrl)) {
								JumpHelper.sendShareTask(activity, isFriend ? "" : "", cinema.cinemaName, message.toString(), shareId);
								extendedShareTarget.shareWeb(cinema.cinemaName, message.toString(), currentFilm.imgUrl, shareUrl, isFriend);
							} else {
								extendedShareTarget.shareWithIcon(cinema.cinemaName, message.toString(), R.drawable.ic_launcher, shareUrl, isFriend);
							}	
						}
					}.start();
				} else {
					Toast.makeText(activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		StringBuffer share = new StringBuffer();
		share.append("").append(currentFilm.filmName).append("");
		share.append(cinema.cinemaName).append("");
		share.append(cinema.address).append("");

		// The share link is wrapped into the wap-URL string resource for the editor-based targets.
		final String shareUrl2 = getString(R.string.film_info_share_wap_url, shareUrl);

		sharePopup.setWeiboCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... arguments) {
				ClickStatistics.onEvent("", "", null);
				// Opens the share editor with target code 505, the same code enabled in the popup,
				// passing the poster URL as a picture.
				JumpHelper.startShareEditor(activity, 505,
						share.toString(), shareUrl2,
						"share_pic_type_picurl", currentFilm.imgUrl, shareId);
			}
		});

		sharePopup.setQqCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... arguments) {
				ClickStatistics.onEvent("", "", null);
				JumpHelper.startShareEditor(activity, 506,
						share.toString(), shareUrl2,
						"share_pic_type_picurl", currentFilm.imgUrl, shareId);
			}
		});

		final String filmName = currentFilm.filmName;
		StringBuffer smsBuffer = new StringBuffer();
		smsBuffer.append("").append(filmName).append("");
		smsBuffer.append(cinema.cinemaName).append("");
		smsBuffer.append(cinema.address).append("");
		smsBuffer.append(shareUrl);
		// Sends film, cinema, address and link as one plain text message.
		sharePopup.setSmsCallback(new ShareDispatcher() {
			@Override
			public void dispatch(Object... arguments) {
				ClickStatistics.onEvent("", "", null);
				ShareServiceFactory.getInstance()
						.createOtherService(activity).send(smsBuffer.toString());
			}
		});

		sharePopup.showPopup(R.id.ll_cinemaIntro);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from a booking screen marks the tapped show with saleLimitState "1", so
		// its row no longer opens a booking screen.
		if (resultCode == 2) {
			if (requestCode == REQUEST_BUY_TICKET) {
				if (showAdapter != null) {
					Show show = (Show)showAdapter.getItem(clickedShowPosition);
					show.saleLimitState = "1";
					showAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == REQUEST_BUY_TICKET) {
				if (showAdapter != null) {
					Show show = (Show)showAdapter.getItem(clickedShowPosition);
					show.saleLimitState = "1";
					showAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Poster strip adapter: the selected poster is drawn large with a frame, and its immediate
	 * neighbours use the smaller computed size.
	 */
	private final class FilmGalleryAdapter extends BaseAdapter {
		private List<Film> films = new ArrayList<Film>();
		private Gallery.LayoutParams itemLayoutParams; //海报条尺寸
		private int itemWidth, itemHeight; //海报条宽高
		private int selectedPosition;

		public FilmGalleryAdapter() {
			setupItemSize();
		}

		//gallery初始化
		private void setupItemSize() {
			int[] displaySize = DeviceInfo.getScreenSize(activity);
			int width = displaySize[0];
			float spacing;

			//设置海报条间距
			if (width == 1080) {
				spacing = DeviceInfo.getDensity(activity) * 10;
			} else if (width > 1080) {
				spacing = DeviceInfo.getDensity(activity) * 10;
			} else {
				spacing = DeviceInfo.getDensity(activity) * 10;
			}

			//设置海报条宽高
			if (width == 1080) {
				itemWidth = (int) ((width - spacing * 4) / 4.5);
			} else if (width > 1080) {
				itemWidth = (int) ((width - spacing * 4) / 4.5);
			} else {
				itemWidth = (int) ((width - spacing * 4) / 4.2);
			}

			itemHeight = itemWidth * 4 / 3;
			itemLayoutParams = new Gallery.LayoutParams(itemWidth, itemHeight);
		}

		//设置选择项位置
		public void setSelectedPosition(int position) {
			// Redraws only on an actual change, since the listener calls this on every selection.
			if (selectedPosition != position) {
				selectedPosition = position;
				notifyDataSetChanged();
			}
		}

		//设置影片列表源数据
		public void setFilms(List<Film> films) {
			// Keeps the caller's list reference instead of copying it.
			this.films = films;
			notifyDataSetChanged();
		}

		public Film getFilmAt(int position) {
			return films.get(position);
		}

		@Override
		public int getCount() {
			return films.size();
		}

		@Override
		public Object getItem(int position) {
			return getFilmAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rebuilds each poster's size on every bind because recycled views keep the last size:
		 * normal dimensions by default, large with 3 px padding when selected.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GalleryItemHolder holder;

			//创建海报条View
			if (convertView == null) {
				holder = new GalleryItemHolder();
				LayoutInflater in = getLayoutInflater();
				convertView = in.inflate(R.layout.flim_show_item, null);
				holder.posterImage = (RemoteImageView) convertView.findViewById(R.id.flim_show);
				holder.whiteRect = (ImageView) convertView.findViewById(R.id.white_rect);
				holder.topLayout = (LinearLayout) convertView.findViewById(R.id.topLayout);
				holder.allLayout = (FrameLayout) convertView.findViewById(R.id.alllayout);
				convertView.setTag(holder);
			} else {
				holder = (GalleryItemHolder) convertView.getTag();
			}

			//设置海报
			holder.allLayout.setLayoutParams(new Gallery.LayoutParams((int) getResources().getDimension(R.dimen.normal_width),
					(int) getResources().getDimension(R.dimen.normal_height)));
			holder.posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			//设置默认图片
			holder.posterImage.setDefaultImage(R.drawable.def_img_yingyuan);
			holder.posterImage.setImageUrl(films.get(position).imgUrl);

			//当前选择项海报样式
			if (selectedPosition == position) {
				holder.allLayout.setLayoutParams(new Gallery.LayoutParams((int) getResources().getDimension(R.dimen.show_big_wdith),
						(int) getResources().getDimension(R.dimen.show_big_height)));
				holder.posterImage.setPadding(3, 3, 3, 3);
				holder.whiteRect.setVisibility(View.VISIBLE);
				holder.topLayout.setVisibility(View.GONE);
			} else {
				holder.posterImage.setPadding(0, 0, 0, 0);
				holder.whiteRect.setVisibility(View.VISIBLE);
				holder.topLayout.setVisibility(View.GONE);
			}

			//设置选择项右侧海报尺寸
			if(position == selectedPosition + 1 && position != films.size()-1) {
				holder.allLayout.setLayoutParams(itemLayoutParams);
			}

			//设置选择项左侧海报尺寸
			if(position == selectedPosition - 1 && position != 0) {
				holder.allLayout.setLayoutParams(itemLayoutParams);
			}

			return convertView;
		}

		//海报条View对象
		private class GalleryItemHolder {
			RemoteImageView posterImage;
			ImageView whiteRect;
			LinearLayout topLayout;
			FrameLayout allLayout;
		}
	}

}
