package com.mellerex.efilm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.yy.Friend;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

/**
 * People of the invite module (friends, shake and address-book matches, invitations) in rows:
 * picture, name (with the address-book name), the films they want to see or were invited to (else
 * the phone), and "new" / "friend" marks.
 */
public class FriendAdapter extends BaseAdapter {

	public List<Friend> friends;
	protected final Context context;

	public FriendAdapter(Context context, List<Friend> friends) {
		this.context = context;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yy_friend_item, parent, false);
		}
		Friend friend = friends.get(position);
		RemoteImageView head = (RemoteImageView) convertView.findViewById(R.id.iv_head);
		head.setDefaultImage(R.drawable.def_user_icon);
		if (TextUtils.isEmpty(friend.headPic)) {
			head.setImageResource(R.drawable.def_user_icon);
		} else {
			head.setImageUrl(friend.headPic);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(friend.contactName)
				? friend.name : friend.name + "(" + friend.contactName + ")");
		StringBuilder films = new StringBuilder();
		for (int i = 0; friend.films != null && i < friend.films.size(); i++) {
			Film film = friend.films.get(i);
			films.append(i == 0 ? "" : "、").append("《").append(film.filmName).append("》");
		}
		((TextView) convertView.findViewById(R.id.tv_info)).setText(films.length() > 0 ? films : friend.phone);
		convertView.findViewById(R.id.tv_new).setVisibility("1".equals(friend.isNew) ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.tv_friend).setVisibility("1".equals(friend.isFriend) ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.btn_invite).setVisibility(View.GONE);
		return convertView;
	}
}
