/*
 * Lets the user send the vouchers picked on the list screen to another phone number. The recipient
 * number is validated first, then a confirm dialog is shown. Depending on how that dialog closes,
 * a verification code is checked before the send, or the send starts at once. On a send that
 * returns a result, the stored usable count for the voucher `type` is reduced, the result screen
 * opens and this screen finishes. The loading dialog, `sendTask` and `confirmDialog` are shared
 * between the click handlers and the task callbacks.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter2.VoucherListAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.task.CheckVerifyCodeTask;
import com.mellerex.efilm.task.SendVouchersTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.VerifyCodeConfigTask;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.dialog.BaseDialog;
import com.mellerex.efilm.view.dialog.VerifyCodeDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.efilm.util.NetworkUtil;

public class SelectCouponAddPersonActivity extends BaseActivity2 implements
		View.OnClickListener {

	VoucherResult voucherResult;
	Button nextButton;
	EditText phoneEdit;
	ListView couponList;
	VoucherListAdapter couponAdapter;
	/**
	 * Kept as a field so the loading dialog's cancel listener can stop the send that is running.
	 */
	SendVouchersTask sendTask;
	private Activity activity;
	private InputMethodManager inputMethodManager;
	private EfilmApplication app = null;
	private VerifyCodeDialog confirmDialog;
	/**
	 * The logged-in user's phone. It blocks sending to oneself and is the first parameter of the
	 * code check.
	 */
	private String userPhone = "";
	/**
	 * Taken from the intent. It chooses which usable-count field is lowered after a successful
	 * send, and may be null if the extra is absent.
	 */
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_coupon_add_person);
		// The layout is set before `super.onCreate`, so the base class already has the content
		// view when it runs. `titleView` and `leftIcon`, used below, are inherited fields.
		super.onCreate(savedInstanceState);
		activity = this;
		app = (EfilmApplication) activity.getApplicationContext();
		findViews();
		setListeners();
		initData();
	}

	@Override
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void findViews() {
		this.phoneEdit = (EditText) findViewById(R.id.et_be_sended);
		this.nextButton = (Button) findViewById(R.id.b_next);
		this.couponList = (ListView) findViewById(R.id.lv_coupons);

	}

	private void setListeners() {
		this.nextButton.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
	}

	/**
	 * Assumes the intent carries a `VoucherResult` under "selectData" with a non-null list. The
	 * same list feeds the adapter, the id string and the count in the confirm dialog.
	 */
	private void initData() {
		userPhone = RepositoryManager.getInstance().getUserRepository(activity)
				.getLoginUserInfo().userPhone;
		this.titleView.setText("填写赠送人");
		voucherResult = (VoucherResult) getIntent().getSerializableExtra(
				"selectData");
		type = getIntent().getStringExtra("type");
		couponAdapter = new VoucherListAdapter(activity, 1,
				voucherResult.listVoucher);
		couponList.setAdapter(couponAdapter);
	}

	/**
	 * Builds a comma-separated id list with the trailing comma cut off. For example, ids 11 and 12
	 * give "11,12," and then "11,12". An empty list gives an empty string.
	 */
	private String joinVoucherIds() {
		String voucherIds = "";
		for (int i = 0; i < voucherResult.listVoucher.size(); i++) {
			voucherIds += voucherResult.listVoucher.get(i).voucherId + ",";
		}
		if (voucherIds.endsWith(",")) {
			voucherIds = voucherIds.substring(0, voucherIds.length() - 1);
		}
		return voucherIds;
	}

	/**
	 * 实例化dialog（如果需要）和相关配置
	 */
	private void ensureLoadingDialog() {
		// The dialog is created once and reused. Its settings and cancel listener are applied
		// again on every call.
		if(dialog == null)
		dialog = new LoadingDialog(activity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog with back stops only `sendTask`. The code-check task is
				// not held in a field, so it keeps running.
				if (sendTask != null && !sendTask.isCancelled()) {
					sendTask.cancel(true);
				}

			}
		});
	}

	/** 加载进度条 **/
	private void showLoadingDialog(String content) {
		ensureLoadingDialog();
		// A dialog that is already showing is dismissed and shown again before the new progress
		// text is set.
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		this.dialog.show();
		this.dialog.setProgressText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_next:
			// The shared `secureMode` flag drops repeated clicks. Any click guarded by it is
			// ignored while it is true. A message with what=1000 is queued on `resetHandler` after
			// 500 ms.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// The checks run in order (empty, invalid format, own number), and only the first
				// failure is toasted. The own-number check trims the input, but the format check
				// and the confirm dialog use it untrimmed.
				if (TextUtils.isEmpty(phoneEdit.getText())) {
					Toast.makeText(activity, "请输入受赠人的电话号码", Toast.LENGTH_SHORT)
							.show();
				} else if (!AppUtils.isValidPhone(phoneEdit.getText()
						.toString())) {
					Toast.makeText(activity, "您输入的电话号码有误，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if (phoneEdit.getText().toString().trim()
						.equals(userPhone)) {
					Toast.makeText(activity, "不能转赠给自己哦！", Toast.LENGTH_SHORT)
							.show();
				} else {
					showConfirmDialog(phoneEdit.getText().toString(), ""
							+ voucherResult.listVoucher.size());
				}
			}
			break;
		case R.id.iv_leftIcon:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				onBackPressed();
			}
			break;
		}
	}

	/**
	 * Only `which == 1` is handled, and every other button value is ignored. When `closed` is true
	 * the entered code is checked before sending. Otherwise the send starts directly.
	 */
	private VerifyCodeDialog.VerifyResultListener dialogListener = new VerifyCodeDialog.VerifyResultListener() {
		@Override
		public void onResult(BaseDialog dialog, int which, boolean closed,
				String code) {

			if (which == 1) {
				if (closed) {
					hideConfirmKeyboard();
					if (TextUtils.isEmpty(code)) {
						Toast.makeText(activity, R.string.login_inputCode_is_null, Toast.LENGTH_SHORT).show();
						// Returning here skips `dialog.dismiss()`, so the confirm dialog stays
						// open for the user to enter a code.
						return;
					}
					CheckVerifyCodeTask task = new CheckVerifyCodeTask(activity);
					task.setListener(new TaskCallback() {

						@Override
						public void onPreExecute() {
							if (!isFinishing()) {
								showLoadingDialog(activity
										.getString(R.string.sending_msg));
							}
						}

						@Override
						public void onPostExecute(Object result) {
							deliverResult((BaseResult) result);
						}

						public void deliverResult(BaseResult result) {
							dismissDialog();

							// Defaults to a generic failure message. It is replaced by the
							// server's reason whenever any result comes back.
							String msg = getString(R.string.str_operation_failed);
							boolean success = false;
							if (result != null) {
								msg = result.reason;
								String resu = result.result;
								if ("00".equals(resu)) {
									success = true;
								}
							}

							if (success) {
								app.lastActiveTime = System
										.currentTimeMillis();
								app.needUpdate = true;
								SessionInfo info = RepositoryManager
										.getInstance().getUserRepository(
												activity).getSessionInfo();
								if (info != null) {
									// The session info is saved back only when its `codeFlag` is
									// "1".
									if ("1".equals(info.codeFlag)) {
										RepositoryManager
												.getInstance()
												.getUserRepository(activity)
												.saveSessionInfo(info);
									}
								}
								// Config refresh starts before the send. The two tasks are
								// independent, and the send does not wait for it.
								new VerifyCodeConfigTask(activity).execute(new String[0]);
								hideConfirmKeyboard();

								sendVoucher(phoneEdit.getText().toString(),
										joinVoucherIds());
							} else {
								Toast.makeText(activity, msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
					// Parameters are user phone, code, and an empty third value.
					task.execute(new String[] { userPhone, code, "" });
				} else {
					sendVoucher(phoneEdit.getText().toString(),
							joinVoucherIds());
				}
				// Reached on both paths except the empty-code return. The confirm dialog closes
				// while the started tasks continue.
				dialog.dismiss();
			}
		}
	};

	private void showConfirmDialog(String phone, String count) {
		confirmDialog = new VerifyCodeDialog(this, phone, count);
		confirmDialog.show();
		confirmDialog.setTitle("确认转赠信息");
		confirmDialog.setCancelText("返回");
		confirmDialog.setOkText("确认");
		confirmDialog.setListener(dialogListener);
	}

	private void sendVoucher(String phone, String voucherIds) {
		// With no connection the send is not attempted and the screen stays as it is.
		if (!NetworkUtil.isNetworkConnected(activity)) {
			Toast.makeText(activity, "无网络，请检查设置", Toast.LENGTH_LONG).show();
			return;
		}
		sendTask = new SendVouchersTask(activity, phone, voucherIds);
		sendTask.setListener(new TaskCallback() {

			@Override
			public void onPreExecute() {
				if (!isFinishing()) {
					showLoadingDialog(activity
							.getString(R.string.sending_msg));
				}
			}

			@Override
			public void onPostExecute(Object result) {
				deliverResult((BaseResult) result);
			}

			public void deliverResult(BaseResult result) {
				dismissDialog();
				String tip = getString(R.string.str_add_coupon_faild);
				// Any non-null result opens the result screen and finishes this one, whether or
				// not the code is "00". Only a null result stays here with a toast.
				if (result != null) {
					String resultCode = result.result;
					if ("00".equals(resultCode)) {
						AccountInfo accountInfo = RepositoryManager
								.getInstance().getOrderRepository(activity).getAccountInfo();
						if (accountInfo != null) {
							if (voucherResult != null
									&& voucherResult.listVoucher != null) {
								// For example, `dhqCountUsable` 5 with 2 vouchers sent becomes 3.
								// An unknown or null `type` leaves all counts unchanged, yet the
								// account info is still saved.
								if ("voucher".equals(type)) {
									accountInfo.dhqCountUsable = accountInfo.dhqCountUsable
											- voucherResult.listVoucher.size();
								} else if ("coupon".equals(type)) {
									accountInfo.yhqCountUsable = accountInfo.yhqCountUsable
											- voucherResult.listVoucher.size();
								} else if ("business".equals(type)) {
									accountInfo.sqqCountUsable = accountInfo.sqqCountUsable
											- voucherResult.listVoucher.size();
								}
							}
							RepositoryManager.getInstance()
									.getOrderRepository(activity)
									.saveAccountInfo(accountInfo);
						}
					}
					Intent sendResultIntet = new Intent(activity,
							SendResultActivity.class);
					sendResultIntet.putExtra("result", result);
					activity.startActivity(sendResultIntet);
					finish();
				} else {
					Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Phone and ids go in through the constructor, so the execute parameter carries only an
		// empty string.
		sendTask.execute(new String[] { "" });
	}

	@Override
	protected void onDestroy() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		super.onDestroy();
	}

	private void hideConfirmKeyboard() {
		// Hides the keyboard from the code field of the confirm dialog. It does nothing before a
		// confirm dialog exists or when the input manager is null or inactive.
		if (confirmDialog == null) {
			return;
		}
		if (inputMethodManager != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					confirmDialog.codeEdit.getWindowToken(), 0);
		}

	}
}
