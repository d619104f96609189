/*
 * Runs the profile settings screen for the signed-in user: avatar, nickname, sex, birthday,
 * password, email, and logout or account switch. populateUserInfo paints the views from the
 * UserInfo cached in the order repository, and when nothing is cached UserInfoLoader fetches it in
 * the background and repaints on success. Edits leave through UpdateUserInfoTask (sex, birthday),
 * child activities started for a result (nickname, photo capture, crop) and HeadPicUploader
 * (avatar), and onActivityResult writes returned values back into the cache. Logout runs a
 * LoginTask, rebuilds the stored login info from the returned session and moves to the login or
 * set-password screen. One shared LoadingDialog covers the network tasks, and cancelling it
 * cancels them.
 */
package com.mellerex.efilm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.LoginTask;
import com.mellerex.efilm.task.ResultCallback;
import com.mellerex.efilm.task.UpdateUserInfoTask;
import com.mellerex.efilm.model.AccountInfoResult;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.UserHeadPicResult;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.model.UserInfoResult;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CircleImageView;
import com.mellerex.efilm.view.LoadingDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.FileSystemResource;

@SuppressWarnings("deprecation")
@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	// 控件
	private TextView passwordText, logoutText, privacyText, emailLabelText, emailAddressText, userNameText, maleButton, femaleButton, qqNameText, birthdayText;
	private TextView nickNameText;
	private CircleImageView userIcon;
	private LinearLayout userPicLayout, nickNameLayout, emailLayout, birthdayLayout;
	private ProgressBar iconProgressBar;

	private LoadingDialog loadingDialog;

	// 数据成员
	private Activity activity;
	// Holds the last sex value sent to the server. Male clicks store "1" and female clicks store
	// "0", the same two codes populateUserInfo recognises when painting the buttons.
	private String sex = "2";
	// Set to "0" just before the nickname editor opens and passed to it as the mod_name_type
	// extra.
	private String modNameType = "0";
	// Set only in populateUserInfo, when the session's userType is "1".
	private boolean isSwitchAccount;
	// True from onLoadingStarted until the avatar download completes or fails. HeadPicUploader
	// checks it so an upload result does not draw over the icon while a download is still in
	// progress.
	private boolean isIconLoading = false;
	// Set when a crop result arrives and again after a successful upload. onLoadingComplete reads
	// it to show the newly chosen picture instead of the downloaded one.
	private boolean isIconChanged = false;
	// Cropped avatar decoded from the crop result (request 12). uploadAvatar writes it to a
	// temporary JPEG, and it is shown once the upload succeeds or the download finishes.
	private Bitmap pendingBitmap;
	
	//请求任务
	private LoginTask logoutTask;
	// Replaced on every updateUserInfo call, so cancelling the loading dialog reaches only the
	// most recent update.
	private UpdateUserInfoTask updateInfoTask;

	private final static String TAG = SettingActivity.class.getSimpleName();

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The content view is installed before super.onCreate, so this screen's views already
		// exist when the base class runs its setup.
		this.setContentView(R.layout.setting);

		super.onCreate(savedInstanceState);

		activity = this;

		// findView must run before setClickListener, because the listeners attach to the fields it
		// fills.
		findView();
		setClickListener();
		// 本地没有用户信息时从服务器加载
		loadMissingUserInfo();
		// 显示用户信息
		showUserInfo();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registerReceiver call in initTitleBar.
		if (logoutReceiver != null) {
			unregisterReceiver(logoutReceiver);
		}
	}

	// Finishes this screen whenever the logout broadcast arrives, so settings does not stay open
	// after logout starts from another screen.
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		// The receiver is registered here rather than in onCreate and is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter("android.loginout.action");
		registerReceiver(logoutReceiver, filter);

		titleView.setText(R.string.str_setting);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		// The back icon goes through onClick to onBackPressed, so it returns the same RESULT_OK as
		// the hardware back key.
		leftIcon.setOnClickListener(this);

	}

	private void findView() {
		passwordText = (TextView) findViewById(R.id.tv_setPswd);
		emailLayout = (LinearLayout) findViewById(R.id.set_emailLout);
		emailLabelText = (TextView) findViewById(R.id.tv_setEmail);
		emailAddressText = (TextView) findViewById(R.id.tv_emailAdr);
		logoutText = (TextView) findViewById(R.id.tv_logout);
		privacyText = (TextView) findViewById(R.id.tv_setPrivate);
		userNameText = (TextView) findViewById(R.id.set_userName);
		userPicLayout = (LinearLayout) findViewById(R.id.set_userPicLout);
		userIcon = (CircleImageView) findViewById(R.id.set_userIcon);
		nickNameLayout = (LinearLayout) findViewById(R.id.set_nickNameLout);
		nickNameText = (TextView) findViewById(R.id.set_nickName);
		maleButton = (TextView) findViewById(R.id.btn_sex_1);
		femaleButton = (TextView) findViewById(R.id.btn_sex_2);
		birthdayLayout = (LinearLayout) findViewById(R.id.set_BirthdayLout);
		birthdayText = (TextView) findViewById(R.id.set_Birthday);
		iconProgressBar = (ProgressBar) findViewById(R.id.progressbar_icon);
	}

	// Every clickable row funnels into the single onClick switch, which branches on the view id.
	private void setClickListener() {
		passwordText.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		logoutText.setOnClickListener(this);
		userPicLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		privacyText.setOnClickListener(this);

	}

	// Sets the nickname label. A null or empty name shows the placeholder string, which
	// openNickNameEditor compares against so the placeholder is never prefilled as a nickname.
	public void setNickName(String userName) {

		if (!TextUtils.isEmpty(userName)) {
			nickNameText.setText(userName);
		} else {
			nickNameText.setText(R.string.str_set_user_name);
		}
	}

	// 再刷新一次
	private void showUserInfo() {
		populateUserInfo();
	}

	// Uses the same placeholder rule as setNickName. The nickname-editor result for request code 4
	// calls it with the value stored in the weixin field.
	public void setQqName(String qqName) {

		if (!TextUtils.isEmpty(qqName)) {
			qqNameText.setText(qqName);
		} else {
			qqNameText.setText(R.string.str_set_qq_name);
		}
	}

	
	//创建异步任务更新用户信息(包括性别和生日)
	private void updateUserInfo(int type, String value) {
		// A new task is built for each call, because an AsyncTask instance can be executed only
		// once.
		updateInfoTask = new UpdateUserInfoTask(activity);
		updateInfoTask.setListener(new ResultCallback() {
			
			@Override
			public void onPreExecute() {
				// The isFinishing check keeps the dialog from being shown on an activity whose
				// window is closing.
				if (!isFinishing()) {
					showLoading(activity.getString(R.string.sending_msg));
				}
			}
			
			@Override
			public void onPostExecute(BaseResult result) {
				dismissDialog();
				
				// A null result falls back to the generic failure text. Otherwise the server's
				// reason is shown, whether the update succeeded or not.
				String content = getString(R.string.str_operation_failed);
				if (result != null) {
					content = result.reason;
				}
				
				Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
			}
		});
		
		// The change is encoded as field name, "=====", value. For example, type 1 with "1" gives
		// "sex=====1", and type 2 with "1990-05-12" gives "birthday=====1990-05-12". Any other
		// type sends an empty string.
		String content = "";
		if (type == 1) {
			content = "sex=====" + value;
		} else if (type == 2) {
			content = "birthday=====" + value;
		}
		
		// The task parameters are, in order, the logged-in user id, "1" and the encoded change
		// string.
		updateInfoTask.execute(new String[] { RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId, "1", content });
	}

	// 显示加载框
	private void showLoading(String message) {
		// Dismissing and re-showing restarts a dialog that is already visible. The progress text
		// is set after show() each time.
		ensureLoadingDialog();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(message);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultIntent) {

		// Any result other than RESULT_OK, such as the user backing out of a picker, is ignored
		// for every request code.
		if (Activity.RESULT_OK == resultCode) {
			String info = "";
			switch (requestCode) {
			// Request 3 is the nickname editor. The returned name is written into the cached
			// UserInfo before the label is updated, and unlike populateUserInfo the name is shown
			// without the 20-width ellipsis.
			case 3:
				try {
					info = resultIntent.getStringExtra("mod_info_value");
					UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
					userInfo.userName = info;
					RepositoryManager.getInstance().getOrderRepository(activity).saveUserInfo(userInfo);

					setNickName(info);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Request 4 stores the returned value in the cached UserInfo's weixin field and shows
			// it through setQqName.
			case 4:
				try {
					info = resultIntent.getStringExtra("mod_info_value");
					UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
					userInfo.weixin = info;
					RepositoryManager.getInstance().getOrderRepository(activity).saveUserInfo(userInfo);
					setQqName(info);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Request 11 covers both the camera and the gallery. When the camera was given
			// EXTRA_OUTPUT it can return a null intent, so the URI saved by takePhotoFromCamera is
			// used instead.
			case 11:
				try {
					Uri uri = null;
					// 取得图片uri
					if (resultIntent != null) {
						uri = resultIntent.getData();
						Logger2.debug(TAG, "@@...yxt....onActivityResult data is not null  \u53d6\u56fe\ufffd?uri = " + uri);
					} else {
						uri = Uri.parse(RepositoryManager.getInstance().getSettingsRepository(activity).getPictureUri());
						Logger2.debug(TAG, "@@...yxt....onActivityResult data is null  拍照  pictureUri = " + uri);
					}

					// A gallery result can carry an intent with no data, which falls back to the
					// same saved URI.
					if (uri == null) {
						uri = Uri.parse(RepositoryManager.getInstance().getSettingsRepository(activity).getPictureUri());
					}

					// Asks for an 80×80 crop at a 1:1 aspect ratio, and the result comes back
					// under request code 12.
					cropImage(uri, 80, 80, 12);

				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Request 12 is the crop result. It first decodes the file at the returned URI's path
			// and, if that yields nothing, takes the bitmap from the "data" extra. isIconChanged
			// is set before either attempt succeeds.
			case 12:
				try {
					isIconChanged = true;

					// Drops the reference to the earlier picture without recycling it, so a later
					// decode starts from null.
					if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
						// 置为null
						pendingBitmap = null;
					}
					Uri uri = resultIntent.getData();
					if (uri != null) {
						pendingBitmap = BitmapFactory.decodeFile(uri.getPath());
					}

					if (pendingBitmap == null) {
						Bundle extra = resultIntent.getExtras();
						if (extra != null) {
							pendingBitmap = (Bitmap) extra.get("data");
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							pendingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						}
					}

					uploadAvatar();

				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Always reports RESULT_OK to the caller, whether or not anything was changed.
		setResult(RESULT_OK, null);
		finish();
	}

	// 裁剪图片
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX,aspectY:宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX,outputY: 裁剪图片宽高
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			// 支持图片格式
			intent.putExtra("outputFormat", "JPEG");
			intent.putExtra("noFaceDetection", true);
			// Because return-data is true, the cropped bitmap comes back in the "data" extra,
			// which request 12 reads when the URI path yields no image.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Logger2.debugWithThrowable(TAG, "Cannot crop image", e);
		}
	}

	// 完成后关闭dialog
	@Override
	public void dismissDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		// The cached UserInfo is read once per click and may be null. The password branch skips
		// its action on null, and the email branch passes a null address.
		UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();

		switch (v.getId()) {
		// 标题左侧图标
		case R.id.iv_leftIcon: {
			onBackPressed();
			break;
		}
		// 用户头像
		case R.id.set_userPicLout: {
			// The app-wide secureMode flag blocks repeated taps, here and on every other guarded
			// row; message 1000 to resetHandler (BaseActivity's click lock) clears it after 500 ms.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);

				// 选择拍照或相册
				showAvatarChoiceDialog();

			}

			break;
		}

		case R.id.set_nickNameLout: {
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
				openNickNameEditor();
			}

			break;
		}

		case R.id.btn_sex_1: {
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);

				// Updates both buttons' icons before the request is sent. The padding values match
				// those in populateUserInfo so the buttons look the same either way.
				maleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_press), null, null, null);
				femaleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_unpress), null, null, null);
				maleButton.setPadding(22, 8, 23, 8);
				femaleButton.setPadding(23, 8, 22, 8);
				sex = "1";
				
				updateUserInfo(1, sex);
			}
			break;
		}

		case R.id.btn_sex_2: {
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);

				// The female choice mirrors the male branch, with the pressed and unpressed icons
				// swapped and sex set to "0".
				maleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_unpress), null, null, null);
				femaleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_press), null, null, null);
				maleButton.setPadding(22, 8, 23, 8);
				femaleButton.setPadding(23, 8, 22, 8);
				sex = "0";

				updateUserInfo(1, sex);
				
			}
			break;
		}

		case R.id.set_BirthdayLout: {
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);

				showBirthdayPicker();
			}
			break;
		}

		// The privacy row takes the click lock and does nothing else.
		case R.id.tv_setPrivate: {
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);
			}

			break;
		}

		case R.id.tv_setPswd: {
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);

				// 区分是否设置过密码
				if (userInfo != null) {
					Intent loginIntent = null;

					// When the session's hasPwd is "1", the change-password screen opens with
					// reset_info_state 2. Otherwise the set-password screen opens and also
					// receives the user id.
					if ("1".equals(RepositoryManager.getInstance().getUserRepository(activity).getSessionInfo().hasPwd)) {
						loginIntent = new Intent(activity, SetPasswordHasOldPasswordActivity.class);
						loginIntent.putExtra("phone_number", userInfo.tel);
						loginIntent.putExtra("reset_info_state", 2);
					} else {
						loginIntent = new Intent(activity, SetPasswordNoOldPasswordActivity.class);
						loginIntent.putExtra("phone_number", userInfo.tel);
						loginIntent.putExtra("user_id", RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId);
					}

					startActivity(loginIntent);
				}
			}
			break;
		}

		case R.id.set_emailLout:
		case R.id.tv_setEmail: {
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);

				// Opens the email editor in reset_info_state 3, passing the current address, or
				// null when nothing is cached.
				Intent emailIntent = new Intent(activity, ResetInfoAct.class);
				emailIntent.putExtra("reset_info_state", 3);
				emailIntent.putExtra("user_info_email", userInfo != null ? userInfo.eMail : null);
				startActivity(emailIntent);

			}
			break;
		}

		case R.id.tv_logout: {
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500L);

				// Chooses the logout path from the session's hasPwd. Both paths do nothing, and
				// show no message, when there is no network.
				if ("1".equals(RepositoryManager.getInstance().getUserRepository(activity).getSessionInfo().hasPwd)) {
					checkAndLogout();
				} else {
					logoutWithoutPassword(userInfo != null ? userInfo.tel : null, RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId);
				}

				// These application fields are reset on every logout click, before and regardless
				// of whether the logout task runs or succeeds.
				EfilmApplication.instance.lastActiveTime = 0L;
				EfilmApplication.instance.needUpdate = false;
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * 
	 * 打开昵称修改页面
	 */
	private void openNickNameEditor() {
		Intent nameModIntent = new Intent(activity, ModInfoAct.class);

		String nikeName = nickNameText.getText().toString();
		String nickNameInitStr = "";
		if (getString(R.string.str_set_user_name).equals(nikeName)) {

		} else {
			nickNameInitStr = nikeName;
		}

		modNameType = "0";
		nameModIntent.putExtra("init_info_str", nickNameInitStr);
		nameModIntent.putExtra("mod_name_type", modNameType);
		startActivityForResult(nameModIntent, 3);
	}

	/*
	 * 选择照片的来源
	 */
	private void showAvatarChoiceDialog() {
		String[] pictureArrays = getResources().getStringArray(R.array.mine_icon_sel_array);

		// Item 2 starts out checked. Picking index 0 opens the camera, index 1 opens the gallery,
		// and any other index only closes the dialog.
		new AlertDialog.Builder(activity).setTitle(R.string.mine_icon_sel_str).setSingleChoiceItems(pictureArrays, 2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before either picker starts.
				dialog.cancel();
				switch (which) {
				case 0:
					takePhotoFromCamera();
					break;
				case 1:
					pickPhotoFromGallery();
					break;
				default:
					break;
				}
			}

		}).show();
	}

	/**
	 * 拍照
	 */
	private void takePhotoFromCamera() {

		// 判断手机是否有存储卡调用相机，无则显示提示信息
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().exists()) {
			// 根据时间命名图像
			String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

			// 构造Intent
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named after the current time in milliseconds, so each capture gets a new
			// file in the external storage root. Its URI is stored in the settings repository
			// because request 11 may get no intent back.
			Uri pictureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
			// 保存Uri
			RepositoryManager.getInstance().getSettingsRepository(activity).setPictureUri(pictureUri.toString());

			intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
			// 跳转系统照相机
			startActivityForResult(intent, 11);

		} else {
			// Without mounted external storage the camera never starts, and only a toast is shown.
			Toast.makeText(activity, R.string.take_photo_msg_no_sdcard, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 从相册中获取
	 */
	private void pickPhotoFromGallery() {
		// The gallery shares request code 11 with the camera, so both sources go through the same
		// crop step.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 11);
	}

	// 未设置密码登出
	private void logoutWithoutPassword(final String phoneNumber, final String userId) {

		if (NetworkUtil.isActivityNetworkConnected(this)) {

			startLogoutWithoutPassword(phoneNumber, userId);

		}

	}

	// 已设置密码登出
	private void checkAndLogout() {

		if (NetworkUtil.isActivityNetworkConnected(this)) {

			startLogout();

		}
	}

	// Reads existPwd from the cached profile rather than hasPwd from the session. It only controls
	// whether the email row is enabled.
	private boolean hasExistingPassword(UserInfo userInfo) {
		return userInfo != null && "1".equals(userInfo.existPwd);
	}

	// 开始登出操作
	private void startLogoutWithoutPassword(final String phoneNumber, final String userId) {

		// Both logout methods send the same ten parameters: four "0"s, four empty strings, the
		// device IMEI and a final empty string. They differ only in which handler gets the result.
		logoutTask = new LoginTask(activity);
		logoutTask.setCallback(new LoginTask.LoginCallback() {

			@Override
			public void onPreExecute() {
				if (!isFinishing()) {
					showLoading("注销中...");
				}
			}

			@Override
			public void onPostExecute(LoginResult result) {
				handleSetPasswordResult(result, phoneNumber, userId);
			}
		});

		logoutTask.execute(new String[] { "0", "0", "0", "0", "", "", "", "", DeviceInfo.getImei(activity), "" });

	}

	// 开始登出操作
	private void startLogout() {

		logoutTask = new LoginTask(activity);
		logoutTask.setCallback(new LoginTask.LoginCallback() {

			@Override
			public void onPreExecute() {
				if (!isFinishing()) {
					showLoading("注销中...");
				}
			}

			@Override
			public void onPostExecute(LoginResult result) {
				handleLogoutResult(result);
			}
		});

		logoutTask.execute(new String[] { "0", "0", "0", "0", "", "", "", "", DeviceInfo.getImei(activity), "" });

	}

	// Clears the application's locationResolved flag after a successful logout.
	private void resetAppLoginState() {
		((EfilmApplication) activity.getApplicationContext()).locationResolved = false;
	}

	// Runs before the new session is saved, so the stored login info is replaced rather than
	// merged.
	private void clearLoginCache() {
		// 清空用户信息
		RepositoryManager.getInstance().getUserRepository(activity).clearLoginInfo();

		RepositoryManager.getInstance().getSettingsRepository(activity).setAutoLogin(false);
		RepositoryManager.getInstance().getSettingsRepository(activity).setAutoLogin(false);
	}

	// Result "00" replaces the stored session with the response's sessionInfo and builds a new
	// LoginUserInfo from it. "04" blanks the saved account and password. Null or any other code
	// shows the reason and leaves the screen open. On success the login screen opens with
	// switch_account set to true, and this screen finishes.
	private void handleLogoutResult(LoginResult result) {
		// 隐藏加载框
		dismissDialog();

		boolean failed = true;
		String reason = getString(R.string.str_login_faild);
		if (result != null) {
			reason = result.reason;

			if (result.result.equals("00")) {
				failed = false;

				// 清空登录缓存
				clearLoginCache();
				// 保存登录信息
				RepositoryManager.getInstance().getUserRepository(activity).saveSessionInfo(result.sessionInfo);
				LoginUserInfo loginInfo = new LoginUserInfo();
				loginInfo.userId = result.sessionInfo.userId;
				loginInfo.userLevel = result.sessionInfo.userLevel;
				loginInfo.userPhone = result.sessionInfo.userPhone;
				// The account is set to the session's phone number, so the two always match after
				// a logout.
				loginInfo.account = loginInfo.userPhone;
				loginInfo.cityCode = result.sessionInfo.cityCode;
				loginInfo.deviceNo = result.sessionInfo.deviceNo;
				loginInfo.provCode = result.sessionInfo.provCode;
				JumpHelper.syncPushSubscription(activity, loginInfo);
				JumpHelper.applyLoginInfo(activity, loginInfo);
				RepositoryManager.getInstance().getUserRepository(activity).saveLoginUserInfo(loginInfo);
				RepositoryManager.getInstance().getSettingsRepository(activity).setAutoLogin(false);
				// Message and notice counters are zeroed so no earlier counts carry over to the
				// new session.
				RepositoryManager.getInstance().getSettingsRepository(activity).setMessageCount(0);
				RepositoryManager.getInstance().getSettingsRepository(activity).setNoticeCount(0);
				RepositoryManager.getInstance().getOrderRepository(activity).clearHaveGotModule();

				// 重置应用登录状态
				resetAppLoginState();
			} else if ("04".equals(result.result)) {
				RepositoryManager.getInstance().getUserRepository(activity).saveAccountAndPassword("", "");
			}
		}

		// 登录失败
		if (failed) {
			Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
		} else {
			Intent loginIntent = new Intent(activity, LoginActivity.class);
			loginIntent.putExtra("switch_account", true);
			startActivity(loginIntent);
			finish();
		}
	}

	// Processes the result exactly as handleLogoutResult does, but on success it opens the
	// set-password-on-exit screen. The phone number and user id it passes are the ones captured
	// before logout, not those of the new session.
	private void handleSetPasswordResult(LoginResult result, String phoneNumber, String userId) {
		// 隐藏加载框
		dismissDialog();

		boolean failed = true;
		String reason = getString(R.string.str_login_faild);
		if (result != null) {
			reason = result.reason;

			if (result.result.equals("00")) {
				failed = false;

				// 清空登录缓存
				clearLoginCache();
				// 保存登录信息
				RepositoryManager.getInstance().getUserRepository(activity).saveSessionInfo(result.sessionInfo);
				LoginUserInfo loginInfo = new LoginUserInfo();
				loginInfo.userId = result.sessionInfo.userId;
				loginInfo.userLevel = result.sessionInfo.userLevel;
				loginInfo.userPhone = result.sessionInfo.userPhone;
				loginInfo.account = loginInfo.userPhone;
				loginInfo.cityCode = result.sessionInfo.cityCode;
				loginInfo.deviceNo = result.sessionInfo.deviceNo;
				loginInfo.provCode = result.sessionInfo.provCode;
				JumpHelper.syncPushSubscription(activity, loginInfo);
				JumpHelper.applyLoginInfo(activity, loginInfo);
				RepositoryManager.getInstance().getUserRepository(activity).saveLoginUserInfo(loginInfo);
				RepositoryManager.getInstance().getSettingsRepository(activity).setAutoLogin(false);
				RepositoryManager.getInstance().getSettingsRepository(activity).setMessageCount(0);
				RepositoryManager.getInstance().getSettingsRepository(activity).setNoticeCount(0);
				RepositoryManager.getInstance().getOrderRepository(activity).clearHaveGotModule();

				// 重置应用登录状态
				resetAppLoginState();
			} else if ("04".equals(result.result)) {
				RepositoryManager.getInstance().getUserRepository(activity).saveAccountAndPassword("", "");
			}
		}

		// 登录失败
		if (failed) {
			Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
		} else {
			Intent passwordIntent = new Intent(activity, SetPasswordNoOldPasswordWhenExitActivity.class);
			passwordIntent.putExtra("phone_number", phoneNumber);
			passwordIntent.putExtra("user_id", userId);
			startActivity(passwordIntent);
			finish();
		}
	}

	// 异步加载用户信息
	class UserInfoLoader extends BaseAsyncTask {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast works because execute received a String[] as its varargs array, so params
			// keeps that runtime type.
			return loadUserInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onUserInfoLoaded((Boolean) result);
		}

		/**
		 * Fetches profile and account info one after the other and saves each non-null response,
		 * even when its code is not "00". It succeeds if either call returned "00": for example,
		 * profile "00" with account "05" gives true. An exception in the first call skips the
		 * second and leaves success false.
		 */
		protected Boolean loadUserInfo(String... params) {
			UserInfoResult result = null;
			AccountInfoResult accountInfoResult = null;
			boolean success = false;

			try {
				if (params.length > 0 && !TextUtils.isEmpty(params[0])) {
					result = CinemaApi.getUserInfo(activity, params[0]);

					accountInfoResult = CinemaApi.getAccountInfo(activity, params[0]);

					if (result != null) {
						RepositoryManager.getInstance().getOrderRepository(activity).saveUserInfo(result.userInfo);
						success = "00".equals(result.result);
					}

					if (accountInfoResult != null) {
						RepositoryManager.getInstance().getOrderRepository(activity).saveAccountInfo(accountInfoResult.accountInfo);
						success |= "00".equals(accountInfoResult.result);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return success;
		}

		protected void onUserInfoLoaded(Boolean flag) {
			// Only a successful load repaints the screen. A failed load leaves the views as
			// onCreate painted them.
			if (flag) {
				showUserInfo();
			}
		}

	}

	// 显示用户信息
	private void populateUserInfo() {
		// With nothing cached, only the password label is set.
		UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();

		if (userInfo != null) {
			userNameText.setText(userInfo.tel);
			// The default image is set before loading starts, so the view is never blank.
			userIcon.setDefaultImage(R.drawable.def_user_icon);
			if (!TextUtils.isEmpty(userInfo.headPic)) {
				userIcon.loadImage(userInfo.headPic, new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						Logger2.debug(TAG, "@@...yxt onLoadingCancelled");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Logger2.debug(TAG, "@@...yxt onLoadingComplete");
						isIconLoading = false;
						// When a new picture was chosen while the download ran, it replaces the
						// older server image as soon as the download completes.
						if (isIconChanged && pendingBitmap != null && !pendingBitmap.isRecycled()) {
							// 显示选中的头像
							userIcon.setImageBitmap(pendingBitmap);
						}

						userIcon.setVisibility(View.VISIBLE);
						iconProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Logger2.debug(TAG, "@@...yxt onLoadingFailed");
						isIconLoading = false;
						// 显示默认的头像
						userIcon.setImageResource(R.drawable.def_user_icon);
						userIcon.setVisibility(View.VISIBLE);
						iconProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Logger2.debug(TAG, "@@...yxt onLoadingStarted");

						isIconLoading = true;
						userIcon.setVisibility(View.GONE);
						iconProgressBar.setVisibility(View.VISIBLE);
					}
				});
			} else {
				// 显示默认的头像
				userIcon.setImageResource(R.drawable.def_user_icon);
				userIcon.setVisibility(View.VISIBLE);
				iconProgressBar.setVisibility(View.GONE);
			}

			String userName = userInfo.userName;

			// A name whose StringUtils.displayWidth is over 20 is shortened with
			// StringUtils.ellipsize (limit 20, empty suffix) before display. Shorter names, or
			// empty ones, go to setNickName unchanged.
			if (!TextUtils.isEmpty(userName) && StringUtils.displayWidth(userName) > 20) {
				setNickName(StringUtils.ellipsize(userName, 20, ""));
			} else {
				setNickName(userName);
			}

			// A sex value other than "1" or "0", null included, leaves both buttons as the layout
			// draws them.
			if ("1".equals(userInfo.sex)) {
				maleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_press), null, null, null);
				femaleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_unpress), null, null, null);
				maleButton.setPadding(22, 8, 23, 8);
				femaleButton.setPadding(23, 8, 22, 8);

			} else if ("0".equals(userInfo.sex)) {
				maleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_unpress), null, null, null);
				femaleButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_press), null, null, null);
				maleButton.setPadding(22, 8, 23, 8);
				femaleButton.setPadding(23, 8, 22, 8);
			}

			// An empty birthday leaves the label untouched, and showBirthdayPicker then opens at
			// today's date.
			if (userInfo.birthday != null && !userInfo.birthday.equals("")) {
				birthdayText.setText(userInfo.birthday);
			}

			boolean hasExistingPassword = hasExistingPassword(userInfo);
			// The email row is enabled only when a password exists. Otherwise it is disabled,
			// greyed out, and its label gets the tips text after a tab.
			if (hasExistingPassword) {
				emailLabelText.setText(R.string.str_set_email);
				emailAddressText.setText(userInfo.eMail);
				emailLayout.setBackgroundResource(R.drawable.common_btn_selector);
			} else {
				emailLabelText.setText(getString(R.string.str_set_email) + "\t" + getString(R.string.str_set_email_tips));
				emailAddressText.setText("");
				emailLayout.setEnabled(false);
				emailLayout.setBackgroundResource(R.color.default_color_img);
			}

			// A session userType of "1" relabels the logout row as account switching.
			if ("1".equals(RepositoryManager.getInstance().getUserRepository(activity).getSessionInfo().userType)) {
				isSwitchAccount = true;
				logoutText.setText(R.string.str_switch_account);
			}
		}

		// This reads the session, not the cached profile, so the password label is set even when
		// no UserInfo is cached.
		if ("1".equals(RepositoryManager.getInstance().getUserRepository(activity).getSessionInfo().hasPwd)) {
			passwordText.setText("修改密码");
		} else {
			passwordText.setText("设置密码");
		}

	}

	// The picker opens at the date in the birthday label when it parses as yyyy-MM-dd, for example
	// "1990-05-12". Empty or unparsable text leaves it at today. Calendar.MONTH is zero-based,
	// which is also what DatePickerDialog expects.
	public void showBirthdayPicker() {
		Calendar nowDate = Calendar.getInstance();
		String birthdayStr = birthdayText.getText().toString();
		if (!TextUtils.isEmpty(birthdayStr)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

			try {
				nowDate.setTime(dateFormat.parse(birthdayStr));

			} catch (ParseException e_parse) {
				e_parse.printStackTrace();

			}
		}

		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String date = DateUtil.formatDate(year, monthOfYear, dayOfMonth);
				// Future dates are rejected first, then dates DateUtil.isCenturyOld flags. Only a
				// date that passes both is saved.
				if (DateUtil.isFutureDate(date)) {
					Toast.makeText(activity, R.string.set_birthday_error, Toast.LENGTH_SHORT).show();
				} else if (DateUtil.isCenturyOld(date)) {
					Toast.makeText(activity, R.string.str_set_age_over_100_tips, Toast.LENGTH_SHORT).show();
				} else {
					// The label changes before the server answers. A failed update only shows a
					// toast and does not restore the old date.
					birthdayText.setText(date);
					updateUserInfo(2, date);
				}
			}
		};

		DatePickerDialog dialog = new DatePickerDialog(activity, dateListener, nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH), nowDate.get(Calendar.DAY_OF_MONTH));

		dialog.setTitle(R.string.birthday_setting_tips);
		dialog.show();

	}

	// The background fetch runs only when no UserInfo is cached, so a stale cached profile is not
	// refreshed here.
	private void loadMissingUserInfo() {
		UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
		if (userInfo == null) {
			new UserInfoLoader().execute(new String[] { RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId });
		}
	}

	// 上传头像
	class HeadPicUploader extends BaseAsyncTask {
		/**
		 * bitmap is shown once the upload succeeds. file is the temporary JPEG, deleted only after
		 * a successful upload.
		 */
		Bitmap bitmap;
		File file;

		HeadPicUploader(Bitmap bitmap, File file) {
			this.bitmap = bitmap;
			this.file = file;
		}

		/**
		 * params must be the user id, the file name and the File, in that order. The File is
		 * wrapped as a Spring FileSystemResource under "headPic". Any exception returns null,
		 * which leads to the generic failure toast.
		 */
		protected UserHeadPicResult uploadHeadPic(Object... params) {
			UserHeadPicResult uploadHeadPic = null;

			try {

				Map<String, Object> requestData = new HashMap<String, Object>();

				requestData.put("userId", params[0]);
				requestData.put("headPicFileName", params[1]);
				requestData.put("headPic", new FileSystemResource((File) params[2]));

				uploadHeadPic = CinemaApi.uploadUserHead(activity, requestData);
			} catch (Exception e) {
				e.printStackTrace();
				uploadHeadPic = null;
			}

			return uploadHeadPic;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return uploadHeadPic(params);
		}

		@Override
		public void onPreExecute() {

			// The spinner replaces the icon while the upload runs.
			iconProgressBar.setVisibility(View.VISIBLE);
			userIcon.setVisibility(View.GONE);
		}

		@Override
		public void onPostExecute(Object result) {
			onHeadPicUploaded((UserHeadPicResult) result);
		}

		public void onHeadPicUploaded(UserHeadPicResult uploadAImg) {

			try {
				String info = getString(R.string.str_operation_failed);

				if (uploadAImg != null) {
					info = uploadAImg.reason;

					// Only code "00" updates the icon and the cached headPic, but the server's
					// reason is shown in both cases.
					if ("00".equals(uploadAImg.result)) {

						// 下载中的头像不显示，直接显示上传后的头像
						if (!isIconLoading) {
							// 显示上传后的头像
							userIcon.setImageBitmap(bitmap);
							iconProgressBar.setVisibility(View.GONE);
							userIcon.setVisibility(View.VISIBLE);
						}

						// 更新userInfo中的头像
						UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(activity).getUserInfo();
						userInfo.headPic = uploadAImg.headPic;

						RepositoryManager.getInstance().getOrderRepository(activity).saveUserInfo(userInfo);

						// 图片已经上传成功，设置标记
						isIconChanged = true;

						// On failure the temporary file stays in the temp folder.
						if (file != null && file.exists()) {
							file.delete();
						}
					}
				}

				Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 上传图片
	private void uploadAvatar() {

		try {
			if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
				// Builds <external storage>/efilm/efilm_tmp, and mkdirs creates any missing
				// levels. The file inside is named after the current time in milliseconds, e.g.
				// <millis>.jpg.
				String imageDirPath = Environment.getExternalStorageDirectory() + System.getProperty("file.separator") + TMP_DIR;

				File dirFile = new File(imageDirPath);
				dirFile.mkdirs();

				String imagePath = imageDirPath + System.getProperty("file.separator") + System.currentTimeMillis() + ".jpg";

				File imageFile = new File(imagePath);

				imageFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(imageFile);
				// The avatar is re-encoded at JPEG quality 80 before upload, whatever format it
				// was decoded from.
				pendingBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
				// The varargs order here must match the positional reads in uploadHeadPic.
				new HeadPicUploader(pendingBitmap, imageFile).execute(RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId, imageFile.getName(), imageFile);
			} else {
				// With no usable bitmap, nothing is uploaded, and the icon falls back to the
				// default image.
				Toast.makeText(activity, R.string.str_operation_failed, Toast.LENGTH_SHORT).show();
				userIcon.setImageResource(R.drawable.def_user_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// A path relative to the external storage root, two folder levels deep, used by uploadAvatar.
	public static String TMP_DIR = "efilm/efilm_tmp";

	// The dialog is created once and reconfigured on every call. Touching outside cannot cancel
	// it, but the back key can, and that cancels the latest update and logout tasks.
	private void ensureLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}

		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) also interrupts a task that is already running in the background.
				if (updateInfoTask != null && !updateInfoTask.isCancelled()) {
					updateInfoTask.cancel(true);
				}
				if (logoutTask != null && !logoutTask.isCancelled()) {
					logoutTask.cancel(true);
				}
				
			}
		});

	}

}
