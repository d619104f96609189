/*
 * Shows the cinemas of the current city as an expandable list grouped by county, with a search
 * popup over the cached cinemas and, in the group-purchase channel, an advert gallery above the
 * list. onCreateView binds the views and listeners, then initData reads the fragment arguments and
 * the activity's intent extras and either calls loadAds, which loads cinemas once the advert
 * request finishes, or loads cinemas directly. loadCinemas runs CinemasListTask with the city code
 * and the stored location, and the result code decides which of the list, the retry area or the
 * spinner is visible. Clicks in the grouped list and in the search results both go through the
 * same cinema notice prompt before openCinemaShows starts CinemaShowsActivity. The static film and
 * activityId set by initData are the values openCinemaShows passes on.
 */
package com.mellerex.efilm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CinemaIntroduceActivity;
import com.mellerex.efilm.activity.CinemaShowsActivity;
import com.mellerex.efilm.activity.CinemasListActivity;
import com.mellerex.efilm.adapter.CinemaTreeAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.AdvertInfo;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.County;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.task.AdvertInfoTask;
import com.mellerex.efilm.task.CinemasListTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.IphoneTreeView;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.SlowGallery;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.LocationPoint;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself handles clicks on the search button and the retry area, item clicks in the
 * search results list, and touches on the cinema list.
 */
