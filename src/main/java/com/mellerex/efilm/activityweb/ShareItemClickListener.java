/*
 * Handles taps on the share grid. It reads the tapped channel code, rebuilds the share text (which
 * makes a new shareId), and then acts on the channel. YX/YXPYQ and WX/WXPYQ start a background
 * share thread when the service reports it is authorized, and show an install toast otherwise.
 * XLWB and TXWB open the share editor, and DX records the share and hands SMS text to the
 * other-service sender. Codes that match no branch do nothing.
 */
package com.mellerex.efilm.activityweb;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ChannelShareService;
import com.mellerex.efilm.sharesdk.service.api.YixinShareService;
import com.mellerex.efilm.util.EfilmUtils;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityWebFragment owner;

	ShareItemClickListener(ActivityWebFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
		// The adapter's item is one of the channel codes that ActivityWebFragment put in
		// shareChannels.
		String item = (String) parent.getAdapter().getItem(pos);
		if ("YX".equals(item)) {
			// The result goes into the static shareText, which the thread reads when it runs.
			ActivityWebFragment.shareText = owner.buildShareText(false);
			// The image value, or "" when there is none, becomes the thread's shareDesc argument.
			// An empty value makes the thread use the shorter publish call.
			String shareImg = TextUtils.isEmpty(ActivityWebFragment.shareImage) ? "" : ActivityWebFragment.shareImage;
			YixinShareService yixinShare = ShareServiceFactory.getInstance().createYixinService(owner.activity);
			if (yixinShare.isAuthorized()) {
				// false publishes to a single chat; the YXPYQ branch passes true for the timeline.
				new YixinShareThread(owner, false, shareImg, yixinShare).start();
			} else {
				Toast.makeText(owner.activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
			}
		} else if ("YXPYQ".equals(item)) {
			ActivityWebFragment.shareText = owner.buildShareText(false);
			String shareImg = TextUtils.isEmpty(ActivityWebFragment.shareImage) ? "" : ActivityWebFragment.shareImage;
			YixinShareService yixinShare = ShareServiceFactory.getInstance().createYixinService(owner.activity);
			if (yixinShare.isAuthorized()) {
				new YixinShareThread(owner, true, shareImg, yixinShare).start();
			} else {
				Toast.makeText(owner.activity, R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
			}
		} else if ("WX".equals(item)) {
			ActivityWebFragment.shareText = owner.buildShareText(false);
			String shareImg = TextUtils.isEmpty(ActivityWebFragment.shareImage) ? "" : ActivityWebFragment.shareImage;
			ChannelShareService ccShare = ShareServiceFactory.getInstance().createChannelService(owner.activity);
			if (ccShare.isAuthorized()) {
				new WeixinShareThread(owner, false, shareImg, ccShare).start();
			} else {
				Toast.makeText(owner.activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
			}
		} else if ("WXPYQ".equals(item)) {
			ActivityWebFragment.shareText = owner.buildShareText(false);
			String shareImg = TextUtils.isEmpty(ActivityWebFragment.shareImage) ? "" : ActivityWebFragment.shareImage;
			ChannelShareService ccShare = ShareServiceFactory.getInstance().createChannelService(owner.activity);
			if (ccShare.isAuthorized()) {
				new WeixinShareThread(owner, true, shareImg, ccShare).start();
			} else {
				Toast.makeText(owner.activity, R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
			}
		} else if ("XLWB".equals(item)) {
			String shareText = owner.buildShareText(false);
			// Used when there is no shareImage, and sent with the drawable image type.
			String shareImgUrl = "drawable/ic_launcher.png";// 系统默认的图标
			if (!TextUtils.isEmpty(ActivityWebFragment.shareImage)) {
				shareImgUrl = ActivityWebFragment.shareImage;
			}
			ActivityWebFragment.shareText = shareText;
			// The page link sent to the editor is a string resource formatted with the current
			// shareLink.
			String shareUrl = owner.getString(R.string.film_info_share_wap_url, ActivityWebFragment.shareLink);
			String imageTypeValue = "";
			Log.d(ActivityWebFragment.TAG, "@@...dev... shareImgUrl=" + shareImgUrl);
			Log.d(
					ActivityWebFragment.TAG,
					"@@...dev... shareImg="
							+ (TextUtils.isEmpty(ActivityWebFragment.shareImage) ? "空值" : ActivityWebFragment.shareImage));
			// The two branches differ only in the image type value: a default drawable path when
			// shareImage is empty, a URL otherwise.
			if (TextUtils.isEmpty(ActivityWebFragment.shareImage)) {
				imageTypeValue = "share_pic_type_picdrawable";
				// 505 is the request code for this channel; TXWB uses 506.
				EfilmUtils.startShareEditor(owner.activity, 505, ActivityWebFragment.shareText, shareUrl, imageTypeValue, shareImgUrl, owner.shareId);
			} else {
				imageTypeValue = "share_pic_type_picurl";
				EfilmUtils.startShareEditor(owner.activity, 505, ActivityWebFragment.shareText, shareUrl, imageTypeValue, shareImgUrl, owner.shareId);
			}
		} else if ("TXWB".equals(item)) {
			// Same flow as XLWB, but it uses request code 506 and does not log.
			String shareText = owner.buildShareText(false);
			String shareImgUrl = "drawable/ic_launcher.png";// 系统默认的图标
			if (!TextUtils.isEmpty(ActivityWebFragment.shareImage)) {
				shareImgUrl = ActivityWebFragment.shareImage;
			}
			ActivityWebFragment.shareText = shareText;
			String shareUrl = owner.getString(R.string.film_info_share_wap_url, ActivityWebFragment.shareLink);
			String imageTypeValue = "";
			if (TextUtils.isEmpty(ActivityWebFragment.shareImage)) {
				imageTypeValue = "share_pic_type_picdrawable";
				EfilmUtils.startShareEditor(owner.activity, 506, ActivityWebFragment.shareText, shareUrl, imageTypeValue, shareImgUrl,owner.shareId);
			} else {
				imageTypeValue = "share_pic_type_picurl";
				EfilmUtils.startShareEditor(owner.activity, 506, ActivityWebFragment.shareText, shareUrl, imageTypeValue, shareImgUrl,owner.shareId);
			}
		} else if ("DX".equals(item)) {
			// The SMS form of the text includes the link. The share is recorded first, then the
			// text goes to the other service.
			ActivityWebFragment.shareText = owner.buildShareText(true);
			EfilmUtils.submitRequest(owner.activity, "DX", ActivityWebFragment.shareTitle, ActivityWebFragment.shareText,owner.shareId);
			ShareServiceFactory.getInstance().createOtherService(owner.activity).share(ActivityWebFragment.shareText);
		}
	}
}
