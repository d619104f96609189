/*
 * Shows sharing targets as icon and label cells, picking both from a short code string such as
 * "WX" or "XLWB". The list of codes is kept as given, and each code is matched in turn against the
 * known set.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;

import java.util.ArrayList;
import java.util.List;

public final class ShareTypeAdapter extends BaseAdapter {
	public Activity activity;

	// 分享类型列表
	public List<String> shareTypes = new ArrayList<String>();

	// 构造方法传递参数
	public ShareTypeAdapter(Activity activity, List<String> shareTypes) {
		this.activity = activity;
		// The given list replaces the default empty one, so it must not be null or getCount will
		// fail.
		this.shareTypes = shareTypes;
	}

	// 获取数组长度
	public int getCount() {
		return shareTypes.size();
	}

	// 获取指定数据
	public Object getItem(int position) {
		return shareTypes.get(position);
	}

	// 获取指定数据的ID
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	// 加载视图
	public View getView(int position, View v, ViewGroup parent) {
		ImageView showPhotos;
		TextView mShowText;
		// A recycled view is reused without a holder, so both child views are looked up on each
		// call.
		if (v == null) {
			v = LayoutInflater.from(activity).inflate(R.layout.item_imageview,
					null);
		}

		showPhotos = (ImageView) v.findViewById(R.id.img_content);
		mShowText = (TextView) v.findViewById(R.id.text_item);

		// 图片自适应布局
		showPhotos.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// A code that matches none of these branches leaves the icon and label as they were in the
		// inflated or recycled view.
		if ("YX".equals(shareTypes.get(position))) {
			showPhotos.setImageResource(R.drawable.share_icon_yixin_haoyou);
			mShowText.setText("易信好友");
		} else if ("YXPYQ".equals(shareTypes.get(position))) {
			showPhotos
					.setImageResource(R.drawable.share_icon_yixin_pengyouquan);
			mShowText.setText("易信朋友圈");
		} else if ("WX".equals(shareTypes.get(position))) {
			showPhotos.setImageResource(R.drawable.share_icon_weixin_haoyou);
			mShowText.setText("微信好友");
		} else if ("WXPYQ".equals(shareTypes.get(position))) {
			showPhotos
					.setImageResource(R.drawable.share_icon_weixin_pengyouquan);
			mShowText.setText("微信朋友圈");
		} else if ("XLWB".equals(shareTypes.get(position))) {
			showPhotos.setImageResource(R.drawable.share_icon_sina_weibo);
			mShowText.setText("新浪微博");
		} else if ("TXWB".equals(shareTypes.get(position))) {
			showPhotos.setImageResource(R.drawable.share_icon_tencent_weibo);
			mShowText.setText("腾讯微博");
		} else if ("DX".equals(shareTypes.get(position))) {
			showPhotos.setImageResource(R.drawable.share_icon_sms);
			mShowText.setText("短信");
		}
		return v;
	}

}