public class CinemaListFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private static final String TAG = CinemasListActivity.class.getSimpleName();
	// View

	/** 文字 城市名 */
	private TextView cityText;
	private LinearLayout cityLayout;

	/** 显示文本标题 */
	protected TextView title;

	private ImageView leftIcon;

	private TextView headerTitle;

	private ImageView mapView, myMineView;
	private Activity activity;

	/** 广告布局 广告图 控制广告 */
	private LinearLayout adLayout;
	private SlowGallery adGallery;
	private LinearLayout adIndicator;

	/** 没有网络布局 错误返回状态 */
	private LinearLayout noNetworkLayout;
	private MyProgressBar progressBar;
	private TextView noCinemaText;
	private ImageView noNetworkIcon;
	private LinearLayout noContentLayout;

	/**
	 * Expandable list grouped by county; each successful load gives it a new CinemaTreeAdapter.
	 */
	private IphoneTreeView cinemaList;
	private CinemaTreeAdapter countyAdapter;
	
	/**
	 * Rebuilt on every search tap; searchEdit, searchContent, noContentText and searchList below
	 * are rebound to the new popup's views each time.
	 */
	private PopupWindow searchPopup;
	private EditText searchEdit;
	private LinearLayout searchContent;
	private TextView noContentText;
	private ListView searchList;
	/**
	 * Stays null until the delayed keyboard request in openSoftInputDelayed has run; until then
	 * hideKeyboard does nothing.
	 */
	private InputMethodManager inputMethodManager;
	// Data

	public static Film film;
	/**
	 * Static, so every instance shares it; initData turns a missing extra into "", so it is
	 * non-null when passed to the task and put in the intent.
	 */
	public static String activityId = "";
	/**
	 * Number of adverts that get indicator dots; loadAds only sets it when more than one advert is
	 * shown, and updateAdIndicator uses it as the upper bound for currentAdIndex.
	 */
	private static int advertCount = 0;
	private boolean isFromGroupPurchase;

	/**
	 * Data the search popup filters; only showSearchPopup fills it, from the repository cache or
	 * else the application cache.
	 */
	private CinemasList cinemasList;
	private EfilmApplication app;

	/**
	 * "0" for the normal channel and "1" for group purchase, chosen in initData and passed to the
	 * task as its second parameter.
	 */
	private String listType = "0";
	private String cityCode = "";
	/**
	 * pageNo and keyword are set only here, so every request asks for page "1" with an empty
	 * keyword.
	 */
	private String pageNo = "1";
	private String keyword = "";
	private String filmId;
	private boolean isLoading = false;

	/**
	 * Last stored location; if the repository returns null, longitude and latitude keep their
	 * previous values, which start as "".
	 */
	private LocationPoint location1 = null;
	private CinemasListTask cinemasTask;
	private String longitude = "";
	private String latitude = "";
	private boolean isFirstLoad = false;

	/**
	 * No arguments bundle is set here, so unless the caller adds one, getArguments() in initData
	 * returns null and isFromGroupPurchase stays false.
	 */
	public static CinemaListFragment newInstance() {
		CinemaListFragment fragment = new CinemaListFragment();
		return fragment;
	}

	/** 初始化 View */
	private void bindViews(View view) {

		// Must run after activity is set in onCreateView, because the tree view header is inflated
		// with it.
		noNetworkIcon = (ImageView) view.findViewById(R.id.noCinemaNetWork);
		noCinemaText = (TextView) view.findViewById(R.id.noCinemaText);

		leftIcon = (ImageView) view.findViewById(R.id.iv_leftIcon);
		
		// headerTitle and title point to the same TextView, so in the group-purchase branch of
		// initData title.setText("") replaces the film title set just before it.
		headerTitle = (TextView) view.findViewById(R.id.cinema_title);
		title = (TextView) view.findViewById(R.id.cinema_title);

		cityLayout = (LinearLayout) view.findViewById(R.id.ll_city);
		
		cityText = (TextView) view.findViewById(R.id.tv_city);
		mapView = (ImageView) view.findViewById(R.id.MapView);// 地图
		myMineView = (ImageView) view.findViewById(R.id.MyMineView);
		adLayout = (LinearLayout) view.findViewById(R.id.ad_layout2);
		
		adGallery = (SlowGallery) view.findViewById(R.id.ad_gallery2);
		adIndicator = (LinearLayout) view.findViewById(R.id.ll_ad_indicator);
		//网络
		noNetworkLayout = (LinearLayout) view.findViewById(R.id.no_network_layout);// 网络布局
		progressBar = (MyProgressBar) view.findViewById(R.id.myProgressBar2);//加载转圈
		// getString needs the fragment attached, which holds inside onCreateView.
		progressBar.setProgressText(getString(R.string.loading));
		noContentLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
		// The search button gets its listener here rather than in setListeners.
		view.findViewById(R.id.tv_search).setOnClickListener(this);

		cinemaList = (IphoneTreeView) view.findViewById(R.id.expandable_list);
		// Gives the tree view a header layout made from the county title row; attachToRoot is
		// false, so the header is not added as a list child.
		cinemaList.setHeaderView(LayoutInflater.from(activity).inflate(
				R.layout.cinema_county_title_up, cinemaList, false));
		// A null indicator removes the default group expand arrow.
		cinemaList.setGroupIndicator(null);
	}

	/**
	 * Opens a cinema from the grouped list, showing the cinema's notice first if it has one.
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		/**
		 * 影院列表中点过事件
		 */

		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// The group is looked up only to choose which statistics event to send.
			County county = (County) parent.getExpandableListAdapter()
					.getGroup(groupPosition);
			if (county != null) {
				// The nearby group is found by comparing the group name with the near_cinemas
				// string, not by position.
				if (getString(R.string.near_cinemas).equals(county.countyName))//附近
					ClickStatistics.Analytics.trackEvent(
							"" , "" , null);
				else
					ClickStatistics.Analytics.trackEvent(
							"" , "" , null);
			}

			final Cinema cinema = (Cinema) parent.getExpandableListAdapter()
					.getChild(groupPosition, childPosition);
			// Without a notice the cinema opens at once.
			if (TextUtils.isEmpty(cinema.noticeContent)) {
				openCinemaShows(cinema);
				return true;
			}
			EfilmApplication app = (EfilmApplication) activity.getApplication();
			// Once the user has confirmed this cinema's notice, the flag stored per cinemaId skips
			// the dialog on later clicks.
			if (JumpHelper.isCinemaPromptShown(app, cinema.cinemaId)) {
				openCinemaShows(cinema);
				return true;
			}
			// Only choice 1 stores the flag and opens the cinema; any other choice just leaves the
			// dialog.
			AppUtils.showPromptDialog(activity, cinema.noticeContent,
					new MessageDialog.MenuClickListener() {

						@Override
						public void onMenuClick(MessageDialog dialog, int which) {
							switch (which) {
							case 1:
								// 确定
								EfilmApplication app = (EfilmApplication) activity
										.getApplication();
								JumpHelper.setCinemaPromptFlag(app,
										cinema.cinemaId, true);
								openCinemaShows(cinema);
								break;
							}
						}

					});

			// Every path returns true, so the list treats the click as handled.
			return true;
		}
	};
	/**
	 * Filters cinemasList again after every edit of the search box.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Lowercasing both sides makes the match case-insensitive: typing "AB" becomes "ab"
			// and matches a name containing "Ab".
			String content = s.toString().toLowerCase();
			// An empty query shows the no-result state, not the full list.
			if (TextUtils.isEmpty(content)) {
				showNoSearchResult();
				return;
			}

			List<Cinema> searchResults = new ArrayList<Cinema>();
			if (cinemasList != null && cinemasList.countys != null
					&& cinemasList.countys.size() > 0) {
				for (County county : cinemasList.countys) {
					List<Cinema> cinemas = county.cinemas;
					if (cinemas != null && cinemas.size() > 0) {
						for (Cinema cinema : cinemas) {
							String pywhole = cinema.pywhole != null ? cinema.pywhole.toLowerCase() : null;
							String pyfirst = cinema.pyfirst != null ? cinema.pyfirst.toLowerCase() : null;
							String cinemaName = cinema.cinemaName != null ? cinema.cinemaName.toLowerCase() : null;

							// A cinema matches if the query is a substring of its full pinyin, its
							// pinyin initials or its name; null fields never match.
							if ((pywhole != null && pywhole.contains(content))
									|| (pyfirst != null && pyfirst
											.contains(content))
									|| (cinemaName != null && cinemaName
											.contains(content))) {
								// Drops results with a name already found, so a cinema listed
								// under two groups, for example the nearby group and its own
								// county, appears once, in the first group it was met.
								boolean isContains = false;
								for (Cinema c : searchResults) {
									if (cinema.cinemaName != null && cinema.cinemaName.equals(c.cinemaName)) {
										isContains = true;
										break;
									}
								}
								if (!isContains)
									searchResults.add(cinema);

							}
						}
					}
				}

			}

			if (searchResults.size() > 0) {
				showSearchResults(searchResults);
			} else {
				showNoSearchResult();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	/**
	 * what 2 shows the city name again and reloads cinemas; what 1 does nothing; any other value,
	 * such as the 2000 posted by scheduleAutoScroll, moves the advert gallery on by one.
	 */
	Handler autoScrollHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				showCityName();
				loadCinemasForCity();
			} else {
				if (msg.what != 1) {
					int count = adGallery.getCount();
					if (count > 1) {
						int selectedItemPosition = adGallery
								.getSelectedItemPosition();
						int nextItemPos = 0;
						// Wraps to the start: with 3 adverts and item 2 selected, nextItemPos
						// stays 0.
						if (selectedItemPosition < count - 1) {
							nextItemPos = selectedItemPosition + 1;
						}

						adGallery.setSelection(nextItemPos, true);
						// Posts the next step itself, so scrolling continues until
						// cancelAutoScroll removes it or the gallery has fewer than two items.
						scheduleAutoScroll();
					}
				}
			}
		}
	};
	/**
	 * Position of the selected advert, updated by adSelectedListener and read by
	 * updateAdIndicator.
	 */
	private int currentAdIndex = 0;

	/**
	 * Hides the keyboard first because the search popup can call this; the static film and
	 * activityId from initData go with the selected cinema into the extras.
	 */
	private void openCinemaShows(Cinema cinema) {
		hideKeyboard();
		Intent intent = new Intent(activity, CinemaShowsActivity.class);
		intent.putExtra("cinema", cinema);
		intent.putExtra("myFlim", film);
		intent.putExtra("is_from_group_purchase_channel", isFromGroupPurchase);
		intent.putExtra("activity_id", activityId);
		startActivity(intent);

	}

	/**
	 * Starts an asynchronous cinema list request for cityCode and sets up the callback that
	 * decides which layout is visible.
	 */
	private void loadCinemas(String cityCode) {

		cinemasTask = new CinemasListTask(activity, new TaskCallback() {

			// While loading, only the spinner is visible.
			public void onPreExecute() {
				cinemaList.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}

			public void onPostExecute(Object result) {
				deliverResult((CinemasList) result);
			}

			public void deliverResult(CinemasList result) {

				// "00" marks a successful response; an empty county list is still shown as the
				// no-cinema message.
				if (result != null && "00".equals(result.result)) {
					// 正确返回
					if (result.countys != null && result.countys.size() > 0) {
						// 有上线影院
						RepositoryManager.getInstance()
								.getCinemasRepository(activity)
								.saveCinemas(result);
						RepositoryManager
								.getInstance()
								.getSettingsRepository(activity)
								.saveCinemasDate(DateUtil.getCurrentDateString());
						//如果是普通频道  保留缓存
						if (film == null && !isFromGroupPurchase) {
							app.cinemasList = result;
						}

						cinemaList.setVisibility(View.VISIBLE);
						noContentLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);

						// A new adapter is built for every load instead of updating the old one.
						countyAdapter = new CinemaTreeAdapter(activity,
								result.countys, 1, cinemaList);
						cinemaList.setAdapter(countyAdapter);
						int count = countyAdapter.getGroupCount();
						// Only the first group is expanded after loading.
						if (count > 0) {
							cinemaList.expandGroup(0);
						}

					} else {
						// 无上线影院
						noCinemaText.setText("该城市暂无上线影院");
						noCinemaText.setVisibility(View.VISIBLE);
						noNetworkIcon.setVisibility(View.GONE);
						cinemaList.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				} else if (result != null && "02".equals(result.result)) {
					noCinemaText.setVisibility(View.GONE);
					noNetworkIcon.setVisibility(View.VISIBLE);
					cinemaList.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				} else {
					// 返回错误

					noCinemaText.setVisibility(View.GONE);
					noNetworkIcon.setVisibility(View.VISIBLE);
					cinemaList.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		
		// Coordinates are stored as millionths of a degree: 116397128 becomes 116.397128, and the
		// string form goes to the task.
		location1 = RepositoryManager.getInstance()
				.getFilmRepository(activity).getLocation();
		if (location1 != null) {
			double longitudes = Double.valueOf(String.valueOf(location1
					.getLongitudeE6()));
			double latitudes = Double.valueOf(String.valueOf(location1
					.getLatitudeE6()));
			longitude = String.valueOf(longitudes / 1000000.0D);
			latitude = String.valueOf(latitudes / 1000000.0D);
		}

		// Without a film the request uses an empty filmId.
		if (film != null) {
			filmId = film.filmId;
		} else {
			filmId = "";
		}

		// The eight parameters are positional, so their order here must match what CinemasListTask
		// reads.
		cinemasTask.execute(cityCode, listType, pageNo, keyword, filmId,
				activityId, longitude, latitude);
	}

	/** 显示查询 */
	private void showSearchResults(List<Cinema> searchResults) {

		if(cinemaAdapter == null) {
			cinemaAdapter = new CinemaListAdapter(searchResults);
		}else {
			cinemaAdapter.updateData(searchResults);
		}
		searchList.setAdapter(cinemaAdapter);
		searchContent.setVisibility(View.VISIBLE);
		searchList.setVisibility(View.VISIBLE);
		noContentText.setVisibility(View.GONE);
	}
	
	/**
	 * Row adapter for the search results; it keeps the list it is given without copying it.
	 */
	class CinemaListAdapter extends BaseAdapter {

		private List<Cinema> cinemas;
		private LayoutInflater inflater;

		public CinemaListAdapter(List<Cinema> cinemas2) {
			this.cinemas = cinemas2;
			inflater = activity.getLayoutInflater();
		}

		/**
		 * Only the exact string "1" shows a tag; null or any other value hides it.
		 */
		private void setVisibilityByFlag(String visibilityFlag, View tagView) {

			if ("1".equals(visibilityFlag))
				tagView.setVisibility(View.VISIBLE);
			else
				tagView.setVisibility(View.GONE);
		}

		public Cinema getCinema(int position) {
			Cinema cinema = cinemas.get(position);
			return cinema;
		}
		
		/**
		 * Replaces the list reference and redraws the rows.
		 */
		public void updateData(List<Cinema> cinemas2) {
			this.cinemas = cinemas2;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cinemas.size();
		}

		@Override
		public Object getItem(int position) {
			return getCinema(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// View holder pattern: views are looked up only when a row is inflated, and reused
			// rows get their holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.cinema_row, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_cinemaName);
				holder.addressText = (TextView) convertView
						.findViewById(R.id.tv_cinemaAddr);// 电影院的地址
				holder.distanceText = (TextView) convertView
						.findViewById(R.id.tv_distance);// 距离
				holder.showListButton = (Button) convertView
						.findViewById(R.id.showList);

				holder.nearTag = (TextView) convertView.findViewById(R.id.tv_near);// 最近的影院Tag
				holder.haveToTag = (TextView) convertView
						.findViewById(R.id.tv_haveto);
				holder.hotTag = (TextView) convertView.findViewById(R.id.tv_hot);// 人气高的影院
																					// Tag
				holder.recommendTag = (TextView) convertView
						.findViewById(R.id.tv_tuijian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Cinema cinema = cinemas.get(position);
			holder.nameText.setText(cinema.cinemaName);
			if (!TextUtils.isEmpty(cinema.address)) {
				holder.addressText.setText(cinema.address);
				holder.addressText.setVisibility(View.VISIBLE);
			} else {
				holder.addressText.setVisibility(View.GONE);
			}
			

			setVisibilityByFlag(cinema.isHaveBeen, holder.haveToTag);
			setVisibilityByFlag(cinema.isHot, holder.hotTag);
			setVisibilityByFlag(cinema.isRecomend, holder.recommendTag);
			setVisibilityByFlag(cinema.isClosest, holder.nearTag);

			// Distance colour is set on every bind, since rows are reused.
			holder.distanceText.setTextColor(activity.getResources().getColor(
					R.color.cinemas_distance_color));
			if (!TextUtils.isEmpty(cinema.distance)) {
				holder.distanceText.setText("" + cinema.distance);
				holder.distanceText.setVisibility(View.VISIBLE);
			} else {
				holder.distanceText.setVisibility(View.GONE);
			}

			// A new listener per bind captures this row's cinema, so a reused row opens the right
			// cinema's introduction page.
			holder.showListButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					hideKeyboard();
					Intent intent = new Intent(activity,
							CinemaIntroduceActivity.class);
					intent.putExtra("cinema_id", cinema.cinemaId);
					activity.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView nameText;
			TextView addressText;
			TextView distanceText;
			Button showListButton;
			TextView nearTag;
			TextView haveToTag;
			TextView hotTag;
			TextView recommendTag;
		}
	}
	/**
	 * Built lazily by showSearchResults and kept across popups; null until the first search with
	 * results.
	 */
	private CinemaListAdapter cinemaAdapter;
	
	/** 显示无查询 */
	private void showNoSearchResult() {
		if(cinemaAdapter != null) {
			cinemaAdapter.updateData(new ArrayList<Cinema>());
		}
		searchContent.setVisibility(View.VISIBLE);
		searchList.setVisibility(View.GONE);
		noContentText.setVisibility(View.VISIBLE);
	}
	/**
	 * Must run after bindViews, since every view it uses comes from there.
	 */
	private void setListeners() {
		noContentLayout.setOnClickListener(this);
		
		mapView.setOnClickListener(this);
		myMineView.setOnClickListener(this);

		cinemaList.setOnChildClickListener(childClickListener);
		cinemaList.setOnTouchListener(this);
		
		cityLayout.setOnClickListener(this);
	}

	/**
	 * One full-width, 50 dp high remote image per advert.
	 */
	private class AdGalleryAdapter extends BaseAdapter {

		private Context context;
		private List<Advert> adverts = null;
		private Gallery.LayoutParams imageLayoutParams = null;

		public AdGalleryAdapter(Context context, List<Advert> adverts) {
			this.context = context;
			this.adverts = adverts;

			imageLayoutParams = new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					DisplayUtils.dpToPx(activity, 50.0F));
		}

		@Override
		public int getCount() {
			return adverts.size();
		}

		@Override
		public Object getItem(int position) {
			return adverts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as a RemoteImageView; otherwise a new one is made.
			RemoteImageView img = (RemoteImageView) convertView;
			if (img == null) {
				img = new RemoteImageView(context);
			}
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setLayoutParams(imageLayoutParams);
			img.setDefaultImage(R.drawable.def_activity_bar);
			img.loadImage(adverts.get(position).advertUrl, 1, 1);
			img.setTag(img.getUrlTag(adverts.get(position).advertUrl));
			return img;
		}
	}

	/**
	 * Passes the advert to JumpHelper with placement 3, the same value loadAds filters showPlace
	 * by.
	 */
	private AdapterView.OnItemClickListener adClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Advert advert = (Advert) parent.getAdapter().getItem(position);
			JumpHelper.handleAdvertJump(activity, 3, advert);
		}
	};

	/**
	 * Keeps currentAdIndex in step with the gallery and redraws the dots.
	 */
	private AdapterView.OnItemSelectedListener adSelectedListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			currentAdIndex = position;
			updateAdIndicator();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	
	/**
	 * Opens the search popup; the repository cache comes first and the application cache is used
	 * only when the repository returns null.
	 */
	private void showSearchPopup() {
		cinemasList = RepositoryManager.getInstance()
				.getCinemasRepository(activity).getCachedCinemas();
		if (app.cinemasList != null && cinemasList == null) {
			cinemasList = app.cinemasList;
		}

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.cinema_search, null);

		LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.ll);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				searchPopup.dismiss();
			}
		});

		searchEdit = (EditText) popupView.findViewById(R.id.et_search);
		searchEdit.addTextChangedListener(searchWatcher);

		TextView cancelBtn = (TextView) popupView
				.findViewById(R.id.tv_cancel);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				searchPopup.dismiss();
			}
		});

		searchContent = (LinearLayout) popupView
				.findViewById(R.id.ll_content);
		searchContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				searchPopup.dismiss();
			}
		});

		searchList = (ListView) popupView.findViewById(R.id.list_search);
		searchList.setOnItemClickListener(this);
		noContentText = (TextView) popupView.findViewById(R.id.tv_no_content);

		// Full-screen and focusable, so the popup's EditText can receive typing.
		searchPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		searchPopup.setBackgroundDrawable(new BitmapDrawable());
		searchPopup.setOutsideTouchable(false);
		searchPopup.setTouchable(true);
		searchPopup.setFocusable(true);

		// An outside touch dismisses the popup and consumes the event; other touches pass through.
		searchPopup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					searchPopup.dismiss();
					return true;
				}
				return false;
			}
		});
		// Anchored below tab_bar, looked up in the activity's layout.
		searchPopup.showAsDropDown(activity
				.findViewById(R.id.tab_bar));
		openSoftInputDelayed();
	}

	/**
	 * Waits 500 ms so the popup is on screen before the keyboard is requested; this is also where
	 * inputMethodManager gets its value.
	 */
	private void openSoftInputDelayed() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				inputMethodManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(searchEdit,
						InputMethodManager.SHOW_FORCED);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 500);
	}
	
	/**
	 * Requests adverts for the current city; with no city set, null is passed as the city code.
	 */
	private void loadAds() {
		City currentCity = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getCurrentCity();
		String cityCode = currentCity != null ? currentCity.cityCode : null;

		AdvertInfoTask task = new AdvertInfoTask(activity, new TaskCallback() {

			public void onPreExecute() {

			}

			public void onPostExecute(Object result) {
				deliverResult((AdvertInfo) result);
			}

			public void deliverResult(AdvertInfo result) {
				// Every branch ends in loadCinemasForCity, so cinemas load after the advert
				// request whatever its outcome.
				if (result != null && "00".equals(result.result)) {
					if (result.advertList != null
							&& result.advertList.size() > 0) {

						int size = result.advertList.size();
						List<Advert> showAdvertList = new ArrayList<Advert>();

						for (int i = 0; i < size; i++) {
							Advert advert = result.advertList.get(i);
							String showPlace = advert.showPlace;
							// Substring match, so "1,3" and "13" are both kept while "2" is
							// dropped.
							if (showPlace != null && showPlace.contains("3")) {
								showAdvertList.add(advert);
							}
						}

						if (showAdvertList != null && showAdvertList.size() > 0) {
							adLayout.setVisibility(View.VISIBLE);

							int showSize = showAdvertList.size();
							Logger2.error(TAG, "@@...dev...showSize : "
									+ showSize);
							// Dots are built only for two or more adverts; with one, advertCount
							// keeps any earlier value and the row is hidden.
							if (showSize > 1) {
								adIndicator.setVisibility(View.VISIBLE);
								advertCount = showSize;
								buildAdIndicators();
							} else {
								adIndicator.setVisibility(View.INVISIBLE);
							}

							adGallery.setAdapter(new AdGalleryAdapter(activity,
									showAdvertList));
							adGallery.setOnItemClickListener(adClickListener);
							adGallery.setOnItemSelectedListener(adSelectedListener);
						}
						loadCinemasForCity();
					} else {
						loadCinemasForCity();
					}

				} else {
					loadCinemasForCity();
				}
			}

		});
		task.execute(cityCode);
	}

	/**
	 * Rebuilds one dot per advert with 10 dp side and top margins and 1 dp bottom margin, then
	 * marks the current one.
	 */
	private void buildAdIndicators() {
		adIndicator.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DisplayUtils.dpToPx(activity, 10.0F);
		lp.rightMargin = DisplayUtils.dpToPx(activity, 10.0F);
		lp.topMargin = DisplayUtils.dpToPx(activity, 10.0F);
		lp.bottomMargin = DisplayUtils.dpToPx(activity, 1.0F);

		for (int i = 0; i < advertCount; i++) {
			ImageView indicatorImg = new ImageView(activity);
			indicatorImg.setLayoutParams(lp);
			adIndicator.addView(indicatorImg, lp);
		}
		updateAdIndicator();
	}

	private void updateAdIndicator() {
		// An index outside 0..advertCount-1 hides the dots: with advertCount 3, index 3 hides
		// them.
		if (currentAdIndex < 0 || currentAdIndex > advertCount - 1) {
			adIndicator.setVisibility(View.GONE);
			return;
		}

		adIndicator.setVisibility(View.VISIBLE);
		for (int i = 0; i < adIndicator.getChildCount(); i++) {
			ImageView indicatorImg = (ImageView) adIndicator.getChildAt(i);
			indicatorImg.setBackgroundResource(R.drawable.indicator2);
		}

		// The null check covers an index with no matching child view.
		if (adIndicator.getChildAt(currentAdIndex) != null) {
			ImageView indicatorImg = (ImageView) adIndicator
					.getChildAt(currentAdIndex);
			indicatorImg.setBackgroundResource(R.drawable.indicator_selected2);
		}
	}

	/**
	 * Without a current city the previous cityCode is reused, which starts as "".
	 */
	private void loadCinemasForCity() {
	
		City currentCity = RepositoryManager.getInstance()
				.getSettingsRepository(CinemaListFragment.this.activity)
				.getCurrentCity();

		if (currentCity != null) {
			cityCode = currentCity.cityCode;
		}
		loadCinemas(cityCode);
	}

	/**
	 * Removing first keeps at most one pending step; the step runs 5 seconds later.
	 */
	private void scheduleAutoScroll() {
		autoScrollHandler.removeMessages(2000);
		autoScrollHandler.sendEmptyMessageDelayed(2000, 5000L);
	}

	/**
	 * Called from onPause so the gallery stops advancing while the fragment is paused.
	 */
	private void cancelAutoScroll() {
		autoScrollHandler.removeMessages(2000);
	}

	/**
	 * Does nothing; data is reloaded through initData instead.
	 */
	@Override
	public void refresh() {

	}

	/**
	 * The selected city wins over the located city name; with neither, the text is left unchanged.
	 */
	private void showCityName() {

		City city = RepositoryManager.getInstance()
				.getSettingsRepository(activity).getCurrentCity();
		String locateCityName = RepositoryManager.getInstance()
				.getFilmRepository(activity).getCityName();

		if (city != null && !TextUtils.isEmpty(city.cityName)) {
			cityText.setText(StringUtils.removeCitySuffix(city.cityName));
		} else if (!TextUtils.isEmpty(locateCityName)) {
			cityText.setText(StringUtils.removeCitySuffix(locateCityName));
		}

	}

	/**
	 * searchEdit is set whenever inputMethodManager is, since both come from showSearchPopup.
	 */
	private void hideKeyboard() {
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getWindowToken(), 0);
		}
	}

	/**
	 * Also runs as the retry action from the no-content layout, so it must be safe to call more
	 * than once.
	 */
	public void initData() {
		showCityName();

		// The catch covers a null arguments bundle, leaving the flag as it was.
		try {
			isFromGroupPurchase = getArguments().getBoolean(
					"is_from_group_purchase_channel", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stored in a static field, so it carries over to every later openCinemaShows call in any
		// instance.
		film = (Film) activity.getIntent().getSerializableExtra("myFlim");
		if (film != null) {
			headerTitle.setText(film.title);
		}

		activityId = activity.getIntent().getStringExtra("activity_id");
		if (TextUtils.isEmpty(activityId)) {
			activityId = "";
		}

		// The group-purchase channel loads adverts first; loadAds then loads the cinemas.
		if (isFromGroupPurchase) {
			
			listType = "1";
			loadAds();

			title.setText("");
			

		} else if (!isFromGroupPurchase) {
			
			listType = "0";
			if (app.cinemasList != null) {
				loadCinemasForCity();
			} else {
				loadCinemasForCity();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no_content:
			initData();
			break;

		case R.id.tv_search:
			showSearchPopup();
			break;
		
		}

	}

	/**
	 * Order matters: activity and app must be set before bindViews, and views and listeners must
	 * exist before initData starts a load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.e_cinema2, null);
		activity = getActivity();
		app = (EfilmApplication) activity.getApplicationContext();
		
		bindViews(rootView);
		setListeners();
		initData();
		return rootView;
	}

	/**
	 * Same notice and prompt flow as childClickListener, for rows of the search results, without
	 * statistics.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		final Cinema cinema = (Cinema) parent.getAdapter().getItem(position);
		if (TextUtils.isEmpty(cinema.noticeContent)) {
			openCinemaShows(cinema);
			return;
		}
		EfilmApplication app = (EfilmApplication) activity.getApplication();
		if (JumpHelper.isCinemaPromptShown(app, cinema.cinemaId)) {
			openCinemaShows(cinema);
			return;
		}
		AppUtils.showPromptDialog(activity, cinema.noticeContent,
				new MessageDialog.MenuClickListener() {

					@Override
					public void onMenuClick(MessageDialog dialog, int which) {
						switch (which) {
						case 1:
							// 确定
							EfilmApplication app = (EfilmApplication) activity
									.getApplication();
							JumpHelper.setCinemaPromptFlag(app, cinema.cinemaId,
									true);
							openCinemaShows(cinema);
							break;
						}
					}

				});
	}


	@Override
	public void onPause() {

		Logger2.debug("event", "@@...dev... cinema-list - onPause");

		super.onPause();
		cancelAutoScroll();

	}

	/**
	 * Returning false leaves every touch to the list's own handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
