/*
 * Lets the user give some of their film coins to another phone number, with a count stepped by two
 * buttons, a number typed or picked from contacts, and an optional message. Confirming checks the
 * balance and the number, then may fetch the verify-code config and, if type "6" asks for a code,
 * go through CodeConfirmAct before SendCoinTransferTask posts the transfer. transNumber,
 * coinSendNum and verifyConfig are shared between the click handlers, the tasks and the
 * activity-result callback. A successful send sets transCompleted, broadcasts the count and closes
 * the screen.
 */
package com.mellerex.efilm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.AppUtils;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.VerifyCodeConfigTask;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.VerifyCodeConfig;
import com.mellerex.efilm.model.VerifyCodeConfigResult;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("InlinedApi")
public class FilmCoinTransToAct extends BaseActivity2 implements OnClickListener {
	private Activity activity;
	private TextView toNumberView;
	private EditText phoneNumberInput;
	private Button delButton, addButton;
	private Button sureButton;
	private EditText conversationInput;
	private LoadingDialog loadingDialog;
	private SendCoinTransferTask sendTask;
	private int coinSendNum;// 我的电影币数量
	private int transNumber;// 转赠张数
	private ImageView contactImage;// 选择通讯录中的联系人
	private TextView coinNumView;// 可转增数量
	private final int defaultAmount = 0;
	private VerifyCodeConfigResult verifyConfig;
	/**
	 * Set only by handleResult on a "00" reply; finishWithResult broadcasts only when it is true,
	 * so backing out before a successful send sends no broadcast.
	 */
	private boolean transCompleted = false;
	private TextView maxLengthView;
	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trans_flim_coins);
		super.onCreate(savedInstanceState);
		this.activity = this;
		findViews();
		bindListeners();
		initData();
	}

	private void showProgress(String string) {
		initProgressDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(string);
	}

	private void findViews() {
		toNumberView = (TextView) findViewById(R.id.tv_toNumber);
		phoneNumberInput = (EditText) findViewById(R.id.etPhoneNumper);
		delButton = (Button) findViewById(R.id.btn_del);
		addButton = (Button) findViewById(R.id.btn_add);
		sureButton = (Button) findViewById(R.id.transSure);
		coinNumView = (TextView) findViewById(R.id.coinNum);
		contactImage = (ImageView) findViewById(R.id.contactPhoneImage);
		conversationInput = (EditText) findViewById(R.id.conversation);
		maxLengthView = (TextView) findViewById(R.id.textMaxLength);
	}

	private void bindListeners() {
		delButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		phoneNumberInput.addTextChangedListener(phoneLengthWatcher);// 添加监听器
		contactImage.setOnClickListener(this);
		conversationInput.addTextChangedListener(remainingCountWatcher);
	}

	/**
	 * 手机号码的长度监听
	 */
	private TextWatcher phoneLengthWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Cuts input past 11 characters back to 11 and puts the cursor at the end; the setText
			// call fires this watcher again, but the length is then 11, so it stops.
			if (s.length() > 11) {
				phoneNumberInput.setText(s.toString().substring(0, 11));
				phoneNumberInput.setSelection(11);
			}
		}
	};

	/**
	 * 初始化数据
	 */
	private void initData() {

		verifyConfig = AppPreferences.getInstance(activity).getVerifyCodeConfig();
		// A missing extra gives a balance of 0, so the 0 >= 1 check in setTransNumber leaves the
		// confirm button disabled.
		coinSendNum = getIntent().getIntExtra("coin_send_num", defaultAmount);
		coinNumView.setText(getString(R.string.film_coin_trans_number, coinSendNum));
		setTransNumber(1);
		transCompleted = false;
	}

	/**
	 * Both a successful send and the back button end here; the broadcast carries the count as a
	 * string, e.g. "3" for three coins.
	 */
	private void finishWithResult() {
		if (transCompleted) {
			Intent completeIntent = new Intent("COIN_TRANS_COMPLETE");
			completeIntent.putExtra("coinNumber", "" + transNumber);
			activity.sendBroadcast(completeIntent);
		}
		finish();

	}

	private void verifyAndSend() {
		final EfilmApplication app = (EfilmApplication) getApplicationContext();
		// A timed-out session clears needUpdate, so that case always refetches the config below.
		if( JumpHelper.isSessionTimedOut(activity) && app.needUpdate ) {
			app.needUpdate = false;
		}
		if (!app.needUpdate) {

			final VerifyCodeConfigTask verifyTask = new VerifyCodeConfigTask(activity);
			verifyTask.setListener(new TaskCallback<VerifyCodeConfigResult>() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public void onPostExecute(VerifyCodeConfigResult result) {
					deliverResult(result);
				}

				public void deliverResult(VerifyCodeConfigResult result) {
					// A null reply, or one whose result is not "00", starts no transfer and shows
					// nothing, leaving only the tap that called this.
					if (result != null && "00".equals(result.result)) {
						verifyConfig = result;
						// Type "6" is looked up in the fresh config. 1 asks for a code through
						// CodeConfirmAct (request 1002); 2, and 0 (no entry for the type), send directly.
						int verifyStatus = checkVerifyFlag("6");
						switch (verifyStatus) {
						case 1:
							Intent msgIntent = new Intent(activity, CodeConfirmAct.class);
							startActivityForResult(msgIntent, 1002);
							break;
						case 2:
						default:
							executeTransfer();
							break;
						}

					}
				}
			});
			verifyTask.execute();
		} else {
			executeTransfer();
		}

	}

	private void executeTransfer() {
		sendTask = new SendCoinTransferTask();
		sendTask.execute();
	}

	/**
	 * 验证用户输入手机号码正确性
	 */
	private boolean validatePhoneNumber() {

		boolean canSend = false;
		// Validation runs on the trimmed text; on success the country code is stripped and written
		// back into the field, and SendCoinTransferTask later reads destTel from that field.
		String phone = phoneNumberInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, getString(R.string.login_phonenum_is_null),
					Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!AppUtils.isValidPhone(phone)) {
				Toast.makeText(this, R.string.login_phonenum_is_wrong,
						Toast.LENGTH_SHORT)
						.show();

			} else {
				canSend = true;
				phone = AppUtils.stripCountryCode(phone);
				phoneNumberInput.setText(phone);
			}
		}
		return canSend;
	}

	class SendCoinTransferTask extends BaseAsyncTask<String, Void, BaseResult> {
		@Override
		protected BaseResult doInBackground(String... arg0) {
			// Builds the four request fields: the logged-in user's phone, the count, the target
			// number and the message.
			BaseResult result = null;
			Map<String, String> params = new HashMap<String, String>();
			String tel = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userPhone;
			params.put("tel", tel);
			params.put("amount", transNumber + "");
			params.put("destTel", phoneNumberInput.getText().toString());
			// An empty message is replaced with the coin_trans_default string, so "content" is
			// never sent empty.
			if (conversationInput.getText().toString().equals("")) {
				String defaultStr = activity.getResources().getString(R.string.coin_trans_default);
				params.put("content", defaultStr);
			} else {
				params.put("content", conversationInput.getText().toString());
			}
			result = CinemaApi.sendFilmCoin(activity, params);
			return result;
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			// No dialog is shown if the activity is already closing.
			if (!isFinishing())
				showProgress(activity.getString(R.string.sending_msg));
		}
	}

	private void initProgressDialog() {
		// The dialog is built once and reused, but its cancel settings are applied again on each
		// call; cancelling it by back press cancels the running send task with interrupt.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (sendTask != null && sendTask.isCancelled() == false) {
					sendTask.cancel(true);
				}
			}
		});
	}

	/**
	 * Returns 1 when the matching entry's flag is "1", 2 when it is "0", and 0 when no entry has
	 * this type or the config is missing. Every entry is scanned, so the last match wins: entries
	 * (6, "1") then (6, "0") give 2. A matching entry with any other flag keeps the earlier
	 * result.
	 */
	public int checkVerifyFlag(String type) {
		int result = 0;
		if (verifyConfig != null && verifyConfig.config != null && type != null) {
			for (int i = 0; i < verifyConfig.config.size(); ++i) {
				VerifyCodeConfig config = verifyConfig.config.get(i);
				if (type.equals(config.type)) {
					if ("1".equals(config.flag)) {
						result = 1;
					} else if ("0".equals(config.flag)) {
						result = 2;
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.str_film_coin_trans);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}

	/**
	 * 变化可转增数量和按钮
	 */
	public void setTransNumber(int number) {
		// The confirm button is enabled only when the count is at most 5 and the balance covers
		// it: balance 3 with count 4 gives 3 >= 4 false, so it stays disabled.
		transNumber = number;
		toNumberView.setText(getString(R.string.film_coin_trans_number, transNumber));
		boolean transEnabled = transNumber <= 5 && coinSendNum >= transNumber;
		sureButton.setEnabled(transEnabled);
	}

	@Override
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	private void handleResult(BaseResult result) {
		// A null result shows the generic failure text; otherwise the server's reason is shown,
		// and on "00" the screen is closed first, with the toast still shown after.
		dismissDialog();
		String reason = getString(R.string.str_operation_failed);
		if (result != null) {
			reason = result.reason;
			if ("00".equals(result.result)) {
				transCompleted = true;
				finishWithResult();
			}
		}
		Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
	}

	public void confirmTransfer() {
		// The balance check comes first, so an invalid phone number is not reported while the
		// count is too high.
		if (coinSendNum < transNumber) {
			Toast.makeText(activity, R.string.msg_film_coin_trans,
					Toast.LENGTH_SHORT).show();
		} else {
			// 手机号码验证
			if (validatePhoneNumber()) {
				verifyAndSend();

			}
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1002 is the CodeConfirmAct started in verifyAndSend; an OK result there, or from
		// request 1000, sends the transfer without checking the config again.
		if (resultCode == RESULT_OK && (requestCode == 1000 || requestCode == 1002)) {
			executeTransfer();
		}
		// Request 0 is the contact picker from onClick; its _id is used to query that contact's
		// phone rows.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String contactID = cursor.getString(cursor.getColumnIndex("_id"));
			Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[] { contactID }, null);
			// Each phone row overwrites the field, so a contact with several numbers leaves the
			// last one, with country code and non-digit characters removed.
			while (phone.moveToNext()) {
				String strPhoneNumber = phone.getString(phone.getColumnIndex("data1"));
				strPhoneNumber = AppUtils.stripCountryCode(strPhoneNumber);
				strPhoneNumber = AppUtils.extractDigits(strPhoneNumber);
				phoneNumberInput.setText(strPhoneNumber);
			}
			phone.close();
		}

	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			// The title bar's back icon closes the screen directly, without going through
			// finishWithResult.
			finish();
			break;
		case R.id.btn_del:
			// Each button here acts only while secureMode is false; the tap sets it and posts
			// message 1000 to resetHandler after 500 ms.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// The count never drops below 1.
				if (transNumber > 1) {
					transNumber--;
				}
				setTransNumber(transNumber);
			}
			break;
		case R.id.btn_add:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// The count never goes above 5, the same limit that setTransNumber checks.
				if (transNumber < 5) {
					transNumber++;
				}
				setTransNumber(transNumber);
			}
			break;
		case R.id.transSure:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				confirmTransfer();
			}
			break;
		case R.id.contactPhoneImage:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 0);
			}
			break;
		default:
			break;
		}
	}

	private TextWatcher remainingCountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows how many of 100 characters remain: a 30-character message shows 70.
			int temp = 100 - s.length();
			maxLengthView.setText(temp + "");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
