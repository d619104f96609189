/*
 * Shows the current city's cinemas as a grouped, expandable tree, with a search popup over the
 * same data and, in the group-purchase channel, a rotating advert strip above it. On start,
 * initData copies the launching intent into static fields and then either loads adverts, whose
 * callback goes on to load cinemas, or loads cinemas directly. loadCinemasForCity first shows any
 * list stored for the city code and then fetches a fresh one. applyCinemasResult picks the usable
 * result, persists it and switches among the loading, error, empty and list states. Picking a
 * cinema from the tree or the search results may show its notice once before opening its show
 * times, and choosing a new city makes sibling tabs held by the parent MainIndex reload.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.mellerex.efilm.adapter.CinemaTreeAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.AdvertInfo;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemaTag;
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
import com.mellerex.efilm.util.ResultStore;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.IphoneTreeView;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.SlowGallery;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Dimension;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 影院列表页
 */
public class CinemasListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = CinemasListActivity.class.getSimpleName();

	private IphoneTreeView cinemaTree;

	private EfilmApplication app;

	/**
	 * Static, so every instance shares it: initData sets it from the intent, openCinemaShows
	 * forwards it, and applyCinemasResult reads it to decide whether the list becomes the app-wide
	 * cached list.
	 */
	public static boolean fromGroupPurchase;
	/**
	 * Also static and forwarded to the show-times page; initData turns a missing extra into "" so
	 * the task and intent never receive null from here.
	 */
	public static String activityId = "";
	/**
	 * Static film the list is filtered for; when set, its filmId goes to the request and
	 * applyCinemasResult leaves app.cinemasList unchanged.
	 */
	public static Film selectedFilm;

	private MyProgressBar progressBar;// 加载进度条
	private LinearLayout noContentLayout;// 无影院信息布局
	private LinearLayout netErrorLayout;// 网络连接有误的页面
	private LinearLayout adLayout;// 广告布局控件

	private LinearLayout noNetworkLayout;// 网络状态布局
	private Activity activity;
	private LinearLayout adIndicator;
	private SlowGallery adGallery;
	private int advertIndex = 0;// 当前广告index
	/**
	 * Static and shared across instances; loadAdverts assigns it only when more than one advert is
	 * shown, and updateIndicator treats indexes outside 0..advertCount-1 as having no indicator.
	 */
	private static int advertCount = 0; // 广告图片数量

	private PopupWindow searchPopup;// 搜索的对话框
	private SearchAdapter searchAdapter;// 搜索布局适配器
	private EditText searchEdit;// 搜索编辑框
	private LinearLayout searchContent;
	private ListView searchList;// 搜索结果列表
	private TextView searchEmptyText;// 搜索结果为空
	private InputMethodManager inputMethodManager;

	private CinemaTreeAdapter cinemaTreeAdapter;
	private LinearLayout cityLayout;// 选择城市布局
	private TextView cityText;// 显示选择的城市
	private String cityCode = "";
	/**
	 * The list currently on screen: set from ResultStore before a request and replaced only by a
	 * network result with code "00".
	 */
	private CinemasList cinemasList;

	private ImageView mineButton;
	private ImageView mapButton;
	private TextView titleLabel;// 专题名称
	private ImageView backIcon;

	/**
	 * Snapshot the search watcher filters; showSearchPopup fills it each time the popup opens, so
	 * the search never runs over a list that changes underneath it.
	 */
	private CinemasList cachedCinemas;

	private String filmId;
	private CinemasListTask loadTask;

	/**
	 * Passed as the second task argument; initData sets it again on every run from the
	 * group-purchase extra.
	 */
	private String channelFlag = "0";// 0表示常规渠道 1表示团购渠道
	/**
	 * Sent unchanged as the third and fourth task arguments together with filterText.
	 */
	private String orderType = "1";
	private String filterText = "";
	private boolean requestPending = false;
	private Dimension location = null;
	private String latitude = "";
	private String longitude = "";

	private boolean searchPending = false;

	protected TextView titleText;

	/**
	 * @description 点击影院条目
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		// Handles a tap on a cinema row in the tree. Returning true marks the click as consumed,
		// so the tree does no default handling for the child.
		@Override
		public boolean onChildClick(ExpandableListView parent, View convertView, int groupPosition,
				int childPosition, long id) {
			// The group's county is looked up only to report a click statistic before navigating;
			// a null county skips the report.
			County county = (County) parent.getExpandableListAdapter().getGroup(groupPosition);
			if (null != county) {
				if (getString(R.string.near_cinemas).equals(county.countyName)) {
					ClickStatistics.onEvent("", "", null);
				} else {
					ClickStatistics.onEvent("", "", null);
				}
			}
			final Cinema cinema = (Cinema) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
			// 公告内容为空时直接跳转，否则先提示公告内容
			if (TextUtils.isEmpty(cinema.noticeContent)) {
				openCinemaShows(cinema);
			} else {
				// The shown-prompt flag is kept per cinemaId, so each cinema's notice is shown
				// until the user confirms it once.
				boolean flag = JumpHelper.isCinemaPromptShown((EfilmApplication) activity.getApplication(),
						cinema.cinemaId);
				if (!flag) {
					// Only menu id 1 stores the flag and opens the show times; any other menu
					// choice leaves the user on this list and the notice will appear again next
					// time.
					AppUtils.showPromptDialog(activity, cinema.noticeContent, new MessageDialog.MenuClickListener() {

						@Override
						public void onMenuClick(MessageDialog dialog, int menuId) {
							switch (menuId) {
								case 1:
									// 设置，该页面不再提示
									JumpHelper.setCinemaPromptFlag(
											((EfilmApplication) activity.getApplication()), cinema.cinemaId, true);
									openCinemaShows(cinema);
									break;
								default:
									break;
							}
						}
					});
				} else {
					openCinemaShows(cinema);
				}
			}
			return true;
		}
	};

	/**
	 * Sums the widths of the characters one by one, each rounded up, so the total is never below
	 * the real drawn width. For widths 5.2, 6.0 and 3.1 it returns 6 + 6 + 4 = 16. Null or empty
	 * strings give 0.
	 */
	public static int measureTextWidth(Paint paint, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	/**
	 * @description 跳转到场次列表页面
	 */
	private void openCinemaShows(final Cinema cinema_) {
		// The keyboard is hidden first because a search result can call this while the search
		// popup still has input focus.
		hideKeyboard(); // 隐藏键盘
		Intent intent = new Intent(activity, CinemaShowsActivity.class);
		// The intent keys, including "myFlim", must match what CinemaShowsActivity reads;
		// selectedFilm may be null when no film was chosen.
		intent.putExtra("cinema", cinema_);
		intent.putExtra("myFlim", selectedFilm);
		intent.putExtra("is_from_group_purchase_channel", fromGroupPurchase);// 用来标示当前进来的渠道，如是不是团购
		intent.putExtra("activity_id", activityId);
		startActivity(intent);
	}

	/**
	 * Chooses which list to show: the new network result if its result code is "00" or "02",
	 * otherwise the stored one under the same codes, otherwise the network error state. Called
	 * with (stored, null) to show a stored list at once, and again with (stored, fresh) when a
	 * request finishes.
	 */
	private void applyCinemasResult(CinemasList cacheCache, CinemasList newCache) {
		if (newCache != null && ("00".equals(newCache.result) || "02".equals(newCache.result))) {
			// A usable result with no counties shows the empty state instead of an empty tree.
			if (newCache.countys != null && newCache.countys.size() > 0) {
				// 保存影院列表
				RepositoryManager.getInstance().getCinemasRepository(activity).saveCinemasList(newCache);
				// The current date is saved next to the list each time a usable list is shown.
				RepositoryManager.getInstance().getSettingsRepository(activity)
						.setCinemaDate(DateUtil.getCurrentDateString());
				// Only the unfiltered, regular-channel list is stored on the application object,
				// where showSearchPopup uses it as a fallback.
				if (selectedFilm == null && !fromGroupPurchase) {
					app.cinemasList = newCache;
				}

				showViewState(3);

				// A new adapter is built on every call, so the tree's expanded groups are reset
				// and only the first group is opened.
				cinemaTreeAdapter = new CinemaTreeAdapter(activity, newCache.countys, 1, cinemaTree);
				cinemaTree.setAdapter(cinemaTreeAdapter);
				if (cinemaTreeAdapter.getGroupCount() > 0) {
					cinemaTree.expandGroup(0);// 默认展开第一组
				}
			} else {
				showViewState(2);
			}
		} else if (cacheCache != null && ("00".equals(cacheCache.result) || "02".equals(cacheCache.result))) {
			if (cacheCache.countys != null && cacheCache.countys.size() > 0) {
				// 保存影院列表
				RepositoryManager.getInstance().getCinemasRepository(activity).saveCinemasList(cacheCache);
				RepositoryManager.getInstance().getSettingsRepository(activity)
						.setCinemaDate(DateUtil.getCurrentDateString());
				if (selectedFilm == null && !fromGroupPurchase) {
					app.cinemasList = cacheCache;
				}

				showViewState(3);

				cinemaTreeAdapter = new CinemaTreeAdapter(activity, cacheCache.countys, 1, cinemaTree);
				cinemaTree.setAdapter(cinemaTreeAdapter);
				if (cinemaTreeAdapter.getGroupCount() > 0) {
					cinemaTree.expandGroup(0);// 默认展开第一组
				}
			} else {
				showViewState(2);
			}
		} else {
			// Both branches show the network error state, so any result without a usable list ends
			// here.
			if (newCache != null && "02".equals(newCache.result)) {
				showViewState(1);
			} else {
				showViewState(1);
			}
		}
	}

	/**
	 * Applies a city chosen on SelectCityActivity. It assumes this activity runs inside a
	 * MainIndex parent, whose LocalActivityManager holds the other tabs under the ids "main",
	 * "films", "cinemas" and "activitylist"; the casts fail otherwise.
	 */
	private void onCitySelected(City selectedCity) {
		cityText.setText(StringUtils.removeCitySuffix(selectedCity.cityName));
		// The loading state is shown at once; the tree stays hidden until a later result calls
		// showViewState again.
		showViewState(0);
		((MainActivity) ((MainIndex) this.getParent()).getLocalActivityManager().getActivity("main"))
				.refreshHome(true, selectedCity.cityCode);
		// Each of the three app flags gates one sibling refresh, and every tab is looked up first,
		// since one not yet created returns null.
		if (app.splashShown) {
			if (((MainIndex) this.getParent()).getLocalActivityManager().getActivity(
					"films") != null) {
				((FlimListActivity) ((MainIndex) this.getParent()).getLocalActivityManager()
						.getActivity("films")).loadFilms(true, selectedCity.cityCode);
			}
		}
		if (app.loadingFilms) {
			if (((MainIndex) this.getParent()).getLocalActivityManager()
					.getActivity("cinemas") != null) {
				((CinemasListActivity) ((MainIndex) this.getParent()).getLocalActivityManager()
						.getActivity("cinemas")).refreshCinemas(true, selectedCity.cityCode);
			}
		}
		if (app.loadingCinemas) {
			if (((MainIndex) this.getParent()).getLocalActivityManager().getActivity(
					"activitylist") != null) {
				((ActListActivity) ((MainIndex) this.getParent()).getLocalActivityManager()
						.getActivity("activitylist")).refresh(selectedCity.cityCode);
			}
		}
	}

	/**
	 * @description 加载影院列表
	 * @param code 城市编码
	 */
	private void loadCinemas(final String code) {
		// 发异步请求
		loadTask = new CinemasListTask(activity, new TaskCallback() {

			// The loading state is shown only when nothing is on screen yet, so a stored list
			// stays visible while it is being refreshed.
			@Override
			public void onPreExecute() {
				if (cinemasList == null) {
					showViewState(0);
				}
			}

			// The result is always handed to applyCinemasResult, but only code "00" replaces
			// cinemasList and is written to ResultStore under the city code that started this
			// request.
			public void onCinemasLoaded(CinemasList result) {
				applyCinemasResult(cinemasList, result);

				new com.google.gson.Gson().toJson(result);
				if (result != null && "00".equals(result.result)) {
					cinemasList = result;
					ResultStore.saveCinemas(CinemasListActivity.this.activity, result, code);
				}
			}

			@Override
			public void onPostExecute(Object result) {
				// Casts the task result; a null result reaches applyCinemasResult, which then
				// falls back to the stored list.
				onCinemasLoaded((CinemasList) result);
			}

		});

		// The stored location holds latitude in height and longitude in width, both divided by 1E6
		// here; a height of 31230000 becomes the string "31.23". When no location is stored, the
		// fields keep their last values, which start as empty strings.
		location = RepositoryManager.getInstance().getFilmRepository(activity).getLocation();
		if (location != null) {
			double latitude_ = Double.valueOf(location.getHeight() + "");
			double longitude_ = Double.valueOf(location.getWidth() + "");
			latitude = String.valueOf(latitude_ / 1E6);
			longitude = String.valueOf(longitude_ / 1E6);
		}
		if (selectedFilm != null) {
			filmId = selectedFilm.filmId;
		} else {
			filmId = "";
		}
		// The eight arguments are positional: city code, channel, order type, filter text, film
		// id, activity id, latitude and longitude.
		loadTask.execute(code, channelFlag, orderType, filterText, filmId, activityId, latitude, longitude);
	}

	/**
	 * Reuses one adapter across popups by swapping its list, and attaches it to the current
	 * popup's ListView each time, because showSearchPopup builds a new list view per opening.
	 */
	private void showSearchResults(List<Cinema> results) {
		if (searchAdapter == null) {
			searchAdapter = new SearchAdapter(results);
		} else {
			searchAdapter.setCinemas(results);
		}
		searchList.setAdapter(searchAdapter);
		searchEmptyText.setVisibility(View.GONE);
	}

	/**
	 * 切换加载中(0)、网络错误(1)、无内容(2)、影院列表(3)的显示状态
	 */
	private void showViewState(int state) {
		// Exactly one of the error, empty, progress and tree views is visible after states 0 to 3;
		// any other value changes nothing.
		switch (state) {
			case 0:
				netErrorLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				cinemaTree.setVisibility(View.GONE);
				break;
			case 1:
				netErrorLayout.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				cinemaTree.setVisibility(View.GONE);
				break;
			case 2:
				netErrorLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				cinemaTree.setVisibility(View.GONE);
				break;
			case 3:
				netErrorLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				cinemaTree.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * Filters the snapshot in cachedCinemas on every edit; an empty query or no match shows the
	 * empty-result text.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editString) {
			// The query is lowercased and each cinema's full pinyin, initials pinyin and name are
			// lowercased too, so matching ignores case; a null field just cannot match.
			String searchForm = editString.toString().toLowerCase();

			if (!TextUtils.isEmpty(searchForm)) {
				ArrayList<Cinema> cinemas = new ArrayList<Cinema>();
				if (cachedCinemas != null && cachedCinemas.countys != null && cachedCinemas.countys.size() > 0) {
					for (County county : cachedCinemas.countys) {
						List<Cinema> results = county.cinemas;
						if (null != results && results.size() > 0) {
							for (Cinema cinema : results) {
								String szBgPy = cinema.pywhole == null ? null : cinema.pywhole.toLowerCase();
								String szSmPy = cinema.pyfirst == null ? null : cinema.pyfirst.toLowerCase();
								String szname = cinema.cinemaName == null ? null : cinema.cinemaName.toLowerCase();
								// A cinema matches when the query is a substring of any of the
								// three fields; typing "wd" matches a cinema whose initials are
								// "WDYC".
								if (szBgPy != null && szBgPy.contains(searchForm)
										|| szSmPy != null && szSmPy.contains(searchForm)
										|| szname != null && szname.contains(searchForm)) {
									// 按影院名称去重
									boolean isAdd = false;
									// A linear scan of the results so far keeps the first cinema
									// of each name; a cinema listed under two counties appears
									// once.
									for (Cinema cinema_ : cinemas) {
										if (TextUtils.equals(cinema.cinemaName, cinema_.cinemaName)) {
											isAdd = true;
											break;
										}
									}
									if (!isAdd) {
										cinemas.add(cinema);
									}
								}
							}
						}
					}
				}

				if (cinemas.size() > 0) {
					showSearchResults(cinemas);
				} else {
					clearSearchResults();
				}
			} else {
				clearSearchResults();
			}
		}
	};
	private static final int ADVERTS_ROTATION = 2000;
	/**
	 * Serves two message kinds: what 2 re-displays the city and reloads cinemas, and any what
	 * other than 1 and 2, in practice ADVERTS_ROTATION, advances the advert gallery.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				showCurrentCity();
				loadCinemasForCity();
			} else if (msg.what != 1) {
				int len = adGallery.getCount();
				// With one advert or none the rotation stops, because the next step is queued only
				// inside this branch.
				if (len > 1) {
					int i = adGallery.getSelectedItemPosition();
					// Moves one item forward and wraps from the last item to 0; with three adverts
					// the order is 0, 1, 2, 0.
					if (i >= (len - 1)) {
						i = 0;
					} else {
						i++;
					}
					adGallery.setSelection(i, true);
					// Each rotation step queues the next one, so rotation continues until
					// stopAdvertRotation removes the pending message.
					startAdvertRotation();
				}
			}
		}
	};

	/**
	 * Adapter for the search result list; it keeps the list it is given and reads the same Cinema
	 * fields as the tree rows.
	 */
	class SearchAdapter extends BaseAdapter {
		private List<Cinema> cinemas;
		private LayoutInflater inflater;

		public SearchAdapter(List<Cinema> cs) {
			cinemas = cs;
			inflater = activity.getLayoutInflater();
		}

		public Cinema getCinema(int position) {
			return cinemas.get(position);
		}

		/**
		 * @description 更新搜索结果
		 * @param cinemas
		 */
		public void setCinemas(List<Cinema> cinemas) {
			// The list is replaced rather than appended to, and notifyDataSetChanged makes the
			// attached list view redraw with it.
			this.cinemas = cinemas;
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
			// Rows are recycled through ViewHolder, so every view set below must be reset for each
			// position or an old cinema's data would show through.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.cinema_row, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_cinemaName);
				holder.addressText = (TextView) convertView.findViewById(R.id.tv_cinemaAddr);
				holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.ll_biaoqian_left);
				holder.showListButton = (Button) convertView.findViewById(R.id.showList);

				holder.nearText = (TextView) convertView.findViewById(R.id.tv_near);
				holder.haveToText = (TextView) convertView.findViewById(R.id.tv_haveto);
				holder.hotText = (TextView) convertView.findViewById(R.id.tv_hot);
				holder.recommendText = (TextView) convertView.findViewById(R.id.tv_tuijian);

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
			if (cinema != null && cinema.cinemaTags != null && cinema.cinemaTags.size() > 0) {
				// Old tag views are removed before adding new ones, since a recycled row still
				// holds the tags of its previous cinema.
				holder.tagLayout.removeAllViews();
				WindowManager manager = activity.getWindowManager();
				DisplayMetrics dm = new DisplayMetrics();
				manager.getDefaultDisplay().getMetrics(dm);
				// 屏幕宽度-显示不完全图片占据的宽度-分割线
				int width = dm.widthPixels - DeviceInfo.dipToPx(activity, 50);
				for (int i = 0; i < cinema.cinemaTags.size(); i++) {
					CinemaTag tag = cinema.cinemaTags.get(i);
					if (tag == null) {
						continue;
					}
					TextView tagText = new TextView(activity);
					tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					int singleWidth = (int) tagText.getPaint().measureText(tag.tagContent);
					// Each tag's cost is its text width plus 1.5dp on both sides; the check is
					// made before the tag is added, so the first tag that does not fit is replaced
					// by "...".
					int singleWidth_ = measureTextWidth(tagText.getPaint(), tag.tagContent)
							+ DeviceInfo.dipToPx(activity, 1.5f) * 2;
					// 显示不完全
					if (width <= singleWidth_) {
						tagText.setText("...");
						tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						tagText.setTextColor(Color.LTGRAY);
						LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						tagLayoutParams.setMargins(1, 0, 0, 0);
						holder.tagLayout.addView(tagText, tagLayoutParams);
						break;
					} else {
						width -= singleWidth_;
					}

					tagText.setBackgroundResource(R.drawable.bg_cinema_kuang1);
					tagText.setText(tag.tagContent);
					if (!StringUtils.isBlank(tag.tagColour)) {
						try {
							// mutate() gives this tag its own copy of the background state, so
							// changing its stroke colour does not recolour other views sharing the
							// same drawable.
							GradientDrawable gd = (GradientDrawable) tagText.getBackground().mutate();
							// The colour is read as hex without a leading "#"; if parsing or the
							// cast fails, the tag keeps the default background and text colour.
							int color = Color.parseColor("#" + tag.tagColour);
							gd.setStroke(DeviceInfo.dipToPx(activity, 1), color);
							tagText.setTextColor(color);
						} catch (Exception e) {

						}
					}

					LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					tagLayoutParams.setMargins(0, 0, 3, 0);

					holder.tagLayout.addView(tagText, tagLayoutParams);
				}
			} else {
				// A cinema without tags still clears the layout so a recycled row shows none.
				holder.tagLayout.removeAllViews();
			}
			holder.distanceText.setTextColor(activity.getResources().getColor(R.color.cinemas_distance_color));
			if (!TextUtils.isEmpty(cinema.distance)) {
				holder.distanceText.setText(cinema.distance + "");
				holder.distanceText.setVisibility(View.VISIBLE);

			} else {
				holder.distanceText.setVisibility(View.GONE);
			}

			// The listener is set again on every bind so the button opens the details of the
			// cinema now in this row, not of the one first bound to the view.
			holder.showListButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard(); // 隐藏键盘
					Intent intent = new Intent(activity, CinemaIntroduceActivity.class);
					intent.putExtra("cinema_id", cinema.cinemaId);
					activity.startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView nameText;// 影院名称
		TextView addressText;// 影院地址
		TextView distanceText;
		TextView recommendText;// 推荐
		TextView hotText;// 热门
		TextView nearText;// 近
		TextView haveToText;// 到
		LinearLayout tagLayout;// 标签布局
		Button showListButton;// 显示影院详细信息
	}

	/**
	 * @description 加载广告栏
	 */
	private void loadAdverts() {
		// Adverts are requested for the last city the user chose; with no such city the task gets
		// a null code.
		City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
		String cityCode = null;
		if (city != null) {
			cityCode = city.cityCode; // 获取用户当前城市
		}
		new AdvertInfoTask(activity, new TaskCallback() {
			@Override
			public void onPreExecute() {
			}

			public void onAdvertsLoaded(AdvertInfo result) {
				// Only adverts whose showPlace contains "3" are kept; without any, the advert
				// layout is left as it was.
				if (result != null && "00".equals(result.result)) {
					// 处理广告
					if (result.advertList != null && result.advertList.size() > 0) {
						int len = result.advertList.size();
						List<Advert> showAdverts = new ArrayList<Advert>();
						for (int i = 0; i < len; i++) {
							final Advert advert = result.advertList.get(i);
							String showPlace = advert.showPlace;
							if (showPlace != null && showPlace.contains("3")) {
								showAdverts.add(advert);
							}
						}
						if (showAdverts != null && showAdverts.size() > 0) {
							adLayout.setVisibility(View.VISIBLE);
							int showSize = showAdverts.size();
							Logger2.error(TAG, "@@...dev...showSize : " + showSize);
							// The dot indicator is built only for more than one advert, which is
							// also the only case that sets advertCount.
							if (showSize > 1) {
								adIndicator.setVisibility(View.VISIBLE);
								advertCount = showSize;
								buildIndicators();
							} else {
								adIndicator.setVisibility(View.INVISIBLE);
							}
							adGallery.setAdapter(new AdvertAdapter(activity, showAdverts));
							adGallery.setOnItemClickListener(advertItemClickListener);
							adGallery.setOnItemSelectedListener(advertSelectedListener);
						}
					}
				}
				// Cinemas load after the advert request finishes, whatever its result, so the
				// group-purchase path depends on this call to fill the list.
				loadCinemasForCity();
			}

			@Override
			public void onPostExecute(Object result) {
				onAdvertsLoaded((AdvertInfo) result);
			}

		}).execute(cityCode);
	}

	private AdapterView.OnItemClickListener advertItemClickListener = new AdapterView.OnItemClickListener() {

		/**
		 * 点击广告跳转
		 */
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Advert selected = (Advert) adapterView.getAdapter().getItem(position);
			// The constant 3 is passed to JumpHelper with the tapped advert, the same value used
			// to filter adverts above.
			JumpHelper.handleAdvertJump(activity, 3, selected);
		}
	};
	private AdapterView.OnItemSelectedListener advertSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Keeps advertIndex equal to the gallery selection, whether the change comes from a
			// swipe or from the rotation handler.
			advertIndex = position;
			updateIndicator();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	/**
	 * Replaces any old dots with one ImageView per advert, all sharing one LayoutParams, then
	 * marks the current index as selected.
	 */
	private void buildIndicators() {
		adIndicator.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = DisplayUtils.dpToPx(activity, 10);
		layoutParams.rightMargin = DisplayUtils.dpToPx(activity, 10);
		layoutParams.topMargin = DisplayUtils.dpToPx(activity, 10);
		layoutParams.bottomMargin = DisplayUtils.dpToPx(activity, 1);
		for (int i = 0; i < advertCount; i++) {
			ImageView view = new ImageView(activity);
			view.setLayoutParams(layoutParams);
			adIndicator.addView(view, layoutParams);
		}
		updateIndicator();
	}

	/**
	 * Gallery adapter that shows each advert image at full width and 50dp height.
	 */
	private class AdvertAdapter extends BaseAdapter {

		private Context context = null;
		private List<Advert> adverts = null;
		private Gallery.LayoutParams itemLayoutParams = null;

		public AdvertAdapter(Context ctx, List<Advert> adverts) {
			this.context = ctx;
			this.adverts = adverts;
			this.itemLayoutParams = new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT, DisplayUtils.dpToPx(activity, 50));
		}

		@Override
		public int getCount() {
			return this.adverts.size();
		}

		@Override
		public Object getItem(int position) {
			return this.adverts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled RemoteImageView is reused, and its layout, default image and image
			// request are set again for the new position.
			RemoteImageView view = (RemoteImageView) convertView;
			if (view == null) {
				view = new RemoteImageView(this.context);
			}
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(itemLayoutParams);
			view.setDefaultImage(R.drawable.def_activity_bar);
			view.loadImage(adverts.get(position).advertUrl, 1, 1);
			// The tag holds the image key for the advert URL, computed by RemoteImageView.
			view.setTag(view.getImageKey(adverts.get(position).advertUrl));
			return view;
		}
	}

	/**
	 * 根据城市显示
	 */
	private void loadCinemasForCity() {
		// The city code comes from the base data's current place first, then the user's last
		// chosen city; if both are missing, the field keeps its previous value, initially "".
		BaseDataResult.CurPlace place = RepositoryManager.getInstance().getBaseDataRepository(activity)
				.getCurPlace();
		if (place != null) {
			cityCode = place.cityCode;
		} else {
			// 设置城市
			City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();// 获取人为选择城市
			if (city != null) {
				cityCode = city.cityCode;
			}
		}
		// A stored list for this code is shown at once if present, and a network request is always
		// made after it.
		cinemasList = ResultStore.loadCinemas(CinemasListActivity.this.activity, cityCode);
		if (null != cinemasList) {
			applyCinemasResult(cinemasList, null);
		}
		loadCinemas(cityCode);
	}

	/**
	 * @description 点击无网络 回到系统页面
	 */

	private void openSystemSettings() {
		// Opens the system settings screen so the user can turn networking on.
		Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
		startActivity(mIntent);
	}

	/**
	 * @description 跳转到选择城市页面
	 */
	private void openCitySelect() {
		// secureMode blocks repeated taps: only the first tap acts and sets the flag, and a
		// what-1000 message is posted to resetHandler after 500 ms.
		if (!EfilmApplication.instance.secureMode) {
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);

			Intent intent = new Intent(activity, SelectCityActivity.class);
			// Request code 0 is the one onActivityResult handles.
			activity.startActivityForResult(intent, 0);
		}
	}

	/**
	 * Hides the dots when advertIndex is outside 0..advertCount-1; with advertCount 0 every index
	 * hides them. Otherwise all dots get the normal background and the selected one the highlight.
	 */
	private void updateIndicator() {
		if (advertIndex < 0 || advertIndex > (advertCount - 1)) {
			adIndicator.setVisibility(View.GONE);
			return;
		} else {
			adIndicator.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < adIndicator.getChildCount(); i++) {
			((ImageView) adIndicator.getChildAt(i)).setBackgroundResource(R.drawable.indicator2);
		}
		if (adIndicator.getChildAt(advertIndex) != null) {
			((ImageView) adIndicator.getChildAt(advertIndex))
					.setBackgroundResource(R.drawable.indicator_selected2);
		}
	}

	/**
	 * Broadcasts the action "tab_current_loc" with the cinema tab's id as "tab_id".
	 */
	private void broadcastCinemaTab() {
		Intent broadcast = new Intent("tab_current_loc");
		broadcast.putExtra("tab_id", R.id.tab_cinema);// 广播标签id
		activity.sendBroadcast(broadcast);
	}

	/**
	 * @description 更新影院列表
	 */
	public void refreshCinemas(boolean adaptive, final String cityCode) {
		// Shows the loading state and passes handler to JumpHelper along with the city code, then
		// stores the code through JumpHelper.
		showViewState(0);
		JumpHelper.fetchAndApplyInfo(activity, adaptive, "1", cityCode, null, handler);
		JumpHelper.setCityCode(activity, cityCode);
	}

	private void initViews() {
		backIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		mapButton = (ImageView) findViewById(R.id.MapView);
		mineButton = (ImageView) findViewById(R.id.MyMineView);
		titleLabel = (TextView) findViewById(R.id.cinema_title);
		// titleLabel and titleText refer to the same view, so the film title set in initData is
		// cleared again in the group-purchase channel.
		titleText = (TextView) findViewById(R.id.cinema_title);
		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		cityText = (TextView) findViewById(R.id.tv_city);
		adLayout = (LinearLayout) findViewById(R.id.ad_layout2);
		adGallery = (SlowGallery) findViewById(R.id.ad_gallery2);
		adIndicator = (LinearLayout) findViewById(R.id.ll_ad_indicator);
		noNetworkLayout = (LinearLayout) findViewById(R.id.no_network_layout);
		progressBar = (MyProgressBar) findViewById(R.id.myProgressBar2);
		progressBar.setProgressText(getString(R.string.loading));
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
		cinemaTree = (IphoneTreeView) findViewById(R.id.expandable_list);
		// 悬浮
		View group = LayoutInflater.from(activity).inflate(R.layout.cinema_county_title_up, cinemaTree, false);
		cinemaTree.setHeaderView(group);
		cinemaTree.setGroupIndicator(null);// 设置无外层指示器
	}

	private void bindListeners() {
		netErrorLayout.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		mineButton.setOnClickListener(this);
		cinemaTree.setOnChildClickListener(childClickListener);
		// The touch listener only sends broadcasts and returns false, so the tree still scrolls
		// and handles clicks.
		cinemaTree.setOnTouchListener(this);
		cityLayout.setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
	}

	/**
	 * Builds a new popup and layout on every call. The list to search is read from the cinemas
	 * repository, with app.cinemasList as fallback when the repository has none.
	 */
	private void showSearchPopup() {
		cachedCinemas = RepositoryManager.getInstance().getCinemasRepository(activity).getCinemasList();

		if (app.cinemasList != null) {
			if (cachedCinemas == null) {
				cachedCinemas = app.cinemasList;
			}
		}

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.cinema_search, null);
		LinearLayout open = (LinearLayout) layout.findViewById(R.id.ll);// 透明区域

		// The transparent area, the cancel text and the content area each hide the keyboard and
		// dismiss the popup.
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				searchPopup.dismiss();
			}
		});
		this.searchEdit = (EditText) layout.findViewById(R.id.et_search);
		searchEdit.addTextChangedListener(searchWatcher);
		TextView mcancel = (TextView) layout.findViewById(R.id.tv_cancel);
		mcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyboard();
				searchPopup.dismiss();
			}
		});
		searchContent = (LinearLayout) layout.findViewById(R.id.ll_content);// 透明区域
		searchContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				searchPopup.dismiss();
			}
		});
		searchList = (ListView) layout.findViewById(R.id.list_search);
		searchList.setOnItemClickListener(this);
		searchEmptyText = (TextView) layout.findViewById(R.id.tv_no_content);
		searchPopup = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// A background drawable is set so the PopupWindow handles back-key and outside-touch
		// dismissal.
		searchPopup.setBackgroundDrawable(new BitmapDrawable());
		searchPopup.setOutsideTouchable(false);
		searchPopup.setTouchable(true);
		searchPopup.setFocusable(true);
		searchPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean retValue = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					searchPopup.dismiss();
					retValue = true;
				}
				return retValue;
			}
		});
		// The popup is anchored below the activity's tab_bar view and opens at full width and
		// height.
		searchPopup.showAsDropDown(this.activity.findViewById(R.id.tab_bar));
		showSoftInputDelayed();
	}

	/**
	 * Waits 500 ms so the popup window and its EditText are attached before the keyboard is shown.
	 */
	private void showSoftInputDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// inputMethodManager is assigned only here, so hideKeyboard does nothing until the
				// search popup has been opened once.
				inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 500);
	}

	/**
	 * Uses searchEdit's window token, so it only works after showSearchPopup has created the edit
	 * box.
	 */
	private void hideKeyboard() {
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	/**
	 * Empties the adapter's list instead of removing the adapter and shows the empty-result text.
	 */
	private void clearSearchResults() {
		if (searchAdapter != null) {
			searchAdapter.setCinemas(new ArrayList<Cinema>());
		}
		searchEmptyText.setVisibility(View.VISIBLE);
	}

	/**
	 * Any pending step is removed before posting, so at most one rotation message is queued; the
	 * next advance comes 5000 ms later.
	 */
	private void startAdvertRotation() {
		handler.removeMessages(ADVERTS_ROTATION);
		handler.sendEmptyMessageDelayed(ADVERTS_ROTATION, 5000);
	}

	private void stopAdvertRotation() {
		handler.removeMessages(ADVERTS_ROTATION);
	}

	/**
	 * The manually chosen city takes priority over the located one; when both are empty the city
	 * text is left as it was.
	 */
	private void showCurrentCity() {
		City result = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();// 人为设定的城市
		String curCity = RepositoryManager.getInstance().getFilmRepository(activity).getLocationCity();
		if (result != null && !TextUtils.isEmpty(result.cityName)) {
			cityText.setText(StringUtils.removeCitySuffix(result.cityName));
		} else if (!TextUtils.isEmpty(curCity)) {
			// 默认获取定位城市
			cityText.setText(StringUtils.removeCitySuffix(curCity));
		}
	}

	/**
	 * Re-reads the launching intent on each call, which the refresh taps also trigger, so the
	 * static fields and channelFlag are set again before any load.
	 */
	public void initData() {
		// 显示当前城市
		showCurrentCity();
		fromGroupPurchase = activity.getIntent().getBooleanExtra("is_from_group_purchase_channel",
				false);
		selectedFilm = (Film) activity.getIntent().getSerializableExtra("myFlim");
		if (selectedFilm != null) {
			titleLabel.setText(selectedFilm.title);
		}

		activityId = activity.getIntent().getStringExtra("activity_id");
		if (TextUtils.isEmpty(activityId)) {
			activityId = "";
		}
		// The group-purchase channel loads adverts first and gets its cinemas from the advert
		// callback; the regular channel loads cinemas directly in both branches.
		if (fromGroupPurchase) {
			channelFlag = "1";
			loadAdverts();
			titleText.setText("");
		} else if (!fromGroupPurchase) {
			channelFlag = "0";
			if (app.cinemasList != null) {
				loadCinemasForCity();
			} else {
				loadCinemasForCity();
			}
		}
	}

	/**
	 * @description 选择城市回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 from openCitySelect is handled; a missing intent or a missing
		// "select_city_string" extra leaves the city unchanged.
		switch (requestCode) {
			case 0:
				if (data != null) {
					Parcelable parcelable = data.getParcelableExtra("select_city_string");
					if (parcelable != null) {
						onCitySelected((City) parcelable);
					}
				}
				break;
		}
	}

	/**
	 * Every branch except the city layout goes through the same secureMode check used in
	 * openCitySelect before acting.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
			case R.id.ll_no_content:
				// 刷新
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					initData();
				}
				break;

			case R.id.iv_leftIcon:
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					finish();// 返回
				}
				break;

			case R.id.ll_city:
				openCitySelect();// 选择城市
				break;
			case R.id.MapView:
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					ClickStatistics.onEvent("", "", null);
				}
				break;
			case R.id.tv_search:
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					showSearchPopup();
					if (app.pushEnabled) {
						broadcastCinemaTab();
					}
				}
				break;
			case R.id.no_network_layout:
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					openSystemSettings();
				}
				break;
			case R.id.ll_net_error:
				if (!EfilmApplication.instance.secureMode) {
					EfilmApplication.instance.secureMode = true;
					resetHandler.sendEmptyMessageDelayed(1000, 500);
					// The error view is hidden before initData so a retry does not keep showing
					// the error while the new load starts.
					netErrorLayout.setVisibility(View.GONE);
					initData();
				}
				break;
		}
	}

	/**
	 * activity must be assigned before initViews, which inflates the pinned header with it, and
	 * app before initData, which reads its fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.e_cinema2);
		app = (EfilmApplication) activity.getApplicationContext();
		Logger2.info("", "-----------onCreate----------");
		initViews();
		// 绑定侦听器
		bindListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 搜索结果跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Search results use the same notice-prompt flow as tree rows before opening the show
		// times.
		final Cinema cinema = (Cinema) adapterView.getAdapter().getItem(position);
		if (TextUtils.isEmpty(cinema.noticeContent)) {
			openCinemaShows(cinema);
		} else {
			boolean flag = JumpHelper.isCinemaPromptShown((EfilmApplication) activity.getApplication(),
					cinema.cinemaId);
			if (!flag) {
				AppUtils.showPromptDialog(activity, cinema.noticeContent, new MessageDialog.MenuClickListener() {

					@Override
					public void onMenuClick(MessageDialog dialog, int menuId) {
						switch (menuId) {
							case 1:
								// 设置，该页面不再提示
								JumpHelper.setCinemaPromptFlag(
										((EfilmApplication) activity.getApplication()), cinema.cinemaId, true);

								openCinemaShows(cinema);
								break;
							default:
								break;
						}
					}
				});
			} else {
				openCinemaShows(cinema);
			}
		}
	}

	/**
	 * The back key is always consumed and passed to AppUtils.handleBackPress; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtils.handleBackPress(activity);
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	/**
	 * Stopping the rotation here keeps the handler from advancing the gallery while the activity
	 * is not visible.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopAdvertRotation();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @description 触屏时发送广播
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down, up and move events on the tree each send the cinema-tab broadcast when pushing is
		// enabled; returning false lets the tree still handle the touch.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 按下事件
				if (app.pushEnabled) {
					broadcastCinemaTab();
				}
				break;
			case MotionEvent.ACTION_UP: // 抬起事件
				if (app.pushEnabled) {
					broadcastCinemaTab();
				}
				break;
			case MotionEvent.ACTION_MOVE: // 移动
				if (app.pushEnabled) {
					broadcastCinemaTab();
				}
				break;
		}
		return false;
	}

}
