/*
 * Lists the video files attached to a film passed in as the serialized "film" extra, with
 * pull-to-refresh and paging turned off. Tapping a row opens ShowVideoView for that file with
 * request code 10001 and remembers the file in pendingFile. When the player returns data for that
 * request, the watch times are stored. If the remembered file's isPreview is "1", a rating dialog
 * opens, and its listener sends the rating through CommitOrderTask and reports the result in a
 * toast.
 */
package com.mellerex.efilm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ViewFileListAdapter;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.ViewFile;
import com.mellerex.efilm.task.CommitOrderTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.dialog.BaseDialog;
import com.mellerex.efilm.view.dialog.RatingDialog;
import com.mellerex.view.pullableview.PullableListView;

public class FileDetailVideoesListActivity extends BaseActivity implements View.OnClickListener {

	ListView listView;
	Context context;
	ViewFileListAdapter adapter;
	Film film;
	ViewFile selectedFile;
	/**整个播放时长 */
	private int totalTime=0;
	/**实际观看时长 */
	private int watchTime=0;
	
	private ImageView backIcon;
	private TextView titleText;
	/**
	 * The file most recently sent to the player; onActivityResult and the rating listener both
	 * read it.
	 */
	private ViewFile pendingFile;
	
	private void initData(){
		
	}
	
	private void initViews(){
		listView = (ListView) findViewById(R.id.video_listView);
		backIcon = (ImageView) findViewById(R.id.iv_leftIcon);
		titleText = (TextView) findViewById(R.id.tv_title);
		//不支持下拉刷新和上啦分页
		((PullableListView)listView).setCanPullDown(false);
		((PullableListView)listView).setCanPullUp(false);

		backIcon.setOnClickListener(this);
		titleText.setText("预告片及拍摄花絮");
		
		// Uses the same film.viewFiles list that the click handler indexes by position, so rows
		// and files line up.
		adapter = new ViewFileListAdapter(context,film.viewFiles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewFile file = film.viewFiles.get(position);
				selectedFile = file;
				
				// While the shared secureMode flag is true, taps are ignored. The tap sets the
				// flag and queues message 1000 on resetHandler after 500 ms.
				if(!EfilmApplication.instance.secureMode){
					EfilmApplication.instance.secureMode = true;
	        		resetHandler.sendEmptyMessageDelayed(1000,500);
					Intent intent = new Intent(context, ShowVideoView.class);
					if(file!=null){
						//播放器id
						intent.putExtra("vfilmId", file.viewFileId);
						pendingFile = file;
					}
					// Request code 10001 is the one onActivityResult checks before reading the
					// watch times.
					startActivityForResult(intent, 10001);
				}
			}
		});
	}


	private void loadFilmFromIntent() {
		film = (Film) getIntent().getSerializableExtra("film");
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// When the player returns no intent, nothing is read and no rating dialog appears. Missing
		// extras leave both times at 0.
		if(intent!=null){
			if(requestCode == 10001){
				this.totalTime = intent.getIntExtra("totalTime", 0);
				this.watchTime = intent.getIntExtra("watchTime", 0);
				boolean needRate = pendingFile != null && "1".equals(pendingFile.isPreview);
				
				if(needRate){
					RatingDialog dialog = new RatingDialog(context);
					dialog.show();
					dialog.setTitle("看完了预告片，给个评分吧！");
					dialog.setCancelText("放弃");
					dialog.setOkText("评好了");
					dialog.setListener(ratingListener);
				}
			}
		}
		
	}
	
	private RatingDialog.RatingCommitListener ratingListener=new RatingDialog.RatingCommitListener() {
		@Override
		public void onRatingCommit(BaseDialog dialog, int btnId, float rating) {
			// Only button 1 sends a rating; other buttons just close the dialog.
			if (btnId == 1) {
				String viewFileId = pendingFile.viewFileId;
				String title = pendingFile.title;
				String apnType = NetworkUtil.getApnType(context);
				String netWorkType = "1";
				if ("2".equals(apnType)||"3".equals(apnType)) {
					netWorkType = "1";
				} else if ("5".equals(apnType)) {
					netWorkType = "2";
				}
				
				CommitOrderTask task = new CommitOrderTask(FileDetailVideoesListActivity.this, new TaskCallback() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onPostExecute(Object result) {
						onResult((BaseResult) result);
					}
					
					public void onResult(BaseResult result) {
						// A null result shows a generic failure toast; a non-null result shows
						// success only for code "00" and otherwise the server's reason.
						if (result != null) {
							if ("00".equals(result.result)) {
								Toast.makeText(context, "评分成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, result.reason, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "评分失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// The rating is doubled and truncated before sending, so 3.5 becomes 7 and 2.25
				// becomes 4. The times are the values from the last player result.
				task.execute(new String[]{viewFileId,title,"3",totalTime+"",watchTime+"","1",""+(int)(rating*2)});
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The back icon closes the list without going through any confirmation.
		case R.id.iv_leftIcon:
			finish();
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_film_detail_videoes_list);
		context = this;
		
		// The film must be loaded before initViews, because the adapter is built
		// from film.viewFiles.
		loadFilmFromIntent();
		initViews();
		initData();
		
		
	}

}
