/*
 * Shows the area-selection page for one show cycle: it fetches the cycle's shows, then the price
 * grades, then the seat list for the selected show, and draws the seats grouped by floor in a
 * pannable ArcTableView. The first load chains loadShowTimes, handleShowTimes, loadGrades,
 * handleGrades, loadSeats, handleSeatList and buildSeatTable. Picking another show, or the refresh
 * broadcast, runs loadPendingGrades, handlePendingGrades, refreshSeats and handleSeatRefresh,
 * which copies the pending grades, discount text and index into the shown ones only when both
 * requests succeed. toolModel is rebuilt by each buildSeatTable and is read by the touch listener,
 * the pan listener and the row labels. A tap that stays inside one floor's rectangle opens
 * ShowSelectSeatActivity with that floor's seats, the chosen show, the grades and the discount
 * text.
 */
package com.mellerex.efilm.activity.show;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.adapter.ShowArcPriceAdapter;
import com.mellerex.efilm.adapter.ShowTimeAdapter;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.model.show.ShowSeatIntModel;
import com.mellerex.efilm.model.show.ShowSeatListModel;
import com.mellerex.efilm.model.show.ShowSeatModel;
import com.mellerex.efilm.model.show.ShowSelectArcPriceListModel;
import com.mellerex.efilm.model.show.ShowSelectArcPriceModel;
import com.mellerex.efilm.model.show.ShowSelectArcTimeListModel;
import com.mellerex.efilm.model.show.ShowSelectArcTimeModel;
import com.mellerex.efilm.model.show.ShowSelectArcToolModel;
import com.mellerex.efilm.model.show.ShowTempInfoModel;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.show.ShowSeatListTask;
import com.mellerex.efilm.task.show.ShowSelectArcPriceListTask;
import com.mellerex.efilm.task.show.ShowSelectArcTimeListTask;
import com.mellerex.efilm.util.StateHolder;
import com.mellerex.efilm.view.MyGridView;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.show.ArcTableView;
import com.mellerex.efilm.view.show.PanGestureHandler;
import com.mellerex.util.Logger2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 选择区域页面
 */
