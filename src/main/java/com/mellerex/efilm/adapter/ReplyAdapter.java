/*
 * Shows a list of replies. Each row has an avatar, the account name, the creation time formatted
 * by DateUtil.formatShortDateTime, and the reply content, with a divider under every row except
 * the last. Rows are recycled through a view holder stored in the view's tag.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Reply;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.view.CircleImageView;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {
	/**
	 * Must be non-null, because getCount and getView read it directly.
	 */
	private List<Reply> replies;
	private Activity activity;

	public ReplyAdapter(Activity activity, List<Reply> replies) {
		this.activity = activity;
		this.replies = replies;
	}

	public Reply getReply(int position) {
		return replies.get(position);
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return getReply(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Reply reply = replies.get(position);

		ReplyViewHolder holder = null;

		if (convertView == null) {
			holder = new ReplyViewHolder();
			activity.getLayoutInflater();
			convertView = LayoutInflater.from(activity).inflate(R.layout.reply_list_item, null);
			holder.userIcon = (CircleImageView) convertView.findViewById(R.id.userIcon);
			holder.account = (TextView) convertView.findViewById(R.id.replyAccount);
			holder.time = (TextView) convertView.findViewById(R.id.replyTime);
			holder.content = (TextView) convertView.findViewById(R.id.replyOneContent);
			holder.divider = convertView.findViewById(R.id.viewLineDivider);

			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}

		// The default avatar is set on every bind, and a URL load starts only when headPic is
		// non-empty.
		holder.userIcon.setDefaultImage(R.drawable.icon_show_pay_default);
		if (!TextUtils.isEmpty(reply.headPic)) {
			holder.userIcon.setImageUrl(reply.headPic);
		}

		holder.account.setText(reply.usName);
		holder.time.setText(DateUtil.formatShortDateTime(reply.createTime));
		holder.content.setText(reply.content);
		// Visibility is set in both branches because a recycled row may previously have been the
		// last one.
		if (position == replies.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ReplyViewHolder {
		CircleImageView userIcon;
		TextView account;
		TextView time;
		TextView content;
		View divider;
	}
}
