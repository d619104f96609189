/*
 * Shows one film's details, taken from the host activity's intent extra "myFlim": poster, type,
 * director, cast, language, duration, release date, attributes, attendance rate, score, plot, a
 * grid of stills and a video button. onCreateView inflates the layout and then runs bindViews,
 * bindListeners and bindFilmData in that order, because the later two use the view fields the
 * first one fills. Tapping a still or the video button starts another activity with request code
 * 1. onActivityResult reads a FilmViewResult from whatever comes back and, if it has a serial
 * number, runs a CancelQosTask with it. plotExpanded is shared by both plot click targets so that
 * they toggle one state.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.statistics.ClickStatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ShowBigImageActivity;
import com.mellerex.efilm.activity.ShowVideoView;
import com.mellerex.efilm.adapter.FilmPicAdapter;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmViewResult;
import com.mellerex.efilm.task.CancelQosTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.MyGridView;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class FilmIntroduceFragment extends Fragment implements View.OnClickListener {

	private final static String TAG = FilmIntroduceFragment.class.getSimpleName();
	//获取控件
	private RemoteImageView posterImage;

	// 片种
	private TextView filmTypeText;
	// 导演
	private TextView directorText;
	// 主演
	private TextView actorText;
	// 语言
	private TextView languageText;
	// 时长
	private TextView durationText;
	// 上映日期
	private TextView showDateText;
	// 电影属性
	private TextView filmAttrText;
	// 上座率
	private RelativeLayout statLayout;
	private TextView statText;
	// 评分
	private RelativeLayout scoreLayout;
	// 评分的整数部份
	private TextView scoreIntText;
	// 评分的小数部份
	private TextView scoreFloatText;
	// 剧情简介中的全部文本
	private TextView plotText;

	// 剧照图片视图
	private MyGridView picGrid;
	// 视频的按钮图片
	private ImageView videoButton;

	// 剧情简介展开按钮
	private ImageView plotToggleIcon;
	// 最外层
	private ScrollView scrollView;

	/**
	 * Filled in onActivityResult; submitViewRequest sends its serialNo to the task.
	 */
	private FilmViewResult viewResult;

	/**
	 * Cached in onCreateView and used as the context for the task and its toast.
	 */
	private Activity activity;

	private CancelQosTask viewTask;

	// 剧照适配器
	private FilmPicAdapter picAdapter = null;

	/**
	 * Stays null when the intent has no "myFlim" extra; the click handlers read it without a null
	 * check.
	 */
	private Film film;

	/* 全部文本是否显示 */
	private boolean plotExpanded = false;

	/**
	 * Must run before bindListeners and bindFilmData, which use every field set here.
	 */
	private void bindViews(View parent) {
		// 获取外层的scrollView
		scrollView = (ScrollView) parent.findViewById(R.id.filmScrollView);
		// 获得剧情简介展开的按钮图片
		plotToggleIcon = (ImageView) parent
				.findViewById(R.id.checkAllPlotText);
		// 剧情简介中的全部文本
		plotText = (TextView) parent.findViewById(R.id.plotTextView);

		filmTypeText = (TextView) parent.findViewById(R.id.tv_film_type);
		directorText = (TextView) parent.findViewById(R.id.tv_film_direct);
		actorText = (TextView) parent.findViewById(R.id.tv_film_actor);
		languageText = (TextView) parent.findViewById(R.id.tv_language);
		durationText = (TextView) parent.findViewById(R.id.tv_time_length);
		showDateText = (TextView) parent.findViewById(R.id.tv_show_date);
		filmAttrText = (TextView) parent.findViewById(R.id.tv_film_attri);

		statLayout = (RelativeLayout) parent.findViewById(R.id.rl_stat);
		statText = (TextView) parent.findViewById(R.id.tv_stat);

		scoreLayout = (RelativeLayout) parent.findViewById(R.id.rl_score);
		scoreIntText = (TextView) parent.findViewById(R.id.commitScoreInt);

		scoreFloatText = (TextView) parent.findViewById(R.id.commitScoreFloat);
		posterImage = (RemoteImageView) parent.findViewById(R.id.filmImage);
		picGrid = (MyGridView) parent.findViewById(R.id.gv_pic);

		videoButton = (ImageView) parent.findViewById(R.id.iv_video_btn);

	}

	/**
	 * 初始化剧照列表
	 * 
	 */
	private void initGridView(List<Film.FilmPic> filmPics) {
		// The log reads element 0, so callers must pass a non-empty list; bindFilmData only calls
		// this when filmPics has items.
		Logger2.warn("FilmPlotFragment", "@@...yxt...initGridView:"
				+ filmPics.get(0));
		// The adapter is built once, and only then are the column count and stretch mode set;
		// later calls just swap its list.
		if (picAdapter == null) {
			picAdapter = new FilmPicAdapter(getActivity(), picGrid, filmPics);

			picGrid.setNumColumns(4);
			picGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		} else {
			picAdapter.setPicList(filmPics);

		}

		picGrid.setAdapter(picAdapter);
		picGrid.setVisibility(View.VISIBLE);
	}

	private void bindListeners() {
		plotToggleIcon.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		picGrid.setOnItemClickListener(picClickListener);
		plotText.setOnClickListener(this);

	}

	/**
	 * Opens the still viewer at the tapped position with the film title and the list of picture
	 * URLs.
	 */
	private AdapterView.OnItemClickListener picClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ClickStatistics.onEvent("0610020321", "\u70b9\u51fb\u5f71\u7247-\u6b63\u5728\u70ed\u6620-\u5f71\u7247\u8be6\u60c5-\u67e5\u770b\u5267\u7167", null);
			List<Film.FilmPic> filmPics = ((FilmPicAdapter) parent.getAdapter()).getPicList();
			Logger2.warn(TAG, "@@...kyt...zhai:pics size hot:" + filmPics);
			Intent intent = new Intent(getActivity(), ShowBigImageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			intent.putExtra("filmName", film.title);
			// bindFilmData builds film.pics from filmPics in the same order, so the grid position
			// points at the same still in this list.
			bundle.putStringArrayList("stillsList", (ArrayList<String>) film.pics);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);		
		}
	};

	/**
	 * The callback shows the task result's reason as a toast, but only when the result code is
	 * "00"; a null result shows nothing.
	 */
	private void submitViewRequest() {
		viewTask = new CancelQosTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(Object result) {
				deliverResult((BaseResult) result);
			}

			public void deliverResult(BaseResult result) {
				if (result != null && result.result.equals("00")) {
					Toast.makeText(activity, result.reason, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The caller checks that serialNo is not null before calling here.
		viewTask.execute(viewResult.serialNo);
	}

	private void bindFilmData() {
		// 获取传递过来的影片对象
		film = (Film) getActivity().getIntent()
				.getSerializableExtra("myFlim");
		// A film whose description is not "" starts collapsed at 3 lines; a null film, or an empty
		// description, disables the expand icon instead.
		if (film != null && !"".equals(film.description)) {
			plotText.setLines(3);
		}else {
			plotToggleIcon.setEnabled(false);
		}
		if (film != null) {
			// 获得影片的海报
			posterImage.setDefaultImage(R.drawable.def_img_4_3);
			posterImage.setImageUrl(film.imgUrl);
			// 获取影片的数据给控件
			// 获取影片的片种
			filmTypeText.setText(film.filmType);
			// 获取影片的导演
			directorText.setText(film.director);
			// 获取影片的主演
			actorText.setText(film.actor);
			// 获取影片的语言
			languageText.setText(film.language);
			// 获取影片的时长
			durationText.setText(film.duration);
			// 获取影片的上映日期
			showDateText.setText(film.showDate);

			String rate = film.ticketingRate;
			// A null or empty rate is shown as "0%" inside the stat_string format.
			if (TextUtils.isEmpty(rate)) {
				rate = "0%";
			}
			statText.setText(getActivity().getResources().getString(
					R.string.stat_string, rate));

			// The pieces from StringUtils.splitComma are joined with " / ". For the pieces 2D and
			// IMAX the loop builds "2D / IMAX / ", and the trim below cuts the last three
			// characters to give "2D / IMAX".
			String attr = "";
			String attrs[] = new String[0];
			if (! TextUtils.isEmpty(film.filmAttr)) {
				attrs = StringUtils.splitComma(film.filmAttr);
			}
			for (int i = 0; i < attrs.length; i++) {
				attr += attrs[i] + " / ";
			}

			if (attr != null && attr.length() > 3) {
				attr = attr.substring(0, attr.length() - 3);
			}

			// 获取影片的属性
			if (!TextUtils.isEmpty(attr)) {
				filmAttrText.setText(attr);
			}
			// 获取影片的剧情简介
			plotText.setText("       " + film.description);
			// 获取评分
			if (film.grades != null && film.grades.size() > 0) {
				// The first grade is split only when it has exactly three characters and a dot
				// after index 0. For "8.5" the dot is at index 1, so the integer view shows "8"
				// and substring(1,3) gives ".5", dot included. Other forms such as "10" or ".55"
				// show whole in the integer view.
				if (film.grades.get(0).grade == null) {
					scoreIntText.setVisibility(View.GONE);
					scoreFloatText.setVisibility(View.GONE);

				} else if (film.grades.get(0).grade.length() == 3
						&& film.grades.get(0).grade.indexOf(".") > 0) {
					scoreIntText.setVisibility(View.VISIBLE);
					scoreFloatText.setVisibility(View.VISIBLE);
					String _int = film.grades.get(0).grade.substring(0, film.grades.get(0).grade.indexOf("."));
					String _float = film.grades.get(0).grade.substring(1, 3);
					scoreIntText.setText(_int);
					scoreFloatText.setText(_float);
				} else {
					scoreIntText.setVisibility(View.VISIBLE);
					scoreIntText.setText(film.grades.get(0).grade);
					scoreFloatText.setVisibility(View.GONE);
				}
			} else {
				scoreIntText.setVisibility(View.GONE);
				scoreFloatText.setVisibility(View.GONE);
			}
			// 获取影片的剧照列表
			if (film.filmPics != null && !film.filmPics.isEmpty()) {
				picGrid.setVisibility(View.VISIBLE);
				initGridView(film.filmPics);
			} else {
				picGrid.setVisibility(View.GONE);
			}
			
			// Rebuilds film.pics from the stills' URLs, which the still click handler passes to
			// the viewer.
			if(film.filmPics != null && !film.filmPics.isEmpty()) {
				film.pics = new ArrayList<String>();
				for(int i=0;i<film.filmPics.size();i++) {
					film.pics.add(film.filmPics.get(i).picUrl);
				}
			}

			// 根据影片的视频列表显示视频按钮
			if (film.viewFiles != null && !film.viewFiles.isEmpty()
					&& film.viewFiles.get(0) != null) {
				if (!TextUtils.isEmpty(film.viewFiles.get(0).viewFileId)) {
					videoButton.setVisibility(View.VISIBLE);
				} else {
					videoButton.setVisibility(View.GONE);
				}
			}

			// 有dataType时显示上座率和评分
			if (!TextUtils.isEmpty(film.dataType)) {
				statLayout.setVisibility(View.VISIBLE);
				scoreLayout.setVisibility(View.VISIBLE);
			} else {
				statLayout.setVisibility(View.GONE);
				scoreLayout.setVisibility(View.GONE);
			}
		}
		
		// Posts a scroll to the top 200 ms later, after the new content has been laid out; the
		// Handler uses the looper of the thread that runs onCreateView.
		new Handler().postDelayed(new Runnable() {	
			@Override
			public void run() {
				scrollView.scrollTo( (int)scrollView.getX(), 0);
				
			}
		}, 200);

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both started activities use request code 1 and the code is not checked here. A null data
		// or missing extras throws, and the catch drops that and any other exception, so nothing
		// is sent.
		try {
			viewResult = (FilmViewResult)data.getExtras().getSerializable("FilmViewResult");
			
			if(viewResult != null && viewResult.serialNo != null) {
				submitViewRequest();
			}
		}catch (Exception e) {
		}

	
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_video_btn:		
			intent = new Intent(getActivity(), ShowVideoView.class);
			// Only the first video file's id is passed to the player.
			if(film.viewFiles != null) {
				intent.putExtra("vfilmId", film.viewFiles.get(0).viewFileId);			
			}
						
			startActivityForResult(intent, 1);
			break;
		// The plot text and the arrow icon share this toggle. Expanding removes the ellipsis and
		// allows many lines; collapsing goes back to 3 lines and the down arrow.
		case R.id.plotTextView:
			if (!plotExpanded) {
				plotToggleIcon.setImageResource(R.drawable.plot_up);
				plotExpanded = true;
				plotText.setEllipsize(null);
				plotText.setSingleLine(false);

			} else {
				plotToggleIcon.setImageResource(R.drawable.plot_down);
				plotExpanded = false;
				plotText.setLines(3);
			}
			break;
		case R.id.checkAllPlotText:

			if (!plotExpanded) {
				plotToggleIcon.setImageResource(R.drawable.plot_up);
				plotExpanded = true;
				plotText.setEllipsize(null);
				plotText.setSingleLine(false);

			} else {
				plotToggleIcon.setImageResource(R.drawable.plot_down);
				plotExpanded = false;
				plotText.setLines(3);
			}
			break;

		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not applied against the
		// container.
		View  view = inflater.inflate(
				R.layout.film_introduce_fragment, null);
		activity = getActivity();
		bindViews(view);
		bindListeners();
		bindFilmData();

		return view;
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();		
		// Resetting here and in onDestroyView keeps the flag in step with bindFilmData, which
		// always starts a recreated view collapsed at 3 lines.
		plotExpanded = false;
	}

	@Override
	public void onDestroyView() {	
		super.onDestroyView();
		plotExpanded = false;
	}


	

}
