/*
 * Fills ActivityWebFragment's page from the activity info task. Before the request it hides the
 * bottom bar and the no-content view and shows progress. When the result code is "00" it copies
 * the first ActivityInfo into the fragment's static fields, rebuilds the share text and starts a
 * share-tag load. Any other result shows the no-content view.
 */
package com.mellerex.efilm.activityweb;

import android.view.View;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ActivityInfo;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.task.ActivityInfoTask2;

/**
 * 活动信息监听
 */
final class ActivityInfoCallback implements ActivityInfoTask2.ActivityInfoCallback {
	final ActivityWebFragment owner;

	ActivityInfoCallback(ActivityWebFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onPostExecute(ActivityInfoResult value) {
		boolean success = false;
		ActivityInfoResult results = value;
		owner.getString(R.string.label_reload3);
		// A "00" result with an empty list still counts as success, so the no-content view stays
		// hidden and nothing further is loaded.
		if (results != null && "00".equals(results.result)) {
			if (results.activityInfos != null && results.activityInfos.size() > 0) {
				ActivityInfo info = results.activityInfos.get(0);
				// Only the first entry is used; null text fields become "" so the share builders
				// can append them without a null check.
				ActivityWebFragment.targetUrl = info.activityUrl;
				ActivityWebFragment.activityId = info.activityId == null ? "" : info.activityId;
				ActivityWebFragment.activityType = info.activityType == null ? "" : info.activityType;
				ActivityWebFragment.endTime = info.endTime == null ? "" : info.endTime;
				ActivityWebFragment.shareTitle = info.title == null ? "" : info.title;
				ActivityWebFragment.shareDescription = info.description == null ? "" : info.description;
				// shareUrl keeps the plain activity URL. ShareTagCallback later appends its query
				// parameters to targetUrl only, so share links do not carry them.
				ActivityWebFragment.shareUrl = ActivityWebFragment.targetUrl;
				ActivityWebFragment.shareDetail = info.shareDetail;
				ActivityWebFragment.shareImage = info.shareImg;
				// Must run after the fields above, because updateShareText reads shareUrl,
				// shareTitle and endTime; loadShareTag then leads to ShareTagCallback, which reads
				// the new targetUrl.
				owner.updateShareText();
				owner.loadShareTag();
			}
			success = true;
		}
		if (!success) {
			owner.progressLayout.setVisibility(View.GONE);
			owner.webView.setVisibility(View.GONE);
			owner.noContentLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPreExecute() {
		owner.bottomLayout.setVisibility(View.GONE);
		owner.noContentLayout.setVisibility(View.GONE);
		owner.progressLayout.setVisibility(View.VISIBLE);
	}
}
