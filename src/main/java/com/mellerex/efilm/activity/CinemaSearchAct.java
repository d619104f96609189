/*
 * Lets the user type a query and live-filters the cinemas of the current list, then opens the
 * chosen cinema's show times. Each edit of the input runs searchWatcher over cinemasList (loaded
 * in onCreate) and switches between the result list, the empty view and the history list. onResume
 * reloads the saved query history into HistoryAdapter; choosing a result saves the query and,
 * after a once-per-cinema notice prompt, starts CinemaShowsActivity. The clickable controls share
 * EfilmApplication's secureMode flag, so only one tap is handled until it is cleared.
 */
package com.mellerex.efilm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemaTag;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.model.County;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *搜索影院
 */
@SuppressLint("DefaultLocale")
public class CinemaSearchAct extends BaseActivity2 implements OnClickListener,OnItemClickListener{
	
	private LinearLayout rootLayout;
	private TextView titleText;
	private ImageView backIcon;
	private EditText searchInput;
	private TextView cancelView;
	private LinearLayout contentLayout;
	private TextView emptyView;
	private ListView searchList;
	private ListView historyList;
	private LinearLayout clearLayout;
	private ImageView searchIcon;
	/**
	 * Cinemas grouped by county, filled once in onCreate; if it stays null, every non-empty query
	 * ends in the empty view.
	 */
	private CinemasList cinemasList;
	private CinemaAdapter cinemaAdapter;
	private InputMethodManager inputMethodManager;
	private HistoryAdapter historyAdapter;

	private Activity activity;
	
