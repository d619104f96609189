/*
 * A clickable option cell for the date grids: bind sets its text, colors, click listener and
 * position, and setChecked shows or hides the check icon and switches the text color. A click is
 * passed on, with the bound position, only while the cell is unchecked.
 */
package com.mellerex.efilm.view.dateselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * 自定义可点击的选择控件
 */
public class MyRadioView2 extends RelativeLayout {
	
	private boolean checked;
	private TextView label;
	private String bgColorValue;
	private int normalTextColor;
	private int checkedTextColor;
	private ImageView checkIcon;
	/**
	 * The position set by bind; it is reported back on click so a recycled cell names its current
	 * slot.
	 */
	private int position;
	private OnPositionClickListener listener;
	private RelativeLayout container;
	
	
	public interface OnPositionClickListener {
		public void onPositionClick(int position);
	}
	
	public MyRadioView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.radio_img_btn_layout, this, true);
		
		label = (TextView) findViewById(R.id.rb_from);
		checkIcon = (ImageView) findViewById(R.id.iv_from);
		// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when the
		// cell is checked.
		checkIcon.setVisibility(View.INVISIBLE);
		container = (RelativeLayout) findViewById(R.id.radio_img_rl);
		container.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click on a cell that is already checked does nothing, so tapping the current
				// selection again fires no callback.
				if (!checked && listener != null) {
					listener.onPositionClick(position);
				}
			}
		});
	}
	
	public void setLabelStyle(Context context, int style) {
		label.setTextAppearance(context, style);
	}
	
	/**
	 * Only the normal text color is applied here; setChecked must follow for the checked color and
	 * the icon to match the state.
	 */
	public void bind(String label, int normalTextColor, int checkedTextColor, OnPositionClickListener listener, int position) {
		this.label.setText(label);
		this.label.setTextColor(normalTextColor);
		this.normalTextColor = normalTextColor;
		this.checkedTextColor = checkedTextColor;
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void setAnimation(Animation animation) {
		// The animation is passed to the check icon, not applied to the whole view.
		checkIcon.setAnimation(animation);
	}
	
	public void setBgColor(String bgColor) {
		this.bgColorValue = bgColor;
	}
	
	public void setBtmViewColor(int bgColor) {
		// Only these three drawables are accepted; any other id is ignored and the previous icon
		// stays.
		if (bgColor == R.drawable.radio_view_btm_shape_white 
				|| bgColor == R.drawable.radio_view_btm_shape_blue 
				|| bgColor == R.drawable.radio_view_btm_shape_yellow) {
			checkIcon.setImageResource(bgColor);
		}
	}

	/**
	 * 设置选中状态
	 * 
	 * @param checked 选中状态
	 */
	public void setChecked(boolean checked) {
		if (checked) {
			this.checked = true;
			label.setTextColor(checkedTextColor);
			checkIcon.setVisibility(View.VISIBLE);
		} else {
			this.checked = false;
			label.setTextColor(normalTextColor);
			checkIcon.setVisibility(View.INVISIBLE);
		}
	}
}
