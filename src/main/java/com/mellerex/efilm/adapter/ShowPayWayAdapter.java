/*
 * Lists payment methods in rows from item_show_pay_way, each with a remote logo, a name, a
 * description, an optional discount line and an indicator icon. Entries whose payTag is "3" act as
 * expandable headers with an up or down arrow; other entries show a checked or unchecked mark.
 * Entries with a non-empty pPayTypeCode stay hidden unless their own isExpanded flag is set.
 * addPayWays appends entries and refreshes; no holder is used, so views are found again on every
 * bind.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.show.ShowPayWayEntity;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowPayWayAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ShowPayWayEntity> payWays;

	boolean selectable;

	public ShowPayWayAdapter(Context context, List<ShowPayWayEntity> payWays,
			boolean selectable) {
		this.context = context;
		this.selectable = selectable;
		inflater = LayoutInflater.from(context);
		if (payWays == null) {
			this.payWays = new ArrayList<ShowPayWayEntity>();
		} else {
			this.payWays = payWays;
		}
	}

	/**
	 * Appends to the held list, which is the caller's own list when one was passed in, then
	 * redraws.
	 */
	public void addPayWays(List<ShowPayWayEntity> payWays) {
		this.payWays.addAll(payWays);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return payWays.size();
	}

	@Override
	public Object getItem(int position) {
		return payWays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowPayWayEntity payWay = payWays.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_pay_way, null);
		}

		LinearLayout layout;
		RemoteImageView bankIcon;
		ImageView itemSelect;
		TextView bankName;
		TextView bankDetil;
		TextView discountInfo;
		ImageView isChecked;

		layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
		bankIcon = (RemoteImageView) convertView
				.findViewById(R.id.img_bank_icon);
		itemSelect = (ImageView) convertView.findViewById(R.id.img_item_select);
		bankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
		bankDetil = (TextView) convertView.findViewById(R.id.tv_bank_detil);
		discountInfo = (TextView) convertView.findViewById(R.id.tv_discountInfo);
		isChecked = (ImageView) convertView.findViewById(R.id.img_check);

		bankName.setText(payWay.payTypeName);
		bankDetil.setText(payWay.payTypeDes);

		// 支付方式 logo
		bankIcon.setDefaultImage(R.drawable.icon_show_pay_default);
		bankIcon.setImageUrl(payWay.payTypeImg);

		// Header rows swap the check mark for the expand arrow. Each branch sets both icons'
		// visibility, so recycled rows stay consistent.
		if ("3".equals(payWay.payTag)) {
			itemSelect.setVisibility(View.GONE);
			isChecked.setVisibility(View.VISIBLE);
			if (payWay.isExpanded) {
				isChecked.setImageResource(R.drawable.up);
			} else {
				isChecked.setImageResource(R.drawable.down);
			}
		} else {
			itemSelect.setVisibility(View.VISIBLE);
			if (payWay.isChecked) {
				itemSelect.setImageResource(R.drawable.check_true);
			} else {
				itemSelect.setImageResource(R.drawable.check_false);
			}
			isChecked.setVisibility(View.GONE);
		}
		// When the text splits on ';' into exactly two parts, only the first part is shown: "A;B"
		// shows "A", while "A;B;C" and plain "A" show the full string. Because split drops
		// trailing empty strings, "A;" also shows in full.
		if (payWay != null && !TextUtils.isEmpty(payWay.discountInfo)) {
			discountInfo.setVisibility(View.VISIBLE);
			String infoStr = payWay.discountInfo;
			String[] infoDetail = infoStr.split(";");
			if (infoDetail.length == 2) {
				discountInfo.setText(infoDetail[0]);
			} else {
				discountInfo.setText(infoStr);
			}
		} else {
			discountInfo.setVisibility(View.GONE);
		}
		// pPayTypeCode != "" 说明是要隐藏的项
		// isExpanded 是否展开的
		if (payWay.isExpanded || TextUtils.isEmpty(payWay.pPayTypeCode)) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}

		return convertView;
	}
}