	private TextWatcher searchWatcher = new TextWatcher() {	
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit; the query is lowercased once here and matched against the
			// lowercased pinyin and name fields of every cinema in every county.
			String str = s.toString().toLowerCase();
			if (!TextUtils.isEmpty(str)) {
				List<Cinema> sCinemas = new ArrayList<Cinema>();
				if (cinemasList != null && cinemasList.countys != null && cinemasList.countys.size()>0) {
					for (County county : cinemasList.countys) {
						List<Cinema> cinemas = county.cinemas;
						if (cinemas != null && cinemas.size() > 0) {
							for (Cinema cinema : cinemas) {
								String pywhole = cinema.pywhole == null ? null : cinema.pywhole.toLowerCase();
								String pyfirst = cinema.pyfirst == null ? null : cinema.pyfirst.toLowerCase();
								String cinemaName = cinema.cinemaName == null ? null : cinema.cinemaName.toLowerCase();
								// The address is matched in its stored case, unlike the other
								// three fields.
								String address = cinema.address;
								if ((pywhole != null && pywhole.contains(str)) 
										|| (pyfirst != null && pyfirst.contains(str))
										|| (cinemaName != null && cinemaName.contains(str))
										|| (address != null && address.contains(str))){
									// A cinema listed in several counties is kept once, compared
									// by name, so the first county's entry wins.
									boolean exists = false;
									for (Cinema c : sCinemas) {
										if (TextUtils.equals(cinema.cinemaName, c.cinemaName)) {
											exists = true;
											break;
										}
									}
									if (!exists) {
										sCinemas.add(cinema);
									}
								}
							}
						}
					}
				}
				
				// History shows only when nothing matched: a query "imax" matching two cinemas
				// shows the list and hides history, while "zzz" matching none shows the empty view
				// with history beneath it.
				if (sCinemas.size()>0) {
		        	showCinemas(sCinemas);
		        	historyList.setVisibility(View.GONE);
		        }else {
		        	showEmptyResult();
		        	historyList.setVisibility(View.VISIBLE);
		        }
			}else{
				showEmptyResult();
				historyList.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Rounds each character's width up before summing, so the total is never below the real width:
	 * widths 5.2, 6.0 and 4.1 give 6+6+5 = 17; null or empty text gives 0.
	 */
	public static int measureTextWidth(Paint paint, String str) {
		int width = 0;
		if(str!=null && str.length()>0){
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				width += (int)Math.ceil(widths[j]);
			}
		}
		return width;
	}
	
	/**
	 * The film, group-purchase flag and activity id come from static fields of
	 * CinemasListActivity, so they reflect whatever that screen last stored.
	 */
	private void openCinemaShows(Cinema cinema) {
		hideSoftInput();
		Intent tent = new Intent(activity, CinemaShowsActivity.class);
		tent.putExtra("cinema", cinema);
		tent.putExtra("myFlim", CinemasListActivity.selectedFilm);
		tent.putExtra("is_from_group_purchase_channel", CinemasListActivity.fromGroupPurchase);
		tent.putExtra("activity_id", CinemasListActivity.activityId);
		startActivity(tent);
	}
	
	private void showCinemas(List<Cinema> cinemas){
        	// The adapter is created on the first non-empty result and reused afterwards; it is
        	// set on the list each time so the list always shows it.
        	if (cinemaAdapter == null) {
            	cinemaAdapter = new CinemaAdapter(cinemas);
        	}else{
        		cinemaAdapter.setCinemas(cinemas);
        	}
            searchList.setAdapter(cinemaAdapter);
        	contentLayout.setVisibility(View.VISIBLE);
        	searchList.setVisibility(View.VISIBLE);
        	emptyView.setVisibility(View.GONE);
	}
	
	/**
	 * Broadcasts action "tab_current_loc" with the cinema tab's id so a receiver can mark that tab
	 * as current.
	 */
	private void notifyCinemaTab(){
		// 通知首页当前所在tab为影院
		Intent intent=new Intent("tab_current_loc");
		intent.putExtra("tab_id", R.id.tab_cinema);
		activity.sendBroadcast(intent);
	}
	
	private void hideSoftInput() {
		if(inputMethodManager!=null){
			inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
	}
	
	private void showEmptyResult() {
        // Swapping in an empty list keeps the adapter from holding earlier results while the empty
        // view is shown.
        if (cinemaAdapter != null) {
        	cinemaAdapter.setCinemas(new ArrayList<Cinema>());
		}
    	contentLayout.setVisibility(View.VISIBLE);
    	searchList.setVisibility(View.GONE);
    	emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Finishes with the slide-down animation pair used by the back icon and cancel text as
		// well.
		this.finish();
		overridePendingTransition(R.anim.push_pop_bottom_hold, R.anim.push_pop_bottom_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			// While secureMode is set, taps on the back icon, search icon and clear area are
			// ignored; each handled tap sets it and posts message 1000 to resetHandler with a 500
			// ms delay.
			if (!EfilmApplication.instance.secureMode) {
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			this.finish();
			overridePendingTransition(R.anim.push_pop_bottom_hold, R.anim.push_pop_bottom_out);
			}
			break;
		case R.id.iv_rightIcon:
			if (!EfilmApplication.instance.secureMode) {
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			// Focusing the input and forcing the keyboard open lets the user start typing at once.
			searchInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
	        imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED); 
			}
			break;
		case R.id.ll_clear:
			if (!EfilmApplication.instance.secureMode) {
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			// Clearing the text fires searchWatcher with an empty query, which shows the empty
			// view and the history list.
			searchInput.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinema_search);
		activity = this;
		// application is inherited from the base class and is read below as the fallback cinema
		// list.
		application = EfilmApplication.instance;
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		notifyCinemaTab();
		
		rootLayout = (LinearLayout) this.findViewById(R.id.ll);
		titleText = (TextView) this.findViewById(R.id.tv_title);
		backIcon = (ImageView) this.findViewById(R.id.iv_leftIcon);
		backIcon.setVisibility(View.VISIBLE);
		emptyView = (TextView) this.findViewById(R.id.tv_no_content);
		historyList = (ListView) this.findViewById(R.id.lv_his_words);
		searchInput = (EditText) this.findViewById(R.id.et_search);
		cancelView = (TextView) this.findViewById(R.id.tv_cancel);
		contentLayout = (LinearLayout) this.findViewById(R.id.ll_content);
		searchList = (ListView) this.findViewById(R.id.list_search);
		clearLayout = (LinearLayout) this.findViewById(R.id.ll_clear);
		searchIcon = (ImageView) this.findViewById(R.id.iv_rightIcon);
		searchIcon.setVisibility(View.VISIBLE);
		searchIcon.setImageResource(R.drawable.cinema_search);
		searchIcon.setOnClickListener(this);

        // The repository copy is preferred; the application's list is used only when the
        // repository returns null.
        cinemasList = RepositoryManager.getInstance().getCinemasRepository(activity).getCinemasList();
        // 本地没有影院列表时使用application中的影院列表
        if (application.cinemasList != null && cinemasList == null) {
        	cinemasList = application.cinemasList;
        }
        searchInput.addTextChangedListener(searchWatcher);
        searchList.setOnItemClickListener(this);
        
        historyAdapter = new HistoryAdapter();
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Setting the text fires searchWatcher, so choosing a history word runs that
				// search immediately.
				searchInput.setText(historyAdapter.getItem(position).toString());
			}
		});
        
