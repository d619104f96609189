package com.mellerex.efilm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.CinemaSellList;
import com.mellerex.efilm.model.Show;

/**
 * One goods (snack) row of an order: picture, name, price and a check box. A tap checks it (the
 * host then opens PayConfirmPopup to pick options and count); the popup hands back the chosen
 * count and prices through refreshTotals/updateSelection, which reach the price listener.
 */
public class GoodsItemLayout extends LinearLayout {

	public interface OnGoodsCheckedChangeListener {
		void onGoodsCheckedChange(View view, boolean isChecked);
	}

	public interface OnGoodsPriceChangeListener {
		void onGoodsPriceChange(View view, String goodsCount, String goodsName, String goodsAccordName,
				String totalPrice, String standPrice, String showName, String ticketName, String goodsUnitPrice);
	}

	/** The goods this row shows; PayConfirmPopup keeps the chosen options in it. */
	public CinemaSellList goodsDesc;
	CheckBox checkBox;
	View slideView;
	boolean slidOut;
	Animation slideOutAnimation;
	Animation slideInAnimation;

	private Show filmTicket;
	private RemoteImageView goodsImage;
	private TextView nameText;
	private TextView priceText;
	private TextView selectionText;
	private OnGoodsCheckedChangeListener checkedListener;
	private OnGoodsPriceChangeListener priceListener;
	private final GestureDetector gestureDetector;

	public GoodsItemLayout(Context context) {
		this(context, null);
	}

	public GoodsItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.goods_item_layout, this, true);
		slideView = findViewById(R.id.ll_goods_slide);
		checkBox = (CheckBox) findViewById(R.id.cb_goods);
		goodsImage = (RemoteImageView) findViewById(R.id.iv_goods);
		nameText = (TextView) findViewById(R.id.tv_goods_name);
		priceText = (TextView) findViewById(R.id.tv_goods_price);
		selectionText = (TextView) findViewById(R.id.tv_goods_selection);

		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.2f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		slideOutAnimation.setDuration(200);
		slideOutAnimation.setFillAfter(true);
		slideOutAnimation.setAnimationListener(new SlideListener(true));
		slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.2f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		slideInAnimation.setDuration(200);
		slideInAnimation.setFillAfter(true);
		slideInAnimation.setAnimationListener(new SlideListener(false));

		gestureDetector = new GestureDetector(context, new SwipeGestureListener(this, (byte) 0));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkedListener != null) {
					checkedListener.onGoodsCheckedChange(GoodsItemLayout.this, isChecked);
				}
			}
		});
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	private class SlideListener implements Animation.AnimationListener {
		private final boolean out;

		SlideListener(boolean out) {
			this.out = out;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			slidOut = out;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	public void setOnCheckedChangeListener(OnGoodsCheckedChangeListener listener) {
		checkedListener = listener;
	}

	public void setOnPriceChangeListener(OnGoodsPriceChangeListener listener) {
		priceListener = listener;
	}

	public void setCinemaSellList(CinemaSellList sellList) {
		goodsDesc = sellList;
		goodsImage.setDefaultImage(R.drawable.def_img_1_1);
		goodsImage.setImageUrl(sellList.goodsImg);
		nameText.setText(sellList.goodsDesc);
		priceText.setText(sellList.goodsDiscountPrice);
		selectionText.setText("");
	}

	public CinemaSellList getCinemaSellList() {
		return goodsDesc;
	}

	public void setFilmTicket(Show ticket) {
		filmTicket = ticket;
	}

	public Show getFilmTicket() {
		return filmTicket;
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public boolean isGoodsChecked() {
		return checkBox.isChecked();
	}

	/**
	 * Sets the box without telling the checked listener (the popup calls this while it is open).
	 */
	public void setChecked(boolean checked) {
		OnGoodsCheckedChangeListener listener = checkedListener;
		checkedListener = null;
		checkBox.setChecked(checked);
		checkedListener = listener;
	}

	/**
	 * Shows the chosen count, unit price and options on the row.
	 */
	public void refreshTotals(String num, String unitPrice, String firstSelect, String secondSelect) {
		priceText.setText(unitPrice);
		StringBuilder text = new StringBuilder("x").append(num);
		if (firstSelect.length() > 0) {
			text.append(' ').append(firstSelect);
		}
		if (secondSelect.length() > 0) {
			text.append(' ').append(secondSelect);
		}
		selectionText.setText(text.toString());
	}

	/**
	 * Passes the choice made in the popup to the host.
	 */
	public void updateSelection(String count, String firstId, String secondId, String totalPrice, String totalOrgPrice,
			String firstSelect, String secondSelect, String unitPrice) {
		if (priceListener != null) {
			priceListener.onGoodsPriceChange(this, count, goodsDesc.goodsDesc, goodsDesc.goodsAccordName, totalPrice,
					totalOrgPrice, firstSelect, secondSelect, unitPrice);
		}
	}

	/**
	 * Drops the choice: no options, no count, and the host hears a zero price.
	 */
	public void clearSelection() {
		goodsDesc.selectItem1 = null;
		goodsDesc.selectItem2 = null;
		goodsDesc.selectNum = 0;
		priceText.setText(goodsDesc.goodsDiscountPrice);
		selectionText.setText("");
		if (priceListener != null) {
			priceListener.onGoodsPriceChange(this, "0", goodsDesc.goodsDesc, goodsDesc.goodsAccordName, "0", "0", "",
					"", "0");
		}
	}
}
