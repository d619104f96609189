/*
 * Holds the views of one ReplyAdapter row (avatar, three text lines and a divider) so a recycled
 * row does not have to look them up again.
 */
package com.mellerex.efilm.adapter;

import android.view.View;
import android.widget.TextView;

import com.mellerex.efilm.view.CircleImageView;

final class ItemHolder2 {

    ItemHolder2(ReplyAdapter replyAdapter) {
        adapter = replyAdapter;
    }

    CircleImageView avatar;
    TextView titleText;
    TextView subtitleText;
    TextView detailText;
    View divider;
    final ReplyAdapter adapter;

}