		backIcon.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		titleText.setText("影院");
		
		// Taps on the background close the keyboard; contentLayout below does the same.
		rootLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInput();
			}
		});
        
        cancelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CinemaSearchAct.this.finish();
				overridePendingTransition(R.anim.push_pop_bottom_hold, R.anim.push_pop_bottom_out);
			}
		});
        
        contentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftInput();
			}
		});
        
        // Starts with the empty view shown and results hidden; onResume then decides whether the
        // history list is visible.
        contentLayout.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        
        
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Cinema cinema = (Cinema) parent.getAdapter().getItem(position);
		// The trimmed query is saved only when the input is non-empty, before any prompt, so it is
		// stored even if the user cancels the notice.
		if (searchInput!=null && !TextUtils.isEmpty(searchInput.getText().toString())) {
			RepositoryManager.getInstance().getUserRepository(activity).addSearchCinemaRecord(searchInput.getText().toString().trim());
			Log.v("","dev:保存搜索："+searchInput.getText().toString());
		}
		// A cinema with notice text shows a prompt once; the shown flag is keyed by cinemaId in
		// the application.
		if (!TextUtils.isEmpty(cinema.noticeContent) && !JumpHelper.isCinemaPromptShown((EfilmApplication) activity.getApplication(), cinema.cinemaId)) {
			AppUtils.showPromptDialog(activity, cinema.noticeContent, new MessageDialog.MenuClickListener() {
				
				@Override
				public void onMenuClick(MessageDialog dialog, int position) {
					switch (position) {
					// Only menu position 1 records the flag and opens the cinema; any other choice
					// leaves the flag unset, so the prompt appears again next time.
					case 1:
						JumpHelper.setCinemaPromptFlag((EfilmApplication) activity.getApplication(), cinema.cinemaId, true);
						openCinemaShows(cinema);
						break;

					default:
						break;
					}
				}
			});
		}else{
			openCinemaShows(cinema);
		}
	}
	
	/**
	 * Renders search results as cinema rows with name, address, tag chips and lowest price; rows
	 * are recycled through CinemaRowHolder.
	 */
	class CinemaAdapter extends BaseAdapter{

		private List<Cinema> cinemas;
		private LayoutInflater inflater;
		
		class CinemaRowHolder{
			TextView cinemaNameView;
			TextView addressView;
			TextView distanceView;
			Button showListButton;
			TextView nearLabel;
			TextView haveToLabel;
			TextView hotLabel;
			TextView recommendLabel;
			TextView lowPriceLabel;
			TextView yuanqiLabel;
			LinearLayout tagLeftLayout;
			LinearLayout tagRightLayout;
		}
		
		public CinemaAdapter(List<Cinema> cins){
			cinemas = cins;
			inflater = LayoutInflater.from(activity);
		}
		
		public Cinema getCinema(int pos){
			return cinemas.get(pos);
		}
		
		/**
		 * Replaces the list reference without copying and refreshes the ListView.
		 */
		public void setCinemas(List<Cinema> cins){
			cinemas = cins;
			this.notifyDataSetChanged();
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
			CinemaRowHolder holder;
			// A new row inflates cinema_row and caches its subviews in the tag; a recycled row
			// reuses them, so every field below must be reset for each position.
			if (convertView == null) {
				holder = new CinemaRowHolder();
				convertView = inflater.inflate(R.layout.cinema_row, null);
				holder.cinemaNameView = (TextView)convertView.findViewById(R.id.tv_cinemaName);
				holder.addressView = (TextView)convertView.findViewById(R.id.tv_cinemaAddr);
				holder.distanceView = (TextView)convertView.findViewById(R.id.tv_distance);
				holder.showListButton = (Button)convertView.findViewById(R.id.showList);
				holder.nearLabel = (TextView)convertView.findViewById(R.id.tv_near);
				holder.haveToLabel = (TextView)convertView.findViewById(R.id.tv_haveto);
				holder.hotLabel = (TextView)convertView.findViewById(R.id.tv_hot);
				holder.recommendLabel = (TextView)convertView.findViewById(R.id.tv_tuijian);
				holder.lowPriceLabel = (TextView)convertView.findViewById(R.id.tv_lowrprice);
				holder.yuanqiLabel = (TextView)convertView.findViewById(R.id.tv_yuanqi);
				holder.tagLeftLayout = (LinearLayout) convertView.findViewById(R.id.ll_biaoqian_left);
				holder.tagRightLayout = (LinearLayout) convertView.findViewById(R.id.ll_biaoqian_right);
				convertView.setTag(holder);
			} else {
				holder = (CinemaRowHolder) convertView.getTag();
			}
			final Cinema cinema = cinemas.get(position);
			holder.cinemaNameView.setText(cinema.cinemaName);
			holder.distanceView.setTextColor(activity.getResources().getColor(R.color.cinemas_distance_color));
			if (!TextUtils.isEmpty(cinema.address)) {
				holder.addressView.setText(cinema.address);
				holder.addressView.setVisibility(View.VISIBLE);
			}else{
				holder.addressView.setVisibility(View.GONE);
			}
			if (cinema !=null && cinema.cinemaTags != null && cinema.cinemaTags.size() > 0) {
				// Tag chips are rebuilt from scratch so chips from a recycled row's earlier cinema
				// do not remain.
				holder.tagLeftLayout.removeAllViews();
				WindowManager wm = activity.getWindowManager();
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				// Budget for chips is the screen width less 50 dp: on a 1080 px screen at density
				// 3 that is 1080 - 150 = 930 px.
				int dmWidth = dm.widthPixels - DeviceInfo.dipToPx(activity, 50);
				String log = "cinema:"+cinema.cinemaName;
				int tagCount = 0;
				for (int j = 0; j < cinema.cinemaTags.size(); j++) {
					CinemaTag cinemaTag = cinema.cinemaTags.get(j);
					if (cinemaTag != null) {
						log += ","+cinemaTag.tagContent;
						TextView textView = new TextView(activity);
						
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						int textWidth = (int) textView.getPaint().measureText(cinemaTag.tagContent);
						// Each chip costs its rounded-up text width plus 1.5 dp on each side; a
						// 120 px chip leaves 930 - 120 = 810 px.
						int ml = CinemaSearchAct.measureTextWidth(textView.getPaint(), cinemaTag.tagContent) + DeviceInfo.dipToPx(activity, 1.5f)*2 ;
						// The comparison is strict, so a chip exactly as wide as the remaining
						// space is replaced by the grey "..." and no later tags are added.
						if (dmWidth > ml) {
							dmWidth -= ml;
						}else{
							//超出的部分显示省略号
							textView.setText("...");
							textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
							textView.setTextColor(Color.LTGRAY);
							LayoutParams at=new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
							at.setMargins(1, 0, 0, 0);
							
							holder.tagLeftLayout.addView(textView, at);
							break;
						}
						textView.setBackgroundResource(R.drawable.bg_cinema_kuang1);
						textView.setText(cinemaTag.tagContent);
						if (!StringUtils.isBlank(cinemaTag.tagColour)) {
							// The colour string gets a "#" prefix; if parsing fails or the
							// background is not a GradientDrawable, the exception is swallowed and
							// the chip keeps its default border and text colour.
							try {
								//背景为GradientDrawable，按标签颜色设置边框和文字颜色
								GradientDrawable gd = (GradientDrawable)textView.getBackground().mutate();
								int _color = Color.parseColor("#"+cinemaTag.tagColour);
								gd.setStroke(DeviceInfo.dipToPx(activity, 1), _color);
								textView.setTextColor(_color);
							} catch (Exception e) {
							}
						}
						
						LayoutParams lp=new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);			
						lp.setMargins(0, 0, 3, 0);

						holder.tagLeftLayout.addView(textView, lp);
						tagCount += 2;
					}
				}
			}else{
				// Rows without tags still clear the recycled row's chips.
				holder.tagLeftLayout.removeAllViews();
			}
			
			if (!TextUtils.isEmpty(cinema.distance)) {
				holder.distanceView.setText(cinema.distance+"");
				holder.distanceView.setVisibility(View.GONE);
			}else {
				holder.distanceView.setVisibility(View.GONE);
			}
			// 影院是否有最低价格
			if (cinema.lowestPrice == null || "".equals(cinema.lowestPrice)) {
				// A null or empty lowest price hides both the price text and its suffix label.
				holder.lowPriceLabel.setVisibility(View.GONE);
				holder.yuanqiLabel.setVisibility(View.GONE);
			}else {
				holder.lowPriceLabel.setText(cinema.lowestPrice);
				holder.lowPriceLabel.setVisibility(View.VISIBLE);
				holder.yuanqiLabel.setVisibility(View.VISIBLE);
			}
			// The right-hand tag area is always emptied; no tags are ever placed there.
			holder.tagRightLayout.removeAllViews();
			return convertView;
		}
		
	}

	
	/**
	 * Holds saved search words parsed from the comma-separated record string; each row shows a
	 * word and a delete icon.
	 */
	class HistoryAdapter extends BaseAdapter{
		List<String> words = new ArrayList<String>();
		
		/**
		 * "imax,wanda" becomes two entries; split drops trailing empty pieces, and a null or empty
		 * string leaves the list empty.
		 */
		public void updateWords(String historyWords){
			words.clear();
			if (!TextUtils.isEmpty(historyWords)) {
				String[] items = historyWords.split(",");
				for (int i = 0; i < items.length; i++) {
					words.add(items[i]);
				}
			}
			this.notifyDataSetChanged();
			
		}
		
		@Override
		public int getCount() {
			return words.size();
		} 

		@Override
		public Object getItem(int position) {
			return words.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class WordHolder{
			TextView wordView;
			ImageView deleteButton;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			WordHolder holder;
			if (convertView == null) {
				holder = new WordHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_cinema_search_word, null);
				holder.wordView = (TextView)convertView.findViewById(R.id.tv_word);
				holder.deleteButton = (ImageView)convertView.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			}else {
				holder = (WordHolder) convertView.getTag();
			}
			holder.wordView.setText(words.get(position).toString());
			// position is captured when the row is bound, and the word is read from words at click
			// time.
			holder.deleteButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String word = words.get(position);
					RepositoryManager.getInstance().getUserRepository(activity).removeSearchCinemaRecord(word);
					// Calls onResume directly to reload the record string and rebuild the history
					// list and its visibility after the deletion.
					CinemaSearchAct.this.onResume();
				}
			});
			return convertView;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		String words = RepositoryManager.getInstance().getUserRepository(activity).getSearchCinemaRecords();
		Log.v("","dev:搜索已保存的影院关键字："+words);
		searchList.setVisibility(View.GONE);
		if (historyAdapter!=null) {
			historyAdapter.updateWords(words);
		}
		if (!TextUtils.isEmpty(words)) {
			historyList.setVisibility(View.VISIBLE);
		}else{
			historyList.setVisibility(View.GONE);
		}
	}
	
}
