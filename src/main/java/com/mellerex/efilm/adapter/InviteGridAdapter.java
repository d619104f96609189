/*
 * Fills a grid of invited users from InviteInfos, with an avatar, the user name and the birthday
 * field in each cell. Cells are inflated with the activity's inflater and reused through a holder
 * stored as the cell's tag.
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

public class InviteGridAdapter extends BaseAdapter {
	LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private Activity mActivity;
	/**
	 * The constructor replaces this empty list with its argument, so getCount needs a non-null
	 * list to be passed in.
	 */
	private List<InviteInfos> mInviteInfos = new ArrayList<InviteInfos>();

	public InviteGridAdapter(Activity activity, List<InviteInfos> list) {
		this.mActivity = activity;
		this.mInviteInfos = list;
	}

	public InviteInfos getInviteAt(int position) {
		// The list is indexed directly, so an out-of-range position throws from List.get.
		return mInviteInfos.get(position);
	}

	@Override
	public int getCount() {
		return mInviteInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return getInviteAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InviteViewHolder vh = null;
		if (convertView == null) {
			// Views are looked up only when a cell is first inflated; later binds reuse the
			// holder.
			vh = new InviteViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.invite_grid_item, null);
			vh.userIcon = (CircleImageView) convertView.findViewById(R.id.iv_userIcon);
			vh.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			vh.dateText = (TextView) convertView.findViewById(R.id.tv_date);

			convertView.setTag(vh);
		} else {
			vh = (InviteViewHolder) convertView.getTag();
		}

		InviteInfos inviteInfos = mInviteInfos.get(position);

		// The default image is set on every bind, and setImageUrl is called only when headPic is
		// non-empty.
		vh.userIcon.setDefaultImage(R.drawable.def_user_icon);
		if(!TextUtils.isEmpty(inviteInfos.headPic)) {
			vh.userIcon.setImageUrl(inviteInfos.headPic);
		}
		vh.nameText.setText(inviteInfos.userName);
		// The date field shows the user's birthday value.
		vh.dateText.setText(inviteInfos.birthday);
		return convertView;
	}

	class InviteViewHolder {
		CircleImageView userIcon;
		TextView nameText;
		TextView dateText;
	}
}
