/*
 * Inflates coupon_item_horizontal into itself and exposes its image, title, two count labels and
 * delete button. Both constructors run initView, which inflates and then binds, so the view fields
 * are set before any setter can run. setOnClickListener attaches the listener to the content area
 * and the delete button rather than to this layout, so the listener has to tell them apart by the
 * view it receives.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;

public class CouponItemLayout extends LinearLayout {

	private Context context;
	private LinearLayout contentLayout;
	private ImageView imageView;
	public TextView titleView;
	public TextView payCountView;
	public TextView userInfoCountView;
	public ImageView deleteButton;
	private int disableImageResource;
	private int imageResource;

	public CouponItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public CouponItemLayout(Context context) {
		super(context);
		this.initView(context);
	}

	private void bindViews() {
		this.contentLayout = (LinearLayout) this.findViewById(R.id.ll);
		this.imageView = (ImageView) this.findViewById(R.id.iv);
		this.titleView = (TextView) this.findViewById(R.id.tv);
		this.payCountView = (TextView) this.findViewById(R.id.tv2);
		this.userInfoCountView = (TextView) this.findViewById(R.id.tv3);
		this.deleteButton = (ImageView) this.findViewById(R.id.iv_delete);
	}

	private void initListeners() {
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.coupon_item_horizontal,
				this, true);
		bindViews();
		initListeners();
	}

	public void hideUserInfoCount() {
		// GONE removes the label's space from the layout, while the pay count below uses INVISIBLE
		// and keeps its space.
		this.userInfoCountView.setVisibility(View.GONE);
	}

	public void hideUserPayCount() {

		this.payCountView.setVisibility(View.INVISIBLE);
	}

	public boolean isLayoutEnabled() {
		// Reports and sets the enabled state of the inner content layout, not of this view.
		return this.contentLayout.isEnabled();
	}

	public void setDisableImageResource(int resource) {
		disableImageResource = resource;
	}

	public void setLayoutEnabled(boolean enabled) {
		if (enabled) {
			this.contentLayout.setEnabled(true);
		} else {
			this.contentLayout.setEnabled(false);
		}
	}

	public void setImageResource(int resource) {
		// The resource id is also stored in imageResource; the image view only receives it here.
		imageResource = resource;
		this.imageView.setImageResource(resource);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.contentLayout.setOnClickListener(l);
		this.deleteButton.setOnClickListener(l);
	}

	public void setText(String title) {
		this.titleView.setText(title);
	}

	public void setUserInfoCount(String count) {
		userInfoCountView.setText(count);
	}

	public void setUserPayCount(String count) {
		payCountView.setText(count);
	}

}
