/*
 * Caches the views of one comment row so that CommentListAdapter looks them up only once per
 * inflated view and keeps the holder in the view's tag. The fields are package-private and are
 * assigned directly by the adapter.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.CircleImageView;
import com.mellerex.efilm.view.MyListView;

public final class CommentViewHolder {
	 CircleImageView userIcon; //用户的图标
	 TextView userAccount; //用户账号
	TextView commentTime; //评分时间
    ImageView[] topStars; //星级图标
    ImageView[] halfStars; //半星级
    TextView commentContent; //评论内容
    TextView replySumText; //回复的数量
    LinearLayout replyLayout; //回复的布局
    TextView goodSumText; //点赞的数量
    LinearLayout goodLayout; //点赞布局
    ImageView goodImage;
    LinearLayout replyContentLayout; //回复内容布局
    TextView showMore; //查看全部
    MyListView replyList; //回复内容列表
    
    final CommentListAdapter owner;
    
    public CommentViewHolder(CommentListAdapter adapter) {
		owner = adapter;
        // Five slots each, indexed 0 to 4 by the adapter's star logic. Entries stay null until the
        // adapter fills them.
        topStars = new ImageView[5];
		halfStars = new ImageView[5];
    }
}
