/*
 * Plays a film clip full screen in a MyVideoView and finishes with a result once playback
 * completes. onCreate binds the view and runs initData, which starts LoadFilmTask. Its result is
 * sorted by bit rate into the three-slot filmViews array, pickFilmView chooses a slot by network
 * type, and playFilmView starts it. A touch shows a freshly built controller popup: handler
 * message 0 refreshes its progress every second, and a delayed message 1 hides it. savedPosition
 * is shared by the progress loop, quality switching and the onPause/onResume pair, which persist
 * it per filmId in the settings repository.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.FilmView;
import com.mellerex.efilm.model.FilmViewResult;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.CancelQosTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyVideoView;
import com.mellerex.efilm.view.VerticalSeekBar;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;

/**
 * 
 * 影片播放页
 * 
 */
public class ShowVideoView extends BaseActivity2 implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener{
	private String tag = ShowVideoView.class.getSimpleName();
	private Activity activity;
	private LoadingDialog loadingDialog;
	/**
	 * Kept from the load task so finishWithResult can return it and fetchSerialNo can read its
	 * serialNo.
	 */
	private FilmViewResult filmViewResult;
	/**
	 * Slots by quality: 0 standard, 1 high, 2 maximum, filled by handleFilmViewResult; a slot with
	 * no matching clip stays null.
	 */
	private FilmView filmViews[];
	private final int hideDelayMillis = 5000;//弹出菜单的显示时间
	private View controllerView;
	private MyVideoView videoView = null;
	private PopupWindow controllerPopup = null;
	private TextView maxHighQualityView;
	private TextView highQualityView;
	private LinearLayout volumeLayout;
	private VerticalSeekBar volumeSeekBar;
	private TextView qualityLabel;
	private TextView standQualityView;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private SeekBar progressSeekBar;
	private ImageButton playPauseButton;
	private ImageButton soundButton;
	private LinearLayout qualityItemLayout;
	private LinearLayout qualityLayout;
	/**
	 * Playback position in milliseconds; refreshed each second by the progress loop, persisted in
	 * onPause, reloaded in onResume and used by playFilmView to resume after a quality switch.
	 */
	private int savedPosition = 0;
	/**
	 * Index into filmViews of the clip being played; it also selects the quality label text.
	 */
	private int qualityIndex;
	/**
	 * Set by finishWithResult; when true, onPause stores position 0 for this film.
	 */
	private boolean isComplete;
	/**
	 * Set by onError; it suppresses the completed result and the position save.
	 */
	private boolean playFailed;
	/**
	 * Toggled by the play/pause button and passed to updatePlayButton to pick its icon.
	 */
	private boolean isPlaying = false;
	private final int qualityCount=3;
	private String filmId;
	private EfilmApplication app;
	private CancelQosTask serialNoTask;

	/**
	 *处理返回事件
	 * @param iscom 是否已经结束观看了
	 */
	private void finishWithResult(boolean iscom) {
		Logger2.info("film", "file isComplete : " + iscom);
		isComplete=iscom;
		// Only a completed run sets result code 2 with the duration, the completion flag and the
		// loaded FilmViewResult; otherwise the activity finishes without setting a result here.
		if(iscom){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("totalTime", videoView.getDuration());
			bundle.putInt("watchTime", videoView.getDuration());
			bundle.putBoolean("isComplete",iscom);
			bundle.putSerializable("FilmViewResult", filmViewResult);
			intent.putExtras(bundle);
			setResult(2, intent);
		}
		finish();
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		videoView = (MyVideoView) findViewById(R.id.videoView);
	}

	private void setListeners() {

	}


	/**
	 * Order matters: filmViews must exist before LoadFilmTask fills it, and videoView must already
	 * be bound by findViews.
	 */
	private void initData() {
		filmViews=new FilmView[qualityCount];
		setupVideoView();
		setupControls();
		isPlaying=false;
		// The "vfilmId" extra is both the id sent to the load task and the key for the stored
		// playback position.
		filmId = getIntent().getStringExtra("vfilmId");
		new LoadFilmTask(this).execute(filmId);
	}