@SuppressLint("HandlerLeak")
public class ShowSelectArcActivity extends BaseActivity2 implements
		OnClickListener {
	/**
	 * Intent key under which readIntent expects a serialized ActCycle; spCode and cycleId are
	 * copied from it, and the object itself is forwarded as showInfo to the seat page.
	 */
	public static String SHOW_INFO_EXTRA = "showInfo";
	private ActCycle actCycle;
	private LinearLayout leftLayout;
	private TextView titleText;
	private GridView priceGridView;
	private RelativeLayout drawLayout;
	private MyGridView timeGridView;
	private LinearLayout timeLeftLayout;
	private LinearLayout timeRightLayout;
	private LinearLayout contentLayout;
	private LinearLayout progressLayout;
	private LinearLayout errorLayout;
	private LinearLayout youhuiLayout; // 折扣布局
	private TextView youhuiView; // 折扣信息
	private LoadingDialog loadingDialog;
	private ShowTimeAdapter timeAdapter;
	private ShowArcPriceAdapter priceAdapter;
	// 当前页面
	private ShowSelectArcActivity activity;
	// 用于修正时间条的宽度
	private int timeBarWidth = 0;
	// 区域选座模型
	private ShowSelectArcToolModel toolModel;
	// 定义弧面座位表
	private ArcTableView arcTable;
	// 行标签
	private LinearLayout rowLabelLayout;
	// 定义当前选择的场次
	private ShowSelectArcTimeModel selectedTime;
	// 定义请求数据的Task
	private ShowSeatListTask seatTask;
	/**
	 * loadGrades and loadPendingGrades both use this one field, so starting either cancels a
	 * request still pending from the other.
	 */
	private ShowSelectArcPriceListTask priceTask;
	/**
	 * Only loadShowTimes starts this task, and it cancels any earlier one first.
	 */
	private ShowSelectArcTimeListTask timeTask;
	// 响应广播时的Action
	public static String SEAT_INFO_REFRESH_ACTION = "intent_show_seat_info_refresh";
	// 打开选座页面时的请求码
	public static int SELECT_SEAT_REQUEST_CODE = 1001;
	// 请求参数spCode
	private String spCode = "";
	// 请求参数cycleId
	private String cycleId = "";
	// 定义范围内的场次
	private ArrayList<ShowSelectArcTimeModel> timeList = new ArrayList<ShowSelectArcTimeModel>();
	// 定义当前的价格组合
	private ArrayList<ShowSelectArcPriceModel> gradeList = new ArrayList<ShowSelectArcPriceModel>();
	// 定义待刷新的价格组合
	private ArrayList<ShowSelectArcPriceModel> pendingGradeList = new ArrayList<ShowSelectArcPriceModel>();
	// 定义场次中的座位表
	private ArrayList<ShowSeatIntModel> seatList = new ArrayList<ShowSeatIntModel>();
	// 定义当前选择的索引
	private int confirmedTimeIndex = 0;
	// 定义待选择的时间索引
	private int pendingTimeIndex = 0;
	// 定义折扣信息
	private String youhuiText = "";
	// 定义待刷新的折扣信息
	private String pendingYouhuiText = "";
	/**
	 * Message what 0 turns the table highlight on and 1 turns it off; any other value is ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger2.info("wan", "-------" + msg.what);
			switch (msg.what) {
			case 1:
				arcTable.highlight = false;
				break;
			case 0:
				arcTable.highlight = true;
				break;
			}
		}
	};

	/**
	 * 接收广播的回调
	 * @Title: refreshReceiver
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The finish action closes this page. The refresh action reloads grades and seats for
			// the current selectedTime through the pending path, so a failed refresh leaves the
			// seat map and prices on screen unchanged.
			String action = intent.getAction();
			if (action.equals(ShowCommitOrderOkActivity.finishAction)) {
				// 结束页面
				activity.finish();
			} else if (action.equals(SEAT_INFO_REFRESH_ACTION)) {
				// 刷新对应的模型
				loadPendingGrades();
			}
		}
	};

	/**
	 * 定义选座的触点处理逻辑
	 * @return void
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		// On ACTION_DOWN the listener clears eatClick. A second pointer, a cancel, or a drag seen
		// by MoveListener sets it again, so only a clean single-finger tap reaches the ACTION_UP
		// branch that opens the seat page.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 主要针对按下的处理
			case MotionEvent.ACTION_DOWN:
				int x = (int) event.getX();
				int y = (int) event.getY();
				// hitTestFloor gives -1 when no floor rectangle contains the point, so
				// selectedFloor is -1 after a touch outside every floor.
				int pos = hitTestFloor(x, y);
				arcTable.selectedFloor = pos;
				arcTable.highlight = true;
				// ------------------------------------------------
				toolModel.oldClick = findTouchedSeat(event);
				toolModel.eatClick = false;
				break;
			// 主要针对手指抬起的处理
			case MotionEvent.ACTION_UP:
				arcTable.highlight = false;
				if (!toolModel.eatClick) {
					int ux = (int) event.getX();
					int uy = (int) event.getY();
					// floorAt tests raw view coordinates against the floor rectangles without
					// subtracting the pan offset.
					String currFloor = floorAt(ux, uy);
					// An empty string means the finger lifted outside every floor rectangle, and
					// then nothing is opened.
					if (!"".equals(currFloor)) {
						// 构建选择对象
						ArrayList<ShowSeatIntModel> actSeats = selectFloorSeats(currFloor);
						Intent intent = new Intent(activity,
								ShowSelectSeatActivity.class);
						ShowTempInfoModel info = new ShowTempInfoModel();
						info.actSeats.addAll(actSeats);
						info.actTimeShow = selectedTime;
						info.grades.addAll(gradeList);
						info.temp_youhui = youhuiText;
						info.showInfo = actCycle;
						Bundle bundle = new Bundle();
						bundle.putSerializable(
								ShowSelectSeatActivity.EXTRA_TEMP_INFO, info);
						intent.putExtras(bundle);
						startActivityForResult(intent, SELECT_SEAT_REQUEST_CODE);
					}
				}
				// ------------------------------------------------
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				toolModel.eatClick = true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				toolModel.eatClick = true;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
				toolModel.eatClick = true;
				break;
			}
			// Every event, moves included, goes to the pan handler; its MoveListener adds the drag
			// delta to mFocusX and mFocusY, and the clamping below then bounds those values.
			toolModel.mMoveDetector.handleTouch(event);
			// 针对布局的调整过程，通过改变位移量来处理
			toolModel.mMatrix.reset();
			toolModel.mMatrix.postScale(toolModel.mScaleFactor,
					toolModel.mScaleFactor);
			// 获取控件的左右位置
			toolModel.minLeft = (int) (toolModel.defWidth
					* toolModel.mScaleFactor * toolModel.maxColumn)
					- toolModel.screenWidth + toolModel.dip2px(activity, 25);
			// With overflow, mFocusX is held between -minLeft and one seat width, so with minLeft
			// 70 a value of -100 becomes -70. Without overflow it is held between 0 and one seat
			// width.
			toolModel.mFocusX = (toolModel.minLeft > 0) ? Math.max(-toolModel.minLeft,
					Math.min(toolModel.mFocusX, 
							toolModel.defWidth * toolModel.mScaleFactor))
							: Math.max(0, Math.min(toolModel.mFocusX, 
							toolModel.defWidth * toolModel.mScaleFactor));
			// 获取控件的上下位置
			toolModel.minTop = (int) (toolModel.defWidth
					* toolModel.mScaleFactor * toolModel.maxRow)
					- arcTable.getMeasuredHeight();
			// minTop uses defWidth as the row height too, so seats are square. Example: 40 rows of
			// 10 px in a 300 px view gives minTop 100, and mFocusY -150 is clamped to -100 while
			// +20 becomes 0. A map that fits vertically is pinned at 0.
			toolModel.mFocusY = (toolModel.minTop > 0) ? Math.max(-toolModel.minTop,
					Math.min(toolModel.mFocusY, 0)) : 0;
			arcTable.scale = toolModel.mScaleFactor;
			arcTable.offsetX = toolModel.mFocusX;
			arcTable.offsetY = toolModel.mFocusY;
			arcTable.invalidate();
			// The labels are rebuilt on every event so their top padding and height follow the new
			// vertical offset and scale.
			refreshRowLabels();
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_select_arc);
		activity = this;
		// readIntent must run before loadShowTimes because the request needs spCode and cycleId.
		// bindViews must run before initReceiver, which writes the title into titleText.
		readIntent();
		bindViews();
		initReceiver();
		loadShowTimes();
	}

	/**
	 * 绑定视图对象
	 * @Title: bindViews
	 */
	private void bindViews() {
		leftLayout = (LinearLayout) findViewById(R.id.ll_left);
		titleText = (TextView) findViewById(R.id.tv_title);

		priceGridView = (GridView) findViewById(R.id.gv_show_price_color);
		drawLayout = (RelativeLayout) findViewById(R.id.ll_show_draw);
		timeGridView = (MyGridView) findViewById(R.id.mgv_select_time);
		timeLeftLayout = (LinearLayout) findViewById(R.id.ll_show_time_left);
		timeRightLayout = (LinearLayout) findViewById(R.id.ll_show_time_right);

		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar_show);
		errorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
		youhuiView = (TextView) findViewById(R.id.tv_youhui);
		arcTable = (ArcTableView) findViewById(R.id.stv_content);
		rowLabelLayout = (LinearLayout) findViewById(R.id.ll_seatraw);
		youhuiLayout = (LinearLayout) findViewById(R.id.ll_youhui);
		// Taps on the show strip go to timeItemClickListener, which starts the pending reload.
		timeGridView.setOnItemClickListener(timeItemClickListener);
		// 绑定点击事件
		leftLayout.setOnClickListener(this);
		drawLayout.setOnClickListener(this);
		errorLayout.setOnClickListener(this);
		// Replaces the grid's default press highlight with a transparent drawable.
		timeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// handleGrades and handleSeatRefresh change gradeList in place and then call
		// notifyDataSetChanged; the list object itself is never replaced.
		priceAdapter = new ShowArcPriceAdapter(activity, gradeList);
		priceGridView.setAdapter(priceAdapter);

		// The listener fires on every layout pass. Each pass posts a 300 ms delayed check, but the
		// sum of the two side widths is stored only while timeBarWidth is still 0, so the first
		// measurement is kept.
		timeLeftLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						timeLeftLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								// If setupTimeBar runs before this has been set, its width
								// calculation uses 0 for the side widths.
								if (timeBarWidth == 0) {
									timeBarWidth = timeLeftLayout.getWidth()
											+ timeRightLayout.getWidth();
								}
							}
							// 延迟300毫秒后测量两侧布局的宽度
						}, 300);
					}
				});
	}

	/**
	 * 读取传递的参数
	 * @Title: readIntent
	 */
	private void readIntent() {
		// 读取传递的信息
		Intent intent = getIntent();
		if (intent != null) {
			// spCode and cycleId are the request parameters for every task on this page: spCode is
			// sent with each request and cycleId with the show-list request.
			actCycle = (ActCycle) intent.getSerializableExtra(SHOW_INFO_EXTRA);
			spCode = actCycle.spCode;
			cycleId = actCycle.cycleId;
		}
	}

	/**
	 * 定义请求场次列表的回调
	 * @Title: timeCallback
	 */
	private TaskCallback<ShowSelectArcTimeListModel> timeCallback = new TaskCallback<ShowSelectArcTimeListModel>() {
		@Override
		public void onPreExecute() {
			// Shows the progress panel and hides both content and error while the show list loads.
			showPanel(0);
		}

		@Override
		public void onPostExecute(ShowSelectArcTimeListModel result) {
			// handleShowTimes decides between starting the grade request and showing the error
			// panel.
			handleShowTimes(result);
		}
	};

	/**
	 * 定义请求片价组合的回调
	 * @Title: gradeCallback
	 */
	private TaskCallback<ShowSelectArcPriceListModel> gradeCallback = new TaskCallback<ShowSelectArcPriceListModel>() {
		// The first grade load needs no indicator of its own because the progress panel from
		// timeCallback is still showing.
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ShowSelectArcPriceListModel result) {
			handleGrades(result);
		}
	};

	/**
	 * 定义请求场次里面的座位表处理的逻辑
	 * @return void
	 */
	private TaskCallback<ShowSeatListModel> seatListCallback = new TaskCallback<ShowSeatListModel>() {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ShowSeatListModel result) {
			// Used only for the first seat load. A show switch uses seatRefreshCallback, which
			// commits or rolls back the pending state.
			handleSeatList(result);
		}
	};
	/**
	 * 定义请求刷新数据的回调事件
	 * @return void
	 */
	private TaskCallback<ShowSeatListModel> seatRefreshCallback = new TaskCallback<ShowSeatListModel>() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(ShowSeatListModel result) {
			// handleSeatRefresh is the only place where the pending show, grades and discount text
			// become the shown ones.
			handleSeatRefresh(result);
		}
	};

	/**
	 * 定义回调片价组合的回调事件
	 * @return void
	 */
	private TaskCallback<ShowSelectArcPriceListModel> pendingGradeCallback = new TaskCallback<ShowSelectArcPriceListModel>() {
		@Override
		public void onPreExecute() {
			// The pending path uses a dialog instead of the progress panel, so the current seat
			// map stays visible while the new show loads.
			showLoading("加载数据中...");
		}

		@Override
		public void onPostExecute(ShowSelectArcPriceListModel result) {
			handlePendingGrades(result);
		}
	};

	/**
	 * 定义场次选择按钮的响应
	 * @Title: timeItemClickListener
	 * @return: OnItemClickListener
	 */
	private OnItemClickListener timeItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// pendingTimeIndex and selectedTime change right away, but confirmedTimeIndex changes
			// only after grades and seats both load. On any failure selectedTime is set back to
			// the show at confirmedTimeIndex.
			pendingTimeIndex = position;
			// 加载价格组合和座位表
			selectedTime = timeList.get(pendingTimeIndex);
			// 发起网络请求
			loadPendingGrades();
		}
	};

	/**
	 * 处理场次结果
	 * @Title: handleShowTimes
	 * @param result
	 */
	private void handleShowTimes(ShowSelectArcTimeListModel result) {
		// 解析信息
		
		if (result != null && "00".equals(result.result)) {
			// 成功获取场次
			if (result.actShows != null && result.actShows.size() > 0) {
				// 添加数据源
				timeList.clear();
				// The list is cleared first so a retry does not append duplicates, and the first
				// show becomes the selection.
				timeList.addAll(result.actShows);
				selectedTime = timeList.get(0);
				// 请求片价组合
				loadGrades();
				// The grade request runs asynchronously, so the strip is built while it is still
				// pending.
				setupTimeBar();
			} else {
				// An empty show list is treated like a failed request; tapping the error panel
				// retries through onClick.
				showPanel(1);
			}
		} else{
			showPanel(1);
		}
	}

	/**
	 * 处理片价信息
	 * @Title: handleGrades
	 * @param result
	 */
	private void handleGrades(ShowSelectArcPriceListModel result) {
		if (result != null && "00".equals(result.result)) {
			if (result.actGrades != null && result.actGrades.size() > 0) {
				// 添加数据源
				youhuiText = result.pkgInfo;
				gradeList.clear();
				gradeList.addAll(result.actGrades);
				// 刷新价格显示
				if ("".equals(youhuiText)) {
					youhuiLayout.setVisibility(View.GONE);
				} else {
					youhuiLayout.setVisibility(View.VISIBLE);
					youhuiView.setText(youhuiText);
				}
				// The seat request starts only after grades succeed, so on the first load
				// gradeList is filled before any seat map is drawn.
				priceAdapter.notifyDataSetChanged();
				// ---------------------------------------------
				loadSeats();
			} else
				showPanel(1);
		} else
			showPanel(1);
	}

	/**
	 * 处理刷新价格组合
	 * @Title: handlePendingGrades
	 * @return: void
	 * @param result
	 */
	private void handlePendingGrades(ShowSelectArcPriceListModel result) {
		if (result != null && "00".equals(result.result)) {
			if (result.actGrades != null && result.actGrades.size() > 0) {
				// 添加数据源
				pendingYouhuiText = result.pkgInfo;
				pendingGradeList.clear();
				pendingGradeList.addAll(result.actGrades);
				// 请求座位表
				refreshSeats();
			} else {
				// Rolls the strip highlight and selectedTime back to the last confirmed show; the
				// old seat map and prices remain.
				dismissDialog();
				Toast.makeText(activity, "数据请求失败!", Toast.LENGTH_SHORT).show();
				timeAdapter.setSelectedIndex(confirmedTimeIndex);
				selectedTime = timeList.get(confirmedTimeIndex);
			}
		} else {
			dismissDialog();
			Toast.makeText(activity, "数据请求失败!", Toast.LENGTH_SHORT).show();
			timeAdapter.setSelectedIndex(confirmedTimeIndex);
			selectedTime = timeList.get(confirmedTimeIndex);
		}
	}

	/**
	 * 修改滚动条
	 * @Title: setupTimeBar
	 */
	private void setupTimeBar() {
		// Each column is sized so four shows fit across the screen minus the side areas and three
		// gaps, and the grid is as wide as all items, so it can extend past the screen. Example:
		// screen 1080, timeBarWidth 120, margin 14 gives width (1080 - 120 - 42) / 4 = 229, and
		// six shows give 229 * 6 + 14 * 5 = 1444.
		timeAdapter = new ShowTimeAdapter(this, timeList);
		timeGridView.setStretchMode(GridView.NO_STRETCH);
		// One column per show keeps the whole strip in a single row.
		timeGridView.setNumColumns(timeAdapter.getCount());
		// 获取手机屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the screen width and height in StateHolder's static fields.
		StateHolder.first = dm.widthPixels;
		StateHolder.second = dm.heightPixels;
		// 场次间间距
		int margin = (int) getResources().getDimension(R.dimen.dimen_7);
		int width = (dm.widthPixels - timeBarWidth
				 - margin * 3) / 4;
		int allWidth = (width) * timeAdapter.getCount() + margin*(timeAdapter.getCount()-1);

	 
		// 设置宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		timeGridView.setLayoutParams(params);
		timeGridView.setColumnWidth(width);
		timeGridView.setAdapter(timeAdapter);
	}

	/**
	 * 处理完座位表后的逻辑
	 * @param actSeats
	 * @return void
	 */
	private void buildSeatTable(List<ShowSeatModel> actSeats) {
		arcTable.reset();// 重置数据
		// The row is read with Integer.parseInt and written back as a string into the incoming
		// ShowSeatModel itself, so a non-numeric graphRow throws NumberFormatException.
		for (int i = 0; i < actSeats.size(); i++) {
			// 每个座位下移五行
			actSeats.get(i).graphRow = "" + (Integer.parseInt(actSeats.get(i).graphRow) + 5);
		}
		// 新建模型
		toolModel = new ShowSelectArcToolModel();
		// 转换后的座位列表
		ArrayList<ShowSeatIntModel> seats = new ArrayList<ShowSeatIntModel>();
		// toolModel has to exist before the loop below because toSeatInt parses through
		// toolModel.parseInt; each build also replaces the previous model and its pan state.
		seatList.clear();
		// These hold the largest graphRow and graphCol after the five-row shift and before the
		// floor gaps.
		int maxRow = 0;
		int maxCol = 0;
		for (int i = 0; i < actSeats.size(); i++) {
			ShowSeatModel tmp = actSeats.get(i);
			ShowSeatIntModel seat = toSeatInt(tmp);
			// 读取最大行，列信息
			if (maxRow <= seat.graphRow)
				maxRow = seat.graphRow;
			if (maxCol <= seat.graphCol)
				maxCol = seat.graphCol;
			seats.add(seat);
		}

		// 将所有的座位按照graphRow排序
		seatList.addAll(seats);
		// seatList keeps server order while only the local list is sorted. Both lists hold the
		// same objects, so the gap shift below also changes the rows seen through seatList.
		Collections.sort(seats, new GraphRowComparator());

		// 选择区域信息
		List<String> floorList = new ArrayList<String>();
		// After sorting by row, floors are listed in the order their first row appears, from top
		// to bottom.
		for (int i = 0; i < seats.size(); i++) {
			if (!floorList.contains(seats.get(i).floor)) {
				floorList.add(seats.get(i).floor);
				Logger2.info("zhi", "floor : " + seats.get(i).floor);
			}
		}
		HashMap<String, Integer> floorRows = new HashMap<String, Integer>();
		int floorRow = 0;// 区行信息
		int beginRow = 0;// 区域内的最大行
		int endRow = 0;// 区域内的最小行
		// For each floor, beginRow ends as its largest row and endRow as its smallest; the stored
		// height is the span plus one, including empty rows inside it. Example: rows 6 to 12 give
		// 7.
		for (int i = 0; i < floorList.size(); i++) {
			String floor = floorList.get(i);
			 beginRow = 0;
			 endRow = 1000;
			for (int j = 0; j < seats.size(); j++) {
				if (floor.equals(seats.get(j).floor)) {
					if(endRow>=seats.get(j).graphRow){
						endRow = seats.get(j).graphRow;
					}
					if(beginRow<=seats.get(j).graphRow){
						beginRow = seats.get(j).graphRow;
					}
				}
			}
            floorRow = beginRow - endRow;// 用于设置具体信息
            Logger2.info("zhi", "---"+endRow+"  : " + beginRow);
			// 进行区域添加到全信息
			floorRows.put(floor, floorRow + 1);
		}
		// 设置数值
		arcTable.setFloorHeight(floorRows);

		// 每个区域之间空出两行
		for (int i = 0; i < floorList.size(); i++) {
			// The floor at index i moves down (i + 1) * 2 rows. Example: floor A on rows 6 to 10
			// and floor B on rows 11 to 15 become rows 8 to 12 and 15 to 19, leaving rows 13 and
			// 14 empty between them.
			String floor = floorList.get(i);
			for (int j = 0; j < seats.size(); j++) {
				if (floor.equals(seats.get(j).floor)) {
					seats.get(j).graphRow = (i + 1) * 2 + seats.get(j).graphRow;
				}
			}
		}
		// The last floor in floorList gets the largest shift, twice the floor count, and maxRow
		// grows by the same amount.
		maxRow = maxRow + floorList.size() * 2;
		// ---------------------------------------------------

		// 为最大值赋值
		toolModel.maxRow = maxRow;
		toolModel.maxColumn = maxCol;
		// 构建响应的座位表
		toolModel.seatTable = new ShowSeatIntModel[toolModel.maxRow][toolModel.maxColumn];
		for (int i = 0; i < toolModel.maxRow; i++) {
			for (int j = 0; j < toolModel.maxColumn; j++) {
				ShowSeatIntModel theSeat = findSeat(seats, i + 1, j + 1);
				toolModel.seatTable[i][j] = ((theSeat.state == -100) ? null : theSeat);

			}
		}

		setupSeatView();// 具体构建
	}

	/**
	 * 处理场次中的座位表
	 * @Title: handleSeatList
	 * @param result
	 */
	private void handleSeatList(ShowSeatListModel result) {
		Logger2.info("wan", "-----" + new Gson().toJson(result));
		if (result != null && "00".equals(result.result)) {
			// 成功获取场次
			if (result.actSeats != null && result.actSeats.size() > 0) {
				// 添加数据源
				showPanel(2);
				// The content panel is made visible before the table is built.
				buildSeatTable(result.actSeats);
			} else {
				showPanel(1);
			}
		} else
			showPanel(1);
	}

	/**
	 * 处理刷新数据
	 * @return void
	 */
	private void handleSeatRefresh(ShowSeatListModel result) {
		Logger2.info("wan", "-----" + new Gson().toJson(result));
		// The content panel is shown whatever the outcome, because after a failed switch the
		// previous seat map is still valid to display.
		showPanel(2);
		if (result != null && "00".equals(result.result)) {
			// 成功获取场次
			if (result.actSeats != null && result.actSeats.size() > 0) {
				// The commit happens only here, after both the grade and the seat request have
				// succeeded for the pending show.
				confirmedTimeIndex = pendingTimeIndex;
				youhuiText = pendingYouhuiText;
				// 添加数据源
				timeAdapter.setSelectedIndex(confirmedTimeIndex);
				// 隐藏进度框
				dismissDialog();
				// 绘制场次列表
				gradeList.clear();
				// The pending grades are copied in, not swapped, so priceAdapter keeps working on
				// the same gradeList object.
				gradeList.addAll(pendingGradeList);
				// 刷新价格显示
				if ("".equals(youhuiText)) {
					youhuiLayout.setVisibility(View.GONE);
				} else {
					youhuiLayout.setVisibility(View.VISIBLE);
					youhuiView.setText(youhuiText);
				}
				priceAdapter.notifyDataSetChanged();
				// ---------------------------------------------
				buildSeatTable(result.actSeats);
			} else {
				// Same rollback as in handlePendingGrades; gradeList and the discount text keep
				// their old values.
				dismissDialog();
				Toast.makeText(activity, "数据请求失败!", Toast.LENGTH_SHORT).show();
				timeAdapter.setSelectedIndex(confirmedTimeIndex);
				selectedTime = timeList.get(confirmedTimeIndex);
			}
		} else {
			dismissDialog();
			Toast.makeText(activity, "数据请求失败!", Toast.LENGTH_SHORT).show();
			timeAdapter.setSelectedIndex(confirmedTimeIndex);
			selectedTime = timeList.get(confirmedTimeIndex);
		}
	}

	/**
	 * 构建座位选择视图
	 * @return void
	 */
	private void setupSeatView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// ---------------------------------------------
		// 获取屏幕宽度
		toolModel.screenWidth = screenWidth;
		// The seat size is the screen width minus a 25 dip margin, divided by the column count
		// with integer division, and it is never smaller than 10 px. Example: if dip2px(25) is 75
		// on a 1080 px screen, 30 columns give 1005 / 30 = 33, while 120 columns give 8, which is
		// raised to 10.
		toolModel.defWidth = (toolModel.screenWidth - toolModel.dip2px(activity,
				25)) / toolModel.maxColumn;
		if (toolModel.defWidth < 10)
			toolModel.defWidth = 10;
		arcTable.setSeatTable(toolModel.seatTable);
		arcTable.setRowSize(toolModel.maxRow);
		arcTable.setColumnSize(toolModel.maxColumn);
		// The touch listener is attached only once a seat table exists, because every branch reads
		// toolModel.
		arcTable.setOnTouchListener(touchListener);
		arcTable.setDefWidth(toolModel.defWidth);
		// The row labels read seatTable and defWidth, so they are built after both have been set.
		refreshRowLabels();
		toolModel.mMoveDetector = new PanGestureHandler(activity,
				new MoveListener());
	}

	/**
	 * 确保数据框已经存在
	 * @Title: ensureDialog
	 * @return: void
	 */
	private void ensureDialog() {
		// The dialog is created once and reused; the back key can cancel it, but touches outside
		// it cannot.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	/**
	 * 显示进度框
	 * @Title: showLoading
	 * @param text
	 */
	private void showLoading(String text) {
		ensureDialog();
		// An already visible dialog is dismissed and shown again before the new text is set.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}

	/**
	 * 请求具体的座位表
	 * @Title: loadSeats
	 * @return: void
	 */
	private void loadSeats() {
		// 取消之前的事件
		if (seatTask != null && !seatTask.isCancelled())
			seatTask.cancel(true);
		// 创建新的事件
		seatTask = new ShowSeatListTask(activity, seatListCallback);
		// loadSeats and refreshSeats share seatTask, so each cancels the other's pending request;
		// they differ only in the callback. selectedTime must already be set.
		seatTask.execute(spCode, selectedTime.showId);

	}

	/**
	 * 刷新座位表
	 * @Title: refreshSeats
	 * @return: void
	 */
	private void refreshSeats() {
		// 取消之前的事件
		if (seatTask != null && !seatTask.isCancelled())
			seatTask.cancel(true);
		// 创建新的事件
		seatTask = new ShowSeatListTask(activity, seatRefreshCallback);
		// Its result goes to handleSeatRefresh, which commits the pending show or rolls it back.
		seatTask.execute(spCode, selectedTime.showId);
	}

	/**
	 * 根据场次编码加载所有的价格组合
	 * @Title: loadGrades
	 * @return: void
	 */
	private void loadGrades() {
		// 取消之前的事件
		if (priceTask != null && !priceTask.isCancelled())
			priceTask.cancel(true);
		// 创建新的事件
		priceTask = new ShowSelectArcPriceListTask(activity, gradeCallback);
		// Sends the selected show's id; on success handleGrades goes on to loadSeats.
		priceTask.execute(spCode, selectedTime.showId);
	}

	/**
	 * 加载片价组合数据
	 * @Title: loadPendingGrades
	 * @return: void
	 */
	private void loadPendingGrades() {
		// 取消之前的事件
		if (priceTask != null && !priceTask.isCancelled())
			priceTask.cancel(true);
		// 创建新的事件
		priceTask = new ShowSelectArcPriceListTask(activity,
				pendingGradeCallback);
		// The result only fills the pending fields; nothing on screen changes until the seats also
		// load.
		priceTask.execute(spCode, selectedTime.showId);
	}

	// ----------------------------------------控件的复用部分--开始-----------------------------------------//

	/**
	 * 切换加载、内容与错误面板
	 * 
	 * @param state 0 加载中, 1 出错, 2 内容
	 */
	private void showPanel(int state) {
		// Any state other than 0, 1 or 2 leaves the visibility of all three panels unchanged.
		if (state == 0) {
			progressLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
		} else if (state == 1) {
			progressLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			progressLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 手势监测的一个实现
	 * @ClassName: MoveListener
	 */
	private class MoveListener extends
			PanGestureHandler.DefaultDragListener {

		@Override
		public boolean onDragMove(PanGestureHandler detector) {
			PointF delta = detector.getDelta();
			// A move of more than 1 px in any direction marks the gesture as a drag, and an
			// earlier mark is kept.
			toolModel.eatClick = toolModel.eatClick
					|| (Math.abs(delta.x) > 1 || Math.abs(delta.y) > 1);
			// Only the focus point moves here; touchListener clamps it against the content bounds
			// after the handler returns.
			toolModel.mFocusX = toolModel.mFocusX + delta.x;
			toolModel.mFocusY = toolModel.mFocusY + delta.y;
			return true;
		}
	}

	/**
	 * 设置行标的布局信息
	 * @Title: refreshRowLabels
	 * @return: void
	 */
	public void refreshRowLabels() {
		// Builds one TextView per grid row on each call. A row's label is the seatRow of its first
		// non-null cell, and empty rows get a blank label that still takes up a row's height, so
		// labels stay lined up with the grid rows. Top padding equals mFocusY, so the labels
		// scroll vertically with the map.
		rowLabelLayout.removeAllViews();
		int padding = getResources().getDimensionPixelSize(
				R.dimen.dimen_1);
		rowLabelLayout.setPadding(padding, (int) toolModel.mFocusY, 0, 0);
		for (int i = 0; i < arcTable.getRowSize(); i++) {
			TextView text = new TextView(activity);
			// 逐行
			for (int j = 0; j < arcTable.getColumnSize(); j++) {
				if (toolModel.seatTable[i][j] != null) {
					text.setText(toolModel.seatTable[i][j].seatRow);
					break;
				}
			}
			// 设定字体大小
			text.setTextSize(5 * toolModel.mScaleFactor);
			text.setTextColor(getResources().getColor(R.color.color_252525));
			text.setGravity(Gravity.CENTER);
			// 设置具体的布局信息
			text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
 					(int) ((toolModel.defWidth) * toolModel.mScaleFactor)));
			int text_padding = getResources().getDimensionPixelSize(
					R.dimen.dimen_2);
			text.setPadding(text_padding, 0, text_padding, 0);
			rowLabelLayout.addView(text);
		}
		rowLabelLayout.requestLayout();
	}

	// ----------------------------------------控件的复用部分--结束-----------------------------------------//

	/**
	 * 按graphRow比较座位
	 * @ClassName: GraphRowComparator
	 */
	static class GraphRowComparator implements Comparator {
		@SuppressLint("UseValueOf")
		public int compare(Object o1, Object o2) {
			// Sorts by ascending graphRow. Collections.sort is stable, so seats in the same row
			// keep their server order.
			ShowSeatIntModel p1 = (ShowSeatIntModel) o1;
			ShowSeatIntModel p2 = (ShowSeatIntModel) o2;
			Integer a = new Integer(p1.graphRow);
			Integer b = new Integer(p2.graphRow);
			if (p1.graphRow == p2.graphRow) {
				return 0;
			} else {
				return a.compareTo(b);
			}
		}
	}

	/**
	 * 将服务器获取的座位表转化为整型
	 * @param st
	 * @return ShowSeatIntModel
	 */
	private ShowSeatIntModel toSeatInt(ShowSeatModel st) {
		// Copies each field one by one and turns graphRow, graphCol and state into ints through
		// toolModel.parseInt, which is why toolModel must exist before this is called.
		ShowSeatIntModel inst = new ShowSeatIntModel();
		inst.seatId = st.seatId;// 保存座位id
		inst.seatName = st.seatName;
		inst.seatRow = st.seatRow;
		inst.seatCol = st.seatCol;
		inst.graphRow = toolModel.parseInt(st.graphRow);
		inst.graphCol = toolModel.parseInt(st.graphCol);
		inst.floor = st.floor;
		inst.floorRemark = st.floorRemark;
		inst.isVip = st.isVip;
		inst.showId = st.showId;
		inst.price = st.price;
		inst.grade = st.grade;
		inst.isPkg = st.isPkg;
		inst.state = toolModel.parseInt(st.state);
		inst.axis = st.axis;
		return inst;
	}

	/**
	 * 查找具体的座位
	 * @param seats
	 * @param row
	 * @param col
	 * @return ShowSeatIntModel
	 */
	private ShowSeatIntModel findSeat(List<ShowSeatIntModel> seats, int row,
			int col) {
		// Returns the first seat in list order at the given one-based row and column. theSeat is
		// reset to null after each miss, so it stays non-null only when the loop breaks on a
		// match.
		ShowSeatIntModel theSeat = null;
		for (int i = 0; i < seats.size(); i++) {
			theSeat = seats.get(i);
			if (theSeat.graphRow == row && theSeat.graphCol == col) {
				break;
			}
			theSeat = null;
		}
		// 返回时，禁止空值返回
		if (theSeat == null)
			theSeat = new ShowSeatIntModel();
		return theSeat;
	}

	/**
	 * 寻找点击的区域
	 * @Title: floorAt 
	 * @param x
	 * @param y
	 * @return
	 */
	private String floorAt(int x, int y) {
		// Returns the floor name of the first rectangle containing the point, or an empty string
		// when none does.
		String result = "";
		for (int i = 0; i < arcTable.floors.size(); i++) {
			if (arcTable.floors.get(i).mRect.contains(x, y)) {
				result = arcTable.floors.get(i).floor;
				break;
			}
		}
		return result;
	}

	/**
	 * 寻找具体的座位
	 * @Title: findTouchedSeat
	 * @param event
	 * @return
	 */
	public int[] findTouchedSeat(MotionEvent event) {
		// Subtracting the pan offset turns screen coordinates into content coordinates. Example:
		// seat width 30 and mFocusX -60 map x = 100 to 160, which falls in column 5, from 150 to
		// 180. Strict comparisons mean a point exactly on a cell border matches no cell.
		float x = event.getX() - toolModel.mFocusX;
		float y = event.getY() - toolModel.mFocusY;
		float w = arcTable.getSeatWidth();
		// 获取滑块位置
		float touchedX;
		float touchedY;
		int[] selected = null;
		for (int i = 0; i < arcTable.getRowSize(); i++) {
			for (int j = 0; j < arcTable.getColumnSize(); j++) {
				// 判断触点是否落在该座位内
				touchedX = j * w;
				touchedY = i * w;
				if (touchedX < x && x < (touchedX + w) && touchedY < y
						&& y < (touchedY + w)
						&& toolModel.seatTable[i][j] != null) {
					selected = new int[] { i, j };
					break;
				}
			}
			if (selected != null) {
				break;
			}
		}
		// The result is zero-based [row, column], or toolModel.noSeat when no non-empty cell
		// contains the point.
		return (selected != null) ? selected : toolModel.noSeat;
	}

	/**
	 * 隐藏进度框
	 */
	@Override
	public void dismissDialog() {
		// 如果对话框还存在，那么就隐藏
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 返回事件,结束异步事件
	 */
	@Override
	public void onBackPressed() {
		// 如果对话框还在显示，取消正在执行的请求
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// Requests are cancelled only while the dialog is showing, which happens during a show
			// switch or a refresh.
			if (seatTask != null && !seatTask.isCancelled())
				seatTask.cancel(true);
			if (priceTask != null && !priceTask.isCancelled())
				priceTask.cancel(true);
		}
		super.onBackPressed();
	}

	/**
	 * 返回触点所在区域的索引，未命中时返回-1
	 * @param x
	 * @param y
	 * @return int
	 */
	private int hitTestFloor(int x, int y) {
		// Same test as floorAt, but it returns the index in arcTable.floors, or -1 on a miss.
		int pos = -1;
		for (int i = 0; i < arcTable.floors.size(); i++) {
			if (arcTable.floors.get(i).mRect.contains(x, y)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * 选取该片区的所有座位，并将行号调整为从1开始
	 * @Title: selectFloorSeats
	 * @param floor
	 * @return
	 */
	private ArrayList<ShowSeatIntModel> selectFloorSeats(String floor) {
		Logger2.info("zhi", "select floor : " + floor);
		// Collects the floor's seats in seatList order. The objects are shared with seatList and
		// toolModel.seatTable, so the renumbering below changes them too.
		ArrayList<ShowSeatIntModel> actSeats = new ArrayList<ShowSeatIntModel>();
		for (int i = 0; i < seatList.size(); i++) {
			if (seatList.get(i).floor.equals(floor)) {
				actSeats.add(seatList.get(i));
				Logger2.info("zhi",
						"select row : " + seatList.get(i).graphRow + "  "
								+ seatList.get(i).floor);
			}
		}
		// Finds the smallest row; an empty floor would make get(0) throw.
		int row = actSeats.get(0).graphRow;
		for (int i = 0; i < actSeats.size(); i++) {
			if (row >= actSeats.get(i).graphRow) {
				row = actSeats.get(i).graphRow;
			}
		}
		// The string comparison is the same as row != 1. Example: rows 8 to 12 become 1 to 5, and
		// a second tap on the same floor finds the smallest row already at 1 and leaves the rows
		// as they are.
		if (!"1".equals(row + "")) {
			for (int i = 0; i < actSeats.size(); i++) {
				actSeats.get(i).graphRow = actSeats.get(i).graphRow - row + 1;
			}
		}
		return actSeats;
	}

	// 处理用户的单击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left: // 返回页面
			this.finish();
			break;
		case R.id.ll_show_draw:
			// While the application-wide flag is set, taps on these two views do nothing. Setting
			// it also posts message 1000 to resetHandler after 500 ms.
			if (EfilmApplication.instance.secureMode == false) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
			}
			break;
		case R.id.ll_net_error: // 重新加载数据
			if (EfilmApplication.instance.secureMode == false) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// 重新加载场次
				showPanel(0);
				loadShowTimes();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置标题并注册广播
	 * @Title: initReceiver
	 * @return: void
	 */
	private void initReceiver() {
		// The receiver registered here is unregistered in onDestroy.
		titleText.setText("选择区域");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ShowCommitOrderOkActivity.finishAction);
		filter.addAction(SEAT_INFO_REFRESH_ACTION);
		registerReceiver(refreshReceiver, filter);
	}

	// 已有场次时先加载价格组合，随后重新请求场次列表
	private void loadShowTimes() {
		// When shows are already loaded, a grade request for the current selectedTime starts
		// first. The show-list result then resets selectedTime to the first show and calls
		// loadGrades again, which cancels this request through priceTask.
		if (timeList.size() > 0) {
			loadGrades();
		}
		// 取消之前的事件
		if (timeTask != null && !timeTask.isCancelled())
			timeTask.cancel(true);
		// 创建新的事件
		timeTask = new ShowSelectArcTimeListTask(activity, timeCallback);
		timeTask.execute(spCode, cycleId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver, cancels all three tasks, closes the dialog and sets
		// ShowCommitOrderActivity.payBusiType to "no".
		unregisterReceiver(refreshReceiver);	
		if (seatTask != null && !seatTask.isCancelled())
			seatTask.cancel(true);
		if (priceTask != null && !priceTask.isCancelled())
			priceTask.cancel(true);
		if (timeTask != null && !timeTask.isCancelled())
			timeTask.cancel(true);
		dismissDialog();
		//清空执行请求业务
		ShowCommitOrderActivity.payBusiType = "no";
	}

}
