/*
 * Shows, for one film, the cinemas and show times in the current city for the date picked in the
 * date selector, and sends a picked show on to booking. onCreate finds the views and reads the
 * film from the intent, or fetches film details by id. It then loads the show dates; when they
 * arrive the selector is filled and shows are loaded with an empty date. Each shows reply fills
 * the shared cinemas list and filmAttrs, which the right-icon filter popup regroups by its chosen
 * value. A picked show goes to the seat screen, or through a WandaUserTask first when the cinema's
 * spCode passes StringUtils.isSpecialTag.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.statistics.ClickStatistics;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.CountyCinemaAdapter;
import com.mellerex.efilm.adapter.FilterListAdapter;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CountyCinema;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmResult;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.ShowDate;
import com.mellerex.efilm.model.ShowDatesResult;
import com.mellerex.efilm.model.ShowsResult;
import com.mellerex.efilm.model.WandaUserResult;
import com.mellerex.efilm.manager2.BaseDataRepository;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.FilmDetailTask;
import com.mellerex.efilm.task.SeatListTask;
import com.mellerex.efilm.task.ShowDatesTask;
import com.mellerex.efilm.task.ShowsTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.WandaUserTask;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.dateselector.DateSelector;
import com.mellerex.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院排期 根据 电影名称显示时间
 */
public class FilmCinemaShowActivity extends BaseActivity2 implements View.OnClickListener {

	private static final String logTag = FilmCinemaShowActivity.class.getSimpleName();

	private Activity activity;
	private DateSelector dateSelector;
	private ExpandableListView cinemaListView;

	private MyProgressBar progressBar;
	private TextView noContentText;
	
	
	/**
	 * Comes from the intent or from the film detail reply, and is passed to the seat and Wanda
	 * screens; it stays null until one of those sets it.
	 */
	private Film film;
	private String filmId;
	private String filmName;
	private CountyCinemaAdapter cinemaAdapter;
	/**
	 * Holds the cinemas of the latest non-empty shows reply; the filter popup regroups this full
	 * list rather than the grouping on screen.
	 */
	private List<Cinema> cinemas = new ArrayList<Cinema>();
	/**
	 * Value of the filter option last picked, empty until one is chosen; used to preselect that
	 * option the next time the popup opens.
	 */
	private String selectedCounty = "";
	PopupWindow popupWindow;

	/**
	 * 是否是第一次请求
	 */
	private boolean firstRequest = true;

	private SeatListTask loadFilmTask;
	private ShowsTask loadShowsTask;
	private LoadingDialog loadingDialog;

	// 选中的日期变化
	private DateSelector.OnDateSelectListener dateSelectListener = new DateSelector.OnDateSelectListener() {
		@Override
		public void onDateSelected(String date) {
			ClickStatistics.onEvent("", "", null);
			loadShowsForDate(date);
		}
	};

	/** 筛选项 */
	private String[] filmAttrs = new String[] {};

	/**
	 * The film extra is whatever the field holds now, so it is null if neither the intent nor the
	 * detail request has supplied one yet.
	 */
	private void gotoSeatActivity(Cinema cinema, Show show) {
		Intent gotoIntent = new Intent(this, ShowSeatActivity.class);
		gotoIntent.putExtra("select_seat_cinema", cinema);
		gotoIntent.putExtra("select_seat_show", show);
		gotoIntent.putExtra("select_seat_film", film);
		startActivity(gotoIntent);
	}

	/**
	 * Puts the screen into its loading state and asks the previous shows task to cancel before
	 * building a new one, so loadShowsTask always refers to the newest request.
	 */
	private void loadShowsForDate(String date) {
		Log.d(logTag, "@@...yxt...select date = " + date);
		progressBar.setVisibility(View.VISIBLE);
		noContentText.setVisibility(View.GONE);
		cinemaListView.setVisibility(View.GONE);
		cancelLoadShows();
		loadShows(date);
	}

