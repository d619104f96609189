/*
 * Lets the user edit a message and send it, with an image, to Sina Weibo (share type 505, the
 * default) or Tencent Weibo (506). initData reads the type, text, suffix, image source, picture
 * type and share id from the intent. It reserves room for the suffix within a 140-unit limit and
 * creates both share services. A TextWatcher keeps the remaining count and contentValid current.
 * Tapping the right title icon calls share(), which either sends at once or first authorizes;
 * shareAuthListener resumes the send after authorization, and onActivityResult forwards results to
 * services not yet authorized. Sina replies arrive in sinaWeiboListener, and Tencent uploads run
 * in TencentShareTask.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.util.DeviceInfo;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.tencent.TencentShareService;
import com.mellerex.efilm.sharesdk.service.api.ImageShareService;
import com.mellerex.efilm.sharesdk.service.api.ShareCallback;
import com.mellerex.efilm.sharesdk.service.api.TencentAuthorizer;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.RemoteImageView;

import java.io.UnsupportedEncodingException;

public class ShareEditorAct extends BaseActivity2 implements View.OnClickListener {

	private static final String TAG = ShareEditorAct.class.getSimpleName();

	private EditText contentEditText;

	private RemoteImageView imageView;

	private TextView numTextView;
	/**
	 * 505 and 506 pick the target in initData, share() and shareAuthListener. Any other value
	 * leaves the title empty and makes sending do nothing.
	 */
	private int shareType;
	private String imageUrl;

	private Activity activity;

	private String shareTitle;
	private String shareId;

	private ImageShareService sinaShare;
	private TencentAuthorizer tencentShare;

	/**
	 * share_pic_type_picurl sends imageUrl, and share_pic_type_picdrawable sends the bundled
	 * launcher drawable. initData replaces this default with the intent value.
	 */
	private String picType = "share_pic_type_picurl";

	private String msgSuffix = "";

	// 内容的长度计算规范为字母算半个长度，中文算一个长度，这里使用了字符的编码的方式来判断
	private int maxLength = 140;

	/**
	 * Set true only after a length check finds zero or more units left. While it is false, the
	 * send icon shows an error toast instead of sharing.
	 */
	private boolean contentValid = false;

	private String blankText = "";

	/**
	 * Lowers maxLength for good by the suffix's GBK byte count halved, so the watcher later
	 * measures the body against what is left. For example, a 10-character ASCII suffix is 10
	 * bytes, or 5 units, leaving 135; two Chinese characters are 4 bytes, or 2 units. Integer
	 * division drops an odd byte, so 3 ASCII characters count as 1.
	 */
	private void deductSuffixLength(String msg) {
		try {
			maxLength -= msg.getBytes("gbk").length / 2;
			if (maxLength >= 0) {
				numTextView.setText(getString(R.string.input_number_remain,
						maxLength));
				numTextView.setTextColor(Color.WHITE);
				contentValid = true;
			} else {
				numTextView.setText(R.string.input_conntent_error);
				numTextView.setTextColor(Color.RED);
				contentValid = false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 授权结果的Listener，授权成功后继续分享
	 */
	ShareCallback shareAuthListener = new ShareCallback() {

		// Authorisation success resumes the same share that share() would have started
		// for the current type.
		@Override
		public void onSuccess() {

			switch (shareType) {

			case 505:
				shareToSina();

				break;
			case 506:
				shareToTencent();
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(String msg) {
			// Shows the failure with the service's message appended. Nothing is retried and the
			// editor stays open.
			Toast.makeText(activity,
					getString(R.string.auth_failed) + "  " + msg,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * 分享给新浪微博所用Listener
	 */
	private com.sina.weibo.sdk.net.RequestListener sinaWeiboListener = new com.sina.weibo.sdk.net.RequestListener() {

		@Override
		public void onComplete(final String response) {

			// The toast and finish go through runOnUiThread so they run on the main thread
			// whichever thread delivers the reply. A successful post closes the editor.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							activity,
							getString(R.string.sina_weibo)
									+ getString(R.string.share_to_success),
							Toast.LENGTH_SHORT).show();

					activity.finish();
				}
			});

		}

		@Override
		public void onWeiboException(final com.sina.weibo.sdk.exception.WeiboException e) {

			// A failure keeps the editor and its text in place, so the user can send again; the
			// SDK's exception message is shown after the failure text.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(
							ShareEditorAct.this.activity,
							ShareEditorAct.this.getString(R.string.sina_weibo)
									+ ShareEditorAct.this
											.getString(R.string.share_to_failed)
									+ " " + e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			});

		}
	};

	private void findViews() {

		contentEditText = (EditText) findViewById(R.id.et_content);
		imageView = (RemoteImageView) findViewById(R.id.riv_img);
		numTextView = (TextView) findViewById(R.id.tv_num);
	}

	private void setListeners() {
		imageView.setOnClickListener(this);

		// Registered before the initial setText in initData, so contentValid and the counter
		// reflect the prefilled text.
		contentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				try {
					// Example with maxLength already at 135: the body 你好ab is 4 + 2 = 6 GBK bytes,
					// or 3 units, so 132 remaining is shown. The text stays valid down to exactly
					// 0 remaining.
					int remain = maxLength - s.toString().getBytes("gbk").length / 2;
					if (remain >= 0) {
						numTextView.setText(getString(
								R.string.input_number_remain, remain));
						numTextView.setTextColor(Color.WHITE);
						contentValid = true;
					} else {
						numTextView.setText(R.string.input_conntent_error);
						numTextView.setTextColor(Color.RED);
						contentValid = false;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void initData() {

		// A missing share_type extra falls back to 505 (Sina).
		shareType = getIntent().getIntExtra("share_type", 505);

		switch (shareType) {

		case 505:
			shareTitle = getString(R.string.share_to_sina_weibo);
			break;
		case 506:
			shareTitle = getString(R.string.share_to_tx_weibo);
			break;
		default:
			break;
		}

		titleView.setText(shareTitle);
		msgSuffix = getIntent().getStringExtra("share_msg_suffix");

		// Must run before setText below, because the watcher fires on that call and subtracts from
		// maxLength, which by then already excludes the suffix.
		deductSuffixLength(msgSuffix);

		String content = getIntent().getStringExtra("share_msg");
		contentEditText.setText(content);
		// Puts the cursor at the end of the prefilled text; a missing share_msg places it at 0.
		contentEditText.setSelection(content != null ? content.length() : 0);

		imageUrl = getIntent().getStringExtra("share_img_url");
		imageView.setDefaultImage(R.drawable.def_img_1_1);

		// Only values starting with "http" are loaded remotely, with def_img_1_1 set as the view's
		// default image. Anything else shows the launcher icon.
		if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
			imageView.setImageUrl(imageUrl);
		} else {
			imageView.setImageResource(R.drawable.ic_launcher);
		}
		picType = getIntent().getStringExtra("share_pic_type");
		shareId = getIntent().getStringExtra("share_id");

		// Both services are created whatever the share type, so onActivityResult can consult
		// either one.
		sinaShare = ShareServiceFactory.getInstance().createSinaService(
				activity);
		tencentShare = ShareServiceFactory.getInstance().createTencentService(
				activity);
	}

	private void sinaAuthorize() {

		sinaShare.authorize(shareAuthListener);
	}

	private void shareToSina() {
		// JumpHelper.sendShareTask gets code XLWB, the title, the full text and shareId. It is
		// called before the Weibo request and does not depend on that request's outcome.
		JumpHelper.sendShareTask(activity, "XLWB", shareTitle, contentEditText
				.getText().toString()
				+ msgSuffix, shareId);

		// The text sent is always the body plus the suffix, and the screen-size entries are passed
		// as index 1 then index 0. A picType matching neither value sends nothing to Sina.
		if (picType.equals("share_pic_type_picurl")) {

			sinaShare.shareWebLink(
					contentEditText.getText().toString() + msgSuffix, imageUrl,
					DeviceInfo.getScreenSize(activity)[1],
					DeviceInfo.getScreenSize(activity)[0], sinaWeiboListener);
		} else if (picType.equals("share_pic_type_picdrawable")) {
			sinaShare.shareImageResource(
					contentEditText.getText().toString() + msgSuffix,
					R.drawable.ic_launcher, DeviceInfo.getScreenSize(activity)[1],
					DeviceInfo.getScreenSize(activity)[0], sinaWeiboListener, getResources());
		}

	}

	private void tencentAuthorize() {

		tencentShare.authorize(shareAuthListener);
	}

	private void shareToTencent() {

		// Same reporting as the Sina path, with code TXWB.
		JumpHelper.sendShareTask(activity, "TXWB", shareTitle, contentEditText
				.getText().toString()
				+ msgSuffix, shareId);

		// The text and imageUrl are packed into a String[] that doInBackground casts back before
		// calling shareInBackground.
		new TencentShareTask().execute(new String[] {
				contentEditText.getText().toString() + msgSuffix, imageUrl });
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setImageResource(R.drawable.btn_send);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);
	}

	/**
	 * Sends straight away when the chosen service is already authorized. Otherwise it starts
	 * authorization, and shareAuthListener.onSuccess then calls the same shareTo method.
	 */
	public void share() {
		switch (shareType) {
		case 505:
			if (sinaShare.isAuthorized()) {
				shareToSina();
			} else {
				sinaAuthorize();
			}
			break;
		case 506:
			if (tencentShare.isAuthorized()) {
				shareToTencent();
			} else {
				tencentAuthorize();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only to services not yet authorized, so a result can complete an
		// authorization started by share().
		if (sinaShare != null && !sinaShare.isAuthorized()) {
			sinaShare.onActivityResult(requestCode, resultCode, data);
		}
		if (tencentShare != null && !tencentShare.isAuthorized()) {
			tencentShare.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			finish();
			break;
		case R.id.iv_rightIcon:
			// The send tap sets the shared secureMode flag and posts message 1000 to resetHandler
			// after 500 ms; taps made while the flag is true are ignored. A message over the limit
			// is refused with a toast.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				if (contentValid) {
					share();
				} else {
					Toast.makeText(activity,
							getString(R.string.input_conntent_error),
							Toast.LENGTH_SHORT).show();

				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		setContentView(R.layout.share_editor);
		super.onCreate(bundle);

		activity = this;

		findViews();

		setListeners();

		initData();
	}

	/**
	 * Runs the Tencent upload in doInBackground and reports in onPostExecute. It reads the outer
	 * activity's tencentShare, picType and activity fields.
	 */
	class TencentShareTask extends BaseAsyncTask {

		/**
		 * Returns null when the service is not authorized, when picType matches neither value, or
		 * when the upload throws. obj[0] is the message and obj[1] the image URL.
		 */
		protected String shareInBackground(String... obj) {
			String result = null;

			try {
				if (tencentShare.isAuthorized()) {
					if (picType.equals("share_pic_type_picurl")) {
						result = tencentShare.uploadPic(obj[0], obj[1]);
					} else if (picType
							.equals("share_pic_type_picdrawable")) {
						result = tencentShare.uploadResource(obj[0], obj[1],
								ShareEditorAct.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void showShareResult(String result) {
			// TencentShareService.isSuccess judges the raw upload reply. On success the editor
			// closes; on failure a toast is shown and the text stays for another try.
			if (TencentShareService.isSuccess(result)) {
				Toast.makeText(
						activity,
						getString(R.string.tencent_weibo)
								+ getString(R.string.share_to_success),
						Toast.LENGTH_SHORT).show();

				activity.finish();
			} else {
				Toast.makeText(
						activity,
						getString(R.string.tencent_weibo)
								+ getString(R.string.share_to_failed),
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because shareToTencent passes a String[] to execute.
			return shareInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showShareResult((String) result);
		}
	}
}
