/*
 * Shows a full-screen popup for one goods item where the user picks from up to two rows of
 * options, sets a quantity and sees running totals. The first row lists the item's shows; the
 * second lists the tickets of the chosen show. TicketAdapter clicks update firstSelected and
 * secondSelected, rebuild the second row, set the GoodsItemLayout's checked state and call
 * changeCount(0). changeCount checks the quantity against the purchase caps and passes the price
 * of the deepest selection to refreshTotals. refreshTotals adds this item's cost to the
 * film-ticket totals and pushes the results back into goodsItem. On every dismissal, saveSelection
 * writes the choices back into the CinemaSellList or clears them.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.mellerex.util.AppUtils;
import com.mellerex.efilm.R;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.CinemaSellList;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.efilm.view.dialog.MessageDialog.MenuClickListener;

import java.math.BigDecimal;
import java.util.List;

/**
 * 支付确认
 */
public class PayConfirmPopup implements OnClickListener {
	private View contentView; // 弹出框的内容
	private LinearLayout container;
	private Button removeButton;
	private Button addButton;
	private Button inputButton;
	private Context context;
	private TextView totalPriceView;
	private TextView standPriceView;
	private TextView perPriceView;
	
	/**
	 * Quantity chosen. The constructor overwrites this with sellList.selectNum, so the initial 1
	 * is not what the popup starts from.
	 */
	private int count = 1;
	/**
	 * Hard purchase cap. Integer.MAX_VALUE means no cap.
	 */
	private int maxCount;
	private LinearLayout orderButton;
	private GoodsItemLayout goodsItem;
	private CinemaSellList sellList;
	/**
	 * Selection in the first row, or null. Whenever the first selection changes, the second one is
	 * reset to null.
	 */
	private CinemaSellList.Show firstSelected;
	private CinemaSellList.Show secondSelected;
	private PopupWindow popupWindow; // 弹出菜单控件的变量
	/**
	 * Film-ticket totals as decimal strings, defaulted to "0". refreshTotals adds this item's
	 * totals on top of them.
	 */
	private String totalPrice;
	private String totalStandPrice;
	private String unit = "元";
	private OrderListener orderListener;
	/**-----------------------------对外的接口---------------------------------------**/
	public interface OrderListener{
		public void onOrder();
	}

	
	
