/*
 * Shows a film's stills in a three-column grid whose cell size is worked out from the screen
 * width. onCreate sets the layout, finds views, wires listeners and then runs initData, which
 * computes the thumbnail size before showPics so the adapter gets the final dimensions. Tapping a
 * still opens the full-image viewer, and tapping a trailer opens the video player. When the player
 * returns "need_score", a rating dialog is shown, and committing it sends the score and viewing
 * times through CommitOrderTask.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FilmPicAdapter;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.ViewFile;
import com.mellerex.efilm.task.CommitOrderTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.util.StateHolder;
import com.mellerex.efilm.view.MyGridView;
import com.mellerex.efilm.view.dialog.BaseDialog;
import com.mellerex.efilm.view.dialog.RatingDialog;
import com.mellerex.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示剧照和预告片
 */
public class PicGridViewActivity extends BaseActivity implements
		View.OnClickListener 
{
	private Context context;

	private MyGridView gridView;
	private FilmPicAdapter adapter = null;
	private int columnCount = 3;
	private int spacing = 12;
	private int columnWidth;
	private int itemHeight;
	private int horizontalPadding;
	/**影片所有剧照*/
	private List<Film.FilmPic> filmPics;
	private List<ViewFile> viewFiles;
	private Film film;
	/**
	 * Filled from the video player's result and sent with the score.
	 */
	private int totalTime = 0;
	private int watchTime = 0;
	
	private ImageView backIcon;
	private TextView  titleText;

	/**
	 * The first call creates the adapter and sets a fixed column width with NO_STRETCH so
	 * thumbnails keep their computed size; later calls only swap in the new list.
	 */
	private void showPics(List<Film.FilmPic> list) {
		if (adapter == null) {
			adapter = new FilmPicAdapter(PicGridViewActivity.this, gridView, list);
			FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) gridView.getLayoutParams();
			parms.height = 1000000;
			parms.width = FrameLayout.LayoutParams.FILL_PARENT;
			adapter.setThumbHeight(itemHeight);
			adapter.setThumbWidth(columnWidth);
			gridView.setLayoutParams(parms);
			gridView.setColumnWidth(columnWidth);
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(columnCount);
		} else {
			adapter.setPicList(list);
		}
		gridView.setAdapter(adapter);
		gridView.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据屏幕宽度计算缩略图尺寸
	 */
	private void computeThumbSize() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen size is also stored in the static StateHolder fields for other code to read.
		StateHolder.first = metric.widthPixels;  			//屏幕宽度
		StateHolder.second = metric.heightPixels;  			//屏幕高度
		// Example: on a 1080 px wide screen where dipToPx(10) gives 30, the padding is 60, the
		// column width is (1080-60)/3 = 340, and the item height is ceil(340*1.5) = 510.
		horizontalPadding = DeviceInfo.dipToPx(this, 10) + DeviceInfo.dipToPx(this, 10);
		columnWidth = (metric.widthPixels - horizontalPadding) / columnCount;
		itemHeight = (int) Math.ceil(columnWidth * 1.5);
	}

	/**
	 * 查找控件
	 */
	private void findViews() {
		gridView = (MyGridView) findViewById(R.id.gv_pic);
		
		backIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		titleText = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * 注册事件
	 */
	private void setListeners() {
		
		// 得到点击的Item后启动预览图片的activity
		gridView.setOnItemClickListener(itemClickListener);
		
		backIcon.setOnClickListener(this);
	}

	/**
	 * 读取影片信息并显示
	 */
	private void initData() {
		computeThumbSize();
		// 获取传递过来的数据
		film = (Film) getIntent().getSerializableExtra("myFlim");
		// With no film extra, the title stays unset and the grid is never shown.
		if (null != film) {
			// Falls back to title when filmName is empty.
			String filmName = TextUtils.isEmpty(film.filmName) ? film.title
					: film.filmName;
			// 　影片的名称
			titleText.setText("" + filmName);
			// 影片的剧照集合
			filmPics = film.filmPics;
			// 影片的预告片集合
			viewFiles = film.viewFiles;
			
			showPics(filmPics);
		}
		
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item's tag decides what a tap opens; untagged items are ignored.
			if (view.getTag() != null) {
				if (view.getTag() instanceof ViewFile) {
				    // view.getTag()是预告片
					final ViewFile view_file = (ViewFile) view.getTag();
					// secureMode blocks repeated taps while it is set; a message with what 1000 is
					// posted to resetHandler after 500 ms.
					if (!EfilmApplication.instance.secureMode) {
						EfilmApplication.instance.secureMode = true;
						resetHandler.sendEmptyMessageDelayed(1000, 500L);
						
						Intent intent = new Intent(context, ShowVideoView.class);
						if (view_file != null) {
							intent.putExtra("view_file", view_file);
						}
						// 10001 is the request code that onActivityResult checks for the video
						// result.
						startActivityForResult(intent, 10001);
					}
				} else if (view.getTag() instanceof Film.FilmPic) {
				    //view.getTag()是剧照
					Intent intent = new Intent(context, ShowBigImageActivity2.class);
					Bundle bundle = new Bundle();
					// The viewer is opened at the tapped position, with URLs taken from film.pics
					// rather than from the filmPics list shown in the grid.
					bundle.putInt("position", position);
					/**影片名称**/
					intent.putExtra("filmName",film.title);

					ArrayList<String> urlStillsList = (ArrayList<String>) film.pics;
					bundle.putStringArrayList("stillsList", urlStillsList);
					
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Results without data, or from the still viewer, are ignored.
		if (data != null) {
			if (requestCode == 10001) {

				totalTime = data.getIntExtra("totalTime", 0);
				watchTime = data.getIntExtra("watchTime", 0);
				
				if(data.getBooleanExtra("need_score", false)){
					RatingDialog dialog = new RatingDialog(context);
					dialog.show();
					dialog.setTitle("看完了预告片，给个评分吧！");
					dialog.setCancelText("");
					dialog.setOkText("");
					dialog.setListener(scoreDialogListener);
				}
			}
		}
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_grid_view);
		context =this;
		findViews();
		setListeners();
		
		initData();
	}

	private RatingDialog.RatingCommitListener scoreDialogListener = new RatingDialog.RatingCommitListener() {
		@Override
		public void onRatingCommit(BaseDialog dialog, int button, float rating) {
			// Button 1 commits. The score is tied to the first trailer, and the rating is doubled
			// and truncated, so 3.5 stars gives grade 7.
			if (button == 1) {
				String videoId = film.viewFiles.get(0).viewFileId;
				String videoName = film.title;

				String apnType = NetworkUtil.getApnType(context);
				if ("2".equals(apnType) || "3".equals(apnType) || !"5".equals(apnType)) {
				}

				String chargeMode =  "3";

				int scoreType = 1;
				int scoreGrade = (int) (rating * 2);
				CommitOrderTask commitOrderTask = new CommitOrderTask(
						(Activity) context, new TaskCallback() {

							@Override
							public void onPreExecute() {
							}

							@Override
							public void onPostExecute(Object o) {
								deliverResult((BaseResult) o);
							}

							public void deliverResult(BaseResult result) {
								if (result != null) {
									// Result "00" means the score was accepted; otherwise the
									// server's reason is shown.
									if ("00".equals(result.result)) {
										
										Toast.makeText(PicGridViewActivity.this,"", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(PicGridViewActivity.this,result.reason,Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(PicGridViewActivity.this,"",Toast.LENGTH_SHORT).show();
								}
							}
						});
				// Every argument is passed as a string, in the order the task expects.
				commitOrderTask.execute(videoId, videoName, chargeMode,  totalTime+"", watchTime+"", scoreType+"", scoreGrade+"");
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.iv_leftIcon:
                finish();
                break;
			
			default:
				break;
		}
		
	}
}
