/*
 * Shows the cinemas of the current city as an expandable list grouped by county, with an optional
 * advert gallery and a search popup, and opens a cinema's schedule or introduction page when
 * tapped. onCreateView inflates and binds the views, then readIntentArgs reads the launch extras
 * and starts loading. In the group-purchase channel the advert task runs first and its callback
 * then loads cinemas; otherwise cinemas load directly. loadCinemas sends city, channel, query
 * type, filter, film id, activity id and coordinates to CinemasListTask, whose callback saves the
 * result, may cache it on the application object, and fills the tree. The search popup filters the
 * loaded list in memory, and taps on the tree and on search results both pass through the same
 * notice-prompt check before openCinemaShows.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CinemaIntroduceActivity;
import com.mellerex.efilm.activity.CinemaShowsActivity;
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
import com.mellerex.efilm.view.IphoneTreeView;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.efilm.view.SlowGallery;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Dimension;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title bar, empty-state and search views, and as the item
 * listener for the search result list; onClick dispatches on the view id, and onItemClick on the
 * tapped cinema.
 */
public class CinemaListFragment extends Fragment implements
OnClickListener, OnItemClickListener {
	private static final String logTag = CinemaListFragment.class
			.getSimpleName();
	/**
	 * Static, so the value outlives a single fragment instance. It is set only when more than one
	 * advert is shown, and it bounds both the number of indicator dots built and the index range
	 * updateAdIndicator accepts.
	 */
	private static int advertCount = 0;
	protected ImageView leftIcon;	//标题栏左边的按钮
	protected TextView title;

	private LinearLayout searchResultLayout;
	private ListView searchList;
	private EditText searchEdit;
	private TextView searchText;
	private LinearLayout adLayout;
	private SlowGallery adGallery;
	private LinearLayout adIndicatorLayout;
	private LinearLayout noNetworkLayout;
	private LinearLayout noContentLayout;
	private IphoneTreeView countyTreeView;
	/**
	 * Source for the search filter. It is filled only when the search popup opens, from the stored
	 * repository list or else the application's cached list.
	 */
	private CinemasList cinemasList;
	private CinemasListTask cinemasTask;
	private RelativeLayout tabBar;
	private CinemaTreeAdapter countyAdapter;
	/**
	 * Created on the first non-empty search and then kept; setCinemas swaps its list, so one
	 * adapter serves every later keyword.
	 */
	private CinemaListAdapter cinemaAdapter;
	private MyProgressBar progressBar;
	private TextView noResultText;
	/**
	 * Rebuilt on each tap of the search text; the dismiss handlers read this field, so they close
	 * the most recently built popup.
	 */
	private PopupWindow searchPopup;
	/**
	 * Stays null until the delayed keyboard show has run, so hideKeyboard does nothing before
	 * that.
	 */
	private InputMethodManager inputMethodManager;

	private ImageView mapView;
	private ImageView mineView;

	private Activity activity;

	/**
	 * Film passed in under the extra "myFlim". When present, its id narrows the cinema query and
	 * it is forwarded to the schedule page. It also keeps the loaded list from being cached on the
	 * application.
	 */
	private Film film;
	
	private boolean fromGroupPurchase;
	private String filmId;
	private String channelType = "0"; //0-正常途径；1-团购活动
	private String cityCode = ""; //城市码 
	/**
	 * queryType and filter are sent unchanged as the third and fourth task parameters; no code in
	 * this class changes them.
	 */
	private String queryType = "1";
	private String filter = "";
	private String activityId = "";
	
	private boolean cityChanged = false;
	private EfilmApplication app;
	/**
	 * Last stored location. Its width and height hold latitude and longitude scaled by one
	 * million, and loadCinemas converts them.
	 */
	private Dimension location = null; 
	/**
	 * Both stay empty strings when no location is stored, so the task still receives all eight
	 * parameters.
	 */
	private String latitude = "";
	private String longitude = ""; 
	/**
	 * True when the host activity is EIndexMain2; it gates the mine icon's jump to openMine.
	 */
	private boolean inEIndexMain = false;

	/**
	 * 构造布局，该方法是 <code>onCreateView</code>方法中的一部分
	 * @param inflater
	 * @param container
	 * @return View
	 */
	private View createView(LayoutInflater inflater, ViewGroup container) {
		// Inflated without attaching, because the fragment framework adds the returned view
		// itself.
		View view = inflater.inflate(R.layout.e_cinema2, container,
				false);
		
		title = (TextView) view.findViewById(R.id.cinema_title);
		
		mapView = (ImageView) view.findViewById(R.id.MapView);
		mineView = (ImageView) view.findViewById(R.id.MyMineView);
		adLayout = (LinearLayout) view.findViewById(R.id.ad_layout2);
		adGallery = (SlowGallery) view.findViewById(R.id.ad_gallery2);
		
		leftIcon = (ImageView) view.findViewById(R.id.iv_leftIcon);
		tabBar = (RelativeLayout) view.findViewById(R.id.tab_bar);
		tabBar.setVisibility(View.VISIBLE);
		searchText = (TextView) view.findViewById(R.id.tv_search);
        adIndicatorLayout = (LinearLayout) view.findViewById(R.id.ll_ad_indicator);
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.no_network_layout);
        progressBar = (MyProgressBar) view.findViewById(R.id.myProgressBar2);
        progressBar.setProgressText(getString(R.string.loading));
        noContentLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
        countyTreeView = (IphoneTreeView) view.findViewById(R.id.expandable_list);
        // Supplies the layout the tree view shows as its header. Passing the tree as parent with
        // attach false lets the layout read its params without being added as a child.
        countyTreeView.setHeaderView(LayoutInflater.from(activity).inflate(R.layout.cinema_county_title_up,
                countyTreeView, false));
        // Null removes the default expand arrow from each county group.
        countyTreeView.setGroupIndicator(null);

		return view;
	}
	
    /**
     * Handles taps on a cinema inside a county group. Returns true so the list treats the click as
     * consumed.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(final ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            County group = (County) parent.getExpandableListAdapter().getGroup(groupPosition);

            if (group != null) {
                // Reports a statistics event, branching on whether the group's name equals the
                // near-cinemas label.
                if (getString(R.string.near_cinemas).equals(group.countyName)) {
                    ClickStatistics.onEvent("", "", null);
                } else {
                    ClickStatistics.onEvent("", "", null);
                }

            }

            // The child at this position is a Cinema from that county's list.
            final Cinema cinema = (Cinema) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

            // A cinema with notice text shows its notice only while its per-cinema flag is unset.
            // For example, the first tap shows the dialog, and after the user confirms, later taps
            // go straight to the schedule.
            if(!TextUtils.isEmpty(cinema.noticeContent) && !JumpHelper.isCinemaPromptShown((EfilmApplication) activity.getApplication(), cinema.cinemaId)) {
                AppUtils.showPromptDialog(activity, cinema.noticeContent, new MessageDialog.MenuClickListener() {

                    @Override
                    public void onMenuClick(MessageDialog dialog, int position) {
                        switch(position) {
                            // Only menu position 1 records the flag and continues; any other
                            // choice leaves the flag unset, so the notice appears again on the
                            // next tap.
                            case 1:
                                JumpHelper.setCinemaPromptFlag((EfilmApplication) activity.getApplication(), cinema.cinemaId, true);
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

            return true;
        }
    };

    /**
     * Hands the tapped Advert to JumpHelper together with the constant 3.
     */
    private OnItemClickListener advertClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Advert advert = (Advert)parent.getAdapter().getItem(position);
            JumpHelper.handleAdvertJump(activity, 3, advert);
        }
    };

    /**
     * Gallery position of the advert on screen; the selection listener updates it, and it decides
     * which indicator dot is highlighted.
     */
    private int currentAdIndex = 0;

    private OnItemSelectedListener advertSelectedListener = new OnItemSelectedListener() {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            currentAdIndex = position;
            updateAdIndicator();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Serves one RemoteImageView per advert, full width and 50 dp high, reusing the recycled view
     * when the gallery passes one back.
     */
    private class AdvertGalleryAdapter extends BaseAdapter {

        private Context context;
        private List<Advert> adverts = null;
        private Gallery.LayoutParams itemParams = null;

        public AdvertGalleryAdapter(Context context, List<Advert> adverts) {
            this.context = context;
            this.adverts = adverts;

            // Built once and shared by every item view, since all items have the same size.
            itemParams = new Gallery.LayoutParams(
                    LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(activity,50));
        }

        @Override
        public int getCount() {
            // loadAdverts passes only a non-empty list here.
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

            // Recycled views come from this adapter, so the cast to RemoteImageView holds.
            RemoteImageView imageView = (RemoteImageView) convertView;

            if (imageView == null) {
                imageView = new RemoteImageView(context);
            }

            /*
             * resize the image to the size of the gallery
             */
            imageView.setScaleType(ScaleType.FIT_XY);

            /*
             * set the layout parameters for the image
             */
            imageView.setLayoutParams(itemParams);
            // The default image shows until the remote image for this URL has loaded.
            imageView.setDefaultImage(R.drawable.def_activity_bar);
            imageView.loadImage(adverts.get(position).advertUrl, 1, 1);
            // Tags the view with the key RemoteImageView derives from the advert URL.
            imageView.setTag(imageView.getImageKey(adverts.get(position).advertUrl));
            return (imageView);
        }

    }


    /**
     * Reads the last chosen city from settings, stores its code in the cityCode field, and loads
     * its cinemas; with no stored city, the code passed to the task is null.
     */
    private void loadCurrentCity() {
        City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
        cityCode = city != null ? city.cityCode : null;
        loadCinemas(cityCode);
    }

	/**
	 * 读取启动该Activity或Fragment时传入的参数
	 */
	public void readIntentArgs() {
		// Called from onCreateView and again from a tap on the empty-content view, so a retry
		// reloads everything, including the adverts in the group-purchase channel.
		fromGroupPurchase = activity.getIntent().getBooleanExtra("is_from_group_purchase_channel", false);
		film = (Film) activity.getIntent().getSerializableExtra(
				"myFlim");
		// A missing activity id becomes an empty string, so it can go to the task and to the
		// schedule page as it is.
		activityId = activity.getIntent().getStringExtra("activity_id");
		
		if(TextUtils.isEmpty(activityId)){
			activityId = "";
		}
		
		//从团购渠道进入时channelType为'1'
		if(fromGroupPurchase){
			channelType = "1";
			// In this channel cinemas load only after the advert task returns, since every branch
			// of its callback calls loadCurrentCity.
			loadAdverts();	//加载活动的广告页
			title.setText("");
		} else if (!fromGroupPurchase) {
			channelType = "0";
			// Both branches reload from the current city, so a list cached on the application does
			// not skip the network request.
			if (app.cinemasList != null) {
				loadCurrentCity();
			} else {
			    
				loadCurrentCity();
			}
		}
		// Outside EIndexMain2, the map icon is hidden and the mine icon becomes a place image; its
		// tap then does nothing, because inEIndexMain is false.
		if (getActivity() instanceof EIndexMain2) {
			inEIndexMain = true;
		} else {
			inEIndexMain = false;
			mapView.setVisibility(View.INVISIBLE);// 不显示地图
			mineView.setImageResource(R.drawable.cinema_place);
		}
	}

	/**
	 * bind listeners to view
	 */
	private void bindListeners() {
		// Must run after createView, which assigns every view used here.
		noContentLayout.setOnClickListener(this);
		searchText.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
		mapView.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		mineView.setOnClickListener(this);
		// County children use their own listener; the search list is bound when its popup is
		// built.
		countyTreeView.setOnChildClickListener(childClickListener);
	}
	
    /**
     * Filters on every edit, so each keystroke rescans the whole loaded list.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence source, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence source, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable source) {
            // Lower-casing both the keyword and each field makes the match case-insensitive; for
            // example, "WAN" matches a cinema whose pywhole contains "wan".
            String keyword = source.toString().toLowerCase();
            if (!TextUtils.isEmpty(keyword)) {
                List<Cinema> cinemas = new ArrayList<Cinema>();
                if (cinemasList != null) {
                    if (cinemasList.countys != null && cinemasList.countys.size() > 0) {
                        for (County county : cinemasList.countys) {
                            List<Cinema> tempCinemas = county.cinemas;
                            if (tempCinemas != null && tempCinemas.size() > 0) { //get cinemas of every county
                                
                            	for (Cinema c : tempCinemas) {
                            		
                            		String pywhole = c.pywhole != null ? c.pywhole.toLowerCase() : null;
                            		String pyfirst = c.pyfirst != null ? c.pyfirst.toLowerCase() : null;
                                	String nameTemp = c.cinemaName != null ? c.cinemaName.toLowerCase() : null;
                                	// A cinema matches if pywhole, pyfirst or its name contains
                                	// the keyword. && binds tighter than ||, so each null check
                                	// guards only its own contains call.
                                	if (pywhole!=null && pywhole.contains(keyword) ||
                                		pyfirst!=null && pyfirst.contains(keyword) ||
        								nameTemp!=null && nameTemp.contains(keyword)) {
        								// Skips a cinema whose name equals one already collected,
        								// so a cinema listed under two counties shows once. Each
        								// match scans the collected list, so the cost grows with
        								// the square of the result count. Cinemas with a null name
        								// are never treated as duplicates.
        								boolean found = false;
        								for (Cinema fc : cinemas) {
        									if (c.cinemaName != null && c.cinemaName.equals(fc.cinemaName)) {
        										found = true;
        										break;
        									}
        								}
        								if (!found)
                                            cinemas.add(c);
        							}
        						}
                            }
                        }
                    }
                }
                // Empty text and a search with no matches both end in showNoCinemas, which shows
                // the no-result message.
                if (cinemas.size() > 0)
                    showSearchResults(cinemas);
                else
                    showNoCinemas();
            } else {
                showNoCinemas();
            }
        }
    };
    
    private void showSearchPopup() {

        // The stored repository list comes first, and the application's cached list is used only
        // when the repository returns null. If both are null, every search shows no result.
        cinemasList = RepositoryManager.getInstance().getCinemasRepository(activity).getCinemasList();
        
        if(app.cinemasList != null){
        	if(cinemasList == null){
        		cinemasList = app.cinemasList;
        	}
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the popup window supplies the container.
        View popupView = inflater.inflate(R.layout.cinema_search, null);

        // Taps on the outer layout, the cancel label and the result area all hide the keyboard
        // before dismissing the popup.
        LinearLayout parentl = (LinearLayout) popupView.findViewById(R.id.ll);
        parentl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                searchPopup.dismiss();
            }
        });

        searchEdit = (EditText) popupView.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(searchWatcher);

        TextView cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                searchPopup.dismiss();
            }
        });

        searchResultLayout = (LinearLayout) popupView.findViewById(R.id.ll_content);
        searchResultLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                searchPopup.dismiss();
            }
        });
        searchList = (ListView) popupView.findViewById(R.id.list_search);
        searchList.setOnItemClickListener(this);

        noResultText = (TextView) popupView.findViewById(R.id.tv_no_content);

        searchPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The background drawable lets the popup react to the back key and to outside touches, and
        // being focusable lets its EditText take input.
        searchPopup.setBackgroundDrawable(new BitmapDrawable());
        searchPopup.setOutsideTouchable(false);
        searchPopup.setTouchable(true);
        searchPopup.setFocusable(true);
        // Outside touches arrive as ACTION_OUTSIDE and close the popup; other events return false,
        // so the popup's own views still receive them.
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
        // Anchored below the tab bar, which is found through the activity, so the popup fills the
        // area beneath it.
        searchPopup.showAsDropDown(activity.findViewById(R.id.tab_bar));
        
        // The keyboard opens after a delay, so the popup's EditText is on screen first.
        showKeyboardDelayed();
    }
    
    private void showKeyboardDelayed() {
        
        // Posts to a Handler on the calling thread's looper and runs after 500 ms. It also assigns
        // inputMethodManager, which hideKeyboard relies on.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                
                inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 500);
    }
    
    /**
     * Does nothing until showKeyboardDelayed has run at least once, since only that method sets
     * the manager.
     */
    private void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }
    
    /**
     * Clears the adapter's list rather than dropping the adapter, so the next match reuses it; the
     * result area stays visible to show the no-result text.
     */
    private void showNoCinemas() {
        if (cinemaAdapter != null)
            cinemaAdapter.setCinemas(new ArrayList<Cinema>());
        searchResultLayout.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.GONE);
        noResultText.setVisibility(View.VISIBLE);
    }
    
    /**
     * The first call builds the adapter from the matches, and later calls swap its list.
     * setAdapter runs each time because each new popup has a new ListView.
     */
    private void showSearchResults(List<Cinema> cinemas) {
        if (cinemaAdapter == null) {
            cinemaAdapter = new CinemaListAdapter(cinemas);
        } else {
            cinemaAdapter.setCinemas(cinemas);
        }
        searchList.setAdapter(cinemaAdapter);
        searchResultLayout.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.VISIBLE);
        noResultText.setVisibility(View.GONE);
    }
    
    
	/**
	 * 根据城市实体加载城市的影院列表
	 * @param city
	 */
	private void loadCinemasForCity(City city) {
		// Only the city's code reaches the task.
		loadCinemas(city.cityCode);

	}
	private void loadCinemas(final String cityCode) {
		// Builds a fresh task on each call and keeps it in cinemasTask.
		cinemasTask = new CinemasListTask(activity,
				new TaskCallback() {

					@Override
					public void onPreExecute() {
						// Hides the tree and the empty view while loading, so only the progress
						// bar shows.
						countyTreeView.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					}

					public void handleResult(CinemasList result) {
						// Three outcomes. Result code "00" with at least one county fills the
						// tree. "00" with no counties, any other code, or a null result shows the
						// empty layout, whose tap reruns readIntentArgs.
						if (result != null && "00".equals(result.result)) {
							if (result.countys != null
									&& result.countys.size() > 0) {
								// The saved list is what showSearchPopup later reads from the
								// repository; the current date is stored beside it.
								RepositoryManager.getInstance()
										.getCinemasRepository(activity)
										.saveCinemasList(result);
								RepositoryManager
										.getInstance()
										.getSettingsRepository(activity)
										.setCinemaDate(DateUtil.getCurrentDateString());
								// Only the general list is cached on the application; a list
								// narrowed by a film, or loaded in the group-purchase channel, is
								// not.
								if(film == null && !fromGroupPurchase){
									app.cinemasList = result;
								}
								countyTreeView.setVisibility(View.VISIBLE);
								noContentLayout.setVisibility(View.GONE);
								progressBar.setVisibility(View.GONE);
								countyAdapter = new CinemaTreeAdapter(activity, 
										result.countys, 1, countyTreeView);
								countyTreeView.setAdapter(countyAdapter);
								// The first county group opens expanded, so cinemas are visible
								// without a tap.
								if(countyAdapter.getGroupCount() > 0){
									countyTreeView.expandGroup(0);
								}
							} else {
								countyTreeView.setVisibility(View.GONE);
								noContentLayout.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
							}
						} else {
							countyTreeView.setVisibility(View.GONE);
							noContentLayout.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onPostExecute(Object result) {
						// The task hands back Object; handleResult treats it as a CinemasList, and
						// null falls into the empty-layout branch.
						handleResult((CinemasList) result);
					}

				});

		// Converted by dividing by one million; for example, a width of 39904200 gives latitude
		// "39.9042". Without a stored location, the previous values are kept.
		location = RepositoryManager.getInstance().getFilmRepository(activity).getLocation();
        if (location != null) {
            double latitude2 = Double.valueOf(String.valueOf(location.getWidth()));
            double longitude2 = Double.valueOf(String.valueOf(location.getHeight()));
            latitude = String.valueOf(latitude2/1000000);
            longitude = String.valueOf(longitude2/1000000);
        }
        
		// With no film, an empty film id is sent.
		if(film != null){
			filmId = film.filmId;
		}else{
			filmId = "";
		}
		// Positional parameters: city code, channel type, query type, filter, film id, activity
		// id, latitude, longitude.
		cinemasTask.execute(new String[] { cityCode,channelType,queryType,filter,filmId,activityId, latitude, longitude});
		
	}
	
	/**
	 * 打开设置页面对话框，该方法主要是响应界面的控件来完成的
	 */
	private void openSettings() {
        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
	}
	
	/**
	 * 打开影院排期页面，该方法主要是响应影院列表点击事件而触发跳转
	 * @param cinema
	 */
	private void openCinemaShows(Cinema cinema) {
	    // Closes any keyboard the search popup opened before leaving this screen.
	    hideKeyboard();
		Intent intent = new Intent(activity,
				CinemaShowsActivity.class);
		// Passes on the same film, channel flag and activity id the fragment was launched with,
		// under the same extra keys readIntentArgs reads.
		intent.putExtra("cinema", cinema);
		intent.putExtra("myFlim", film);
		intent.putExtra("is_from_group_purchase_channel", fromGroupPurchase);
		intent.putExtra("activity_id", activityId);
		startActivity(intent);
	}
	

	private void loadAdverts() {
        
        // The last chosen city's code is the task's only parameter; with no stored city it is
        // null.
        City city = RepositoryManager.getInstance().getSettingsRepository(activity).getLastCity();
        
	    String cityCode = city != null ? city.cityCode : null;

		AdvertInfoTask task = new AdvertInfoTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {

			}

			public void handleResult(AdvertInfo result) {
				
				// Every branch ends in loadCurrentCity, so the cinema request always follows the
				// advert result, whatever that result is.
				if (result != null && "00".equals(result.result)){
					if (result.advertList != null && result.advertList.size() > 0) {//返回的广告列表
						int count = result.advertList.size();//返回的广告行数
						
						//用于存放具体的广告
						List<Advert> showList = new ArrayList<Advert>();
						for (int i=0; i<count; i++) {//根据显示页面，取出具体的广告
							Advert advert = result.advertList.get(i);
							// Keeps adverts whose showPlace contains "3"; a null showPlace is
							// dropped.
							String pageCode = advert.showPlace;
							if (pageCode != null && pageCode.contains("3"))
							    showList.add(advert);
						}
						
						if(showList != null && showList.size() > 0){
						    
	                        adLayout.setVisibility(View.VISIBLE);
	                        int showSize = showList.size();
	                        Logger2.warn(logTag, "@@...dev...showSize : "+showSize);
	                        // Dots are built only for more than one advert. With a single advert
	                        // the indicator row is INVISIBLE, so it still keeps its space.
	                        if (showSize > 1) {
	                            adIndicatorLayout.setVisibility(View.VISIBLE);
	                            advertCount = showSize;
	                            buildAdIndicators();
	                        } else {
	                            adIndicatorLayout.setVisibility(View.INVISIBLE);
	                        }
	                        // The gallery gets its adapter and listeners only when at least one
	                        // advert passed the filter.
	                        adGallery.setAdapter(new AdvertGalleryAdapter(
	                                activity, showList));
	                        adGallery.setOnItemClickListener(advertClickListener);
	                        adGallery.setOnItemSelectedListener(advertSelectedListener);
						}
						
						loadCurrentCity();
					} else {
						loadCurrentCity();
					}
				} else {
					loadCurrentCity();
				}
						
			}

			@Override
			public void onPostExecute(Object result) {
				handleResult((AdvertInfo) result);
			}

		});
		task.execute(new String[] { cityCode });

	}
    /**
     * Removes the old dots first, so a reload does not append a second set. It then adds
     * advertCount dots that share one LayoutParams, and highlights currentAdIndex.
     */
    private void buildAdIndicators() {
        adIndicatorLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtils.dpToPx(activity, 10);
        params.rightMargin = DisplayUtils.dpToPx(activity, 10);
        params.topMargin = DisplayUtils.dpToPx(activity, 10);
        params.bottomMargin = DisplayUtils.dpToPx(activity, 1);
        for (int i=0; i<advertCount; i++) {
            ImageView imgView = new ImageView(activity);
            imgView.setLayoutParams(params);
            adIndicatorLayout.addView(imgView, params);
        }
        updateAdIndicator();

    }
    /**
     * Shows the row only while currentAdIndex lies in 0..advertCount-1 and hides it otherwise. For
     * example, with three adverts index 2 highlights the third dot, while advertCount 0 hides the
     * row. Every dot is reset to the normal image before the selected one is marked.
     */
    private void updateAdIndicator() {
        if (currentAdIndex >= 0 && currentAdIndex <= advertCount - 1) {
            adIndicatorLayout.setVisibility(View.VISIBLE);
            for (int i=0; i<adIndicatorLayout.getChildCount(); i++) {
                ImageView imageView = (ImageView)adIndicatorLayout.getChildAt(i);
                imageView.setBackgroundResource(R.drawable.indicator2);
            }
            // The null check covers an index inside advertCount but beyond the dots actually
            // added.
            if (adIndicatorLayout.getChildAt(currentAdIndex) != null) {
                ImageView selectedImageView = (ImageView)adIndicatorLayout.getChildAt(currentAdIndex);
                selectedImageView.setBackgroundResource(R.drawable.indicator_selected2);
            }
        } else {
            adIndicatorLayout.setVisibility(View.GONE);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		// Tapping the empty view retries by rerunning readIntentArgs.
		case R.id.ll_no_content:
			readIntentArgs();
			break;
		case R.id.iv_leftIcon:
			// Drops the application's cached cinema list before finishing the activity.
			if(app.cinemasList != null){
				app.cinemasList = null;
			}
			activity.finish();
			break;
		case R.id.MyMineView:
			// Only the EIndexMain2 host has openMine; with any other host the tap does nothing.
			if(inEIndexMain){//首页点击我的图标
				if (inEIndexMain) {
					((EIndexMain2) getActivity()).openMine();
				}
			}
			break;
		case R.id.tv_search:
		    showSearchPopup();
			break;
		case R.id.no_network_layout:
			// Opens the system settings screen through the standard settings action.
			openSettings();
		default:
			break;
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // activity and app are set before createView, which inflates the header through activity.
        // readIntentArgs runs last because it uses the views and starts the loads.
        activity = getActivity();
        app = (EfilmApplication) activity.getApplicationContext();
        
        View v = createView(inflater, container);
        bindListeners();
        readIntentArgs();
        return v;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request code 0. A City parcelable under "select_city_string" triggers a reload
        // for that city; other request codes and a null intent are ignored. The cityCode field is
        // left as it was.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Parcelable param = data
                            .getParcelableExtra("select_city_string");
                    if (param != null) {
                        City city = (City) param;
                        Logger2.debug(logTag, "@@...dev...on acitivty result:"+city.cityName);
                        cityChanged = true;
                        loadCinemasForCity(city);
                    }
                }
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        
        // Search list taps follow the same notice-once rule as taps in the county tree.
        final Cinema cinema = (Cinema) parent.getAdapter().getItem(position);
        if (!TextUtils.isEmpty(cinema.noticeContent) && !JumpHelper.isCinemaPromptShown((EfilmApplication) activity.getApplication(), cinema.cinemaId)) {
            AppUtils.showPromptDialog(activity, cinema.noticeContent,
                    new MessageDialog.MenuClickListener() {

                        @Override
                        public void onMenuClick(MessageDialog dialog,
                                int position) {
                            switch (position) {
                                case 1:
                                    JumpHelper.setCinemaPromptFlag(
                                        (EfilmApplication) activity
                                            .getApplication(),
                                        cinema.cinemaId, true);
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
    
    /**
     * Removes any pending message 2000 before posting a new one 5000 ms later, so at most one
     * scroll step is queued even when called repeatedly.
     */
    private void startAutoScroll() {
        autoScrollHandler.removeMessages(2000);
        autoScrollHandler.sendEmptyMessageDelayed(2000, 5000);
    }
    
    private void stopAutoScroll() {
        autoScrollHandler.removeMessages(2000);
    }
    
    /**
     * Each message moves the gallery one item, wrapping from the last to the first; for example,
     * with 3 adverts the positions go 0, 1, 2, 0. It reschedules itself only when there are at
     * least two items, so with 0 or 1 the cycle stops until onResume restarts it.
     */
    Handler autoScrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            int count = adGallery.getCount();
            if (count > 1) {
                int start = adGallery.getSelectedItemPosition();
                int next = start >= (count - 1) ? 0 : (start + 1);
                adGallery.setSelection(next, true);
                startAutoScroll();
            }
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        // Scrolling runs only while the fragment is resumed.
        startAutoScroll();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending step stops the gallery from advancing while the fragment is paused.
        stopAutoScroll();
    }
    
    /* adapter */

    class CinemaListAdapter extends BaseAdapter {

        /**
         * setCinemas replaces this reference rather than copying, so it is the list the search
         * watcher built.
         */
        private List<Cinema> cinemas;
        private LayoutInflater inflater;

        public CinemaListAdapter(List<Cinema> cinemas) {
            this.cinemas = cinemas;
            inflater = activity.getLayoutInflater();
        }

        public Cinema getCinema(int index) {
            return cinemas.get(index);
        }
        
        public void setCinemas(List<Cinema> cinemas) {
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

            CinemaRowHolder holder = null;

            if (convertView == null) {
                holder = new CinemaRowHolder();
                // Inflated with a null parent, so the list view gives the row its own layout
                // params.
                convertView = inflater.inflate(R.layout.cinema_row, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_cinemaName);
                holder.addressView = (TextView) convertView
                        .findViewById(R.id.tv_cinemaAddr);
                holder.distanceView = (TextView) convertView
                        .findViewById(R.id.tv_distance);
                holder.showButton = (Button) convertView.findViewById(R.id.showList);
                convertView.setTag(holder);
            } else {
                holder = (CinemaRowHolder) convertView.getTag();
            }
            final Cinema cinema = cinemas.get(position);
            // Every field is reset on each bind, so a recycled row shows no stale address or
            // distance.
            holder.showButton.setVisibility(View.VISIBLE);
            holder.nameView.setText(cinema.cinemaName);
            if (!TextUtils.isEmpty(cinema.address)) {
                holder.addressView.setText(cinema.address);
                holder.addressView.setVisibility(View.VISIBLE);
            } else {
                holder.addressView.setVisibility(View.GONE);
            }
            holder.distanceView.setTextColor(activity.getResources().getColor(R.color.cinemas_distance_color));
            if (!TextUtils.isEmpty(cinema.distance)) {
                holder.distanceView.setText(""+cinema.distance);
                holder.distanceView.setVisibility(View.VISIBLE);
            } else {
                holder.distanceView.setVisibility(View.GONE);
            }
            
            // A fresh listener per bind captures this row's cinema, so a recycled button opens the
            // right page. It starts CinemaIntroduceActivity with only the cinema id, while a tap
            // on the row opens the schedule.
            holder.showButton.setOnClickListener(new OnClickListener() {

                @Override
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

    }
    
    
    /**
     * Holds a row's views, so getView skips findViewById on recycled rows.
     */
    class CinemaRowHolder {
        TextView nameView;
        TextView addressView;
        TextView distanceView;
        Button showButton;
    }


}