	public PayConfirmPopup(Context context, GoodsItemLayout goodsItem) {
		this.context = context;
		this.goodsItem = goodsItem;
		Show ticket = goodsItem.getFilmTicket();
		if (ticket != null) {
			totalPrice = ticket.ticketTotalPrice;
			totalStandPrice = ticket.ticketTotalStandPrice;
		} 
		// The "0" defaults keep the BigDecimal parsing in refreshTotals from failing when there is
		// no ticket or no price.
		if (totalPrice == null) {
			totalPrice = "0";
		}
		if (totalStandPrice == null) {
			totalStandPrice = "0";
		}
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// 加载弹出框的布局
		contentView = layoutInflater.inflate(R.layout.dialog_pay_confirm, null);
		// Consumes every touch. An ACTION_DOWN above the top edge of pop_layout, on the dimmed
		// area over the panel, closes the popup.
		contentView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				// 如果触摸位置在窗口外面则销毁
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		container = (LinearLayout)contentView.findViewById(R.id.ll_container);
		removeButton = (Button)contentView.findViewById(R.id.btn_remove);
		addButton = (Button)contentView.findViewById(R.id.btn_add);
		inputButton = (Button)contentView.findViewById(R.id.btn_input);
		totalPriceView = (TextView)contentView.findViewById(R.id.tv_total_price);
		perPriceView = (TextView)contentView.findViewById(R.id.tv_total_price_per);
		standPriceView = (TextView)contentView.findViewById(R.id.tv_total_stand_price);
		standPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除线
		orderButton = (LinearLayout)contentView.findViewById(R.id.btn_order);
		deleteImage = (ImageView)contentView.findViewById(R.id.img_del);
	
		deleteImage.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		// 创建PopupWindow对象
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 设置点击外面可以取消
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// Every way of closing the popup ends here, so the selection is always saved or cleared.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				saveSelection();
			}
		});
		sellList = goodsItem.goodsDesc;
		// A missing or non-numeric timeLimitNumber leaves maxCount at 0, which the next check
		// turns into "no cap".
		try{
			maxCount = Integer.parseInt(sellList.timeLimitNumber);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		if(maxCount <= 0){//最大购买数量为零则为不限制
			maxCount = Integer.MAX_VALUE;
		}
		// Restores the choices saved by an earlier saveSelection, so reopening the popup shows the
		// previous state.
		firstSelected = sellList.selectItem1;
		secondSelected = sellList.selectItem2;
		count = sellList.selectNum;
		List<CinemaSellList.Show> showList = sellList.shows;
		//没有节目单 直接计算
		if(showList == null || showList.isEmpty()){
			setItemChecked(true);
		}else{
			setItemChecked(goodsItem.isChecked());
			addTicketRow(0, showList);
			if(firstSelected!=null && firstSelected.tickets!=null && !firstSelected.tickets.isEmpty()){
				addTicketRow(1, firstSelected.tickets);
			}
		}
		// A zero step does not change count but computes and publishes the initial totals.
		changeCount(0);
	}
	
	//变更数量
	private void changeCount(int differ){
		try{
			final int changeCount = count + differ;
			if(changeCount<=maxCount && changeCount>=1){
				count = changeCount;
				String timeLimit = sellList.activityTimeLimit;
				// A blank or "0" activity limit becomes Integer.MAX_VALUE, so the activity cap can
				// never be exceeded.
				timeLimit = StringUtils.isBlank(timeLimit)?"0":timeLimit;
				int curPrice = Integer.parseInt(timeLimit);
				if(curPrice == 0){
					curPrice = Integer.MAX_VALUE;
				}
				// Stored for refreshTotals, which compares against it when flag is 1.
				limit = curPrice;
				if("Y".equals(sellList.activityFlag) && count>limit){//有活动而且超过限购数量
					inputButton.setText(changeCount+"");
					if(differ>0 && count==limit+1){
						AppUtils.showDialog(context, "温馨提醒", "限购"+limit+"份，超过数量将以原价每份"+sellList.goodsOriginalPrice+"元购买！", "知道了", false, "", new MenuClickListener(){
							@Override
							public void onMenuClick(MessageDialog dialog, int buttonId) {
								// Price source priority: the second selection's prices, then the
								// first's, then the goods' own discount and original prices.
								if(firstSelected==null){
									refreshTotals(1, changeCount+"", sellList.goodsDiscountPrice, sellList.goodsOriginalPrice);
								}else{
									if(secondSelected == null){
										refreshTotals(1, changeCount+"", firstSelected.price, firstSelected.orgPrice);
									}else{
										refreshTotals(1, changeCount+"", secondSelected.price, secondSelected.orgPrice);
									}
								}
							}
							
						});
					}else{						
						if(firstSelected==null){
							refreshTotals(1, changeCount+"", sellList.goodsDiscountPrice, sellList.goodsOriginalPrice);
						}else{
							if(secondSelected == null){
								refreshTotals(1, changeCount+"", firstSelected.price, firstSelected.orgPrice);
							}else{
								refreshTotals(1, changeCount+"", secondSelected.price, secondSelected.orgPrice);
							}
						}
					}
				}else{
					inputButton.setText(changeCount+"");
					if(firstSelected==null){
						refreshTotals(0, changeCount+"", sellList.goodsDiscountPrice, sellList.goodsOriginalPrice);
					}else{
						if(secondSelected == null){
							refreshTotals(0, changeCount+"", firstSelected.price, firstSelected.orgPrice);
						}else{
							refreshTotals(0, changeCount+"", secondSelected.price, secondSelected.orgPrice);
						}
					}
				}
			}else{
				//如果没有变更 保持当前输入框
				String input = inputButton.getText().toString();
				if(firstSelected==null){
					refreshTotals(0, input+"", sellList.goodsDiscountPrice, sellList.goodsOriginalPrice);
				}else{
					if(secondSelected == null){
						refreshTotals(0, input+"", firstSelected.price, firstSelected.orgPrice);
					}else{
						refreshTotals(0, input+"", secondSelected.price, secondSelected.orgPrice);
					}
				}
			}
		}catch(Exception e){
			Log.d("", "@@...e :"+e.getMessage());
		}
	}
	
	//添加一行
	private void addTicketRow(int typeId, List<CinemaSellList.Show> tickets) {
		View row = LayoutInflater.from(context).inflate(R.layout.item_product_type, null);
		container.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView typeView = (TextView)row.findViewById(R.id.tv_typename);
		MyGridView gridView = (MyGridView)row.findViewById(R.id.gv);
		TicketAdapter adapter = new TicketAdapter(typeId, tickets,typeView);
		//设置加载节目清单的名称
		if(!StringUtils.isBlank(tickets.get(0).attrTag)){
			typeView.setText(tickets.get(0).attrTag);
		}else{
			typeView.setText("");
		}
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * When number exceeds limit, the whole quantity is priced at orgPrice. Example: limit 2,
	 * number 3, price "10", orgPrice "15" gives "45".
	 */
	public String multiplyPrice(int limit, int number, String price, String orgPrice){
		if(number > limit){
			return String.valueOf(new BigDecimal(orgPrice).multiply(new BigDecimal(number)));
		}else{
			return  String.valueOf(new BigDecimal(price).multiply(new BigDecimal(number)));
		}
	}
	
	/*************************---公有方法---*********************************/
	public String describeShow(CinemaSellList.Show showtime){
		if(showtime == null){
			return "";
		}
		if("1".equals(showtime.nameType) && !StringUtils.isBlank(showtime.showTime)){
			return showtime.showTime;
		}else if("2".equals(showtime.nameType) && !StringUtils.isBlank(showtime.showName)){
			return showtime.showName;
		}else{
			return "";
		}
	}
	
	public void dismiss(){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	//flag 0按单价计算 1超过限购数量的部分按原价计算
	public void refreshTotals(int flag, String num, String price, String orgPrice) {
		String thisPrice = null; 
		String totalPrice = null;
		String totalOrgPrice = null;
		if(goodsItem.isChecked()){
			if(flag==0){
				totalPrice = StringUtils.stripTrailingZeros(new BigDecimal(num).multiply(new BigDecimal(price)).toString());
				totalOrgPrice = StringUtils.stripTrailingZeros(new BigDecimal(num).multiply(new BigDecimal(orgPrice)).toString());
				thisPrice = Double.parseDouble(price)+"";
			}else{
				int number = Integer.valueOf(num);
				totalPrice = StringUtils.stripTrailingZeros(multiplyPrice(limit, number, price, orgPrice));
				totalOrgPrice = StringUtils.stripTrailingZeros(new BigDecimal(num).multiply(new BigDecimal(orgPrice)).toString());
				if(number > limit){
					thisPrice = Double.parseDouble(orgPrice)+"";
				}else{
					thisPrice = Double.parseDouble(price)+"";
				}
			}
		}else{
			totalPrice = "0";
			totalOrgPrice = "0";
			thisPrice = "0";
		}
		perPriceView.setText("("+thisPrice);
		String sumPrice = StringUtils.stripTrailingZeros(new BigDecimal(this.totalPrice).add(new BigDecimal(totalPrice)).toString());
		String sumOrgPrice = StringUtils.stripTrailingZeros(new BigDecimal(totalStandPrice).add(new BigDecimal(totalOrgPrice)).toString());
		totalPriceView.setText(sumPrice+unit);
		standPriceView.setText(sumOrgPrice+unit);
		// Hides the struck-through original price when there is nothing to show.
		if("0".equals(sumOrgPrice)){
			standPriceView.setVisibility(View.INVISIBLE);
		}else{
			standPriceView.setVisibility(View.VISIBLE);
		}
		String firstSelect = firstSelected==null?"":firstSelected.attrTag+":"+describeShow(firstSelected);
		String secondSelect = secondSelected==null?"":secondSelected.attrTag+":"+describeShow(secondSelected);
		// Sends the display strings and the chosen ids back to goodsItem. The saved count is taken
		// from inputButton's text rather than from num.
		goodsItem.refreshTotals(num, thisPrice, firstSelect, secondSelect);
		String countStr = inputButton.getText().toString();
		goodsItem.updateSelection(String.valueOf(countStr), firstSelected==null?"":firstSelected.id, secondSelected==null?"":secondSelected.id, totalPrice, totalOrgPrice, firstSelect, secondSelect, thisPrice);
	}
	
	private ImageView deleteImage;
	private int limit;
	
	
	/**
	 * Anchors the popup to the bottom of v's window. Calling it while the popup is already showing
	 * does nothing.
	 */
	public void show(View v){
		// 设置PopupWindow弹出窗体的位置
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} 	
	}
	
	public void setOrderListener(OrderListener orderListener){
		this.orderListener = orderListener;
	}
	
	/**
	 * The checked flag on goodsItem marks that every needed level has been chosen. refreshTotals
	 * and saveSelection both read it.
	 */
	public void setItemChecked(boolean select){
		if(!select){
			goodsItem.setChecked(false);
		}else{
			goodsItem.setChecked(true);
		}
	}
	
	/**
	 * A complete selection is stored on sellList for the next time the popup opens. An incomplete
	 * one is cleared through goodsItem.
	 */
	public void saveSelection(){
		//选中情况save 否则释放
		if(goodsItem.isChecked()){
			sellList.selectItem1 = firstSelected;
			sellList.selectItem2 = secondSelected;
			sellList.selectNum = count;
		}else{
			goodsItem.clearSelection();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order:
			if(this.orderListener!=null)
				orderListener.onOrder();
			break;
		case R.id.btn_add:
			changeCount(1);
			break;
		case R.id.btn_remove:
			changeCount(-1);
			break;
		case R.id.img_del:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Backs one grid row. type 0 reads and writes firstSelected, and type 1 reads and writes
	 * secondSelected. typeLabel is the row title, updated on each pick.
	 */
	public class TicketAdapter extends BaseAdapter{
		private List<CinemaSellList.Show> shows;
		private int type;
		private TextView typeLabel;
		
		public TicketAdapter(int typeId, List<CinemaSellList.Show> shows, TextView typeLabel){
			this.shows = shows;
			this.type = typeId;
			this.typeLabel = typeLabel;
		}
		
		@Override
		public int getCount() {
			return shows.size();
		}

		@Override
		public Object getItem(int position) {
			return shows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled buttons keep the click listener made when they were created. The tag is reset
		 * on every bind, so the listener always reads the current position. The height of 60 is in
		 * pixels.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Button typeButton;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				typeButton = new Button(context);
				// 设置布局 为GridView设置布局参数
				LayoutParams layoutParams = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, 60);
				typeButton.setLayoutParams(layoutParams);
				typeButton.setSingleLine(true);
				typeButton.setEllipsize(TextUtils.TruncateAt.END);
				//设置节目选择事件
				typeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						CinemaSellList.Show showThis = shows.get((Integer) v.getTag());
						List<CinemaSellList.Show> tickets = showThis.tickets;
						//点击非已选情况
						//第一个节目类型
						if(type==0 && (firstSelected == null || !showThis.equals(firstSelected))){
							firstSelected = showThis;
							//清空第二个节目
							secondSelected = null;
							//刷新第一个选择列表
							notifyDataSetChanged();
							if(!StringUtils.isBlank(showThis.attrTag)){
								typeLabel.setText(showThis.attrTag);
							}else{
								typeLabel.setText("");
							}
							if(container.getChildCount()>1){
								container.removeViewAt(1);
							}
							//如果第一个节目类型有第二个选择节目列表
							if(tickets != null && !tickets.isEmpty()){
								addTicketRow(1, tickets);
								setItemChecked(false);
							}else{
								//已经完成两层选择
								setItemChecked(true);
							}
							changeCount(0);
						}
						//第二个节目类型
						else if(type==1 && (secondSelected == null || !showThis.equals(secondSelected))){
							secondSelected = showThis;
							notifyDataSetChanged();
							if(!StringUtils.isBlank(showThis.attrTag)){
								typeLabel.setText(showThis.attrTag);
							}else{
								typeLabel.setText("");
							}
							//已经完成两层选择
							setItemChecked(true);
							changeCount(0);
						}
						
					}
				});
			} else {
				typeButton = (Button) convertView;
			}
			CinemaSellList.Show ticket = shows.get(position);
			typeButton.setTag(position);
			typeButton.setText(describeShow(ticket));
			typeButton.setGravity(Gravity.CENTER);
			typeButton.setPadding(0, 0, 0, 0);
			//判断当前是否已经售完
			if("1".equals(ticket.isSellOut)){
				typeButton.setEnabled(false);
				typeButton.setTextColor(context.getResources().getColor(R.color.color_969696));
				typeButton.setBackgroundResource(R.drawable.bg_pay_confirm);
			}else if(type==0 && firstSelected!=null && firstSelected.equals(ticket) || 
					(type==1 && secondSelected!=null && secondSelected.equals(ticket))){
				typeButton.setEnabled(true);
				typeButton.setTextColor(Color.WHITE);
				typeButton.setBackgroundResource(R.drawable.bg_pay_confirm_select);
			}else{
				typeButton.setEnabled(true);
				typeButton.setTextColor(Color.BLACK);
				typeButton.setBackgroundResource(R.drawable.bg_pay_confirm);
			}
			return typeButton;
		}
		
	}
	
}
