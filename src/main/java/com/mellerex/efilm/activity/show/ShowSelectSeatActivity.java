/*
 * Lets the user pick up to six seats for a show on a zoomable, pannable seat map, then places an
 * order for them. onCreate reads the show info from the intent, builds a row-by-column seat table
 * in the shared tool model and hands that model to the seat table view. The touch listener feeds
 * scale and pan gestures into the same model, clamps the offsets and toggles a seat on a clean
 * tap. Tapping, deleting from the list and the clear broadcast each recompute the total price from
 * the grade packages. Paying requires a logged-in user, sends the order in a task, and on success
 * opens the commit screen with the updated show info.
 */
package com.mellerex.efilm.activity.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.Logger2;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ShowArcPriceAdapter;
import com.mellerex.efilm.adapter.ShowSeatAdapter;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.activity.LoginActivity;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.show.ShowMackOrderTask;
import com.mellerex.efilm.model.show.ShowMackOrderRequestModel;
import com.mellerex.efilm.model.show.ShowMackOrderResponseModel;
import com.mellerex.efilm.model.show.ShowSeatIntModel;
import com.mellerex.efilm.model.show.ShowSelectArcPriceDetailModel;
import com.mellerex.efilm.model.show.ShowSelectArcPriceModel;
import com.mellerex.efilm.model.show.ShowSelectArcToolModel;
import com.mellerex.efilm.model.show.ShowTempInfoModel;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.ZoomSeatEagleView;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.efilm.view.show.PanGestureHandler;
import com.mellerex.efilm.view.show.SeatTableView;
import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowSelectSeatActivity extends BaseActivity2 implements
		View.OnClickListener, ShowSeatAdapter.OnSeatDeleteListener {
	/**
	 * Key for the serialized show info, used both to read this screen's input and to pass the
	 * updated info on to the commit screen.
	 */
	public static String EXTRA_TEMP_INFO = "showtempinfo";
	/**
	 * Request codes checked in onActivityResult: a successful commit closes this screen, and a
	 * successful login retries the order.
	 */
	public static int REQUEST_COMMIT_ORDER = 1001;
	public static int REQUEST_LOGIN = 1002;
	/**
	 * Broadcast action that empties the current selection; registerClearReceiver registers it
	 * together with the order-finished action.
	 */
	public static String ACTION_CLEAR_SELECT_SEAT = "intent_clear_select_seat";
	private LinearLayout backLayout; // 返回
	private LinearLayout payLayout; // 立即下单
	private LinearLayout selectSeatsLayout; // 已选择座位
	private TextView titleText; // 标题
	public PopupWindow seatPopup = null;
	private ShowSelectSeatActivity activity;
	public ShowTempInfoModel tempInfo; // 演出信息Bean
	private SeatTableView seatTableView; // 座位选择
	private LinearLayout seatRawLayout; // 行号
	private TextView totalPriceView; // 选中座位的总价
	private TextView totalCountView; // 选中座位的数量
	private ListView selectListView; // 已选座位
	private GridView priceColorGrid; // 票档，色彩配置
	private ShowArcPriceAdapter gradeAdapter; // 票档
	private ShowSeatAdapter seatAdapter; // 选中的座位
	private ZoomSeatEagleView eagleView = null;
	/**
	 * Holds the seat-map state shared with the seat table view: the seat grid and its size, the
	 * selection, zoom and pan offsets, and tap tracking.
	 */
	private ShowSelectArcToolModel seatToolModel;
	private LoadingDialog loadingDialog;

	private boolean submitting = false;

	/**
	 * 监听器
	 */
	private BroadcastReceiver clearSeatReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The order-finished broadcast closes this screen; the clear action empties the
			// selection and resets the totals.
			if (action.equals(ShowCommitOrderOkActivity.finishAction)) {
				activity.finish();
			} else if (action.equals(ACTION_CLEAR_SELECT_SEAT)) {
				// Each seat is unchecked before the list is cleared, because the same seat objects
				// stay in the seat table with their checked flag; the adapter exists only if the
				// popup was opened before.
				for (int i = 0; i < seatToolModel.selectedSeats.size(); i++) {
					seatToolModel.selectedSeats.get(i).isChecked = false;
				}
				seatTableView.invalidate();
				seatToolModel.selectedSeats.clear();
				if (seatAdapter != null)
					seatAdapter.notifyDataSetChanged();
				showTotalPrice(calculateTotalPrice());
			}
		}
	};

	/**
	 * Linear search for the seat at 1-based graph position (r, c). When none matches, a new model
	 * is returned instead of null, so the caller can read its state; building the table therefore
	 * costs rows times columns times seats comparisons.
	 */
	private ShowSeatIntModel findSeatModel(List<ShowSeatIntModel> lists, int r,
			int c) {
		ShowSeatIntModel model = null;
		for (int i = 0; i < lists.size(); i++) {
			ShowSeatIntModel seat = lists.get(i);
			if (seat.graphRow == r && seat.graphCol == c) {
				model = seat;
				break;
			}
		}
		if (model == null) {
			model = new ShowSeatIntModel();
		}
		return model;
	}

	/**
	 * 显示选中座位的数量和总价
	 * 
	 * @param totalPrice
	 */
	private void showTotalPrice(String totalPrice) {
		// The count reads the selection size at call time, so this is called after the selection
		// list changes.
		totalCountView.setText("(" + seatToolModel.selectedSeats.size() + "张)");
		totalPriceView.setText(totalPrice + "元");
	}

	/**
	 * Turns the flat seat list into a 2D table: shifts the seats down, spreads floors apart, sizes
	 * the table and then sets up the view. It writes to the total labels and the seat view, so it
	 * runs after initViews.
	 */
	private void buildSeatTable(List<ShowSeatIntModel> seats) {
		for (int k = 0; k < seats.size(); k++) {
			ShowSeatIntModel seatIntModel = seats.get(k);
			// Moves every seat five graph rows down, so no real seat lands in the first five table
			// rows.
			seatIntModel.graphRow += 5;
		}
		showTotalPrice(calculateTotalPrice());
		// 计算最大的行和列
		int maxr = 0, maxc = 0;
		for (int i = 0; i < seats.size(); i++) {
			ShowSeatIntModel seatModel = seats.get(i);
			if (maxr <= seatModel.graphRow)
				maxr = seatModel.graphRow;
			if (maxc <= seatModel.graphCol)
				maxc = seatModel.graphCol;
		}
		// 对座位进行排序
		Collections.sort(seats, new ShowSelectArcActivity.GraphRowComparator());
		// 收集楼层
		ArrayList<String> floors = new ArrayList<String>();

		// Floors are recorded in order of first appearance in the sorted list, and that order
		// decides how far each floor is shifted.
		for (int k = 0; k < seats.size(); k++) {
			if (!floors.contains(seats.get(k).floor)) {
				floors.add((seats.get(k).floor));
			}
		}
		// 将多楼层的座位进行排列
		for (int n = 0; n < floors.size(); n++) {
			// Floor n (0-based) moves down by 2n rows, leaving a two-row gap between floors.
			// Example: with three floors, seats on the second get +2 and seats on the third +4.
			if (n > 0) {
				String floor = floors.get(n);
				for (int k = 0; k < seats.size(); k++) {
					if (floor.equals(seats.get(k).floor)) {
						seats.get(k).graphRow += n * 2;
					}

				}
			}
		}

		// Adds 2 rows per extra floor to the earlier maximum. Example: graph rows 1 to 10 become 6
		// to 15 after the +5 shift, so maxr is 15; with two floors maxRow is 17.
		seatToolModel.maxRow = maxr + (floors.size() - 1) * 2;
		seatToolModel.maxColumn = maxc;
		seatToolModel.seatTable = (ShowSeatIntModel[][]) Array.newInstance(
				ShowSeatIntModel.class, seatToolModel.maxRow,
				seatToolModel.maxColumn); // 构造二维表
		// Cell [i][j] holds the seat at graph position (i+1, j+1). A cell is null only when the
		// found or newly created model has state -100; otherwise the model is stored, including a
		// fresh one made for a position with no seat.
		for (int i = 0; i < seatToolModel.maxRow; i++) {
			for (int j = 0; j < seatToolModel.maxColumn; j++) {
				ShowSeatIntModel seatModel = findSeatModel(seats, (i + 1), (j + 1));
				seatToolModel.seatTable[i][j] = seatModel.state == -100 ? null
						: seatModel;
			}
		}
		// Sizing and gesture setup need the finished table and its row and column counts.
		setupSeatView();
	}

	/**
	 * A dialog that is already open is dismissed and shown again; the progress text is set after
	 * show.
	 */
	private void showLoading(String title) {
		ensureLoadingDialog();
		if (!loadingDialog.isShowing()) {

		} else {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(title);
	}

	/**
	 * The latest order task, kept so that a new submission cancels one still running.
	 */
	private ShowMackOrderTask mackOrderTask;

	/**
	 * 提交下单请求
	 */
	private void submitOrder() {
		// Relies on at least one selected seat: the floor comes from the first one, and the id and
		// name strings strip a trailing separator. The response arrives in mackOrderCallback.
		if (mackOrderTask != null && !mackOrderTask.isCancelled()) {
			mackOrderTask.cancel(true);
		}
		showLoading("请求数据中，请稍定...");
		String mobile = RepositoryManager.getInstance().getUserRepository(
				activity).getLoginUserInfo().userPhone;
		ShowMackOrderRequestModel params = new ShowMackOrderRequestModel();
		params.spCode = tempInfo.showInfo.spCode;
		params.ticketCount = seatToolModel.selectedSeats.size();
		params.cycleId = tempInfo.showInfo.cycleId;
		params.theatreId = tempInfo.actTimeShow.theatreId;
		// The request carries a single floor, taken from the first selected seat.
		params.floor = seatToolModel.selectedSeats.get(0).floor;
		params.showId = tempInfo.actTimeShow.showId;
		params.showDate = tempInfo.actTimeShow.showDate;
		params.showTime = tempInfo.actTimeShow.showTime;
		// The total is the package-based string from calculateTotalPrice, such as "380.0".
		params.totalPrice = calculateTotalPrice();
		params.seatIdList = getSeatIds();
		params.seatNameList = getSeatNames();
		params.inceptPhone = mobile;

		Gson gson = new Gson();
		Logger2.info("zhi", "-----result :" + gson.toJson(params));
		mackOrderTask = new ShowMackOrderTask(activity, mackOrderCallback,
				params);
		mackOrderTask.execute();

	}

	private TaskCallback<ShowMackOrderResponseModel> mackOrderCallback = new TaskCallback<ShowMackOrderResponseModel>() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(ShowMackOrderResponseModel result) {
			notifyResult(result);
		}

		public void notifyResult(ShowMackOrderResponseModel result) {
			dismissDialog();
			Gson gson = new Gson();
			Logger2.info("zhi", "-----result :" + gson.toJson(result));
			// A null result is treated as a network failure; a result code other than "00", or
			// success without an order, shows the server's reason. Confirming any of these
			// warnings closes this screen.
			if (result == null) {
				showWarningDialog(activity, "网络异常，数据请求失败");
			} else if (!"00".equals(result.result)) {
				showWarningDialog(activity, result.reason);
			} else {
				if (result.order == null) {
					showWarningDialog(activity, result.reason);
				} else {
					// The response and ticket count are stored in tempInfo and the whole object is
					// passed on, so the commit screen gets both the show info and the order.
					tempInfo.mackOrderInfo = result;
					tempInfo.ticktSize = seatToolModel.selectedSeats.size();
					Intent intent = new Intent(activity,
							ShowCommitOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(EXTRA_TEMP_INFO, tempInfo);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_COMMIT_ORDER);
				}
			}
		}
	};

	/**
	 * 显示已选座位的弹窗
	 */
	private void showSelectedSeats() {
		Logger2.info("zhi", "size  : " + seatToolModel.selectedSeats.size());
		// The popup is built once and reused; later calls only show it again and refresh the list.
		if (seatPopup == null) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.layout_show_popuwin, null);
			selectListView = (ListView) view.findViewById(R.id.lv_show_select); // 已选座位
			LinearLayout bottomLayout = (LinearLayout) view
					.findViewById(R.id.ll_bottom);
			// The adapter is given the selection list from the tool model; onSeatDelete removes
			// entries from that list and then notifies the adapter.
			seatAdapter = new ShowSeatAdapter(activity,
					seatToolModel.selectedSeats);
			seatAdapter.setOnSeatDeleteListener(this);
			bottomLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (seatPopup != null) {
						seatPopup.dismiss();
					}
				}
			});
			selectListView.setAdapter(seatAdapter);
			seatPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			seatPopup.setFocusable(true);
			seatPopup.setOutsideTouchable(true); // 设置该属性为true点击外部可以消失
			seatPopup.setAnimationStyle(R.style.AnimBottom);
			// A background drawable is set so that the outside-touch dismissal configured above
			// can take effect.
			ColorDrawable dw = new ColorDrawable(0);
			seatPopup.setBackgroundDrawable(dw);
		}
		seatPopup.showAtLocation((View) findViewById(R.id.ll_bottom_pay),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		seatAdapter.notifyDataSetChanged();
	}

	/**
	 * Creates the dialog on first use; it can be cancelled with back but not by touching outside
	 * it.
	 */
	private void ensureLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	/**
	 * 读取传入的演出信息
	 */
	private void readExtras() {
		tempInfo = (ShowTempInfoModel) getIntent().getSerializableExtra(
				EXTRA_TEMP_INFO);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_left); // 返回按钮
		titleText = (TextView) findViewById(R.id.tv_title); // 标题
		priceColorGrid = (GridView) findViewById(R.id.gv_show_price_color); // 价格	
		payLayout = (LinearLayout) findViewById(R.id.ll_show_pay); // 立即下单
		selectSeatsLayout = (LinearLayout) findViewById(R.id.ll_show_select_seats); // 查看选择的座位
		seatTableView = (SeatTableView) findViewById(R.id.stv_content); // 座位选择
		// The seat table view and this activity share one tool model, so seatToolModel must exist
		// before this call.
		seatTableView.selectArcTool = seatToolModel;
		seatRawLayout = (LinearLayout) findViewById(R.id.ll_seatraw); // 座位信息用于显示行
		totalPriceView = (TextView) findViewById(R.id.tv_total_price); // 总价
		totalCountView = (TextView) findViewById(R.id.tv_total_count); // 总数
		payLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		selectSeatsLayout.setOnClickListener(this);
		gradeAdapter = new ShowArcPriceAdapter(activity, tempInfo.grades); // 票档信息
		priceColorGrid.setAdapter(gradeAdapter);		
		
		
		eagleView = (ZoomSeatEagleView) findViewById(R.id.stv_eagleView);
		seatTableView.setEagleView(eagleView);
		seatTableView.zoomHandler.sendEmptyMessageDelayed(1, 1000);
		// The view's refresh callback redraws the row labels so they stay aligned with the table.
		seatTableView.setRefreshListener(new SeatTableView.RefreshListener() {

			@Override
			public void onRefresh() {
				refreshRowLabels();
			}
		});
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The factor accumulates across scale events and is clamped to 0.1 to 6. Example: 5.0
			// times a step of 1.5 gives 7.5, stored as 6.0.
			seatToolModel.mScaleFactor *= detector.getScaleFactor();
			seatToolModel.mScaleFactor = Math.max(0.10f,
					Math.min(seatToolModel.mScaleFactor, 6.0f));
			return true;
		}
	}

	private class MoveListener extends PanGestureHandler.DefaultDragListener {

		@Override
		public boolean onDragMove(PanGestureHandler handler) {
			PointF delta = handler.getDelta();

			// A drag step of more than 1 px in any direction marks the gesture as a drag, so
			// ACTION_UP will not toggle a seat.
			if (Math.abs(delta.x) > 1 || Math.abs(delta.y) > 1) {
				seatToolModel.eatClick = true;
			}

			// Pan deltas accumulate in the focus point without limits here; the touch listener
			// clamps them after each event.
			seatToolModel.mFocusX = seatToolModel.mFocusX + delta.x;
			seatToolModel.mFocusY = seatToolModel.mFocusY + delta.y;
			return true;
		}
	}

	/**
	 * 初始化座位表的尺寸和手势
	 */
	private void setupSeatView() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		seatToolModel.screenWidth = displayMetrics.widthPixels;
		// The seat width fits every column into the screen minus a 25 dp margin, with 10 as the
		// lower bound. Example: a 1080 px screen, a 75 px margin and 30 columns give about 33; 200
		// columns would give 10.
		seatToolModel.defWidth = (seatToolModel.screenWidth - seatToolModel.dip2px(this, 25))
				/ seatToolModel.maxColumn;
		if (seatToolModel.defWidth < 10) {
			seatToolModel.defWidth = 10;
		}
		seatTableView.setSeatTable(seatToolModel.seatTable);
		seatTableView.setRowSize(seatToolModel.maxRow);
		seatTableView.setColumnSize(seatToolModel.maxColumn);
		// The touch listener uses both detectors that are created at the end of this method.
		seatTableView.setOnTouchListener(seatTouchListener);
		seatTableView.setDefWidth(seatToolModel.defWidth);
		refreshRowLabels(); // 重新绘制行号
		seatToolModel.mScaleDetector = new ScaleGestureDetector(this,
				new ScaleListener()); // 缩放
		seatToolModel.mMoveDetector = new PanGestureHandler(this, new MoveListener()); // 移动

	}

	/**
	 * 设置标题并注册广播接收器
	 */
	private void registerClearReceiver() {
		titleText.setText("选择座位");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ShowCommitOrderOkActivity.finishAction);
		intentFilter.addAction(ACTION_CLEAR_SELECT_SEAT);
		// The receiver stays registered until onDestroy unregisters it.
		registerReceiver(clearSeatReceiver, intentFilter);
	}

	/**
	 * 计算总价
	 * 
	 * @return
	 */
	private String calculateTotalPrice() {
		// Groups the selected seats by grade and prices each group as one package of that size,
		// not seat by seat; each list's size is that grade's seat count. Example: three grade A
		// seats and one grade B seat add A's package for 3 to B's package for 1, and a grade with
		// no package of that size adds 0. With nothing selected the result stays "0"; otherwise it
		// is a float string such as "380.0".
		String totalPrice = "0";
		HashMap<String, List<Integer>> counts = new HashMap();
		HashMap<String, String> pkgs = new HashMap();
		for (int i = 0; i < seatToolModel.selectedSeats.size(); i++) {
			ShowSeatIntModel seatModel = seatToolModel.selectedSeats.get(i);
			if (counts.containsKey(seatModel.grade)) {
				List<Integer> counts1 = counts.get(seatModel.grade);
				counts1.add(0);
			} else {
				List<Integer> counts1 = new ArrayList<Integer>();
				counts.put(seatModel.grade, counts1);

				counts1.add(0);
			}
			if (!pkgs.containsKey(seatModel.grade)) {
				pkgs.put(seatModel.grade, seatModel.isPkg);
			}
		}
		for (Map.Entry<String, List<Integer>> entry : counts.entrySet()) {
			float priceTotal = Float.parseFloat(totalPrice)
					+ (Float.parseFloat(getGradePrice(entry.getKey(),
							entry.getValue().size(), "1")));
			totalPrice = "" + priceTotal;
		}
		return totalPrice;
	}

	/**
	 * 取得选中座位的ids
	 * 
	 * @return
	 */
	private String getSeatIds() {
		// Joins seat ids with '|' and drops the final separator, so ids 11 and 12 give "11|12"; at
		// least one seat must be selected.
		String ids = "";
		for (int i = 0; i < seatToolModel.selectedSeats.size(); i++) {
			ShowSeatIntModel seatIntModel = seatToolModel.selectedSeats.get(i);
			ids += seatIntModel.seatId + "|";
		}
		ids = ids.substring(0, ids.length() - 1);
		return ids;
	}

	/**
	 * 取得座位的名称
	 * 
	 * @return
	 */
	private String getSeatNames() {
		// Same joining as getSeatIds, using seat names.
		String ids = "";
		for (int i = 0; i < seatToolModel.selectedSeats.size(); i++) {
			ShowSeatIntModel seatIntModel = seatToolModel.selectedSeats.get(i);
			ids += seatIntModel.seatName + "|";
		}
		ids = ids.substring(0, ids.length() - 1);
		return ids;
	}

	private View.OnTouchListener seatTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A seat toggles only when down and up land on the same selectable seat and nothing in
			// between marked the gesture as a drag or multi-touch.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Stores the seat under the finger at down and clears the drag flag for the new
				// gesture.
				seatToolModel.oldClick = getSeatAt(event);
				seatToolModel.eatClick = false;

				downX = (int) event.getX();
				downY = (int) event.getY();

				break;
			case MotionEvent.ACTION_UP:
				downX = 0;
				downY = 0;
				seatToolModel.newClick = getSeatAt(event);
				int row = seatToolModel.newClick[0];
				int col = seatToolModel.newClick[1];

				// -1 in either coordinate means the point missed every selectable seat.
				if (!seatToolModel.eatClick && row != -1 && col != -1
						&& row == seatToolModel.oldClick[0]
						&& col == seatToolModel.oldClick[1]) {
					ShowSeatIntModel seatIntModel = seatToolModel.seatTable[row][col];
					if (seatIntModel.isChecked) {
						seatIntModel.isChecked = false;
						seatToolModel.selectedSeats.remove(seatIntModel);
					} else {
						seatIntModel.isChecked = true;
						seatToolModel.selectedSeats.add(seatIntModel);
						seatTableView.focusSeat(row, col);
					}
					// A seventh seat is added first and then taken back out with a warning, so the
					// selection stays at six at most.
					if (seatToolModel.selectedSeats.size() > 6) {
						Toast.makeText(activity, "最多只能选6个座位", Toast.LENGTH_SHORT)
								.show();
						seatIntModel.isChecked = false;
						seatToolModel.selectedSeats.remove(seatIntModel);
					}
					seatTableView.redrawSeats();
					showTotalPrice(calculateTotalPrice());
				}
				break;
			// A second finger or a cancelled gesture marks the gesture so that the following up
			// does not toggle a seat.
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				seatToolModel.eatClick = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// With one finger, the overview appears only after moving more than 5 px from the
				// down point; with more fingers it appears on any move.
				if (event.getPointerCount() == 1) {
					int offx = (int) (event.getX() - downX);
					int offy = (int) (event.getY() - downY);

					if (eagleView != null) {

						if (Math.abs(offx) > 5 || Math.abs(offy) > 5) {

							eagleView.show();
						}
					}
				} else {
					if (eagleView != null) {

						eagleView.show();

					}
				}
				break;
			}
			// The steps below run for every event type: gestures update scale and focus, then the
			// offsets are clamped and pushed to the views.
			seatToolModel.mScaleDetector.onTouchEvent(event); // 缩放

			seatToolModel.mMoveDetector.handleTouch(event); // 移动
			seatToolModel.mMatrix.reset();
			seatToolModel.mMatrix.postScale(seatToolModel.mScaleFactor,
					seatToolModel.mScaleFactor);
			// 限制偏移量，使座位表不移出可视区域

			seatToolModel.minLeft = (int) (seatToolModel.defWidth
					* seatToolModel.mScaleFactor * seatToolModel.maxColumn)
					- seatToolModel.screenWidth + seatToolModel.dip2px(activity, 25);
			// minLeft is the scaled table width minus the screen width plus the 25 dp margin. When
			// positive, X stays between -minLeft and one scaled seat width, otherwise between 0
			// and that width. Example: width 30, scale 2, 20 columns, a 1080 px screen and a 75 px
			// margin give minLeft 195 and a range of -195 to 60.
			seatToolModel.mFocusX = seatToolModel.minLeft > 0 ? Math.max(
					-seatToolModel.minLeft,
					Math.min(seatToolModel.mFocusX, seatToolModel.defWidth
							* seatToolModel.mScaleFactor)) : Math.max(0,
					Math.min(seatToolModel.mFocusX, seatToolModel.defWidth
							* seatToolModel.mScaleFactor));

			// The vertical limit uses the view's measured height with no margin. When the scaled
			// table is taller, Y stays between -minTop and 0; when it fits, Y is forced to 0.
			seatToolModel.minTop = (int) (seatToolModel.defWidth
					* seatToolModel.mScaleFactor * seatToolModel.maxRow)
					- seatTableView.getMeasuredHeight();
			seatToolModel.mFocusY = seatToolModel.minTop > 0 ? Math.max(
					-seatToolModel.minTop, Math.min(seatToolModel.mFocusY, 0))
					: 0;

			// The view and the overview get the clamped values, and the row labels are rebuilt on
			// every touch event.
			seatTableView.scale = seatToolModel.mScaleFactor;
			seatTableView.offsetX = seatToolModel.mFocusX;
			seatTableView.offsetY = seatToolModel.mFocusY;
			seatTableView.invalidate();
			if (eagleView != null) {
				eagleView.setOffset((int) Math.ceil(seatToolModel.mFocusX),
						(int) Math.ceil(seatToolModel.mFocusY));
			}
			refreshRowLabels();
			return true;
		}
	};
	/**
	 * Down point in pixels, used only for the 5 px overview threshold and reset to 0 on up.
	 */
	int downX = 0;
	int downY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_select_seat);
		activity = this;
		// The tool model must exist before views are set up, because initViews hands it to the
		// seat table view. tempInfo is read before the views because its grades feed the price
		// grid.
		seatToolModel = new ShowSelectArcToolModel();
		readExtras();
		initViews();
		registerClearReceiver();
		// buildSeatTable fills the totals and the seat view set up by initViews, so it comes last.
		buildSeatTable(tempInfo.actSeats);
	}

	@Override
	public void dismissDialog() {
		// Closes the loading dialog shown by submitOrder once the order callback runs.
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示警告对话框
	 */
	public void showWarningDialog(Context context, String title) {
		// Only the confirm button, index 1, reacts: it broadcasts the seat refresh action and
		// closes this screen; other indices do nothing.
		MessageDialog warningDialog = new MessageDialog(this);
		MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {

			@Override
			public void onMenuClick(MessageDialog dialog, int which) {
				switch (which) {
				case 1:
					dialog.dismiss();
					Intent intent = new Intent(
							ShowSelectArcActivity.SEAT_INFO_REFRESH_ACTION);
					sendBroadcast(intent);
					activity.finish();
					break;
				default:
					break;
				}
			}
		};
		int statusVisibility = View.GONE;
		int contentVisibility = View.VISIBLE;
		warningDialog.show();
		warningDialog.setTitle("温馨提醒");
		warningDialog.setContent(title);
		warningDialog.setOkText("确定");
		warningDialog.setCancelText("取消");
		warningDialog.setButtonVisibility(statusVisibility, contentVisibility);
		warningDialog.setListener(listener);
	}

	/**
	 * 返回被选择的座位的位置
	 * 
	 * @param event
	 * @return
	 */
	public int[] getSeatAt(MotionEvent event) {
		// Converts the touch point into table space by removing the pan offset, then scans cells
		// as squares of the view's seat width. Bounds are strict, so a point exactly on a cell
		// edge matches nothing. Example: width 40 and x 95 fall in column 2, which spans 80 to
		// 120. Only non-null cells with state 0 count; anything else returns noSeat.
		float offx = event.getX() - seatToolModel.mFocusX;
		float offy = event.getY() - seatToolModel.mFocusY;
		float width = seatTableView.getSeatWidth();
		for (int i = 0; i < seatTableView.getRowSize(); i++) {
			for (int j = 0; j < seatTableView.getColumnSize(); j++) {
				if (j * width < offx && offx < j * width + width) {
					if (i * width < offy && offy < i * width + width) {
						if (seatToolModel.seatTable[i][j] != null
								&& seatToolModel.seatTable[i][j].state == 0)
							return new int[] { i, j };
					} else {
						continue;
					}
				} else {
					continue;
				}
			}

		}
		return seatToolModel.noSeat;
	}

	/**
	 * 绘制左侧的行号
	 */
	private void refreshRowLabels() {
		// Rebuilds one label per table row each time. The top padding follows mFocusY and each
		// label is one scaled seat tall, so labels stay level with their rows while panning and
		// zooming.
		seatRawLayout.removeAllViews();
		seatRawLayout.setPadding(
				getResources().getDimensionPixelSize(R.dimen.dimen_1),
				(int) seatToolModel.mFocusY, 0, 0);
		for (int i = 0; i < seatTableView.getRowSize(); i++) {
			TextView v = new TextView(activity);
			for (int j = 0; j < seatTableView.getColumnSize(); j++) {
				// A row's label is the seatRow of its first non-null cell; a row with no such cell
				// gets an empty label.
				if(seatToolModel.seatTable[i][j] != null){
					v.setText(seatToolModel.seatTable[i][j].seatRow);
					break;
				}
			}
			// Text size grows with zoom: 4 at scale 1 and 24 at the maximum scale of 6.
			v.setTextSize(4 * seatToolModel.mScaleFactor);
			v.setTextColor(getResources().getColor(R.color.color_252525));
			v.setGravity(Gravity.CENTER);
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					(int) (seatToolModel.defWidth * seatToolModel.mScaleFactor)));
			v.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_2), 0,
					getResources().getDimensionPixelSize(R.dimen.dimen_2), 0);
			seatRawLayout.addView(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed commit is passed up with RESULT_OK and closes this screen; a successful
		// login retries the order with the current selection.
		if (REQUEST_COMMIT_ORDER == requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		if (REQUEST_LOGIN == requestCode && resultCode == RESULT_OK) {
			submitOrder();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_show_pay: // 立即下单
			// Taps are ignored while the app-wide secureMode flag is true; it is set here and
			// message 1000 is posted to resetHandler with a 500 ms delay.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				if (seatToolModel.selectedSeats.size() > 0) {
					String userId = RepositoryManager.getInstance()
							.getUserRepository(activity).getLoginUserInfo().userId;
					// A missing or empty user id sends the user to login first; the order is then
					// placed from onActivityResult.
					if (userId == null || "".equals(userId)) {
						Intent intent = new Intent(activity,
								LoginActivity.class);
						startActivityForResult(intent, REQUEST_LOGIN);
					} else {
						submitOrder();
					}
				} else {
					Toast.makeText(activity, "请选择座位", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.ll_show_select_seats: // 已选择的座位
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				if (seatToolModel.selectedSeats.size() > 0) {
					showSelectedSeats();
				} else {
					Toast.makeText(activity, "你没有选择任何座位", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.ll_left: // 返回
			onBackPressed();
			break;
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(clearSeatReceiver);
		ShowCommitOrderActivity.payBusiType = "no";
	}

	@Override
	public void onSeatDelete(int position) {
		// The seat is unchecked before removal because it is looked up by position; the popup
		// closes once the last seat is gone.
		seatToolModel.selectedSeats.get(position).isChecked = false;
		seatTableView.invalidate();
		seatToolModel.selectedSeats.remove(position);
		seatAdapter.notifyDataSetChanged();
		showTotalPrice(calculateTotalPrice());
		if (seatToolModel.selectedSeats.size() <= 0 && seatPopup != null) {
			seatPopup.dismiss();
		}
	}

	/**
	 * 根据票档，取得价格, flag为1时取套餐的值，否则按第一个票档的单价乘以个数
	 * 
	 * @param grade
	 * @return
	 */
	public String getGradePrice(String grade, int num, String flag) {
		// Flag "1" returns the totalPrice of the first package whose num equals the count within
		// each matching grade; a later matching grade overrides an earlier one, and no match
		// leaves "0". Any other flag multiplies the first grade's unit price by num, so "80" and 3
		// give "240.0".
		String price = "0";
		if ("1".equals(flag)) {
			for (int i = 0; i < tempInfo.grades.size(); i++) {
				ShowSelectArcPriceModel gradeModel = tempInfo.grades.get(i);
				if (grade.equals(gradeModel.grade)) {
					for (int j = 0; j < gradeModel.pkgs.size(); j++) {
						ShowSelectArcPriceDetailModel gradeDetail = gradeModel.pkgs
								.get(j);
						if (gradeDetail.num == num) {
							price = gradeDetail.totalPrice;
							break;
						}
					}
				}
			}
		} else if (tempInfo.grades.size() > 0) {
			price = ""
					+ (Float.parseFloat(tempInfo.grades.get(0).price) * num);
		}

		return price;
	}

}