	/**
	 * Used only when the intent carries no Film object. Only a "00" reply stores the film and sets
	 * the title; any other reply leaves the title for the shows reply to set.
	 */
	private void loadFilmInfo(String filmId, String filmName) {
		FilmDetailTask task = new FilmDetailTask(activity);
		task.setListener(new TaskCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				handleFilmResult((FilmResult) result);

			}

			public void handleFilmResult(FilmResult result) {
				if (result != null) {
					if ("00".equals(result.result)) {
						film = result.film;
						showFilmTitle();
					}
				}
			};

		});

		task.execute(filmId, filmName);
	}

	/**
	 * A null or empty grouping shows the no-show text and hides the filter icon; otherwise it
	 * binds the groups, expands the first two and shows the list.
	 */
	private void showCinemaList(final List<CountyCinema> countyCinemas) {
		if (countyCinemas == null || countyCinemas.isEmpty()) {
			rightIcon.setVisibility(View.INVISIBLE);
			noContentText.setVisibility(View.VISIBLE);
			noContentText.setText(getString(R.string.no_filmshow_info));
			cinemaListView.setVisibility(View.GONE);
		} else {
			// The adapter is built once with the show-pick callback; later calls only swap its
			// groups.
			if (cinemaAdapter == null) {
				cinemaAdapter = new CountyCinemaAdapter(this, countyCinemas, new CountyCinemaAdapter.OnShowSelectListener() {
					@Override
					public void onShowSelected(Cinema cinema, Show show) {
						FilmCinemaShowActivity.this.onShowSelected(cinema, show);
					}
				});
			} else {
				cinemaAdapter.setCountyCinemas(countyCinemas);
			}
			cinemaListView.setAdapter(cinemaAdapter);
			// Replaces the no-op group listener set in loadShowDates; returning false keeps the
			// list's own expand and collapse behaviour.
			cinemaListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					String countyCode = countyCinemas.get(groupPosition).countyname;
					if (activity.getString(R.string.ordered_cinemas).equals(countyCode)) {
						ClickStatistics.onEvent("", "", null);
					} else {
						ClickStatistics.onEvent("", "", null);
					}
					return false;
				}
			});

			// 展开前两组

			if (cinemaAdapter.getGroupCount() > 0) {
				this.cinemaListView.expandGroup(0);
			}
			if (cinemaAdapter.getGroupCount() > 1) {
				this.cinemaListView.expandGroup(1);
			}

			// The filter icon is hidden on every empty or failed result and shown again here once
			// there is a list to filter.
			rightIcon.setVisibility(View.VISIBLE);
			noContentText.setVisibility(View.GONE);
			cinemaListView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Does nothing if either the cinema or the show is null.
	 */
	private void onShowSelected(final Cinema cinema, final Show show) {
		
		ClickStatistics.onEvent("",
				"", null);
		
		if (cinema != null && show != null) {
			String spcode = cinema.spCode;
			// Wanda 影院的处理方式
			if (StringUtils.isSpecialTag(spcode)) {

				// Sends the logged-in account and the show's code; the loading dialog is shown
				// only while the activity is not finishing.
				WandaUserTask task = new WandaUserTask(FilmCinemaShowActivity.this);
				task.setCallback(new WandaUserTask.WandaUserCallback() {
					@Override
					public void onWandaUserStart() {

						if (!FilmCinemaShowActivity.this.isFinishing()) {
							FilmCinemaShowActivity.this.showLoading(getString(R.string.sending_msg));
						}
					}

					@Override
					public void onWandaUserResult(WandaUserResult result) {
						// The dialog is closed first in every case. The message starts as the
						// generic failure text and is replaced by the server's reason only when a
						// reply comes back with a code other than "00", so a null reply shows the
						// generic text.
						FilmCinemaShowActivity.this.dismissDialog();
						boolean suc = false;
						String msg = FilmCinemaShowActivity.this.activity.getString(R.string.str_operation_failed);
						if (result != null) {
							if ("00".equals(result.result)) {
								suc = true;

								Intent intent = new Intent(FilmCinemaShowActivity.this, WandaWapActivity.class);
								intent.putExtra("select_seat_cinema", cinema);
								intent.putExtra("select_seat_show", show);
								intent.putExtra("select_seat_film", film);
								intent.putExtra("select_wanda_user_result", result);
								startActivity(intent);
							} else {
								msg = result.reason;
							}
						}

						if (!suc)
							Toast.makeText(FilmCinemaShowActivity.this.activity, msg, Toast.LENGTH_SHORT).show();
					}
				});

				task.execute(RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo().account,
						show.showCode);
			} else {
				// 普通订单支付方式
				gotoSeatActivity(cinema, show);
			}
		}

	}

	/**
	 * The region code is set only when a current place is known; otherwise the task runs without
	 * one.
	 */
	private void loadShows(String showDate) {

		loadShowsTask = new ShowsTask(activity);
		loadShowsTask.setFilmId(filmId);
		loadShowsTask.setShowDate(showDate);
		BaseDataResult.CurPlace curPlace = RepositoryManager.getInstance().getBaseDataRepository(activity).getCurPlace();
		if (curPlace != null) {
			loadShowsTask.setRegionCode(curPlace.cityCode);
		}

		loadShowsTask.setListener(new TaskCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				handleShowsResult((ShowsResult) result);

			}

			// 处理排班表数据
			public void handleShowsResult(ShowsResult result) {
				// The progress bar is hidden whatever the outcome.
				progressBar.setVisibility(View.GONE);
				if (result != null) {
					if ("00".equals(result.result)) {
						String showDate = result.showDate;
						Log.d(logTag, "@@...yxt... LoadShowsByFilmNameTask.. showDate..." + showDate);
						Log.d(logTag, "@@...yxt... LoadShowsByFilmNameTask.. isFirstRequest..." + firstRequest);
						// Only the first reply decides which date the selector checks; the first
						// load asks with an empty date, and the reply's showDate (or "" when
						// empty) is what gets checked.
						if (firstRequest) {
							if (TextUtils.isEmpty(showDate)) {
								dateSelector.setChecked("");

							} else {
								dateSelector.setChecked(showDate);
							}
							firstRequest = false;
						}

						// A reply without attributes keeps the ones from an earlier reply, so the
						// filter popup can still offer them.
						if (!TextUtils.isEmpty(result.filmAttrs)) {
							filmAttrs = result.filmAttrs.split(",");
						}
						if (result.cinemas != null && !result.cinemas.isEmpty()) {
							// Clearing and refilling keeps the same list object that the filter
							// popup reads from.
							cinemas.clear();
							cinemas.addAll(result.cinemas);

							// The title becomes the first film of the first cinema; if that cinema
							// has no films the exception is printed and the title stays as it was.
							try {
								filmName = cinemas.get(0).films.get(0).filmName;
								titleView.setText(filmName);
							} catch(Exception e) {
								e.printStackTrace();
							}

							BaseDataRepository baseRepository = RepositoryManager.getInstance().getBaseDataRepository(
									activity);

							// Grouping is done by the repository, which is also given the reply's
							// latelyCinemas.
							List<CountyCinema> list = baseRepository.groupOrderedCinemas(cinemas, result.latelyCinemas);
							showCinemaList(list);

						} else {

							rightIcon.setVisibility(View.INVISIBLE);
							noContentText.setVisibility(View.VISIBLE);
							noContentText.setText(R.string.no_filmshow_now);
							cinemaListView.setVisibility(View.GONE);
						}

					}else{

						rightIcon.setVisibility(View.INVISIBLE);
						noContentText.setVisibility(View.VISIBLE);
						// A reply with a code other than "00" shows the server's reason text in
						// place of the list.
						noContentText.setText(result.reason);
						cinemaListView.setVisibility(View.GONE);
					}
				} else {

					rightIcon.setVisibility(View.INVISIBLE);
					noContentText.setVisibility(View.VISIBLE);
					noContentText.setText(R.string.no_filmshow_now);
					cinemaListView.setVisibility(View.GONE);
				}
			}

		});

		loadShowsTask.execute();
	}

	/**
	 * The dialog is dismissed first if it is already showing, then shown again with the new text.
	 */
	private void showLoading(String text) {
		initLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}

	/**
	 * 初始化ActionBar
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		// Both icons route taps to onClick: the left one closes the screen, the right one opens
		// the filter popup.
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		
		rightIcon.setImageResource(R.drawable.btn_select);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);

	}

	private void findViews() {
		dateSelector = (DateSelector) findViewById(R.id.ds);
		cinemaListView = (ExpandableListView) findViewById(R.id.expandListView_cinema_show);
		progressBar = (MyProgressBar) findViewById(R.id.myProgressBar);
		noContentText = (TextView) findViewById(R.id.tv_no_content);

	}

	private void setListeners() {
	}

	private void initData() {
		// The key is read exactly as "myFlim"; the sender must use the same spelling.
		film = (Film) getIntent().getSerializableExtra("myFlim");
		filmId = getIntent().getStringExtra("film_id");

		if (film != null) {
			showFilmTitle();
		} else if (filmId != null) {
			loadFilmInfo(filmId, "");
		}
		
		// Show dates are loaded on both paths, even when the intent has neither a film nor an id.
		loadShowDates();
	}

	private void showFilmTitle() {
		if (film != null) {
			// Falls back to the film's title when filmName is empty.
			filmName = TextUtils.isEmpty(film.filmName) ? film.title : film.filmName;
			titleView.setText(filmName);
		}
	}

	private void loadShowDates() {

		// No-op listeners stay in place until showCinemaList installs the real group listener.
		this.cinemaListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return false;
			}
		});

		this.cinemaListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				return false;
			}
		});

		progressBar.setProgressText(R.string.loading);
		noContentText.setVisibility(View.GONE);

		// The task gets five strings in this order: query type, film id, county code, city code
		// and film name; all but the film id and the city code are empty, and the city code is
		// empty when no current place is known.
		String query_type = "";
		String countyCode = "";
		BaseDataRepository baseRepository = RepositoryManager.getInstance().getBaseDataRepository(activity);
		BaseDataResult.CurPlace curPlace = baseRepository.getCurPlace();
		String cityCode = curPlace != null ? curPlace.cityCode : "";
		String filmNameNullStr = "";

		ShowDatesTask task = new ShowDatesTask(activity, new TaskCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				handleShowDatesResult((ShowDatesResult) result);

			}

			public void handleShowDatesResult(ShowDatesResult result) {
				if (result != null) {
					if ("00".equals(result.result)) {
						if (result.showDates != null && result.showDates.size() > 0) {
							// The list is copied into an array of its own size; a null or empty
							// list gives the selector null.
							ShowDate[] dates = new ShowDate[result.showDates.size()];
							dates = result.showDates.toArray(dates);
							dateSelector.setData(activity, dates, dateSelectListener);
						} else {
							dateSelector.setData(activity, null, dateSelectListener);
						}

					} else {
						dateSelector.setData(activity, null, dateSelectListener);
					}
				} else {

					dateSelector.setData(activity, null, dateSelectListener);
				}

				// Every branch ends here, so shows are always requested once with an empty date
				// after the selector is filled.
				loadShowsForDate("");

			}

		});
		task.execute(query_type, filmId, countyCode, cityCode, filmNameNullStr);

		// 初始化时间日期时间，然后显示电影排期列表.
	}

	/**
	 * Any exception thrown while cancelling is printed and swallowed, so a new load can still
	 * start.
	 */
	private void cancelLoadShows() {
		try {
			if (loadShowsTask != null && !loadShowsTask.isCancelled()) {
				loadShowsTask.cancel(true);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示头部的选择
	 */
	private void showSelectPopup() {

		// The popup opens only after a shows reply has supplied attributes.
		if (filmAttrs == null || filmAttrs.length == 0) {
			return;
		}

		LayoutInflater mImageManager = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = mImageManager.inflate(R.layout.popup_select_xml, null);
		ListView listView = (ListView) convertView.findViewById(R.id.listView_popup);
		final FilterListAdapter adapter = new FilterListAdapter(this, filmAttrs);
		adapter.selectByValue(selectedCounty);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked value becomes selectedCounty, and the whole cinemas list is regrouped
				// by it, not the list currently shown.
				FilterListAdapter.OptionItem item = adapter.getOption(position);
				selectedCounty = item.value;

				BaseDataRepository baseRepository = RepositoryManager.getInstance().getBaseDataRepository(
						FilmCinemaShowActivity.this);
				List<CountyCinema> list = baseRepository.groupCinemasByCounty(cinemas, selectedCounty);

				adapter.selectIndex(position);

				showCinemaList(list);

				popupWindow.dismiss();

			}
		});
		int[] screenSize = DeviceInfo.getScreenSize(this);
		// The width is the first value from DeviceInfo.getScreenSize divided by 2.5 and truncated;
		// for example 1080 gives 432.
		int width = (int) (screenSize[0] / 2.5);
		popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable and focusable so the popup
		// can be dismissed by touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		// Touches outside the popup dismiss it and are consumed; any other touch goes on to the
		// list.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		popupWindow.showAsDropDown(rightIcon, 0, 0);

	}

	/**
	 * The dialog is created once, but its settings and cancel listener are applied again on each
	 * call. Cancelling it with back cancels any task still running.
	 */
	private void initLoadingDialog() {
		if (this.loadingDialog == null) {
			this.loadingDialog = new LoadingDialog(this.activity);
		}
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setCancelable(true);
		this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if ((FilmCinemaShowActivity.this.loadFilmTask != null)
						&& (!FilmCinemaShowActivity.this.loadFilmTask.isCancelled())) {
					FilmCinemaShowActivity.this.loadFilmTask.cancel(true);
				}
				if ((FilmCinemaShowActivity.this.loadShowsTask != null)
						&& (!FilmCinemaShowActivity.this.loadShowsTask.isCancelled())) {
					FilmCinemaShowActivity.this.loadShowsTask.cancel(true);
				}
			}
		});
	}

	@Override
	public void dismissDialog() {
		if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
			this.loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon: {
			finish();
			break;
		}
		case R.id.iv_rightIcon: {
			// The app-wide secureMode flag makes further taps do nothing while it is set; a
			// delayed message is posted to resetHandler before the popup opens.
			if (EfilmApplication.instance.secureMode) {
				break;
			}
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			ClickStatistics.onEvent("",
					"", null);
			
			showSelectPopup();
			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.film_cinema_show_act);
		super.onCreate(savedInstanceState);

		activity = this;

		findViews();
		setListeners();
		initData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

}
