/*
 * Shows the micro films for the app's current place as either a list or a gallery, with header
 * buttons to switch views, open details and go back. onCreateView binds the views and listeners,
 * then calls loadFilms, which starts a MicroFilmInfoTask. That task's MicroFilmLoadCallback stores
 * the returned films in this fragment's package-visible fields and calls updateViews. The listener
 * classes in this package read and write those same fields (selectedFilm, selectedIndex, viewMode,
 * userType), so the views must be bound before any listener or callback runs. The chosen view mode
 * is read from and saved to user settings.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

import com.mellerex.efilm.manager.RepositoryManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.GalleryImageAdapter;
import com.mellerex.efilm.adapter.MicroFilmAdapter;
import com.mellerex.efilm.activity.FilmDetailCommentAct;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.task.MicroFilmInfoTask;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.MicroFilm;
import com.mellerex.efilm.model.MicroFilmInfoResult;
import com.mellerex.efilm.util.EfilmUtils;
import com.mellerex.efilm.view.FuzzyImageView;
import com.mellerex.efilm.view.GalleryFlow;
import com.mellerex.efilm.view.MyProgressBar;

import java.util.List;

public class MicroFilmIndexFragment extends Fragment implements
		View.OnClickListener {

	private static final String logTag = MicroFilmIndexFragment.class.getSimpleName();

	public static String defaultTitle = "";
	
	public static String defaultFilter = "";

	/**
	 * Host activity, set in onCreateView. The listeners and the load callback use it as their
	 * context.
	 */
	Activity activity;

	LinearLayout emptyLayout;
	LinearLayout progressLayout;
  private LinearLayout detailLayout;
  LinearLayout rightLayout;
	private LinearLayout noNetworkLayout;
	
	private ImageView backButton;
	private ImageView mineButton;
	private ImageView viewChangeButton;
	private ImageView galleryDetailButton;
	
	private RelativeLayout galleryLayout;
	private GalleryFlow gallery;
	
	private EfilmApplication app;
	private MyProgressBar progressBar;
	ListView listView;
	
	TextView filmNameText;
	TextView filmTypeText;
	TextView directorText;
	TextView actorText;
	private TextView scoreText;
	private TextView attrsText;
	TextView percentageText;
	
	FuzzyImageView backgroundImage;
	
	
	/**
	 * Written by updateDisplayMode: the first digit is 1 in gallery mode and 2 in list mode; the
	 * second digit is 1 when userType is 2 and 2 otherwise.
	 */
	private int displayMode;

	/**
	 * Film last selected in the gallery by MicroFilmSelectListener. Both detail buttons pass it
	 * on, and it stays null until a selection happens.
	 */
	MicroFilm selectedFilm;
	MicroFilmInfoResult filmInfo;
	/**
	 * MicroFilmLoadCallback sets films and allFilms to the same returned list, and updateViews
	 * reads films.
	 */
	List<MicroFilm> films;
	List<MicroFilm> allFilms;
	/**
	 * A value of -1 means nothing has been selected since the last updateViews or
	 * updateDisplayMode. MicroFilmSelectListener records a statistics event only when this is 0 or
	 * more.
	 */
	int selectedIndex;
	MicroFilmAdapter adapter = null;
	/**
	 * 0 means list and 1 means gallery. loadFilms restores it from user settings, and the header
	 * buttons flip it.
	 */
	int viewMode = VIEW_MODE_LIST;
	/**
	 * The click and selection handlers branch on this being 2 or 3.
	 */
	int userType = 2;
	private boolean initialized = true;
	/**
	 * Handed to MicroFilmLoadCallback when a load starts, where it picks the adapter mode.
	 */
	private String filterCode = "";
	/**
	 * True when the host is EIndexMain2. It decides which header button carries the mode icon and
	 * what the back and mine buttons do.
	 */
	private boolean embedded = false;
	private MicroFilmInfoTask loadTask;
	/**
	 * Code of the app config's current place, sent as the city argument of each load request.
	 */
	private String cityCode;

	// 列表/画廊切换
	private final static int VIEW_MODE_GALLERY = 1;
	private final static int VIEW_MODE_LIST = 0;

	/**
	 * These listeners are created with the fragment, before any view exists; they touch views only
	 * when their events fire.
	 */
	AdapterView.OnItemClickListener itemClickListener = new MicroFilmItemClickListener(this);
	AdapterView.OnItemSelectedListener itemSelectedListener = new MicroFilmSelectListener(this);
	private AdapterView.OnItemClickListener advertClickListener = new AdvertItemClickListener(this);

	/**
	 * Restores the saved view mode, starts a film load for the current place, and copies the
	 * user's last chosen city into the stored login user info.
	 */
	private void loadFilms() {

		ServiceFactory.getInstance();
		// The mode saved by toggleViewMode is read back here, so every reload resets viewMode to
		// the stored setting.
		viewMode = ServiceFactory.getUserSettings(activity).getShowType();
		ServiceFactory.getInstance();
		ServiceFactory.getAppConfig(activity).getCurPlace();
		String ucity = null;
		ServiceFactory.getInstance();
		// ucity stays null when no last city is stored, and then the user info below is not
		// touched.
		City city = ServiceFactory.getUserSettings(activity).getLastCity();
		if (city != null) {
			ucity = city.cityCode;
		}

		// The callback keeps the filter code as it is at call time.
		String filterCode = this.filterCode;
		loadTask = new MicroFilmInfoTask(activity);
		loadTask.setListener(new MicroFilmLoadCallback(this, filterCode));

		ServiceFactory.getInstance();
		cityCode = ServiceFactory.getAppConfig(activity).getCurPlace().cityCode;
		String movieId = "";
		String cinemaId = "";
		// Only the city code is non-empty among the four request arguments.
		loadTask.execute(movieId, cityCode, cinemaId, "");

		// 更新用户城市
		ServiceFactory.getInstance();
		// An existing user record gets its city overwritten; otherwise a new record holding only
		// the city is saved.
		LoginUserInfo u = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo();
		if (u != null) {
			if (ucity != null) {
				u.cityCode = ucity;
				RepositoryManager.getInstance().getUserRepository(activity).saveLoginUserInfo(u);
			}
		} else {
			if (ucity != null) {
				LoginUserInfo uu = new LoginUserInfo();
				uu.cityCode = ucity;
				RepositoryManager.getInstance().getUserRepository(activity).saveLoginUserInfo(uu);
			}
		}
	}

	/**
	 * Shows the list, the gallery or the empty layout for the current films and view mode, and
	 * sets the mode icon. The icon goes on the mine button when standalone and on the view-change
	 * button when embedded.
	 */
	final void updateViews() {
		List<MicroFilm> list = films;
		// Resetting the selection means the gallery's next onItemSelected records no statistics
		// event.
		selectedIndex = -1;
		if (viewMode == VIEW_MODE_GALLERY) {
			listView.setVisibility(View.GONE);
			// 画廊
			if (!embedded) {
				mineButton.setImageResource(R.drawable.btn_list);
			} else {
				viewChangeButton.setImageResource(R.drawable.btn_list);
			}

			// A null or empty list shows the empty layout, and the progress bar's visibility is
			// left unchanged in that case.
			if (list == null || list.isEmpty()) {
				galleryLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				// A fresh gallery adapter is built on every call. The list view's adapter is set
				// by MicroFilmLoadCallback, so list mode only toggles visibility here.
				GalleryImageAdapter adapter = new GalleryImageAdapter(activity, list);
				gallery.setAdapter(adapter);
				
				galleryLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
			
		} else {
			// 列表
			if (!embedded) {
				mineButton.setImageResource(R.drawable.gallery);
			} else {
				viewChangeButton.setImageResource(R.drawable.gallery);
			}
			if (list == null || list.isEmpty()) {
				listView.setVisibility(View.GONE);
				galleryLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Example: gallery mode with userType 2 gives 11, while list mode with userType 3 gives 22.
	 */
	private void updateDisplayMode() {
		selectedIndex = -1;
		if (viewMode == VIEW_MODE_GALLERY) {
			if (userType == 2) {
				displayMode = 11;
			} else {
				displayMode = 12;
			}
		} else {
			if (userType == 2) {
				displayMode = 21;
			} else {
				displayMode = 22;
			}
		}
	}

	/**
	 * Flips between list and gallery, redraws, then saves the new mode so that the next loadFilms
	 * restores it.
	 */
	private void toggleViewMode() {
		if (viewMode == VIEW_MODE_LIST) {
			viewMode = VIEW_MODE_GALLERY;
		} else {
			viewMode = VIEW_MODE_LIST;
		}
		// 刷新到界面
		updateViews();
		// 保存视图模式
		ServiceFactory.getInstance();
		ServiceFactory.getUserSettings(activity).setShowType(viewMode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		// Only request code 0 is handled. A returned city is logged but not applied.
		switch (requestCode) {
		case 0:
			if (returnedIntent != null) {
				City city = returnedIntent
						.getParcelableExtra("select_city_string");
				if (city != null) {
					Log.w(logTag, "@@...yxt...on acitivty result:"
							+ city.cityCode);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Single handler for every header and layout button, dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_no_content:
			// 重新加载
			loadFilms();
			break;
		case R.id.no_network_layout:
			startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			break;
		case R.id.iv_back:
			// When embedded, back toggles the host's menu; standalone, it finishes the activity.
			if (getActivity() instanceof EIndexMain2) {
				((EIndexMain2) getActivity()).toggleMenu();
			}else{
				activity.finish();
			}
			break;
		// Records a click event, then flips the mode and recomputes displayMode; both calls reset
		// selectedIndex.
		case R.id.btn_view_change:
			if (userType == 2) {
				if (viewMode == VIEW_MODE_GALLERY) {
					com.mellerex.statistics.ClickStatistics.onEvent("", "");
				} else {
					com.mellerex.statistics.ClickStatistics.onEvent("", "");
				}
			} else {
				if (viewMode == VIEW_MODE_GALLERY) {
					com.mellerex.statistics.ClickStatistics.onEvent("", "");;
				} else {
					com.mellerex.statistics.ClickStatistics.onEvent("", "");;
				}
			}
			toggleViewMode();
			updateDisplayMode();
			break;
		case R.id.eMineView:
			// When embedded, this button opens the host's mine screen. Standalone, it switches the
			// view mode instead, because the view-change button is hidden then.
			if (embedded) {
				((EIndexMain2) getActivity()).openMine();
			} else {
				if (userType == 2) {
					if (viewMode == VIEW_MODE_GALLERY) {
						com.mellerex.statistics.ClickStatistics.onEvent("", "");;
					} else {
						com.mellerex.statistics.ClickStatistics.onEvent("", "");;
					}
				} else {
					if (viewMode == VIEW_MODE_GALLERY) {
						com.mellerex.statistics.ClickStatistics.onEvent("", "");;
					} else {
						com.mellerex.statistics.ClickStatistics.onEvent("", "");;
					}
				}
				toggleViewMode();
				updateDisplayMode();
			}
			break;
		case R.id.showFlimDetailLayout:
			Intent intent = new Intent(activity, FilmDetailCommentAct.class);
			intent.putExtra("myFlim", this.selectedFilm);
			// For userType 3, one more extra is added to the intent.
			if (userType == 3) {
				intent.putExtra("", "");
			}
			startActivity(intent);
			break;
		// Opens the same detail screen as the detail layout, without the userType 3 extra.
		case R.id.gallery_flim_detail:
			Intent imgIntent = new Intent(activity, FilmDetailCommentAct.class);
			imgIntent.putExtra("myFlim", this.selectedFilm);
			startActivity(imgIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds every view and click listener, sets up the header for embedded or standalone use, then
	 * starts the first load. The gallery and the list share itemClickListener; only the gallery
	 * gets the selection listener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		app = (EfilmApplication) activity.getApplicationContext();

		View view = inflater.inflate(R.layout.micro_film_act, container, false);
		noNetworkLayout = (LinearLayout) view
				.findViewById(R.id.no_network_layout);
		backButton = (ImageView) view.findViewById(R.id.iv_back);
		mineButton = (ImageView) view.findViewById(R.id.eMineView);
		viewChangeButton = (ImageView) view
				.findViewById(R.id.btn_view_change);
		progressBar = (MyProgressBar) view.findViewById(R.id.mProgressBar);
		progressBar.setProgressText(R.string.loading);
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
		listView = (ListView) view.findViewById(R.id.film_listView);

		galleryLayout=(RelativeLayout)view.findViewById(R.id.my_index_gallery);
		gallery = (GalleryFlow) view.findViewById(R.id.shu_film_gallery);
		filmNameText = (TextView) view.findViewById(R.id.flim_name);
		progressLayout = (LinearLayout) view.findViewById(R.id.ll_progressBar);

		filmTypeText = (TextView) view.findViewById(R.id.flim_type);
		directorText = (TextView) view.findViewById(R.id.flim_detector);
		scoreText = (TextView) view.findViewById(R.id.flim_score);
    actorText = (TextView) view.findViewById(R.id.flim_actor);
    attrsText = (TextView) view.findViewById(R.id.flim_attrs);
    percentageText = (TextView) view.findViewById(R.id.tv_percentage);
    backgroundImage = (FuzzyImageView) view.findViewById(R.id.flim_bg);
    galleryDetailButton = (ImageView) view.findViewById(R.id.gallery_flim_detail);
    detailLayout = (LinearLayout) view.findViewById(R.id.showFlimDetailLayout);
    rightLayout = (LinearLayout) view.findViewById(R.id.ll_right_part);
		
		noNetworkLayout.setOnClickListener(this);
		emptyLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		mineButton.setOnClickListener(this);
		viewChangeButton.setOnClickListener(this);
		gallery.setOnItemClickListener(itemClickListener);
		gallery.setOnItemSelectedListener(itemSelectedListener);
		listView.setOnItemClickListener(itemClickListener);
		galleryDetailButton.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		
		// Embedded mode is decided purely by the host activity's type.
		if (getActivity() instanceof EIndexMain2) {
			embedded = true;
			backButton.setImageResource(R.drawable.main_title_left_icon);
		} else {
			embedded = false;
			// INVISIBLE hides the view-change button but keeps its space; the mine button takes
			// over its role.
			viewChangeButton.setVisibility(View.INVISIBLE);
			mineButton.setImageResource(R.drawable.gallery);
			backButton.setImageResource(R.drawable.flim_deatil_back);
			backButton.setPadding(5, 10, 10, 10);
		}

		// 上一Activity传递过来的参数
		String flimType = getActivity().getIntent().getStringExtra(
				"film_type");
		// The film type extra from the host intent is only logged.
		Log.e(logTag, "@@...yxt...flimType : " + flimType);
		// A load starts on every view creation, so a recreated view fetches the films again.
		loadFilms();

		return view;
	}

	@Override
	public void onPause() {
		Log.d("event", "@@...yxt... film-index - onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d("event", "@@...yxt... film-index - onResume");
		super.onResume();
	}

}
