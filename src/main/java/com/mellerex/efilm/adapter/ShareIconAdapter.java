/*
 * Builds a grid of share icons, one per channel tag string. Each cell is a bare RemoteImageView
 * rather than an inflated layout. Every bind sizes the view to 50 by 50 dp, centre-crops it and
 * maps the tag to a bundled drawable.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

/**
 * 分享图标
 */

public class ShareIconAdapter extends BaseAdapter {
	private List<String> items = null;// 分享渠道标识
	public Activity activity;

	public ShareIconAdapter(Activity activity, List<String> items) {
		super();
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Every cell this adapter makes is a RemoteImageView, which the cast below relies on when
		// a view is recycled.
		if (view == null) {
			view = new RemoteImageView(activity);
		}

		RemoteImageView imageView = (RemoteImageView) view;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// AbsListView.LayoutParams are used because the parent is a list or grid; 50 dp is
		// converted to pixels for the screen.
		imageView.setLayoutParams(new AbsListView.LayoutParams(DisplayUtils.dpToPx(activity, 50), DisplayUtils.dpToPx(activity, 50)));

		String tag = items.get(position);
		// The padding is 5 raw pixels, not dp. Only the seven tags below set an image; any other
		// tag sets none in this method, so a recycled view keeps the icon it last showed.
		imageView.setDefaultImage(R.drawable.def_user_icon);
		imageView.setPadding(5, 5, 5, 5);
		if ("YX".equals(tag)) {
			imageView.setImageResource(R.drawable.share_icon_yixin_haoyou);
		} else if ("YXPYQ".equals(tag)) {
			imageView.setImageResource(R.drawable.share_icon_yixin_pengyouquan);
		} else if ("WX".equals(tag)) {
			imageView.setImageResource(R.drawable.share_icon_weixin_haoyou);
		} else if ("WXPYQ".equals(tag)) {
			imageView.setImageResource(R.drawable.share_icon_weixin_pengyouquan);
		} else if ("XLWB".equals(tag)) {
			imageView.setImageResource(R.drawable.share_icon_sina_weibo);
		} else if ("TXWB".equals(tag)) {
			imageView.setImageResource(R.drawable.share_icon_tencent_weibo);
		} else if ("DX".equals(tag)) {
			imageView.setImageResource(R.drawable.share_icon_sms);
		}

		return view;
	}

}
