/*
 * Lists membership levels that can be bought, marking the user's current level and offering
 * upgrade text on rows the user may buy. The user's level comes from levelInfo.userInfo.userLevel
 * and defaults to "1" when either of those is null. A product matches the current level when its
 * productLevel string equals it. Tapping the upgrade text reports that row's LevelProduct to the
 * OnLevelSelectListener given to the constructor, when one was given.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.LevelProduct;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

public class MemberLevelAdapter2 extends BaseAdapter {
	private Activity activity;
	private List<LevelProduct> products;
	private LevelChangeInfo levelInfo;
	private OnLevelSelectListener listener;

	/**
	 * Receives the product whose upgrade text was tapped.
	 */
	public static interface OnLevelSelectListener {
		void onLevelSelected(LevelProduct product);
	}

	public MemberLevelAdapter2(Activity activity, LevelChangeInfo levelInfo,
							   List<LevelProduct> products, OnLevelSelectListener listener) {
		this.activity = activity;
		this.levelInfo = levelInfo;
		this.products = products;
		this.listener = listener;
	}

	public LevelProduct getProduct(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LevelViewHolder holder;
		if (convertView == null) {
			holder = new LevelViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.member_levels_list_item, null);
			holder.container = (FrameLayout) convertView.findViewById(R.id.fl);

			holder.typeImage = (RemoteImageView) convertView
					.findViewById(R.id.iv_type);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
			holder.upgradeText = (TextView) convertView
					.findViewById(R.id.tv_upgrand);
			holder.infoText = (TextView) convertView
					.findViewById(R.id.tv_member_info);

			holder.tagImage = (ImageView) convertView
					.findViewById(R.id.iv_tag_is);
			holder.dividerImage = (ImageView) convertView
					.findViewById(R.id.iv_bottom_divider);

			convertView.setTag(holder);
		} else {
			holder = (LevelViewHolder) convertView.getTag();
		}

		holder.typeImage.setDefaultImage(R.drawable.member_default_icon);

		final LevelProduct product = products.get(position);
		holder.typeImage.setImageUrl(product.imgUrl);
		holder.typeText.setText(product.productName);
		holder.infoText.setText(product.productDesc);
		
		// 已开通、可购买、未购买状态处理
		String currentLevel = "1";
		// userLevel, when present, is used as it is and must not be null, since equals is called
		// on it below.
		if (levelInfo != null && levelInfo.userInfo != null) {
			currentLevel = levelInfo.userInfo.userLevel;
		}
		// The current level's row gets the tag and the selected background; every other row is
		// reset to a white background, which matters for recycled rows.
		if (currentLevel.equals(product.productLevel)) {
			holder.tagImage.setVisibility(View.VISIBLE);
			holder.container.setBackgroundResource(R.drawable.member_seleted_item_bg);
		} else {
			holder.tagImage.setVisibility(View.GONE);
			holder.container
					.setBackgroundColor(activity.getResources().getColor(
							R.color.color_ffffff));
		}
		
		// At level "1" the upgrade text shows on any other level whose buyAble is "1"; at level
		// "2" only on level "3" with buyAble "1"; at "3" or any other level it is hidden. E.g. a
		// user at "2" sees upgrade text only on a buyable level "3" row.
		if ("1".equals(currentLevel)) {
			if (!currentLevel.equals(product.productLevel)
					&& "1".equals(product.buyAble)) {
				holder.upgradeText.setVisibility(View.VISIBLE);
			} else {
				holder.upgradeText.setVisibility(View.GONE);
			}
		} else if ("2".equals(currentLevel)) {
			if ("3".equals(product.productLevel) && "1".equals(product.buyAble)) {
				holder.upgradeText.setVisibility(View.VISIBLE);
			} else {
				holder.upgradeText.setVisibility(View.GONE);
			}
		} else if ("3".equals(currentLevel)) {
			holder.upgradeText.setVisibility(View.GONE);
		} else {
			holder.upgradeText.setVisibility(View.GONE);
		}
		
		// A divider goes under every row except the last.
		if (position < products.size() - 1) {
			holder.dividerImage.setVisibility(View.VISIBLE);
		} else {
			holder.dividerImage.setVisibility(View.GONE);
		}
		
		// A new listener is attached on each bind, so a click reports this position's product and
		// not the one a recycled row showed before.
		holder.upgradeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLevelSelected(product);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Cached child views of one level row, kept in the row's tag.
	 */
	class LevelViewHolder {
		FrameLayout container;
		ImageView tagImage;
		RemoteImageView typeImage;
		TextView typeText;
		TextView upgradeText;
		TextView infoText;
		ImageView dividerImage;
	}
}
