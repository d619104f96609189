/*
 * Shows comments in a list, with star ratings, praise state, nested replies and a link to see all
 * replies. When there are no comments it shows a single reminder row instead. Comment rows cache
 * their views in a CommentViewHolder kept in the view tag. Clicks are not handled here: each
 * listener packs ids and the row position into a Bundle and sends a Message to the Handler given
 * to the constructor, using what 1 for reply, 4 for praise and 5 for showing all replies. The
 * logged-in user id is read at construction and again on each setCritics call, and getView uses it
 * to check whether that user already praised a comment.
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
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.Critics;
import com.mellerex.efilm.util.DateUtils2;
import com.mellerex.efilm.view.CircleImageView;
import com.mellerex.efilm.view.MyListView;

import java.io.Serializable;
import java.util.List;

public final class CommentListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Cached id of the logged-in user. When it is null, getView skips the praise lookup.
	 */
	private String userId;
	/**
	 * May be null or empty; either one makes the adapter show the reminder row.
	 */
	List<Critics> critics;
	Handler handler;
	
	public CommentListAdapter(Activity activity, List<Critics> critics, Handler handler) {
		this.activity = activity;
		this.critics = critics;
		this.handler = handler;
		refreshUserId();
	}
	
	/**
	 * Reads the user id from the login info returned by ServiceFactory.getVersionInfo. The result
	 * of getInstance is discarded.
	 */
	public void refreshUserId() {
		ServiceFactory.getInstance();
		userId = ServiceFactory.getVersionInfo(this.activity).getLoginUserInfo().userId;
	}
	
	/**
	 * Rereads the user id so the praise state matches the current login, then triggers a redraw.
	 */
	public void setCritics(List<Critics> mCritics) {
		this.critics = mCritics;
		refreshUserId();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row, the reminder, so getItem and getView must
		// handle position 0 separately in that case.
		if (critics != null && critics.size()!= 0) {
			return critics.size();
		} 
		return 1;//没有评论！仅显示提示栏
	}

	@Override
	//默认情况下评论评论列表最少有一项是系统提示项
	public Object getItem(int position) {
		// In the empty case the single row's item is an empty string, not a Critics.
		if(critics != null && critics.size() != 0 ){
		return critics.get(position);
		}else{
			return "";
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Turns a count string into an int. Null or non-numeric text such as "" or "abc" gives 0
	 * instead of throwing, so an unusable replyNum simply hides the show-all link.
	 */
	private static int parseCount(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * 隐藏所有的星星
	 */
	private static void hideStars(ImageView[] tops, ImageView[] halfs) {
		for (int m = 0; m < tops.length; m++) {
			tops[m].setVisibility(View.GONE);
		}
		for (int n = 0; n < halfs.length; n++) {
			halfs[n].setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder = null;
		if(critics != null && critics.size() > 0){
			//真正的评论
			
			final Critics content = critics.get(position);
			
			// A recycled reminder row has no tag. It is treated like a missing view, so a fresh
			// comment row is inflated rather than casting a null tag.
			if(convertView==null || convertView.getTag() == null) {
				viewHolder = new CommentViewHolder(this);
				
				convertView = activity.getLayoutInflater().inflate(R.layout.template_film_comment, null);
				
				viewHolder.userIcon = (CircleImageView) convertView.findViewById(R.id.userIcon);
				viewHolder.userAccount = (TextView) convertView.findViewById(R.id.userAccount);
				viewHolder.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
				// The five full-star and five half-star views fill, by index, the two length-5
				// arrays allocated by the holder's constructor.
				viewHolder.topStars[0] = (ImageView) convertView.findViewById(R.id.topImageView1);
				viewHolder.topStars[1] = (ImageView) convertView.findViewById(R.id.topImageView2);
				viewHolder.topStars[2] = (ImageView) convertView.findViewById(R.id.topImageView3);
				viewHolder.topStars[3] = (ImageView) convertView.findViewById(R.id.topImageView4);
				viewHolder.topStars[4] = (ImageView) convertView.findViewById(R.id.topImageView5);
				viewHolder.halfStars[0] = (ImageView) convertView.findViewById(R.id.halfImageView1);
				viewHolder.halfStars[1] = (ImageView) convertView.findViewById(R.id.halfImageView2);
				viewHolder.halfStars[2] = (ImageView) convertView.findViewById(R.id.halfImageView3);
				viewHolder.halfStars[3] = (ImageView) convertView.findViewById(R.id.halfImageView4);
				viewHolder.halfStars[4] = (ImageView) convertView.findViewById(R.id.halfImageView5);
				
				viewHolder.goodSumText = (TextView) convertView.findViewById(R.id.goodSumTextView);
				viewHolder.goodLayout = (LinearLayout) convertView.findViewById(R.id.goodPressLayout);
				viewHolder.goodImage = (ImageView ) convertView.findViewById(R.id.img_good);
				
				viewHolder.replyLayout = (LinearLayout) convertView.findViewById(R.id.replyLayout);
				viewHolder.replySumText = (TextView) convertView.findViewById(R.id.replySumTextView);
				viewHolder.replyContentLayout = (LinearLayout) convertView.findViewById(R.id.repleyContentLayout);
				viewHolder.replyList = (MyListView) convertView.findViewById(R.id.replyList);
				viewHolder.commentContent = (TextView) convertView.findViewById(R.id.commentContent);
				
				viewHolder.showMore = (TextView) convertView.findViewById(R.id.showMore);
				
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (CommentViewHolder) convertView.getTag();
			}
			
			ListView replyListView = viewHolder.replyList;
			final TextView showMoreText = viewHolder.showMore;
			LinearLayout replyLayout = viewHolder.replyContentLayout;
			TextView replySum = viewHolder.replySumText;
			// Resets everything that is shown conditionally below, so a recycled row does not keep
			// stars, the show-all link or replies from its previous comment.
			hideStars(viewHolder.topStars, viewHolder.halfStars);
			showMoreText.setVisibility(View.GONE);
			viewHolder.replyContentLayout.setVisibility(View.GONE);
			viewHolder.replyList.setVisibility(View.GONE);
			// The default icon is set on every bind, and a picture is loaded only when headPic is
			// non-empty.
			viewHolder.userIcon.setDefaultImage(R.drawable.icon_show_pay_default);
			String damnPic = content.headPic;
			if(damnPic != null && !damnPic.equals("")){
				viewHolder.userIcon.loadImage(damnPic);
			}
			
			//用户的头像，用户的账号和评论项
			viewHolder.userAccount.setText(content.userName);
			viewHolder.commentTime.setText(DateUtils2.formatShowTime(content.createTime));
			viewHolder.commentContent.setText(content.content);
			
			//如果回复的长度大于0，那么就要显示回复内容账号，回复内容和(全部）
			if((content.replyList!=null) && (content.replyList.size()>0)) {
				replyLayout.setVisibility(View.VISIBLE);
				replyListView.setVisibility(View.VISIBLE);
				replySum.setText(content.replyNum);
				// A new ReplyAdapter is created for the nested list on every bind.
				ReplyAdapter adapter = new ReplyAdapter(activity,content.replyList);
				replyListView.setAdapter(adapter);
			}else {
				// With no loaded replies the count reads "0" even when replyNum is larger, while
				// the show-all check below still uses replyNum.
				replySum.setText("0");
				replyLayout.setVisibility(View.GONE);
				replyListView.setVisibility(View.GONE);
			}
			
			//回复数大于已显示的回复时，显示“查看全部”
			int shownReplies = content.replyList == null ? 0 : content.replyList.size();
			// Example: replyNum "5" with 2 loaded replies gives temp = 3 and the text 点击查看全部3条回复.
			// replyNum "2" with 2 loaded replies hides the link.
			if((content.replyNum != null)&&(parseCount(content.replyNum) > shownReplies)) {
				//未显示的回复数量
				int temp = parseCount(content.replyNum) - shownReplies;
				showMoreText.setVisibility(View.VISIBLE);
				showMoreText.setText("点击查看全部"+temp+"条回复");
				// The listener captures this bind's final content and position, so a listener
				// replaced on rebind always reports the row's current comment.
				showMoreText.setOnClickListener(new View.OnClickListener() {
	                                                                                                   
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						data.putString("commentId", content.id);
						data.putInt("position", position);
						Message message = new Message();
						message.setData(data);
						message.what = 5;
						handler.sendMessage(message);
					}
				});
			}else {
				showMoreText.setVisibility(View.GONE);
			}
			
			//显示星星的个数
			if((content.score !=null) && !content.score.equals("")) {
				String commentNum = content.score;
				ImageView[] mTopStars = viewHolder.topStars;
				ImageView[] mHalfStars = viewHolder.halfStars;
				//显示评论所打的星数
				if (commentNum.equals("1")) {
					mHalfStars[0].setVisibility(View.VISIBLE);
				}else if (commentNum.equals("2")) {
					mTopStars[0].setVisibility(View.VISIBLE);
				}else if (commentNum.equals("3")) {
					mTopStars[0].setVisibility(View.VISIBLE);
					mHalfStars[1].setVisibility(View.VISIBLE);
				}else if (commentNum.equals("4")) {
					mTopStars[0].setVisibility(View.VISIBLE);
					mTopStars[1].setVisibility(View.VISIBLE);
				}else if (commentNum.equals("5")) {
					mTopStars[0].setVisibility(View.VISIBLE);
					mTopStars[1].setVisibility(View.VISIBLE);
					mHalfStars[2].setVisibility(View.VISIBLE);
				}else if (commentNum.equals("6")) {
					mTopStars[0].setVisibility(View.VISIBLE);
					mTopStars[1].setVisibility(View.VISIBLE);
					mTopStars[2].setVisibility(View.VISIBLE);
				}else if (commentNum.equals("7")) {
					mTopStars[0].setVisibility(View.VISIBLE);
					mTopStars[1].setVisibility(View.VISIBLE);
					mTopStars[2].setVisibility(View.VISIBLE);
					mHalfStars[3].setVisibility(View.VISIBLE);
				}else if (commentNum.equals("8")) {
					mTopStars[0].setVisibility(View.VISIBLE);
					mTopStars[1].setVisibility(View.VISIBLE);
					mTopStars[2].setVisibility(View.VISIBLE);
					mTopStars[3].setVisibility(View.VISIBLE);
				}else if (commentNum.equals("9")) {
					mTopStars[0].setVisibility(View.VISIBLE);
					mTopStars[1].setVisibility(View.VISIBLE);
					mTopStars[2].setVisibility(View.VISIBLE);
					mTopStars[3].setVisibility(View.VISIBLE);
					mHalfStars[4].setVisibility(View.VISIBLE);
				}else if (commentNum.equals("10")) {
					mTopStars[0].setVisibility(View.VISIBLE);
					mTopStars[1].setVisibility(View.VISIBLE);
					mTopStars[2].setVisibility(View.VISIBLE);
					mTopStars[3].setVisibility(View.VISIBLE);
					mTopStars[4].setVisibility(View.VISIBLE);
				}
			}else {
				// Repeats the reset done before binding, so a missing or empty score shows no
				// stars.
				hideStars(viewHolder.topStars, viewHolder.halfStars);
			}
			
			viewHolder.goodSumText.setText(content.praiseNum);
			
			 String isPraise = "";
			
			// Without a user id no lookup runs and isPraise stays empty, so the praise button
			// remains enabled.
			if(userId != null) {
				ServiceFactory.getInstance();
			 	isPraise = ServiceFactory.getLoginSession(activity).getUserComment(userId,content.id);
		 	}
			
			//判断是否点过赞！
			if(!TextUtils.isEmpty(isPraise)) {
				viewHolder.goodImage.setImageResource(R.drawable.good2x);
				viewHolder.goodLayout.setEnabled(false);
			}else {
				viewHolder.goodImage.setImageResource(R.drawable.good);
				viewHolder.goodLayout.setEnabled(true);
			}
			
			//这个是回复图标点击事件
			viewHolder.replyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle data = new Bundle();
					data.putString("commentId", content.id);
					data.putString("ssId", content.userId);
					data.putInt("position", position);
					// The Critics object is read from the list at click time, while the ids come
					// from the comment captured at bind time. The cast throws ClassCastException
					// if the object is not Serializable.
					data.putSerializable("critics", (Serializable)critics.get(position));
					Message message = new Message();
					message.setData(data);
					message.what = 1;
					handler.sendMessage(message);
				}
			});
			
			//点赞按钮的点击事件
			viewHolder.goodLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle data = new Bundle();
					data.putInt("position", position);
					data.putString("commentId", content.id);
					// This is the comment author's id, not the logged-in userId field.
					data.putString("userId", content.userId);
					Message message = new Message();
					message.setData(data);
					message.what = 4;
					handler.sendMessage(message);
				}
			});
			
	}else {//没有评论,那么显示上面的布局R.layout.no_comment_remind
			// The reminder view is inflated again on every call and has no holder or tag; the tag
			// check for comment rows relies on that.
			convertView = activity.getLayoutInflater().inflate(R.layout.no_comment_remind, null);
	}
		return convertView;
	}
}
