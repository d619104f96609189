/*
 * Lists payment methods, each row showing a remote icon, a name, a description and a checked or
 * unchecked mark. The mark is read from each entity's isChecked field, so the caller selects a
 * method by changing those flags and refreshing the adapter.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.show.ShowPayWayEntity;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public final class PayWayAdapter extends BaseAdapter {

	private List<ShowPayWayEntity> payWays;
	private Context context;
	private LayoutInflater inflater;

	public PayWayAdapter(Context context, List<ShowPayWayEntity> payWays) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// A null list is swapped for an empty one, so the adapter always has a list to read.
		if (null != payWays) {
			this.payWays = payWays;
		} else {
			this.payWays = new ArrayList<ShowPayWayEntity>();
		}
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
		// Rows are reused without a holder, so the four views are looked up by id on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_pay_way, null);
		}

		RemoteImageView bankImage = (RemoteImageView) convertView
				.findViewById(R.id.img_bank_icon);
		ImageView selectImage = (ImageView) convertView
				.findViewById(R.id.img_item_select);
		TextView titleText = (TextView) convertView
				.findViewById(R.id.tv_bank_name);
		TextView subtitleText = (TextView) convertView
				.findViewById(R.id.tv_bank_detil);

		ShowPayWayEntity payWay = payWays.get(position);
		titleText.setText(payWay.payTypeName);// 银行名字
		subtitleText.setText(payWay.payTypeDes);// 描述
		// The default icon is set before the URL so there is a placeholder while the image loads
		// or if it fails.
		bankImage.setDefaultImage(R.drawable.icon_show_pay_default);// 默认的银行图片
		bankImage.setImageUrl(payWay.payTypeImg);// 获取图片
		// 是否选中
		if (payWay.isChecked) {
			// Both branches set an image, so a recycled row never keeps the mark from its previous
			// position.
			selectImage.setImageResource(R.drawable.check_true);
		} else {
			selectImage.setImageResource(R.drawable.check_false);
		}
		return convertView;
	}

}
