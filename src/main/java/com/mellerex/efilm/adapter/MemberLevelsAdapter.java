/*
 * Binds LevelProduct entries to member level rows. It marks the row that matches the user's
 * current level and decides for each row whether an upgrade button appears. The level comes from
 * the LevelChangeInfo passed in, and taps on the upgrade button reach the
 * LevelProductClickListener with that row's product.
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

public final class MemberLevelsAdapter extends BaseAdapter {
	private Activity activity;
	private List<LevelProduct> products;
	private LevelChangeInfo changeInfo;
	/**
	 * May be null, in which case upgrade clicks do nothing.
	 */
	LevelProductClickListener listener;

	public MemberLevelsAdapter(Activity activity, LevelChangeInfo changeInfo,
			List<LevelProduct> products, LevelProductClickListener listener) {
		this.activity = activity;
		this.changeInfo = changeInfo;
		this.products = products;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberLevelViewHolder holder = null;
		if (convertView == null) {
			holder = new MemberLevelViewHolder();

			convertView = activity.getLayoutInflater().inflate(
					R.layout.member_levels_list_item, null);
			holder.itemLayout = (FrameLayout) convertView.findViewById(R.id.fl);
			holder.typeImageView = (RemoteImageView) convertView
					.findViewById(R.id.iv_type);
			holder.typeNameView = (TextView) convertView
					.findViewById(R.id.tv_type);
			holder.upgradeView = (TextView) convertView
					.findViewById(R.id.tv_upgrand);
			holder.infoView = (TextView) convertView
					.findViewById(R.id.tv_member_info);
			holder.memberTagView = (ImageView) convertView
					.findViewById(R.id.iv_tag_is);
			holder.bottomDividerView = (ImageView) convertView
					.findViewById(R.id.iv_bottom_divider);
			convertView.setTag(holder);
		} else {
			holder = (MemberLevelViewHolder) convertView.getTag();
		}

		holder.typeImageView.setDefaultImage(R.drawable.member_default_icon);

		final LevelProduct product = products.get(position);
		holder.typeImageView.setImageUrl(product.imgUrl);
		holder.typeNameView.setText(product.productName);
		holder.infoView.setText(product.productDesc);

		// Falls back to level "1" when changeInfo or its userInfo is null.
		String userLevel = "1";
		if (changeInfo != null && changeInfo.userInfo != null) {
			userLevel = changeInfo.userInfo.userLevel;
		}

		// Every branch resets the tag and the background, so a recycled row does not keep the
		// highlight from an earlier position.
		if (userLevel.equals(product.productLevel)) {
			holder.memberTagView.setVisibility(View.VISIBLE);
			holder.itemLayout.setBackgroundResource(R.drawable.member_seleted_item_bg);
		} else {
			holder.memberTagView.setVisibility(View.GONE);
			holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_ffffff));
		}

		// At level "1", any other-level product with buyAble "1" shows the button. At level "2",
		// only a buyable level "3" product does, and any other level shows none. For example, a
		// level "2" user sees it on a buyable level "3" row but not on a level "1" row.
		if ("1".equals(userLevel)) {
			if (userLevel.equals(product.productLevel)
					|| !"1".equals(product.buyAble)) {
				holder.upgradeView.setVisibility(View.GONE);
			} else {
				holder.upgradeView.setVisibility(View.VISIBLE);
			}
		} else if ("2".equals(userLevel)) {
			if ("3".equals(product.productLevel)
					&& "1".equals(product.buyAble)) {
				holder.upgradeView.setVisibility(View.VISIBLE);
			} else {
				holder.upgradeView.setVisibility(View.GONE);
			}
		} else {
			holder.upgradeView.setVisibility(View.GONE);
		}

		// With 4 products, positions 0 to 2 show the divider and position 3 hides it.
		if (position < products.size() - 1) {
			holder.bottomDividerView.setVisibility(View.VISIBLE);
		} else {
			holder.bottomDividerView.setVisibility(View.GONE);
		}

		// The listener is set again on each bind so it captures this position's product, not the
		// one from the row's earlier use.
		holder.upgradeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onProductClick(product);
				}
			}
		});

		return convertView;
	}

}
