/*
 * Shows the detail introduction for one micro film taken from the host activity's intent and
 * offers a video button and an expandable plot text. onCreateView inflates the layout, binds the
 * views and listeners and then fills them by calling showFilmInfo. The video button starts
 * ShowVideoView for a result. When that screen returns a FilmViewResult with a serial number,
 * onActivityResult runs a CancelQosTask with that number and shows the returned reason in a toast
 * when the result code is "00". plotExpanded tracks the plot toggle and is cleared when the view
 * or fragment is destroyed.
 */
package com.mellerex.efilm.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.ShowVideoView;
import com.mellerex.efilm.adapter.FilmPicAdapter;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.FilmViewResult;
import com.mellerex.efilm.model.MicroFilm;
import com.mellerex.efilm.task.CancelQosTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.view.MyGridView;
import com.mellerex.efilm.view.RemoteImageView;

/**
 * 微电影详细页的介绍Fragment，包括剧照九宫格、视频按钮和微电影的相关信息
 *
 */
public class MicroFilmIntroduceFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = MicroFilmIntroduceFragment.class.getSimpleName();

	private Activity activity;
	private FilmPicAdapter picAdapter = null ;


	//以下信息涉及到需要动态更新的变量
	private TextView filmTypeText;
	private TextView directorText;
	private TextView actorText;
	private TextView languageText;
	private TextView timeLengthText;
	private TextView showDateText;
	private TextView attributeText;
	private TextView statText;
	private TextView  plotText;

	private TextView scoreIntText;
	private TextView scoreFloatText;

	private RemoteImageView filmImageView;
	private MyGridView picGrid;
	private ImageView videoButton;
	private ImageView checkAllPlotButton;//主要是显示剧情简介全文的一个按钮

	/**
	 * Set only from the video screen's returned extras. requestFilmView relies on it and on its
	 * serialNo being non-null.
	 */
	private FilmViewResult filmViewResult ;//视频页返回的信息，这里主要用来判断流水号
	private CancelQosTask viewTask;
	/**
	 * Starts false, so the first tap on the plot button expands the text.
	 */
	private boolean plotExpanded = false;
	
	/**
	 * 上页页面过度过来的微电影资源
	 */
	private MicroFilm film;

	/**
	 * 绑定监听函数
	 */
	private void bindListeners() {
		checkAllPlotButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		picGrid.setOnItemClickListener(picItemClickListener);
	}

	private void bindViews(View view) {
		checkAllPlotButton = (ImageView) view.findViewById(R.id.checkAllPlotText);

		plotText = (TextView) view.findViewById(R.id.plotTextView);
		filmTypeText = (TextView) view.findViewById(R.id.tv_film_type);
		directorText = (TextView) view.findViewById(R.id.tv_film_direct);
		actorText = (TextView) view.findViewById(R.id.tv_film_actor);
		languageText = (TextView) view.findViewById(R.id.tv_language);
		timeLengthText = (TextView) view.findViewById(R.id.tv_time_length);
		showDateText = (TextView) view.findViewById(R.id.tv_show_date);
		attributeText = (TextView) view.findViewById(R.id.tv_film_attri);
		statText = (TextView) view.findViewById(R.id.tv_stat);

		scoreIntText = (TextView) view.findViewById(R.id.commitScoreInt);
		scoreFloatText = (TextView) view.findViewById(R.id.commitScoreFloat);

		filmImageView = (RemoteImageView) view.findViewById(R.id.filmImage);
		picGrid = (MyGridView) view.findViewById(R.id.gv_pic);
		videoButton = (ImageView) view.findViewById(R.id.iv_video_btn);
	}
	
	private AdapterView.OnItemClickListener picItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	private void requestFilmView(){
		viewTask = new CancelQosTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {
			}

			public void onBaseResult(BaseResult result) {
				// Only a result code of "00" shows the reason. Other results and a null result are
				// dropped silently.
				if(result!=null && result.result.equals("00")){
					Toast.makeText(activity, result.reason, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onPostExecute(Object obj) {
				onBaseResult((BaseResult) obj);
			}
		});
		// Run only from onActivityResult after it has checked filmViewResult and its serialNo.
		viewTask.execute(filmViewResult.serialNo);
	}

	private void showFilmInfo() {
		// The film arrives as a Serializable extra. When it is missing, every view keeps its
		// layout defaults.
		film = (MicroFilm) getActivity().getIntent().getSerializableExtra("myFlim");
		// The plot button starts disabled.
		checkAllPlotButton.setEnabled(false);
		//如果film不是空的说明是：某个影片
		if (film != null) {
			filmImageView.setDefaultImage(R.drawable.def_img_4_3);
			filmImageView.setImageUrl(film.imgUrl);
			filmTypeText.setText("这里是微电影的影片类型");
			directorText.setText("微电影的导演");
			actorText.setText("微电影的演员们");
			languageText.setText("");
			timeLengthText.setText("");
			showDateText.setText("");
			statText.setVisibility(View.GONE);

			plotText.setText("       这里是微电影的剧情简介");
			scoreIntText.setVisibility(View.GONE);
			scoreFloatText.setVisibility(View.GONE);
			picGrid.setVisibility(View.GONE);
			// The video button appears only when the film has a non-empty video id.
			if(!TextUtils.isEmpty(film.filmViewId))
				videoButton.setVisibility(View.VISIBLE);
			else
				videoButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is handled here. The checks only require returned extras holding a
		// FilmViewResult with a serial number.
		if (data == null || data.getExtras() == null) {
			return; // 视频页按返回键退出时没有返回数据
		}
		filmViewResult = (FilmViewResult) data.getExtras().getSerializable("FilmViewResult");
		if(filmViewResult!=null && filmViewResult.serialNo!=null){
			requestFilmView();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_video_btn:
				Intent intent = new Intent(getActivity(),ShowVideoView.class);
				// The id extra is added only when it is non-null, so ShowVideoView may start
				// without it.
				if(film.filmViewId!=null){
					intent.putExtra("",film.filmViewId);
				}
				getActivity();
				// Request code 1 marks the video screen. onActivityResult does not compare it.
				startActivityForResult(intent,1);
				break;

			case R.id.checkAllPlotText:
				if(!plotExpanded){
					checkAllPlotButton.setImageResource(R.drawable.plot_up);
					plotExpanded = true;
					// Expanding removes the ellipsis and the single-line limit. Collapsing back to
					// three lines does not restore the ellipsis.
					plotText.setEllipsize(null);
					plotText.setSingleLine(false);
				}else {
					checkAllPlotButton.setImageResource(R.drawable.plot_down);
					plotExpanded = false;
					plotText.setLines(3);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root, the layout parameters of the inflated root are not applied from its
		// parent.
		View view = inflater.inflate(R.layout.micro_film_introduce_fragment, null);
		activity = getActivity();
		bindViews(view);
		bindListeners();
		showFilmInfo();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		plotExpanded = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Cleared here as well as in onDestroy, so a recreated view with a collapsed plotText
		// starts with the flag in the same state.
		plotExpanded = false;
	}

}
