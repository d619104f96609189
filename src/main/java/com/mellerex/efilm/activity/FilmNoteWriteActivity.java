/*
 * Lets the user write or edit a short note for a movie, save it, and share it. onCreate reads the
 * movie id, name, poster, existing note text and optional FilmNote from the launching Intent,
 * fills the editor and picture, and routes every button to onClick. A TextWatcher keeps the
 * remaining-length counter and contentChanged current, and isContentValid applies the same length
 * rule before any save or share. Each save or share path sets shareType and calls submitNote,
 * which starts PostFilmNoteTask. handleBack decides whether to ask before leaving and what result
 * to hand back.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.FilmNote;
import com.mellerex.efilm.sharesdk.service.ShareServiceHelper;
import com.mellerex.efilm.sharesdk.service.platform.ShareCallback;
import com.mellerex.efilm.sharesdk.service.platform.SinaShare;
import com.mellerex.efilm.sharesdk.service.platform.TencentShare;
import com.mellerex.efilm.sharesdk.service.platform.WeixinShare;
import com.mellerex.efilm.sharesdk.service.platform.YixinShare;
import com.mellerex.efilm.view.RemoteImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.UnsupportedEncodingException;

public class FilmNoteWriteActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG=FilmNoteWriteActivity.class.getSimpleName();
	//分享到的平台
	TencentShare tencentShare;
	/**
	 * tencentShare and sinaShare are fetched once in onCreate, and onClick, onResume and
	 * onActivityResult all ask them for isAuthorized, so both must be set before any of those run.
	 */
	private SinaShare sinaShare;

	private TextView yixinShareBtn;
	private TextView weixinShareBtn;
	private TextView tencentShareBtn;
	private ImageView tencentIcon;
	private ImageView sinaIcon;

	EditText noteContent;
	TextView noteSizeText;
	String posterUrl;
	RemoteImageView picView;
	String movieName;
	String movieContent;
	String movieContentTime;
	/**
	 * handleBack reads this: while it is false, changed text brings up the confirmation dialog
	 * instead of returning a result.
	 */
	boolean hasSaved;
	/**
	 * Holds this so the anonymous listeners and Runnables can pass the Activity as a Context.
	 */
	Activity activity;
	int shareType=1;//1为保存电影笔记，2为分享微微博，3为分享到微信和易信
	private String movieId;
	/**
	 * Index passed in as share_film_note_index, or -1 when the extra is absent; handleBack hands
	 * it back unchanged in the result.
	 */
	private int noteIndex;
	private FilmNote filmNote;
	boolean contentChanged=false;//笔记内容是否改变

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {


		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				String text=s.toString();
				// An absent movie_content extra makes equals(null) false, so any edit then counts
				// as a change; typing the exact original text back resets the flag.
				if(text.equals(getIntent().getStringExtra("movie_content"))){
					contentChanged=false;//内容没有改变
				}else{
					contentChanged=true;//内容已改变
				}
				// GBK bytes are halved, so a Chinese character (2 bytes) costs 1 and two ASCII
				// letters cost 1. For example, 10 Chinese characters plus 4 letters give 20+4=24
				// bytes, which is 12 used and 108 left; a negative remainder shows the error text
				// instead of a number.
				int surplusNum=120-text.getBytes("gbk").length/2;
				if(surplusNum>=0){
					noteSizeText.setText(getString(R.string.input_number_remain, surplusNum));
				}else{
					noteSizeText.setText(R.string.input_conntent_error);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Both title icons go to onClick: the left one acts like the back key, and the right one saves
	 * with shareType 1.
	 */
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.str_writenote_title);
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		rightIcon.setImageResource(R.drawable.icon_save);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Every result is first offered to each share object that is still unauthorized, so its
		// authorization flow can finish; only after that is the picture-picker result (request
		// code 50) handled.
		if(sinaShare!=null && !sinaShare.isAuthorized()){
			sinaShare.handleActivityResult(requestCode, resultCode, data);
		}
		if(tencentShare!=null && !tencentShare.isAuthorized()){
			tencentShare.handleActivityResult(requestCode, resultCode, data);
		}

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 50:
				if(data!=null){
					// SelectFilmPicAct returns the index of the chosen picture in
					// filmNote.filmPics; a missing extra gives -1, which leaves posterUrl and the
					// picture as they were.
					int picPosition=data.getIntExtra("film_pic_position", -1);
					if(picPosition>=0 && filmNote!=null && filmNote.filmPics!=null && filmNote.filmPics.size()>0){
						// Replacing posterUrl also changes the picture sent with microblog shares
						// and the fallback used by the image listener in onCreate.
						posterUrl=filmNote.filmPics.get(picPosition).picUrl;
						String picLog="@@...yxt... pic="+posterUrl;
						picView.setImageUrl(posterUrl);//显示图片
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			handleBack();
			break;
		case R.id.iv_rightIcon:
			shareType=1;//保存笔记
			submitNote();
			break;
		case R.id.share_webs_1:
			// Microblog sharing needs at least one of the two targets authorized; with neither,
			// the user is only warned and nothing is saved.
			if(!tencentShare.isAuthorized() && !sinaShare.isAuthorized()){//都未授权
				Toast.makeText(activity, getString(R.string.submit_filmnote_warning2),
						Toast.LENGTH_SHORT).show();
			}else{
				if(isContentValid()){//电影内容合法
					// The note is saved first with shareType 2, then sent to each authorized
					// target on its own, so one target can be skipped while the other still
					// receives it.
					shareType=2;
					submitNote();

					//腾讯微博分享
					if(tencentShare.isAuthorized()){
						String shareMsg=getString(R.string.film_note_share_msg,movieName, noteContent.getText().toString());
						new ShareTencentTask(this).execute(shareMsg,posterUrl);
					}
					//新浪微博分享
					if(sinaShare.isAuthorized()){
						String shareMsg=getString(R.string.film_note_share_msg,movieName,noteContent.getText().toString());
						RepositoryManager.getInstance();
						RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo();
						RepositoryManager.getInstance();
						RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo();
						// Both callbacks show their Toast through runOnUiThread, and the failure
						// Toast adds the WeiboException message.
						sinaShare.share(shareMsg,posterUrl, new RequestListener() {

							@Override
							public void onComplete(String arg0) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(
												activity,
												getString(R.string.sina_weibo)
														+ getString(R.string.share_to_success),
												Toast.LENGTH_SHORT).show();
									}
								});
							}

							@Override
							public void onWeiboException(final WeiboException error) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(
												activity,
												getString(R.string.sina_weibo)
														+ getString(R.string.share_to_failed)
														+ ":"
														+ error.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						});

					}
				}else{
					Toast.makeText(activity, getString(R.string.submit_filmnote_warning),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.share_yixinfriends_1:
			shareToPlatform("yx");
			break;
		case R.id.share_weixinfriends_1:
			shareToPlatform("wx");
			break;
		case R.id.write_note_img:
			// The picker opens only when the FilmNote has at least one picture; its choice comes
			// back through onActivityResult with request code 50.
			if(filmNote!=null && filmNote.filmPics!=null && filmNote.filmPics.size()>0){
				Intent intent=new Intent(activity,SelectFilmPicAct.class);
				intent.putExtra("share_film_note", filmNote);
				startActivityForResult(intent, 50);
			}else{
				Toast.makeText(activity, getString(R.string.str_no_film_pic),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.webs_img_1:
			// Authorization starts only when the account is not yet authorized, so tapping an
			// authorized icon does nothing; the icon image itself changes only in onResume.
			if(!tencentShare.isAuthorized()){//未授权进行授权。。。。
				tencentShare.authorize(new ShareCallback() {

					@Override
					public void onSuccess() {
						Toast.makeText(activity,getString(R.string.auth_success),Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(String msg) {
						Toast.makeText(activity,getString(R.string.auth_failed),Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		case R.id.webs_img_2:
			// Same flow as the other icon, except that the failure Toast also shows the message
			// passed to onFailure.
			if(!sinaShare.isAuthorized()){//未授权进行授权。。。。
				sinaShare.authorize(new ShareCallback() {

					@Override
					public void onSuccess() {
						Toast.makeText(activity,getString(R.string.auth_success),Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(String msg) {
						Toast.makeText(activity,getString(R.string.auth_failed)+":"+msg,Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到易信或微信分享界面
	 */
	private void shareToPlatform(final String platform) {
		// Only "yx" and "wx" are checked for installation; an empty code returns at once with no
		// message.
		if (TextUtils.isEmpty(platform)) {
			return;
		}
		ShareServiceHelper.init();
		YixinShare yixinShare = ShareServiceHelper.getYixinShare(activity);
		ShareServiceHelper.init();
		WeixinShare weixinShare = ShareServiceHelper.getWeixinShare(activity);
		if("yx".equals(platform)){
			// If the chosen app is missing, the user is told and nothing is sent or saved.
			if(!yixinShare.isInstalled()){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, getString(R.string.yixin_install_msg), Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
		}else if("wx".equals(platform)){
			if(!weixinShare.isInstalled()){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, getString(R.string.weixin_install_msg), Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
		}
		
		// Sending runs on the UI thread, and every Toast from here goes through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			public void run() {
				// The text is checked before sending, and the note is saved with shareType 3 only
				// after the text has been handed to the chosen app.
				if (isContentValid()) {
					final String shareMsg = getString(
							R.string.film_note_share_msg, movieName,
							noteContent.getText().toString());
					if (!TextUtils.isEmpty(shareMsg)) {
						if ("wx".equals(platform)) {
							weixinShare.sendText(shareMsg, true);
						} else if ("yx".equals(platform)) {
							yixinShare.sendText(shareMsg, true);
						}
						shareType = 3;
						submitNote();
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity,
									getString(R.string.submit_filmnote_warning),
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		});
		
	}

	//检查文本长度是否超标
	final boolean isContentValid(){
		// Valid means 1 to 120 units of halved GBK bytes. Empty text leaves 120 and is rejected, a
		// single ASCII letter gives 1/2 = 0 units and is rejected too, and two letters leave 119
		// and pass; if GBK encoding throws, surplusNum stays 0 and the text counts as valid.
		boolean isValid=false;
		String text=noteContent.getText().toString();
		int surplusNum=0;
		try {
			surplusNum = 120 - text.getBytes("gbk").length/2;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(surplusNum>=0 && surplusNum<120){
			isValid=true;
		}
		return isValid;
	}

	//返回键怎么处理
	private void handleBack(){
		// With no edit it simply finishes and sets no result.
		if(contentChanged){//内容有改变
			if(!hasSaved){//没保存
				// Yes finishes without setting a result, so the edit is dropped; Cancel has a null
				// listener, so it only closes the dialog and the screen stays.
				new AlertDialog.Builder(activity)
				.setTitle(R.string.str_coupon_tip)
				.setMessage(getString(R.string.save_ornot))
				.setPositiveButton(R.string.alert_dialog_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.setNegativeButton(R.string.alert_dialog_cancel, null).show();
				return;
			}
			// The result carries noteIndex plus the current values of the movieContent and
			// movieContentTime fields.
			Intent resultIntent=new Intent();
			resultIntent.putExtra("share_film_note_index", noteIndex);
			resultIntent.putExtra("movie_content", movieContent);
			resultIntent.putExtra("movie_content_time", movieContentTime);
			setResult(Activity.RESULT_OK, resultIntent);
		}
		finish();
	}

	//保存笔记到我的笔记或者创建新的笔记
	final void submitNote(){//shareType=1为保存电影笔记，2为分享微微博，3为分享到微信和易信
		// Also called from shareToPlatform, on the UI thread like every other caller.
		if(isContentValid()){//电影内容合法
			// The task gets id, name and current text in that order; invalid text only shows the
			// warning, so callers reach no task without valid content.
			PostFilmNoteTask postTask =new PostFilmNoteTask(this);
			postTask.execute(movieId, movieName, noteContent.getText().toString());
		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, getString(R.string.submit_filmnote_warning),
							Toast.LENGTH_SHORT).show();
				}
			});
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.write_film_note);

		super.onCreate(savedInstanceState);
		activity = this;

		noteSizeText = (TextView) findViewById(R.id.film_noteSize);
		noteContent = (EditText) findViewById(R.id.film_noteContent);
		picView = (RemoteImageView) findViewById(R.id.write_note_img);
		yixinShareBtn=(TextView) findViewById(R.id.share_yixinfriends_1);
		weixinShareBtn=(TextView) findViewById(R.id.share_weixinfriends_1);
		tencentShareBtn=(TextView) findViewById(R.id.share_webs_1);
		tencentIcon =(ImageView) findViewById(R.id.webs_img_1);
		sinaIcon =(ImageView) findViewById(R.id.webs_img_2);
		picView.setOnClickListener(this);
		yixinShareBtn.setOnClickListener(this);
		weixinShareBtn.setOnClickListener(this);
		tencentShareBtn.setOnClickListener(this);
		tencentIcon.setOnClickListener(this);
		sinaIcon.setOnClickListener(this);

		//初始化微博分享服务
		ShareServiceHelper.init();
		sinaShare =ShareServiceHelper.getSinaShare(activity);
		ShareServiceHelper.init();
		tencentShare=ShareServiceHelper.getTencentShare(activity);

		// Every input comes from the launching Intent, and posterUrl also serves as the image
		// fallback and the picture sent with microblog shares.
		posterUrl=getIntent().getStringExtra("movie_poster");//电影海报图片连接
		movieId=getIntent().getStringExtra("movie_id");//电影id
		movieName=getIntent().getStringExtra("movie_name");//电影名
		movieContent=getIntent().getStringExtra("movie_content");//电影笔记
		movieContentTime=getIntent().getStringExtra("movie_content_time");//电影笔记添加时间
		noteIndex=getIntent().getIntExtra("share_film_note_index", -1);//笔记索引
		filmNote=(FilmNote) getIntent().getSerializableExtra("share_film_note");
		picView.setScaleType(ImageView.ScaleType.FIT_XY);
		picView.setDefaultImage(R.drawable.def_img_4_3);
		// The FilmNote's first picture is used when its URL is non-empty, otherwise the poster;
		// for example, a note with no pictures loads posterUrl directly.
		String imgUrl=(filmNote!=null && filmNote.filmPics!=null && filmNote.filmPics.size()>0 && !TextUtils.isEmpty(filmNote.filmPics.get(0).picUrl))?
				filmNote.filmPics.get(0).picUrl:posterUrl;
		picView.loadImage(imgUrl, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			// On both cancel and failure the view falls back to posterUrl.
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				picView.setImageUrl(posterUrl);//显示图片
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				picView.setImageUrl(posterUrl);//显示图片
			}
		});

		// Text equal to the click_into_write string counts as a placeholder, not a note, so the
		// editor starts empty with the full 120 shown.
		if(movieContent!=null && !getString(R.string.click_into_write).equals(movieContent)){
			try {
				noteContent.setText(movieContent);//电影笔记
				noteContent.setSelection(movieContent.length());
				int surplusNum=120-movieContent.getBytes("gbk").length/2;
				noteSizeText.setText(getString(R.string.input_number_remain, surplusNum));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			noteSizeText.setText(getString(R.string.input_number_remain, 120));
		}

		// The watcher is attached only after the initial text is set, so loading an existing note
		// does not mark it as changed.
		noteContent.addTextChangedListener(textWatcher);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Icons are refreshed on every resume, so they show authorization granted while the user
		// was away from this screen.
		if(tencentShare.isAuthorized()){
			tencentIcon.setImageResource(R.drawable.share_icon_tencent_weibo);
		}else{
			tencentIcon.setImageResource(R.drawable.share_icon_tencent_weibo2);
		}
		if(sinaShare.isAuthorized()){
			sinaIcon.setImageResource(R.drawable.share_icon_sina_weibo);
		}else{
			sinaIcon.setImageResource(R.drawable.share_icon_sina_weibo2);
		}
	}

}
