/*
 * Lets a signed-in user rate a film and write a comment about it, then posts the comment. onCreate
 * binds the views, attaches the listeners and fills in the film from the "myFlim" extra. The
 * rating bar turns a star value into a tip word and a score, and the text watcher shows how many
 * of 140 characters remain. The submit button checks that the trimmed text has at least 6
 * characters, then submitComment runs AddCommentTask with the score as an integer. On an accepted
 * reply the callback builds critic from the server's first entry and hides the keyboard; after 300
 * ms handler returns critic and tipMsg to the caller with result code 3.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.AddCommentResult;
import com.mellerex.efilm.model.Critics;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.task.AddCommentTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Title: 添加评论页面
 * </p>
 * 
 */

public class AddCommentActivity extends BaseActivity2 implements
		View.OnClickListener {

	private EditText et_content;
	private Button addCommentBtn;
	private ImageView iv_leftIcon;
	private ImageView iv_rightIcon;
	private TextView tv_title;
	private TextView editRemind, tv_tipstr;
	private RatingBar myRatingBar;
	private Activity activity;
	private AddCommentTask mTask;
	private LoadingDialog loadingDialog;
	/**
	 * Film passed in the "myFlim" extra; its title heads the screen, and its title and filmId are
	 * sent with the comment.
	 */
	private Film flim;
	/**
	 * Held on a 0–10 scale as twice the star rating; onClick truncates it to an int, so 4.5 stars
	 * gives 9.0 and then "9".
	 */
	private float score = 5;
	/**
	 * Built only for a "00" reply that has entries; a "405" reply leaves it null.
	 */
	private Critics critic;
	/**
	 * Message handed back to the caller in the "tipMsg" extra.
	 */
	private String tipMsg;

	private void findViews() {
		iv_leftIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		iv_rightIcon = (ImageView) findViewById(R.id.iv_rightIcon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_content = (EditText) findViewById(R.id.editComment);
		myRatingBar = (RatingBar) findViewById(R.id.myRatingBar);
		addCommentBtn = (Button) findViewById(R.id.addCommentBtn);
		editRemind = (TextView) findViewById(R.id.editRemind);
		tv_tipstr = (TextView) findViewById(R.id.tv_tipstr);
		// Focus is requested here so the keyboard scheduled in initData opens on the comment box.
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();

	}

	private void setListeners() {
		iv_leftIcon.setOnClickListener(this);
		addCommentBtn.setOnClickListener(this);
		myRatingBar
				.setOnRatingBarChangeListener(onRatingBarChangeListener);
		et_content.addTextChangedListener(tw); // 添加输入框内容改变的监听器。

		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView txtview, int actionid,
					KeyEvent event) {
				// The Done key is consumed by making the box unfocusable; returning true skips the
				// default action.
				if (actionid == EditorInfo.IME_ACTION_DONE) {
					et_content.setFocusable(false);
					return true;
				}
				return false;
			}
		});
		et_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSoftInputDelayed();
			}
		});

	}

	/**
	 * Must run after setListeners: setRating(3.5f) fires the rating listener, so the
	 * tip starts as "比较好" and score as 7.
	 */
	private void initData() {

		Intent intent = getIntent(); // 设置界面上显示的电影名字。
		flim = (Film) intent.getSerializableExtra("myFlim");
		if (flim != null)
			tv_title.setText(flim.title);
		iv_leftIcon.setImageResource(R.drawable.flim_deatil_back);
		iv_leftIcon.setVisibility(View.VISIBLE);
		myRatingBar.setRating(3.5f);
		showSoftInputDelayed();

	}
	private void showSoftInputDelayed() {
		/* 弹出软键盘 */
		final Timer timer = new Timer();
		// The Timer runs the task once after 500 ms on its own thread, then cancels itself.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_content
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_content, 0);
				timer.cancel();
			}
		}, 500);
	}
	

	/**
	 * 5.编辑评分
	 */
	private RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			String s = "";
			// Upper bounds are checked in order, so 2.5 stars falls to "一般般" and gives a score of
			// 5; a rating above 5 would leave the tip empty.
			if (rating <= 1) {
				s = "很差";
			} else if (rating <= 2) {
				s = "凑合";
			} else if (rating <= 3) {
				s = "一般般";
			} else if (rating <= 4) {
				s = "比较好";
			} else if (rating <= 5) {
				s = "完美";
			}
			tv_tipstr.setText(s);
			score = rating * 2;

		}
	};

	/**
	 * 6.编辑输入框内容
	 */
	private TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows 140 minus the current length; 130 characters typed shows 10.
			int count2 = 140 - s.length();
			editRemind.setVisibility(View.VISIBLE);
			editRemind.setText("还可以输入" + count2 + "个字");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 7.向服务器提交评论
	 * 
	 * @param score
	 * @param content
	 */
	private void submitComment(final String score, final String content) {
		LoginUserInfo loginUserInfo = RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo();
		String mail = loginUserInfo.userId;
		String phone = loginUserInfo.userPhone;
		mTask = new AddCommentTask(this, new TaskCallback() {
			// Set only when the reply is accepted; it makes the fixed success message replace the
			// server's text.
			boolean succeeded = false;

			@Override
			public void onPreExecute() {
				showLoading("正在发表中");
			}

			@Override
			public void onPostExecute(Object data) {
				deliverResult((AddCommentResult) data);
			}

			public void deliverResult(AddCommentResult data) {
				dismissDialog();
				// Defaults to the failure string and is replaced by the server's reson when that
				// is non-empty.
				tipMsg = getString(R.string.str_operation_failed);
				if (data != null) {
					tipMsg = TextUtils.isEmpty(data.reson) ? tipMsg
							: data.reson;
					// 提交评论成功
					if (("00".equals(data.result) && data.critics.size() > 0)
							|| "405".equals(data.result)) {
						// Only a "00" reply with entries builds critic. A "405" reply still hides
						// the keyboard, counts as success and closes the screen, but returns no
						// critic.
						if ("00".equals(data.result) && data.critics.size() > 0) {
							critic = new Critics();
							critic.content = content;
							critic.score = score;
							// Each field is copied from the first returned entry, with a null
							// replaced by "" so the caller gets non-null strings; praiseNum always
							// starts at "0".
							if (data.critics.size() > 0
									&& data.critics.get(0).headPic != null) {
								critic.headPic = data.critics.get(0).headPic;
							} else {
								critic.headPic = "";
							}
							if (data.critics.size() > 0
									&& data.critics.get(0).createTime != null) {
								critic.createTime = data.critics.get(0).createTime;
							} else {
								critic.createTime = "";
							}
							if (data.critics.size() > 0
									&& data.critics.get(0).userName != null) {
								critic.userName = data.critics.get(0).userName;
							} else {
								critic.userName = "";
							}
							if (data.critics.size() > 0
									&& data.critics.get(0).id != null) {
								critic.id = data.critics.get(0).id;
							} else {
								critic.id = "";
							}
							if (data.critics.size() > 0
									&& data.critics.get(0).userId != null) {
								critic.userId = data.critics.get(0).userId;
							} else {
								critic.userId = "";
							}

							critic.praiseNum = "0";
						}
						// toggleSoftInput flips the keyboard's state, so here it hides the
						// keyboard if it is showing.
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						// The screen closes after 300 ms through handler's message 0, which sets
						// the result and finishes.
						handler.sendEmptyMessageDelayed(0, 300);
						succeeded = true;
					}

				}
				if (succeeded) {
					tipMsg = "评论成功,等待系统审核";
				}

			}
		});

		// If userId or userPhone is null, only a toast is shown and the built task never runs.
		if (phone == null || mail == null)
			showToast("请先登录");
		else{
			// Argument order: content, score, film title, current timestamp in seconds, userId,
			// phone, filmId.
			mTask.execute(content, score, flim.title, StringUtils.getTimestampSeconds(),
					mail, phone, flim.filmId);
		}
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private void showLoading(String text) {
		initLoadingDialog();
		// A dialog that is already showing is dismissed and shown again so it carries the new
		// text.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(text);
	}

	@Override
	public void dismissDialog() {
		if (loadingDialog == null || !loadingDialog.isShowing())
			return;
		loadingDialog.dismiss();
	}

	private void initLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
		}

		// The back key can cancel the dialog, but a touch outside it cannot.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			// Taps are ignored while secureMode is set; it is set here and message 1000 is queued
			// on resetHandler after 500 ms.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				/* 关闭软键盘 */
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}

			 break;
			case R.id.addCommentBtn:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				// Length is checked on the trimmed text, so five characters padded with spaces
				// still fail the six-character minimum.
				if (et_content.getText().toString().trim() == null
						|| et_content.getText().toString().trim().equals("")) {
					Toast.makeText(this, "发表内容不能为空", Toast.LENGTH_SHORT)
							.show();
					break;
				} else if (et_content.getText().toString().trim().length() < 6) {
					Toast.makeText(this, "影评字数不能少于6个字",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// The int cast drops any fraction of the score before it is sent as a string.
				submitComment(String.valueOf((int) score), et_content
						.getText().toString().trim());
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		activity = AddCommentActivity.this;
		findViews();
		// findViews must run first, because setListeners and initData use the views it assigns.
		setListeners();
		initData();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				intent.putExtra("critic", critic);
				intent.putExtra("tipMsg", tipMsg);
				// The caller receives result code 3 with the "critic" and "tipMsg" extras.
				setResult(3, intent);
				AddCommentActivity.this.finish();
				break;
			}
		}
	};
}
