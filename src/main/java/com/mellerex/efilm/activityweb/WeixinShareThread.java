/*
 * Runs off the UI thread to record a Weixin share and publish it. It reads the share fields from
 * ActivityWebFragment's statics.
 */
package com.mellerex.efilm.activityweb;

import android.text.TextUtils;

import com.mellerex.efilm.sharesdk.service.api.ChannelShareService;
import com.mellerex.efilm.util.EfilmUtils;

final class WeixinShareThread extends Thread {
    final ActivityWebFragment owner;
    /**
     * Selects the "WXPYQ" or "WX" share type, and is passed to publish as well.
     */
    private final boolean toTimeline;
    /**
     * ShareItemClickListener passes the share image value here, or "" when there is none.
     */
    private final String shareDesc;
    private final ChannelShareService shareApi;

    WeixinShareThread(ActivityWebFragment activityWebFragment, boolean toTimeline, String shareDesc, ChannelShareService channelShareService) {
        super();
        owner = activityWebFragment;
        this.toTimeline = toTimeline;
        this.shareDesc = shareDesc;
        shareApi = channelShareService;
    }

    @Override
    public final void run() {
        String shareType = toTimeline ? "WXPYQ" : "WX";
        // The static title, text and link are read when the thread runs, not when it was created.
        // The share is recorded before it is published.
        EfilmUtils.submitRequest(owner.activity, shareType, ActivityWebFragment.shareTitle, ActivityWebFragment.shareText, owner.shareId);
        // An empty value uses the four-argument publish; otherwise the value goes in before the
        // link.
        if (TextUtils.isEmpty(shareDesc)) {
            shareApi.publish(ActivityWebFragment.shareTitle, ActivityWebFragment.shareText, ActivityWebFragment.shareLink, toTimeline);
        } else {
            shareApi.publish(ActivityWebFragment.shareTitle, ActivityWebFragment.shareText, shareDesc, ActivityWebFragment.shareLink, toTimeline);
        }
    }
}