	private void setupVideoView() {
		// The view is sized to the full screen width and height from DeviceInfo, and this activity
		// registers itself for the prepared, error and completion callbacks.
		int videoWidth = DeviceInfo.getScreenSize(activity)[0];
		int videoHeight = DeviceInfo.getScreenSize(activity)[1];
		videoView.setLayoutParams(new LinearLayout.LayoutParams(
				videoWidth, videoHeight));
		videoView.setKeepScreenOn(true);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
	}


	private void inflateController() {
		// Each call inflates a fresh controller layout and wraps it in a new full-size
		// PopupWindow, so the fields below always point at the views of the current popup.
		controllerView = getLayoutInflater().inflate(R.layout.video_controller, null);
		playPauseButton = (ImageButton) controllerView.findViewById(R.id.imgBtnPlayOrPause);
		soundButton = (ImageButton) controllerView.findViewById(R.id.imgBtnSound);
		volumeLayout = (LinearLayout) controllerView.findViewById(R.id.ll_verSeekBar);
		qualityItemLayout = (LinearLayout) controllerView.findViewById(R.id.ll_qualityItem);
		qualityLayout = (LinearLayout) controllerView.findViewById(R.id.ll_quality);
		volumeSeekBar = (VerticalSeekBar) controllerView.findViewById(R.id.verSeekBar);
		maxHighQualityView = (TextView) controllerView.findViewById(R.id.tv_maxHighQalty);
		highQualityView = (TextView) controllerView.findViewById(R.id.tv_highQalty);
		standQualityView = (TextView) controllerView.findViewById(R.id.tv_standQalty);
		qualityLabel = (TextView) controllerView.findViewById(R.id.tv_quality);
		currentTimeView = (TextView) controllerView.findViewById(R.id.tvCrnTime);
		totalTimeView = (TextView) controllerView.findViewById(R.id.tvTime);
		progressSeekBar = (SeekBar) controllerView.findViewById(R.id.seekBar);
		controllerPopup = new PopupWindow(controllerView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	}




	private void setPlayPauseListener() {
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removing message 1 cancels a pending auto-hide while the user interacts; only
				// the branch that starts playback schedules a new one.
				handler.removeMessages(1);
				// When isPlaying is true the click starts playback, otherwise it pauses; the flag
				// is flipped afterwards and the icon follows the new value.
				if(isPlaying){
					videoView.start();
					scheduleHide();
				}else{
					videoView.pause();
				}

				isPlaying=!isPlaying;
				updatePlayButton(isPlaying);
			}
		});

		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				scheduleHide();
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				handler.removeMessages(1);
			}
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Only user drags seek; the progress loop's own setProgress calls arrive with
				// fromUser false and so do not make the player seek.
				if (fromUser) {
					videoView.seekTo(progress);
				}
			}
		});

		soundButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.removeMessages(1);
				AudioManager am;
				// The maximum and current music-stream volume are read on each press so the
				// vertical bar matches changes made with the hardware keys; then the bar is
				// toggled.
				am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int mMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int mVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				volumeSeekBar.setMax(mMaxVolume);
				volumeSeekBar.setProgress(mVolume);
				if(volumeLayout.getVisibility()==View.VISIBLE){
					volumeLayout.setVisibility(View.INVISIBLE);
				}else{
					volumeLayout.setVisibility(View.VISIBLE);
				}
			}});


		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar seekBar) {
				handler.removeMessages(1);
			}
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				AudioManager am;
				am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Each progress step is applied to the music stream at once; FLAG_PLAY_SOUND plays
				// the system feedback tone.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {}
		});

		qualityLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.removeMessages(1);
				if(qualityItemLayout.getVisibility()==View.VISIBLE){
					qualityItemLayout.setVisibility(View.INVISIBLE);
				}else{
					qualityItemLayout.setVisibility(View.VISIBLE);
				}
			}});


		// All three quality views share one listener, which tells them apart by view id.
		maxHighQualityView.setOnClickListener(qualityClickListener);
		highQualityView.setOnClickListener(qualityClickListener);
		standQualityView.setOnClickListener(qualityClickListener);


		/**
		 * 得到焦点
		 */
		controllerPopup.setFocusable(true);
		// With the popup focusable, its content view receives key events, so the back-key listener
		// below can close the controller instead of the activity.
		controllerView.setFocusableInTouchMode(true);

		controllerView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Releasing a tap anywhere on the controller closes it; other touch actions are
				// left unhandled.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideController();
					return true;
				}
				return false;
			}
		});


		controllerView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideController();
					return true;
				}
				return false;
			}
		});
		controllerPopup.setAnimationStyle(R.style.SharePopupItemStyleAnimation);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is a self-rescheduling loop: it updates the seek bar and time labels,
			// keeps the position in savedPosition and posts itself again after 1000 ms until
			// onDestroy removes it. Message 1 is the delayed auto-hide posted by scheduleHide.
			switch (msg.what) {
				case 0:
					savedPosition=updateProgress();
					sendEmptyMessageDelayed(0, 1000);
					break;
				case 1:
					hideController();
					break;
			}
			super.handleMessage(msg);
		}

	};

	View.OnClickListener qualityClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The FilmView to play comes from the view's tag, which updateQualityViews sets only
			// on views with a playable URL; playFilmView then seeks to savedPosition, so playback
			// continues at the current time.
			switch (v.getId()) {
				case R.id.tv_maxHighQalty:
					qualityIndex=2;//最高画质
					break;
				case R.id.tv_highQalty:
					qualityIndex=1;//高画质
					break;
				case R.id.tv_standQalty:
					qualityIndex=0;//标准画质
					break;
			}
			hideController();
			startLoading();
			playFilmView((FilmView)v.getTag());
		}
	};

	private void updateQualityViews() {
		// The quality views exist only after inflateController has run.
		if(maxHighQualityView==null || highQualityView==null || standQualityView==null) return;
		// All three options start hidden, and only slots holding a non-empty URL are shown, so the
		// menu lists just the qualities that can play.
		maxHighQualityView.setVisibility(View.GONE);
		highQualityView.setVisibility(View.GONE);
		standQualityView.setVisibility(View.GONE);
		FilmView stand=filmViews[0];
		if(stand!=null && !TextUtils.isEmpty(stand.filmViewUrl)){
			standQualityView.setTag(stand);
			standQualityView.setVisibility(View.VISIBLE);
		}
		FilmView high=filmViews[1];
		if(high!=null && !TextUtils.isEmpty(high.filmViewUrl)){
			highQualityView.setTag(high);
			highQualityView.setVisibility(View.VISIBLE);
			
		}
		FilmView max=filmViews[2];
		if(max!=null && !TextUtils.isEmpty(max.filmViewUrl)){
			maxHighQualityView.setTag(max);
			maxHighQualityView.setVisibility(View.VISIBLE);
		}
		
		switch (qualityIndex) {
			case 0://标准
				qualityLabel.setText(R.string.str_video_stand_quality);
				break;
			case 1://高清
				qualityLabel.setText(R.string.str_video_high_quality);
				break;
			case 2://超清
				qualityLabel.setText(R.string.str_video_max_high_quality);
				break;
		}

	}

	/**
	 * Starts at high quality (1), or standard (0) when mobile data is not allowed, then steps down
	 * one slot per try, wrapping from 0 to 2, for at most three tries. Example: starting at 1 with
	 * slot 1 empty and slot 0 filled returns slot 0 with qualityIndex 0. If every slot is empty it
	 * returns the last slot checked (slot 2), and playFilmView then shows its error toast.
	 */
	private FilmView pickFilmView() {
		//自动判断网络，默认启用高清
		qualityIndex=1;
		if(!NetworkUtil.isMobileDataAllowed(activity)){
			qualityIndex=0;//如果有可能是3g，则改成标准画质
		}
		//查找可用的地址
		FilmView usableView=null;
		for(int i=0;i<qualityCount;i++){
			usableView = filmViews[qualityIndex];
			if( usableView==null || TextUtils.isEmpty(usableView.filmViewUrl) ){
				//如果是空的，降级使用
				qualityIndex--;
				if(qualityIndex<0)qualityIndex=2;
			}else{
				break;
			}
		}
		return usableView;
	}

	private void showControls() {
		updateQualityViews();
		updatePlayButton(isPlaying);
		// The seek bar range is the duration in milliseconds, the same unit the progress loop and
		// seekTo use.
		progressSeekBar.setMax(videoView.getDuration());
		handler.sendEmptyMessage(0);
	}

	/**
	 * 第一次设置视屏播放控制的 UI的对话框
	 */

	private void setupControls() {
		inflateController();
		setPlayPauseListener();
	}

	/**
	 * 显示可控菜单
	 */
	private void showController() {
		// Any shown popup is dismissed and dropped first; then a new one is built, filled and
		// shown at the bottom of the video view.
		hideController();
		setupControls();
		showControls();
		controllerPopup.update();
		//显示底部
		controllerPopup.showAtLocation(videoView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 隐藏可控菜单
	 */
	private void hideController() {
		// The popup is set to null after dismissing, which is why showController always rebuilds
		// it through setupControls.
		if (controllerPopup != null && controllerPopup.isShowing()) {
			controllerPopup.dismiss();
			controllerPopup = null;
		}
	}

	/**
	 * 定时发送隐藏控件的消息
	 */
	private void scheduleHide() {
		// Delivered as message 1 after 5000 ms unless a control removes it first.
		handler.sendEmptyMessageDelayed(1, hideDelayMillis);
	}

	/**
	 * 把毫秒格式化为播放时间
	 * 
	 * @param millis
	 * @return
	 */
	private String formatTime(int millis) {
		// Example: 3725000 ms is 3725 s, giving h 1, m 2, s 5 and "1:02:05"; 125000 ms gives
		// "02:05" because the hour field is dropped when it is zero.
		int seconds = millis / 1000;
		int s = seconds % 60;
		int m = (seconds / 60) % 60;
		int h = seconds / 3600;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s).toString()
				: String.format("%02d:%02d", m, s).toString();
	}

	/**
	 * 更新播放的进度
	 * 
	 * @return 当前播放的进度
	 */
	private int updateProgress() {
		int positon = videoView.getCurrentPosition();
		int duration = videoView.getDuration();

		if (progressSeekBar != null) {
			progressSeekBar.setProgress(positon);
			int percent = videoView.getBufferPercentage();
			// Secondary progress turns the buffered percentage into milliseconds: 50 percent of a
			// 120000 ms clip marks 60000.
			progressSeekBar.setSecondaryProgress(percent * duration / 100);
		}

		if (currentTimeView != null) {
			currentTimeView.setText(formatTime(positon));
		}

		if (totalTimeView != null) {
			totalTimeView.setText(formatTime(duration));
		}
		return positon;
	}

	/**
	 * 更新播放按钮的图标
	 */
	private void updatePlayButton(boolean isPause) {
		// true shows the video_play icon, false the video_pause icon.
		if (isPause) {
			playPauseButton.setImageResource(R.drawable.video_play);
		} else {
			playPauseButton.setImageResource(R.drawable.video_pause);
		}
	}

	/**
	 * 播放视屏
	 */
	public void playFilmView(FilmView filmView2) {
		// A null clip or one without a URL only shows a toast and leaves the current playback
		// untouched.
		if(filmView2==null || TextUtils.isEmpty(filmView2.filmViewUrl) ){
			//影片地址不对，影片无法播放！
			AppUtils.showToastMessage(activity, "片花地址不存在，请稍后 再试");
			return;
		}
		if (null != videoView) {
			// The running video is stopped before the new URI is set, and a saved position above 0
			// is applied with seekTo before start.
			videoView.stopVideo();
			videoView.setVideoURI(Uri.parse(filmView2.filmViewUrl));
			videoView.requestFocus();
			if (savedPosition > 0) {
				videoView.seekTo(savedPosition);
			}
			videoView.start();
		}
	}




	/**
	 * 隐藏加载对话框
	 */
	@Override
	public void dismissDialog() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Starts CancelQosTask with the loaded result's serial number before finishing.
		fetchSerialNo();
		// After a playback error the run is not reported as completed.
		finishWithResult(!playFailed);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置窗口为全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The no-title feature and the window flags are set before setContentView, because Android
		// requires window features to be requested before any content is added.
		setContentView(R.layout.video_view);
		super.onCreate(savedInstanceState);

		app = (EfilmApplication) getApplicationContext();
		activity = this;
		app.adShown = true;
		// videoView must be bound before initData configures it.
		findViews();
		setListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		Logger2.warn(tag, "@@...yxt...on onDestroy!"+videoView.getCurrentPosition());
		super.onDestroy();
		// Both handler messages are removed so the progress loop and a pending auto-hide do not
		// run after the activity is destroyed.
		handler.removeMessages(0);
		handler.removeMessages(1);
		if(videoView.isPlaying()){
			videoView.stopVideo();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		hideLoadingIfActive();
		playFailed = true;
		// Returning false makes MediaPlayer call onCompletion next, which finishes without a
		// completed result after an error.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger2.warn(tag, "@@...yxt...onPause!"+videoView.getCurrentPosition());
		savedPosition = videoView.getCurrentPosition();
		// Saved only when a URI was set and playback did not fail (the failed player reports 0).
		// The position is stored per filmId, and 0 after completion so the next run starts over.
		if(videoView.getVideoUri()!=null && !playFailed){
			if( isComplete ) {
				RepositoryManager.getInstance().getSettingsRepository(this).setVideoPosition(filmId, 0);
			} else { 
				RepositoryManager.getInstance().getSettingsRepository(this).setVideoPosition(filmId, savedPosition);
			} 
		}
		// The controller is dismissed and playback paused only after the position has been read
		// and saved.
		hideController();
		videoView.pause();
	}
	



	@Override
	public void onPrepared(final MediaPlayer mp) {
		hideLoadingIfActive();
		// The controller is shown once the main queue goes idle after preparation; returning false
		// removes the idle handler so it runs once per prepare, and the auto-hide is scheduled
		// right after.
		android.os.Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			public boolean queueIdle() {
				showController();
				scheduleHide();
				return false;
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.warn(tag, "@@...yxt...on resume ..."+savedPosition);
		// The stored position for this film replaces savedPosition; a value above 0 resumes
		// playback there.
		savedPosition = RepositoryManager.getInstance().getSettingsRepository(this)
		.getVideoPosition(filmId);
		Logger2.warn(tag, "@@...yxt...on onResume ..."+savedPosition);
		if(savedPosition>0){
			videoView.seekTo(savedPosition);
			videoView.start();
		}

	       
		  	// The orientation is only logged.
		  	int orientation = getResources().getConfiguration().orientation;
	        if(orientation ==Configuration.ORIENTATION_LANDSCAPE) {
	        	Logger2.debug(tag,"@@...yxt...@@HHHHHHHHHHHHHHHHHHHHHHH---heng ping ");
	        }else if(orientation ==Configuration.ORIENTATION_PORTRAIT){
	        	Logger2.verbose(tag,"@@...yxt...SSSSSSSSSSSSSSSSSSSSSSS---shu ping");
	        
	        }
	}

	@Override
	protected void onStop() {
		Logger2.warn(tag, "@@...yxt...on stop!"+videoView.getCurrentPosition());
		super.onStop();
		Logger2.warn(tag, "@@...yxt...on stop2!");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Releasing a touch on the video area shows the controller; the event is still passed to
		// the base class.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				showController();
				break;
		}
		return super.onTouchEvent(event);
	}

	// 加载影片的信息
	class LoadFilmTask extends BaseAsyncTask {
		/**
		 * Used for the service call and for the error dialog.
		 */
		private Context context;

		public LoadFilmTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog stays up until onPrepared, onError or the error path in
			// handleFilmViewResult hides it.
			startLoading();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return queryFilmViews((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleFilmViewResult((FilmViewResult) result);
		}

		protected FilmViewResult queryFilmViews(String... params) {
			FilmViewResult result = null;
			try {
				//判断是否是移动网络
				result = NetworkUtil.isCellularNetwork(activity)?CinemaService.getFilmView(context,params[0],"4")
						:CinemaService.getFilmView(context,params[0],"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleFilmViewResult(FilmViewResult result) {
			String errorResaon="网络异常或片花地址不存在，请稍后再试";
			if(result!=null){
				filmViewResult=result;
				errorResaon=result.reason;
				// Only result code "00" with a non-empty list is played; other results show their
				// own reason, and a null result shows the default network message.
				if("00".equals(result.result) && result.filmViews!=null && result.filmViews.size()>0){
					//按码率把片花归入对应的画质位置
					for(FilmView item:result.filmViews ){
						// Each item goes to the first slot whose rate text it contains, checked in
						// the order "200", "400", "800". A later item for the same slot replaces
						// an earlier one, and items matching none are dropped.
						if(item==null || TextUtils.isEmpty(item.codeRate))continue;
						if(item.codeRate.contains("200")){//标清
							filmViews[0]=item;
						}else if(item.codeRate.contains("400")){//高清
							filmViews[1]=item;
						}else if(item.codeRate.contains("800")){//超清
							filmViews[2]=item;
						}
					}
					playFilmView(pickFilmView());
					return;
				}
			}
			ShowVideoView.this.hideLoadingIfActive();
			AppUtils.showDialogWithOptions(context, getString(R.string.alert_title),
					errorResaon,
					getString(R.string.confirm), false,
					null, new MessageDialog.MenuClickListener() {
						@Override
						public void onMenuClick(MessageDialog dialog, int which) {
							switch (which) {
								// Choice 1 of the dialog closes the player without a completed
								// result.
								case 1:
									finishWithResult(false);
									break;
							}
						}
					}, false);
		}
	}

	private void startLoading() {
		// Any showing dialog is hidden first; an exception from showing the new one is printed and
		// ignored.
		hideLoadingIfActive();
		try {
			showLoadingDialog(getString(R.string.load_ing));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideLoadingIfActive() {
		// Dialogs are not touched once the activity is finishing.
		if( isFinishing() ) return;
		dismissDialog();
	}

	private void showLoadingDialog(String msg) {
		ensureLoadingDialog();
		// A dialog that is already showing is dismissed and shown again with the new text.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog.show();
		loadingDialog.setProgressText(msg);
	}

 	private void fetchSerialNo() { 
		// The callback ignores the task's result.
		serialNoTask = new CancelQosTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(Object result) {
				handleResult((BaseResult) result);
			}
			public void handleResult(BaseResult result) { 
			}


		});

		// A missing serial number is sent as an empty string.
		String serialNo = filmViewResult.serialNo != null ? filmViewResult.serialNo : "";
		serialNoTask.execute(serialNo);
	}

	private void ensureLoadingDialog() {
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(activity);
		}
		// The dialog can be dismissed with the back key but not by touching outside it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true); 
	}
}
