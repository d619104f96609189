/*
 * Shows the cinemas of the current city grouped by county in a pinned-header tree, with optional
 * show-date tabs, an advert gallery and a search popup. initData reads the launching intent and
 * the last saved city, builds the date tabs (the first tab starts a load) and then either loads
 * adverts, whose callback calls reloadCinemas in every outcome, or calls reloadCinemas directly.
 * loadCinemas runs a CinemasListTask whose callback saves the list to the repository and switches
 * between the tree, a no-cinema message and a reload prompt. The search popup filters that saved
 * list as the user types, and a Handler advances the advert gallery every five seconds or, on
 * message 2, re-shows the city and reloads. Choosing a cinema opens its shows with the current
 * film, date and activity id, and most clicks are gated by the application-wide secureMode flag.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Dimension;
import com.mellerex.util.Logger2;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.CinemaTreeAdapter;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.AdvertInfo;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.County;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.ShowDate;
import com.mellerex.efilm.model.ShowDatesResult;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.AdvertInfoTask;
import com.mellerex.efilm.task.CinemasListTask;
import com.mellerex.efilm.task.ShowDatesTask;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 全部影院views
 *
 */
public class CinemasListActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {

	private final static String TAG = CinemasListActivity2.class.getSimpleName();
	/**
	 * Read from the intent extra "is_from_group_purchase_channel" in initData; it picks the list
	 * type and decides whether adverts load first.
	 */
	private boolean fromGroupPurchase;// 是否来自团购
	private ImageView mapView;// 地图图标
	private IphoneTreeView cinemaTree;// 影院树形列表
	private CinemasList cinemasList = new CinemasList();
	private LinearLayout adLayout;
	/**
	 * Number of adverts in the gallery; it is set only when more than one advert qualifies, and it
	 * bounds the indicator index in updateAdIndicator.
	 */
	private static int adCount = 0;
	private SlowGallery adGallery;
	private LinearLayout adIndicator;
	/**
	 * "1" on the group-purchase path and "0" otherwise; sent as the second task parameter.
	 */
	private String typeFlag = "0";// 影院列表类型
	/**
	 * Filled from the last saved city; it keeps its previous value, initially "", when no city is
	 * saved.
	 */
	private String cityCode = "";// 城市代码
	private String sortType = "1";
	private String areaId = "";
	private String filmId;// 影片信息
	/**
	 * Normalised to "" in initData when the intent extra is missing or empty, so it is never sent
	 * as null.
	 */
	private String activityId = ""; // 活动id
	private LinearLayout noContentLayout;// 无影院信息或无网络提示
	private MyProgressBar progressBar;// 进度提示条
	private TextView noCinemaTextView;// 暂无上线影院
	private ImageView noCinemaNetWorkView;// 无网络图标
	private TextView titleText;
	private TextView remindLoadText;// 无网络时，提示点击屏幕重新加载
	private LinearLayout noNetworkLayout;// 加载无网络信息的layout
	private CinemasListTask cinemasTask;
	private PopupWindow searchPopup;
	private LinearLayout searchContent;// 搜索后的提示体
	private ListView searchList;// 搜索后的提示结果影院列表
	private TextView noContentText;// 搜索后无结果提示
	private CinemaListAdapter searchAdapter;
	private InputMethodManager inputManager;
	private Activity activity;
	private boolean pending = false;
	private Dimension location = null;
	/**
	 * Degrees as strings derived from the stored location in loadCinemas; they stay "" while no
	 * location has been stored.
	 */
	private String latitude = "";
	private String longitude = "";
	private Film film;
	private View lineView;// 分隔线
	private TextView searchText;// 搜索栏
	private LinearLayout cityLayout;// 切换城市布局
	private TextView cityText;// 显示当前城市
	private EditText searchEdit;
	private boolean pendingRefresh = false;
	private ImageView mineView;// 我的图标
	private CinemaTreeAdapter countyAdapter;// 影院分组adapter
	private EfilmApplication app;
	private ImageView backIcon;// 返回
    /**
     * The show date of the selected tab; it stays null when no date tabs are built, and it is then
     * sent as null to the task and to the shows screen.
     */
    String cinemaDate;//选择的时间
    HorizontalScrollView dateScroll;
    LinearLayout dateLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViews must run before setListeners and initData, because both of them use the views
		// it looks up.
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.e_cinema3);
		app = (EfilmApplication) activity.getApplicationContext();
		findViews();
		setListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes any pending advert-switch message so the gallery stops rotating while the screen
		// is paused.
		cancelAdSwitch();
	}

	/**
	 * Points to the same cinema_title view as titleText; the group-purchase path clears it through
	 * this reference.
	 */
	protected TextView title;

	/**
	 * 跳转至影院场次
	 * @param cinema
	 */
	private void openCinema(Cinema cinema) {
		// The keyboard may still be open from the search popup, so it is hidden before leaving the
		// screen.
		hideKeyboard();
		Intent intent = new Intent(activity, CinemaShowsActivity.class);
		intent.putExtra("cinema", cinema);
		intent.putExtra("myFlim", film);
		intent.putExtra("is_from_group_purchase_channel", fromGroupPurchase);
		intent.putExtra("activity_id", activityId);
		intent.putExtra("cinema_date",cinemaDate);
		startActivity(intent);
	}
	
	private void applyCity(City city) {
        // Runs after a city is picked in SelectCityActivity; it updates the label and shows
        // progress before the sibling screens reload.
        cityText.setText(StringUtils.removeCitySuffix(city.cityName));
		progressBar.setVisibility(View.VISIBLE);
        // The sibling screens are looked up by tag in the parent MainIndex's LocalActivityManager,
        // so this screen must be hosted inside MainIndex or the cast fails.
        MainActivity mainActivity = (MainActivity) ((MainIndex) getParent())
                .getLocalActivityManager().getActivity("main");
        mainActivity.refreshHome(true, city.cityCode);// 刷新首页
        // Each sibling reloads only when its application flag is set; the "cinemas" entry may be
        // this same instance, which then reloads through refresh.
        if (app.splashShown) {
            if (((MainIndex) getParent()).getLocalActivityManager().getActivity("films") != null) {
                FlimListActivity filmsActivity = (FlimListActivity)
                        ((MainIndex) getParent()).getLocalActivityManager().getActivity("films");
                filmsActivity.loadFilms(true, city.cityCode);
            }
        }
        if (app.loadingFilms) {
            if (((MainIndex) getParent()).getLocalActivityManager().getActivity("cinemas") != null) {
                CinemasListActivity2 cinemasActivity = (CinemasListActivity2)
                        ((MainIndex) getParent()).getLocalActivityManager().getActivity("cinemas");
                cinemasActivity.refresh(true, city.cityCode);
            }
        }
        if (app.loadingCinemas) {
            if (((MainIndex) getParent()).getLocalActivityManager().getActivity("activitylist") != null) {
                ActListActivity actListActivity = (ActListActivity)
                        ((MainIndex) getParent()).getLocalActivityManager().getActivity("activitylist");
                actListActivity.refresh(city.cityCode);
            }
        }
	}

	/**
	 * 通过网络数据请求工作线程，显示信息
	 * @param cityCode2
	 */
	private void loadCinemas(final String cityCode2) {
		// Date tabs and reloadCinemas can both start a load in quick succession, so any task still
		// held is cancelled before the new one replaces it.
		if (cinemasTask != null) {
			cinemasTask.cancel(true);
		}
		cinemasTask =
				new CinemasListTask(activity,
				
				new TaskCallback() {
					public void deliverResult(CinemasList result) {
						// Four outcomes: result "00" with counties fills the tree, "00" without
						// counties shows the no-cinema text, any other code shows the server's
						// reason, and a null result shows the reload prompt.
						if ((result != null) && ("00".equals(result.result))) {
							if ((result.countys != null) && (result.countys.size() > 0)) {
								// The saved list is what showSearchPopup filters later; today's
								// date is stored alongside it.
								RepositoryManager.getInstance().getCinemasRepository(activity).saveCinemasList(result);
								RepositoryManager.getInstance().getSettingsRepository(activity).setCinemaDate(DateUtil.getCurrentDateString());
                                if (film == null && !fromGroupPurchase) {
                                }
								searchText.setEnabled(true);
								cinemaTree.setVisibility(View.VISIBLE);
								noContentLayout.setVisibility(View.GONE);
								progressBar.setVisibility(View.GONE);
								countyAdapter = new CinemaTreeAdapter(activity, result.countys, 1, cinemaTree);
								cinemaTree.setAdapter(countyAdapter);

								// Opening the first county means the list is not fully collapsed
								// when it appears.
								if (countyAdapter.getGroupCount() > 0) {
									cinemaTree.expandGroup(0);
								}

							} else {// 暂无上线影院
								noCinemaTextView.setText("该城市暂无上线影院");
								remindLoadText.setVisibility(View.GONE);
								noCinemaTextView.setVisibility(View.VISIBLE);
								noCinemaNetWorkView.setVisibility(View.GONE);

								cinemaTree.setVisibility(View.GONE);
								noContentLayout.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
							}
						} else if (result != null && !"00".equals(result.result)) {// 服务器异常
							if (TextUtils.isEmpty(titleText.getText().toString())) {// 标题为空时的提示内容
								titleText.setText("");
							}
							// A null reason becomes empty text rather than reaching setText as
							// null.
							noCinemaTextView.setText(result.reason == null ? "" : result.reason);
							noCinemaTextView.setVisibility(View.VISIBLE);
							remindLoadText.setVisibility(View.GONE);
							noCinemaNetWorkView.setVisibility(View.GONE);

							cinemaTree.setVisibility(View.GONE);
							noContentLayout.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						} else {// 请求接口失败
							// A null result is treated as a failed request; the visible
							// noContentLayout is clickable and leads to loadShowDates for a retry.
							noCinemaTextView.setVisibility(View.GONE);
							remindLoadText.setVisibility(View.VISIBLE);
							noCinemaNetWorkView.setVisibility(View.VISIBLE);

							cinemaTree.setVisibility(View.GONE);
							noContentLayout.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onPostExecute(Object result) {
						deliverResult((CinemasList) result);
					}

					@Override
					public void onPreExecute() {
						// Both the tree and the message area are hidden while loading, so only the
						// progress bar shows.
						cinemaTree.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.GONE);

						progressBar.setVisibility(View.VISIBLE);
					}
				});
		// The stored location holds degrees times one million, so a height of 39904200 becomes
		// latitude "39.9042".
		location = RepositoryManager.getInstance().getFilmRepository(activity).getLocation();
		if (location != null) {
			double latitude2 = Double.valueOf(String.valueOf(location.getHeight()));
			double longitude2 = Double.valueOf(String.valueOf(location.getWidth()));
			latitude = String.valueOf(latitude2 / 1E6);
			longitude = String.valueOf(longitude2 / 1E6);
		}
		// filmId is recomputed on each load, so it is "" whenever no film came with the intent.
		if (film != null) {
			filmId = film.filmId;
		} else {
			filmId = "";
		}
		
		// The values are passed as a positional array in this order; cinemaDate may be null when
		// no date tabs exist.
		cinemasTask.execute(new String[] { cityCode2, typeFlag, sortType, areaId, filmId, activityId, latitude, longitude,cinemaDate });
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
        dateScroll=(HorizontalScrollView)findViewById(R.id.hs_date);
        dateLayout=(LinearLayout)findViewById(R.id.ll_date);
		noCinemaNetWorkView = (ImageView) findViewById(R.id.noCinemaNetWork);
		noCinemaTextView = (TextView) findViewById(R.id.noCinemaText);
		remindLoadText = (TextView) findViewById(R.id.remindLoadText);
		backIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		titleText = (TextView) findViewById(R.id.cinema_title);
		title = (TextView) findViewById(R.id.cinema_title);
		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		cityText = (TextView) findViewById(R.id.tv_city);
		mapView = (ImageView) findViewById(R.id.MapView);
		mineView = (ImageView) findViewById(R.id.MyMineView);
		lineView = findViewById(R.id.lineView);
		searchText = (TextView) findViewById(R.id.tv_search);
		adLayout = (LinearLayout) findViewById(R.id.ad_layout2);
		adGallery = (SlowGallery) findViewById(R.id.ad_gallery2);
		adIndicator = (LinearLayout) findViewById(R.id.ll_ad_indicator);
		noNetworkLayout = (LinearLayout) findViewById(R.id.no_network_layout);
		progressBar = (MyProgressBar) findViewById(R.id.myProgressBar2);
		progressBar.setProgressText(getString(R.string.loading));
		noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
		cinemaTree = (IphoneTreeView) findViewById(R.id.expandable_list);
		/** 设置悬浮的分组标题 */
		cinemaTree.setHeaderView(LayoutInflater.from(activity).inflate(R.layout.cinema_county_title_up, cinemaTree, false));
		/** 去掉ExpandableListView列表中默认的箭头 */
		cinemaTree.setGroupIndicator(null);
	}

	/** 设置监听 */
	private void setListeners() {
		// The tree also gets a touch listener so that touches can trigger the location broadcast
		// in onTouch.
		noContentLayout.setOnClickListener(this);
		mapView.setOnClickListener(this);
		mineView.setOnClickListener(this);
		searchText.setOnClickListener(this);
		cinemaTree.setOnChildClickListener(childClickListener);
		cinemaTree.setOnTouchListener(this);
		cityLayout.setOnClickListener(this);
		backIcon.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
			final County county = (County) parent.getExpandableListAdapter().getGroup(groupPosition);
			if (county != null) {
				if (getString(R.string.near_cinemas).equals(county.countyName)) {// 自动统计用
					ClickStatistics.onEvent("", "", null);
				} else {
					ClickStatistics.onEvent("", "", null);
				}
			}

			final Cinema cinema = (Cinema) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
			// The notice dialog appears only when the cinema has notice text and its per-cinema
			// flag in the application is not yet set.
			if(!TextUtils.isEmpty(cinema.noticeContent) && !JumpHelper.isCinemaPromptShown((EfilmApplication) activity.getApplication(), cinema.cinemaId))  {//如果影院公告不为空且该影院公告未显示
				AppUtils.showPromptDialog(activity, cinema.noticeContent, new MessageDialog.MenuClickListener() {
					@Override
					public void onMenuClick(MessageDialog dialog, int index) {
						switch (index) {
						// Only choice 1 marks the notice as seen and opens the cinema; any other
						// choice closes without either, so the notice appears again on the next
						// tap.
						case 1:
						    JumpHelper.setCinemaPromptFlag((EfilmApplication) activity.getApplication(), cinema.cinemaId, true);
							openCinema(cinema);
							break;
						default:
							break;
						}
					}
				});					

			} else {
				openCinema(cinema);
			}	
			
			// Returning true consumes the click so the tree does not handle it further.
			return true;
		}
	};

	private void showSearchPopup() {
		// The repository list is preferred; the application's in-memory list is used only when the
		// repository returns null.
		cinemasList = RepositoryManager.getInstance().getCinemasRepository(activity).getCinemasList();
		if (app.cinemasList != null && cinemasList == null) {
			cinemasList = app.cinemasList;
		}
		LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The popup and its views are rebuilt on every open, so the fields below always point at
		// the newest popup.
		View view = inflate.inflate(R.layout.cinema_search, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				searchPopup.dismiss();
			}
		});
		searchEdit = (EditText) view.findViewById(R.id.et_search);
		searchEdit.addTextChangedListener(searchWatcher);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				searchPopup.dismiss();
			}
		});
		searchContent = (LinearLayout) view.findViewById(R.id.ll_content);
		searchContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				searchPopup.dismiss();
			}
		});
		searchList = (ListView) view.findViewById(R.id.list_search);
		searchList.setOnItemClickListener(this);
		noContentText = (TextView) view.findViewById(R.id.tv_no_content);

		searchPopup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// A background drawable is set so the popup receives touches and can be dismissed; outside
		// touches are handled by the interceptor below.
		searchPopup.setBackgroundDrawable(new BitmapDrawable());
		searchPopup.setOutsideTouchable(false);
		searchPopup.setTouchable(true);
		searchPopup.setFocusable(true);
		searchPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) { // 如果点击位置在当前View外部则销毁当前view
					searchPopup.dismiss(); // 销毁弹出框
					return true;
				}
				return false;
			}
		});
		// The full-screen popup is anchored below the tab_bar view looked up in this activity's
		// window.
		searchPopup.showAsDropDown(activity.findViewById(R.id.tab_bar));
		showSoftInputDelayed();
	}

	private void showSoftInputDelayed() {
		// The 500 ms delay lets the popup's EditText be laid out before the keyboard is forced
		// open.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// inputManager is assigned only here, so hideKeyboard does nothing until a popup
				// has been shown once.
				inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 500);
	}

	private void hideKeyboard() {
		if (inputManager != null) {
			// Uses the token of the current search field to close the keyboard opened for it.
			inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Matching is case-insensitive: the query and the cinema's full pinyin, pinyin
			// initials and name are all lower-cased, so typing "AB" matches initials "abc".
			String text = s.toString().toLowerCase();
			if (!TextUtils.isEmpty(text)) {
				List<Cinema> fileterCinemas = new ArrayList<Cinema>();//过滤后的用于列表显示的影院
				if (cinemasList != null && cinemasList.countys != null && cinemasList.countys.size() > 0) {
					for (County county : cinemasList.countys) {
						List<Cinema> cinemas = county.cinemas;
						if (cinemas != null && cinemas.size() > 0) {
							for (Cinema cinema : cinemas) {
								String whole = cinema.pywhole == null ? null : cinema.pywhole.toLowerCase();
								String first = cinema.pyfirst == null ? null : cinema.pyfirst.toLowerCase();
								String cinemaName = cinema.cinemaName == null ? null : cinema.cinemaName.toLowerCase();
								if ((whole != null && whole.contains(text)) || (first != null && first.contains(text))
										|| (cinemaName != null && cinemaName.contains(text))) {
									// Cinemas are deduplicated by name, so a cinema listed under
									// two county groups shows once, and two different cinemas with
									// the same name also collapse to one.
									boolean isExist = false;//标记影院是否已经存在
									for (Cinema item : fileterCinemas) {
										if (TextUtils.equals(cinema.cinemaName, item.cinemaName)) {
											isExist = true;
										}
									}
									if (!isExist) {
										fileterCinemas.add(cinema);
									}

								}
							}
						}
					}
				}
				if (fileterCinemas.size() > 0) {
					showSearchResults(fileterCinemas);
				} else {
					showNoSearchResult();
				}
			} else {
				// Clearing the text shows the no-result view rather than the whole list.
				showNoSearchResult();
			}

		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 re-shows the city and reloads, message 1 is ignored, and any other value,
			// including 2000 from scheduleAdSwitch, advances the gallery.
			if (msg.what == 2) {
				showCurrentCity();
				reloadCinemas();
			} else if (msg.what != 1) {
				int count = adGallery.getCount();
				if (count > 1) {
					int index = adGallery.getSelectedItemPosition();
					// The gallery wraps around: with 3 adverts at index 2, next is 0; with one
					// advert nothing moves and no next switch is scheduled.
					int next = (index >= (count - 1)) ? 0 : (index + 1);
					adGallery.setSelection(next, true);
					scheduleAdSwitch();
				}
			}
		}

	};

	private void showSearchResults(List<Cinema> cinemas) {
		// The adapter is created once and then reused with new data, and it is set again because
		// the popup's list view may be new.
		if (searchAdapter == null) {
			searchAdapter = new CinemaListAdapter(cinemas);
		} else {
			searchAdapter.setCinemas(cinemas);
		}
		searchList.setAdapter(searchAdapter);
		searchContent.setVisibility(View.VISIBLE);
		searchList.setVisibility(View.VISIBLE);
		noContentText.setVisibility(View.GONE);
	}

	private void showNoSearchResult() {
		if (searchAdapter != null) {
			// Emptying the adapter means old matches cannot reappear when the list is shown again.
			searchAdapter.setCinemas(new ArrayList<Cinema>());
		}
		searchContent.setVisibility(View.VISIBLE);
		searchList.setVisibility(View.GONE);
		noContentText.setVisibility(View.VISIBLE);
	}

	private class AdvertGalleryAdapter extends BaseAdapter {
		private Context context;
		private List<Advert> adverts = null;
		private Gallery.LayoutParams layoutParams = null;

		public AdvertGalleryAdapter(Context context, List<Advert> adverts) {
			this.context = context;
			this.adverts = adverts;
			// Each advert image fills the width at a fixed 50 dp height.
			int height = DisplayUtils.dpToPx(activity, 50);
			layoutParams = new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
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
			// A recycled view is reused as a RemoteImageView, because this adapter creates no
			// other view type.
			RemoteImageView imageView = (RemoteImageView) convertView;
			if (imageView == null) {
				imageView = new RemoteImageView(context);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(layoutParams);
			imageView.setDefaultImage(R.drawable.def_activity_bar);
			imageView.loadImage(adverts.get(position).advertUrl, 1, 1);
			imageView.setTag(imageView.getImageKey(adverts.get(position).advertUrl));
			return imageView;
		}

	}

	private AdapterView.OnItemClickListener advertClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Advert advert = (Advert) parent.getAdapter().getItem(position);
			// The place code 3 is the same value that loadAdverts uses to select adverts for this
			// screen.
			JumpHelper.handleAdvertJump(activity, 3, advert);
		}
	};


	private void scheduleAdSwitch() {
		// Removing before sending keeps at most one switch message pending; the next switch fires
		// after 5000 ms.
		handler.removeMessages(2000);
		handler.sendEmptyMessageDelayed(2000, 5000);
	}

	private void cancelAdSwitch() {
		handler.removeMessages(2000);
	}

	private void showCurrentCity() {
		// The saved city is preferred over the located city name; if neither is available the
		// label keeps its current text.
		City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
		String cur = RepositoryManager.getInstance().getFilmRepository(activity).getLocationCity();
		if (city != null && !TextUtils.isEmpty(city.cityName)) {
			cityText.setText(StringUtils.removeCitySuffix(city.cityName));
		} else if (!TextUtils.isEmpty(cur)) {
			cityText.setText(StringUtils.removeCitySuffix(cur));
		}
	}


	private void loadAdverts() {
		City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
		// The city code may be null when no city has been saved, and it is passed to the task as
		// is.
		String cityCode = (city != null) ? city.cityCode : null;

		new AdvertInfoTask(activity, new TaskCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				AdvertInfo advertInfo = (AdvertInfo) result;
				if ((advertInfo != null) && "00".equals(advertInfo.result)) {
					if ((advertInfo.advertList != null) && (advertInfo.advertList.size() > 0)) {
						int advertSize = advertInfo.advertList.size();
						List<Advert> adverts = new ArrayList<Advert>();

						for (int i = 0; i < advertSize; ++i) {
							Advert advert = advertInfo.advertList.get(i);
							String showPlace = advert.showPlace;
							// Adverts are kept when showPlace contains "3" anywhere, so "1,3"
							// qualifies and so does "13".
							if ((showPlace != null) && showPlace.contains("3")) {
								adverts.add(advert);
							}
						}
						if ((adverts != null) && (adverts.size() > 0)) {
							adLayout.setVisibility(View.VISIBLE);
							int showSize = adverts.size();
							Logger2.error(TAG, "@@...yxt...showSize : " + showSize);
							// The indicator dots are built only for more than one advert; a single
							// advert keeps the strip invisible.
							if (showSize > 1) {
								adIndicator.setVisibility(View.VISIBLE);
								adCount = showSize;
								buildAdIndicators();
							} else {
								adIndicator.setVisibility(View.INVISIBLE);
							}

							adGallery.setAdapter(new AdvertGalleryAdapter(activity, adverts));
							adGallery.setOnItemClickListener(advertClickListener);
							adGallery.setOnItemSelectedListener(advertSelectListener);

						}

						// Every outcome of the advert request ends in reloadCinemas, so the cinema
						// list loads even when no adverts are shown.
						reloadCinemas();
					} else {
						reloadCinemas();
					}
				} else {
					reloadCinemas();
				}
			}
		}).execute(new String[] { cityCode });
	}

	private void buildAdIndicators() {
		// Old dots are removed first, so rebuilding for a new advert list never leaves extra ones.
		adIndicator.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = DisplayUtils.dpToPx(activity, 10);
		params.rightMargin = DisplayUtils.dpToPx(activity, 10);
		params.topMargin = DisplayUtils.dpToPx(activity, 10);
		params.bottomMargin = DisplayUtils.dpToPx(activity, 1);
		// One dot is added per advert, all sharing the same layout params, and the current one is
		// highlighted afterwards.
		for (int i = 0; i < adCount; ++i) {
			ImageView indicator = new ImageView(activity);
			indicator.setLayoutParams(params);
			adIndicator.addView(indicator, params);
		}
		updateAdIndicator();
	}

	private void updateAdIndicator() {
		// An index outside 0..adCount-1 hides the strip; with adCount 3, index 3 hides it and
		// index 2 highlights the last dot.
		if ((advertIndex < 0) || (advertIndex > (adCount - 1))) {
			adIndicator.setVisibility(View.GONE);
			return;
		}
		adIndicator.setVisibility(View.VISIBLE);
		// All dots are reset to the normal image before the selected one is marked, so only one
		// stays highlighted.
		for (int i = 0; i < adIndicator.getChildCount(); ++i) {
			ImageView indicator = (ImageView) adIndicator.getChildAt(i);
			indicator.setBackgroundResource(R.drawable.indicator2);
		}
		if (adIndicator.getChildAt(advertIndex) != null) {
			((ImageView) adIndicator.getChildAt(advertIndex)).setBackgroundResource(R.drawable.indicator_selected2);
		}
	}

	private void reloadCinemas() {
		// Falls back to the cityCode field when no city is saved, so a reload reuses the previous
		// code.
		City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
		if (city != null) {
			cityCode = city.cityCode;
		}
		loadCinemas(cityCode);
	}

	private void openSettings() {
		startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	private void selectCity() {
		Intent intent = new Intent(activity, SelectCityActivity.class);
		// Request code 0 is the one onActivityResult handles to apply the picked city.
		activity.startActivityForResult(intent, 0);
	}

	private AdvertSelectListener advertSelectListener = new AdvertSelectListener();

	private class AdvertSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Keeps advertIndex in step with the gallery so the indicator follows both swipes and
			// automatic switches.
			advertIndex = position;
			updateAdIndicator();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Starts at 0 to match the gallery's first item before any selection event arrives.
	 */
	private int advertIndex = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no_content:
			// While secureMode is set, the other gated clicks are ignored; each gated click sets
			// it and sends message 1000 to resetHandler after 500 ms.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
			    loadShowDates();
			}
			break;
		// The back icon is not gated and always finishes the screen.
		case R.id.iv_leftIcon:
			finish();
			break;
		case R.id.ll_city:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				selectCity();
			}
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
				// The location broadcast is sent only when push is enabled in the application.
				if (app.pushEnabled) {
                    sendLocationBroadcast();
                }
			}
			break;
		case R.id.no_network_layout:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				openSettings();
			}
			break;
		default:
			break;
		}
	}

    private void loadShowDates() {
        // Without the "hasRequestDate" extra this simply re-runs initData; otherwise fresh show
        // dates are fetched and saved first so initData builds tabs from them.
        if (!getIntent().getBooleanExtra("hasRequestDate", false)) {
            initData();
        } else {
            ShowDatesTask showDatesTask = new ShowDatesTask(activity, new TaskCallback() {

                public void onShowDatesLoaded(ShowDatesResult showDatesResult) {
                    RepositoryManager.getInstance().getOrderRepository(activity).saveCinemaDates(showDatesResult);
                    initData();
                }

                @Override
                public void onPostExecute(Object result) {
                    onShowDatesLoaded((ShowDatesResult) result);
                }

                @Override
                public void onPreExecute() {
                }

            });
            // This local city code shadows the field and comes from JumpHelper; filmId is the
            // value left by the last loadCinemas.
            String cityCode = JumpHelper.getCityCode(activity);
            showDatesTask.execute(new String[]{"", filmId, "", cityCode, "", ""});
        }
    }

    private void sendLocationBroadcast() {
        // The broadcast carries the cinema tab's id so a receiver can tell which tab sent it.
        Intent intent = new Intent("tab_current_loc");
        intent.putExtra("tab_id", R.id.tab_cinema);// 当前tab
        activity.sendBroadcast(intent);
    }

    public void refresh(final boolean fromOriginal, String cityCode) {
        // Called by applyCity on this screen's tag; the handler is passed along, and its message 2
        // case reloads the city and cinemas.
        progressBar.setVisibility(View.VISIBLE);
        JumpHelper.fetchAndApplyInfo(activity, fromOriginal, "1", cityCode, null, handler);
        JumpHelper.setCityCode(activity, cityCode);
    }

    public void initData() {
        // initData runs both from onCreate and after a retry, so every field it sets is re-read
        // from the intent and repositories each time.
        showCurrentCity();
        Intent inte = activity.getIntent();
        fromGroupPurchase = inte.getBooleanExtra("is_from_group_purchase_channel", false);
        film = (Film) inte.getSerializableExtra("myFlim");
        if (film != null) {
            titleText.setText(film.title);
        }
        activityId = activity.getIntent().getStringExtra("activity_id");
        if (TextUtils.isEmpty(activityId)) {
            activityId = "";
        }
        City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
        if (city != null) {
            cityCode = city.cityCode;
        }
        // Both branches build the date tabs before loading, so cinemaDate already holds the first
        // date when reloadCinemas or the advert callback starts a load.
        if (fromGroupPurchase) {
            typeFlag = "1";
            lineView.setVisibility(View.GONE);
            buildDateTabs();
            loadAdverts();
            // The group-purchase view clears the title set from the film above.
            title.setText("");

        } else if (!fromGroupPurchase) {
            lineView.setVisibility(View.GONE);
            typeFlag = "0";
            buildDateTabs();
            reloadCinemas();
        }
    }
    private void buildDateTabs(){
    	ShowDatesResult result = RepositoryManager.getInstance().getOrderRepository(activity).getCinemaDates();
		// The strip is shown only when the intent asked for dates and a non-empty saved list
		// exists; otherwise cinemaDate is left unchanged.
		if (!getIntent().getBooleanExtra("hasRequestDate", false) || result==null || result.showDates==null || result.showDates.size()==0) {
			dateScroll.setVisibility(View.GONE);
			return;
		}
		dateScroll.setVisibility(View.VISIBLE);
		dateLayout.removeAllViews();
		for (int i = 0; i < result.showDates.size(); i++) {
			View view = LayoutInflater.from(activity).inflate(R.layout.view_item_hs_date, null);
			TextView tvText=(TextView) view.findViewById(R.id.tv_text);
			View line=view.findViewById(R.id.v_line);
			String date = result.showDates.get(i).showDate;
			// Today, tomorrow and the day after show only month and day; other dates show the
			// weekday name before month and day.
			if (DateUtil.dateAfterDays(0).equals(date)) {
				tvText.setText("" + AppUtils.formatMonthDay(date));
			} else if (DateUtil.dateAfterDays(1).equals(date)) {
				tvText.setText("" + AppUtils.formatMonthDay(date));
			} else if (DateUtil.dateAfterDays(2).equals(date)) {
				tvText.setText("" + AppUtils.formatMonthDay(date));
			} else {
				tvText.setText(AppUtils.getWeekdayName(date, 1) + AppUtils.formatMonthDay(date));
			}
			// The ShowDate is kept as the view's tag so the click handler can read its date.
			view.setTag(result.showDates.get(i));
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int count=dateLayout.getChildCount();
					// All tabs are reset to the normal colour with the underline hidden, then the
					// tapped tab is highlighted.
					if (count>1) {
						for (int i = 0; i < count; i++) {
							View viewI=dateLayout.getChildAt(i);
							TextView tvTextI=(TextView) viewI.findViewById(R.id.tv_text);
							View lineI=viewI.findViewById(R.id.v_line);
							tvTextI.setTextColor(activity.getResources().getColor(R.color.color_252525));
							lineI.setVisibility(View.INVISIBLE);
						}
					}
					TextView tvText=(TextView) v.findViewById(R.id.tv_text);
					View line=v.findViewById(R.id.v_line);
					tvText.setTextColor(activity.getResources().getColor(R.color.color_84159f));
					line.setVisibility(View.VISIBLE);
					ShowDate cinemaTime = null;
					cinemaTime =(ShowDate) v.getTag();
					// cinemaDate is updated before loading so the new request and a later
					// openCinema both use the tapped date.
					cinemaDate=cinemaTime.showDate;
					loadCinemas(cityCode);
				}
			});
			// Every tab starts unselected; tab 0 is then highlighted, sets cinemaDate and starts
			// the first load.
			tvText.setTextColor(activity.getResources().getColor(R.color.color_252525));
			if(i==0){
				cinemaDate=result.showDates.get(i).showDate;
				tvText.setTextColor(activity.getResources().getColor(R.color.color_84159f));
				line.setVisibility(View.VISIBLE);
				loadCinemas(cityCode);
			}
			dateLayout.addView(view);
		}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 from selectCity is handled, and the picked city arrives as the
        // Parcelable extra "select_city_string".
        switch (requestCode) {
        case 0:
            if (data != null) {
                Parcelable parcalable = data.getParcelableExtra("select_city_string");
                City city = null;
                if (parcalable != null) {
                    city = (City) parcalable;
                    applyCity(city);
                }
            }
            break;
        default:
            break;
        }
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
			if (app.pushEnabled) {
				sendLocationBroadcast();
			}
			break;
		default:
			break;
		}
		// Returning false lets the tree still scroll and handle clicks after the broadcast.
		return false;
	}

	class CinemaListAdapter extends BaseAdapter {

		private List<Cinema> cinemas;
		private LayoutInflater inflater;

		public CinemaListAdapter(List<Cinema> cinemaList) {
			// The list reference is kept as given; setCinemas swaps it and redraws the rows.
			this.cinemas = cinemaList;
			inflater = activity.getLayoutInflater();
		}

		public Cinema getCinema(int position) {
			return cinemas.get(position);
		}

		public void setCinemas(List<Cinema> cinemaList) {
			this.cinemas = cinemaList;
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
			CinemaViewHolder holder;
			// Rows are inflated once and their views are cached in a holder on the row's tag, then
			// reused for other positions.
			if (convertView == null) {
				holder = new CinemaViewHolder();
				convertView = inflater.inflate(R.layout.cinema_row, null);
				holder.titleView = ((TextView) convertView.findViewById(R.id.tv_cinemaName));
				holder.addressView = ((TextView) convertView.findViewById(R.id.tv_cinemaAddr));
				holder.distanceView = ((TextView) convertView.findViewById(R.id.tv_distance));
				holder.detailButton = ((Button) convertView.findViewById(R.id.showList));
				convertView.setTag(holder);
			} else {
				holder = (CinemaViewHolder) convertView.getTag();
			}

			final Cinema cinema = cinemas.get(position);
			holder.detailButton.setVisibility(View.VISIBLE);

			holder.titleView.setText(cinema.cinemaName);
			if (!TextUtils.isEmpty(cinema.address)) {
				holder.addressView.setText(cinema.address);
				holder.addressView.setVisibility(View.VISIBLE);
			} else {
				holder.addressView.setVisibility(View.GONE);
			}
			holder.distanceView.setTextColor(activity.getResources().getColor(R.color.cinemas_distance_color));
			// Distance and address are shown only when non-empty, so recycled rows do not keep a
			// previous cinema's text.
			if (!TextUtils.isEmpty(cinema.distance) ) {
				holder.distanceView.setText(cinema.distance + "");
				holder.distanceView.setVisibility(View.VISIBLE);
			} else {
				holder.distanceView.setVisibility(View.GONE);
			}
			// The listener is set again on each bind so the button always opens the details of the
			// cinema now shown in this row.
			holder.detailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideKeyboard();
					Intent intent = new Intent(activity, CinemaIntroduceActivity.class);
					intent.putExtra("cinema_id", cinema.cinemaId);
					activity.startActivity(intent);
				}
			});
			return convertView;
		}

	}

	class CinemaViewHolder {
		TextView addressView;
		Button detailButton;
		TextView distanceView;
		TextView titleView;
	}
}
