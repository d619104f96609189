/*
 * Runs off the UI thread to record a Yixin share and publish it. It takes the title, text and link
 * from ActivityWebFragment's static fields.
 */
package com.mellerex.efilm.activityweb;

import android.text.TextUtils;

import com.mellerex.efilm.sharesdk.service.api.YixinShareService;
import com.mellerex.efilm.util.EfilmUtils;

final class YixinShareThread extends Thread {
    final ActivityWebFragment owner;
    /**
     * true means a timeline share: it gives the "YXPYQ" type instead of "YX" and is forwarded to
     * publish.
     */
    private final boolean toTimeline;
    /**
     * Holds the image value chosen in ShareItemClickListener, which is "" when the activity has no
     * share image.
     */
    private final String shareDesc;
    private final YixinShareService shareApi;

    YixinShareThread(ActivityWebFragment activityWebFragment, boolean toTimeline, String shareDesc, YixinShareService yixinShareService) {
        super();
        owner = activityWebFragment;
        this.toTimeline = toTimeline;
        this.shareDesc = shareDesc;
        shareApi = yixinShareService;
    }

    @Override
    public final void run() {
        String shareType = toTimeline ? "YXPYQ" : "YX";
        // The submitted record carries the same shareId that buildShareText put into shareLink
        // just before this thread started.
        EfilmUtils.submitRequest(owner.activity, shareType, ActivityWebFragment.shareTitle, ActivityWebFragment.shareText, owner.shareId);
        // Without an image value the shorter publish is used; with one, it is passed between the
        // text and the link.
        if (TextUtils.isEmpty(shareDesc)) {
            shareApi.publish(ActivityWebFragment.shareTitle, ActivityWebFragment.shareText, ActivityWebFragment.shareLink, toTimeline);
        } else {
            shareApi.publish(ActivityWebFragment.shareTitle, ActivityWebFragment.shareText, shareDesc, ActivityWebFragment.shareLink, toTimeline);
        }
    }
}
