/*
 * Binds a list of invited friends to row views, one InviteInfos per row. getView inflates a row
 * the first time, caches its widgets in an InviteHolder stored as the view's tag, and on later
 * calls reuses that holder with a recycled view. Each call then writes the avatar, name and date
 * of the item at that position.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.InviteInfos;
import com.mellerex.efilm.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：推荐好友列表Adapter
 */
public final class InviteAdapter extends BaseAdapter {

	private Activity activity;

	/**
	 * The empty list is replaced in the constructor, so the rows always come from the caller's
	 * list.
	 */
	private List<InviteInfos> invites = new ArrayList<InviteInfos>();

	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * @description：构造一个新的实例
	 * @param activity
	 * @param invites
	 */
	public InviteAdapter(Activity activity, List<InviteInfos> invites) {
		this.activity = activity;
		// Only the reference is stored, so changes to the caller's list change getCount; call
		// notifyDataSetChanged after such changes.
		this.invites = invites;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public final int getCount() {
		return invites.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public final Object getItem(int i) {
		return invites.get(i);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public final long getItemId(int i) {
		// The position doubles as the id, so ids are not stable when the list changes order.
		return i;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public final View getView(int i, View view, ViewGroup viewgroup) {
		InviteHolder holder = null;
		// A null view means there is no row to recycle, so one is inflated and its widgets are
		// looked up once.
		if (view == null) {
			holder = new InviteHolder(this);
			view = activity.getLayoutInflater().inflate(R.layout.invite_grid_item, null);
			holder.avatar = (CircleImageView) view.findViewById(R.id.iv_userIcon);
			holder.nameText = (TextView) view.findViewById(R.id.tv_name);
			holder.dateText = (TextView) view.findViewById(R.id.tv_date);
			// The holder rides on the view, so a recycled view skips findViewById.
			view.setTag(holder);
		} else {
			holder = (InviteHolder) view.getTag();
		}

		final InviteInfos invite = invites.get(i);

		// The default image is set on every bind; a URL is given only when headPic is neither null
		// nor empty, as TextUtils.isEmpty checks both.
		holder.avatar.setDefaultImage(R.drawable.def_user_icon);
		if (!TextUtils.isEmpty(invite.headPic)) {
			holder.avatar.setImageUrl(invite.headPic);
		}

		holder.nameText.setText(invite.userName);
		// The date widget shows the birthday field of the item.
		holder.dateText.setText(invite.birthday);
		return view;
	}

}
