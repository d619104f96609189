/*
 * Binds a list of film comments to list rows and passes user taps to the owning screen through a
 * Handler instead of acting on them itself. Each row shows the author, time, text, a star rating,
 * inline replies and a praise button, and an empty or null list yields a single placeholder row.
 * The logged-in user's id is read from the user repository at construction and again on every
 * setCritics call. getView uses that id to ask the comment repository whether the user already
 * praised each comment. Each tap becomes a Message whose what code (1, 4 or 5) tells the receiver
 * which action was requested.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Critics;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.view.CircleImageView;
import com.mellerex.efilm.view.MyListView;

import java.io.Serializable;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<Critics> critics;
	private Activity activity;
	private Handler handler;
	/**
	 * Id of the logged-in user; when null, no praise lookup is done and every praise button stays
	 * enabled.
	 */
	private String currentUserId;
	
	public class CommentHolder {
		CircleImageView userIcon;
		TextView userAccount;
		TextView commentTime;
		ImageView[] topStars = new ImageView[5];
		ImageView[] halfStars = new ImageView[5];
		TextView goodSumText;
		LinearLayout goodLayout;
		ImageView goodImage;
		LinearLayout replyLayout;
		TextView replySumText;
		LinearLayout replyContentLayout;
		MyListView replyList;
		TextView contentText;
		TextView showMoreText;
	}
	
	/**
	 * The handler receives the tap messages built in getView; the constructor already loads the
	 * current user id, so the user repository must be usable at this point.
	 */
	public CommentAdapter(Activity activity, List<Critics> critics, Handler handler) {
		this.activity = activity;
		this.critics = critics;
		this.handler = handler;
		loadCurrentUserId();
	}
	
	/**
	 * Maps a score string from "1" to "10" onto five star slots at two points per full star, and
	 * an odd score adds a half star at the next slot: "7" lights full stars 0 to 2 and half star
	 * 3. Any other text lights nothing. Only turns stars on, so hideStars must run first, and
	 * score must not be null.
	 */
	private void setScoreStars(String score, ImageView[] topStars, ImageView[] halfStars) {
		if (score.equals("1")) {
			halfStars[0].setVisibility(View.VISIBLE);
		} else if (score.equals("2")) {
			topStars[0].setVisibility(View.VISIBLE);
		} else if (score.equals("3")) {
			topStars[0].setVisibility(View.VISIBLE);
			halfStars[1].setVisibility(View.VISIBLE);
		} else if (score.equals("4")) {
			topStars[0].setVisibility(View.VISIBLE);
			topStars[1].setVisibility(View.VISIBLE);
		} else if (score.equals("5")) {
			topStars[0].setVisibility(View.VISIBLE);
			topStars[1].setVisibility(View.VISIBLE);
			halfStars[2].setVisibility(View.VISIBLE);
		} else if (score.equals("6")) {
			topStars[0].setVisibility(View.VISIBLE);
			topStars[1].setVisibility(View.VISIBLE);
			topStars[2].setVisibility(View.VISIBLE);
		} else if (score.equals("7")) {
			topStars[0].setVisibility(View.VISIBLE);
			topStars[1].setVisibility(View.VISIBLE);
			topStars[2].setVisibility(View.VISIBLE);
			halfStars[3].setVisibility(View.VISIBLE);
		} else if (score.equals("8")) {
			topStars[0].setVisibility(View.VISIBLE);
			topStars[1].setVisibility(View.VISIBLE);
			topStars[2].setVisibility(View.VISIBLE);
			topStars[3].setVisibility(View.VISIBLE);
		} else if (score.equals("9")) {
			topStars[0].setVisibility(View.VISIBLE);
			topStars[1].setVisibility(View.VISIBLE);
			topStars[2].setVisibility(View.VISIBLE);
			topStars[3].setVisibility(View.VISIBLE);
			halfStars[4].setVisibility(View.VISIBLE);
		} else if (score.equals("10")) {
			topStars[0].setVisibility(View.VISIBLE);
			topStars[1].setVisibility(View.VISIBLE);
			topStars[2].setVisibility(View.VISIBLE);
			topStars[3].setVisibility(View.VISIBLE);
			topStars[4].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides every full and half star so a row starts from no rating before setScoreStars lights
	 * some.
	 */
	private void hideStars(ImageView[] topStars, ImageView[] halfStars) {
		for (int i = 0; i < topStars.length; i++) {
			topStars[i].setVisibility(View.GONE);
		}
		for (int i = 0; i < halfStars.length; i++) {
			halfStars[i].setVisibility(View.GONE);
		}
	}
	
	/**
	 * Also called from setCritics, so a refreshed list reflects a user who logged in or out since
	 * construction.
	 */
	public void loadCurrentUserId() {
		this.currentUserId = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId;
	}

	public void setCritics(List<Critics> critics) {
		this.critics = critics;
		loadCurrentUserId();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports one row for an empty or null list so getView can show the placeholder layout.
		return (critics == null || critics.size() == 0) ? 1 : critics.size();
	}

	@Override
	public Object getItem(int position) {
		// With no comments, the single placeholder position maps to an empty string instead of a
		// Critics object.
		return (critics == null || critics.size() == 0) ? "" : critics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View layout;
		
		if (critics != null && critics.size() > 0) {
			
			final Critics critic = critics.get(position);
			CommentHolder holder = new CommentHolder();
			if (convertView == null || holder.userIcon == null) {
				layout = activity.getLayoutInflater().inflate(R.layout.template_film_comment, null);
				
				holder.userIcon = (CircleImageView) layout.findViewById(R.id.userIcon);
				holder.userAccount = (TextView) layout.findViewById(R.id.userAccount);
				holder.commentTime = (TextView) layout.findViewById(R.id.commentTime);
				holder.topStars[0] = (ImageView) layout.findViewById(R.id.topImageView1);
				holder.topStars[1] = (ImageView) layout.findViewById(R.id.topImageView2);
				holder.topStars[2] = (ImageView) layout.findViewById(R.id.topImageView3);
				holder.topStars[3] = (ImageView) layout.findViewById(R.id.topImageView4);
				holder.topStars[4] = (ImageView) layout.findViewById(R.id.topImageView5);
				holder.halfStars[0] = (ImageView) layout.findViewById(R.id.halfImageView1);
				holder.halfStars[1] = (ImageView) layout.findViewById(R.id.halfImageView2);
				holder.halfStars[2] = (ImageView) layout.findViewById(R.id.halfImageView3);
				holder.halfStars[3] = (ImageView) layout.findViewById(R.id.halfImageView4);
				holder.halfStars[4] = (ImageView) layout.findViewById(R.id.halfImageView5);
				holder.goodSumText = (TextView) layout.findViewById(R.id.goodSumTextView);
				holder.goodLayout = (LinearLayout) layout.findViewById(R.id.goodPressLayout);
				holder.goodImage = (ImageView) layout.findViewById(R.id.img_good);
				holder.replyLayout = (LinearLayout) layout.findViewById(R.id.replyLayout);
				holder.replySumText = (TextView) layout.findViewById(R.id.replySumTextView);
				holder.replyContentLayout = (LinearLayout) layout.findViewById(R.id.repleyContentLayout);
				holder.replyList = (MyListView) layout.findViewById(R.id.replyList);
				holder.contentText = (TextView) layout.findViewById(R.id.commentContent);
				holder.showMoreText = (TextView) layout.findViewById(R.id.showMore);
				
				layout.setTag(holder);
				
			} else {
				layout = convertView;
				holder = (CommentHolder) convertView.getTag();
			}
			final ListView replyListView = holder.replyList;
			final TextView showMoreView = holder.showMoreText;
			final LinearLayout replyContentView = holder.replyContentLayout;
			final TextView replySumView = holder.replySumText;
			
			// Clears the stars, the show-more link and the reply area first, so each branch below
			// only has to turn on what this comment needs.
			hideStars(holder.topStars, holder.halfStars);
			showMoreView.setVisibility(View.GONE);
			holder.replyContentLayout.setVisibility(View.GONE);
			holder.replyList.setVisibility(View.GONE);
			
			// The default avatar is set first and is replaced only when the comment carries a
			// non-empty head picture URL.
			holder.userIcon.setDefaultImage(R.drawable.icon_show_pay_default);
			if (critic.headPic != null && !critic.headPic.equals("")) {
				holder.userIcon.setImageUrl(critic.headPic);
			}
			holder.userAccount.setText(critic.userName);
			holder.commentTime.setText(DateUtil.formatShortDateTime(critic.createTime));
			holder.contentText.setText(critic.content);
			
			// Inline replies appear only when the comment carries some, and the count then comes
			// from replyNum; otherwise the count shows "0".
			if (critic.replyList != null && critic.replyList.size() > 0) {
				replyContentView.setVisibility(View.VISIBLE);
				replyListView.setVisibility(View.VISIBLE);
				replySumView.setText(critic.replyNum);
				replyListView.setAdapter(new ReplyAdapter(activity, critic.replyList));
			} else {
				replySumView.setText("0");
				replyContentView.setVisibility(View.GONE);
				replyListView.setVisibility(View.GONE);
			}
			
			// A replyNum that is not an integer counts as 0. The link appears only when the total
			// exceeds the replies shown inline: replyNum "12" with 3 inline replies offers the other 9.
			final int shownReplies = critic.replyList == null ? 0 : critic.replyList.size();
			int total = 0;
			try {
				total = Integer.parseInt(critic.replyNum);
			} catch (NumberFormatException e) {
			}
			// A null replyNum also fails to parse, so it hides the link as well.
			if (critic.replyNum == null || total <= shownReplies) {
				showMoreView.setVisibility(View.GONE);
			} else {
				int num = total - shownReplies;
				showMoreView.setVisibility(View.VISIBLE);
				showMoreView.setText("点击查看全部" + num + "条回复");
				// Tapping the link sends what=5 with the comment id and row position, leaving the
				// action to the handler's owner.
				showMoreView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("commentId", critic.id);
						bundle.putInt("position", position);
						Message m = new Message();
						m.setData(bundle);
						m.what = 5;
						handler.sendMessage(m);
					}
				});				
			}
			
			// An empty or missing score leaves every star hidden; otherwise setScoreStars lights
			// stars to match the score.
			if (critic.score == null || critic.score.equals("")) {
				hideStars(holder.topStars, holder.halfStars);
			} else {
				setScoreStars(critic.score, holder.topStars, holder.halfStars);
			}
			
			holder.goodSumText.setText(critic.praiseNum);
			String praiseInfo = "";
			// A non-empty result from the comment repository for this user and comment marks the
			// comment as already praised.
			if (currentUserId != null) {
				praiseInfo = RepositoryManager.getInstance().getCommentRepository(activity).getComment(currentUserId, critic.id);
			}
			// Already-praised comments show the filled icon and get a disabled button; the others
			// get the plain icon and an enabled button.
			if (! TextUtils.isEmpty(praiseInfo)) {
				holder.goodImage.setImageResource(R.drawable.good2x);
				holder.goodLayout.setEnabled(false);
			} else {
				holder.goodImage.setImageResource(R.drawable.good);
				holder.goodLayout.setEnabled(true);
			}
			
			// A tap on the reply area sends what=1 with the comment id, the author's id under
			// "ssId", the position and the whole Critics object, which the cast requires to be
			// Serializable.
			holder.replyLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("commentId", critic.id);
					bundle.putString("ssId", critic.userId);
					bundle.putInt("position", position);
					bundle.putSerializable("critics", (Serializable) critics.get(position));
					Message m = new Message();
					m.setData(bundle);
					m.what = 1;
					handler.sendMessage(m);
				}
			});
			
			// A praise tap sends what=4 with the position, the comment id and the comment author's
			// id.
			holder.goodLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putString("commentId", critic.id);
					bundle.putString("userId", critic.userId);
					Message m = new Message();
					m.setData(bundle);
					m.what = 4;
					handler.sendMessage(m);
				}
			});
			
		} else {
			// Placeholder row for the empty case that getCount counts as one.
			layout = activity.getLayoutInflater().inflate(R.layout.no_comment_remind, null);
		}
		return layout;
	}

}
