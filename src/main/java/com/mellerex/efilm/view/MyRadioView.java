package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * A tab-like radio item: a label and a bottom bar shown while it is selected.
 */
public class MyRadioView extends RelativeLayout {

	private TextView label;
	private ImageView icon;
	private boolean selectedState;
	private int checkedTextColor;
	private RadioSelectionListener listener;

	public MyRadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.radio_img_btn_layout, this, true);
		label = (TextView) findViewById(R.id.rb_from);
		icon = (ImageView) findViewById(R.id.iv_from);
		icon.setVisibility(View.INVISIBLE);
		findViewById(R.id.radio_img_rl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selectedState && listener != null) {
					listener.onUpcomingFilmSelected();
				}
				performClick();
			}
		});
	}

	public void setIconResource(int resId) {
		icon.setImageResource(resId);
	}

	public void setItemWithResId(int labelRes, int checkedTextColor, RadioSelectionListener listener) {
		label.setText(labelRes);
		this.checkedTextColor = checkedTextColor;
		this.listener = listener;
	}

	public void updateSelection(boolean selected) {
		selectedState = selected;
		label.setTextColor(selected ? checkedTextColor : Color.GRAY);
		icon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}
}
