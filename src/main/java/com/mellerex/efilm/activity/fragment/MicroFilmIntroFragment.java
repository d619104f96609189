/*
 * Shows one micro film's introduction: poster, text fields, an expandable plot and a video button.
 * onCreateView reads the film from the host activity's intent under "myFlim" and fills the views
 * with fixed placeholder texts, hiding several fields. The video button starts ShowVideoView for a
 * result. When that returns a FilmViewResult with a serial number, onActivityResult runs a
 * CancelQosTask, and its FilmViewToastCallback shows the outcome. plotExpanded tracks the plot
 * toggle and is reset when the view or the fragment is destroyed.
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

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FilmPicGridAdapter;
import com.mellerex.efilm.activity.ShowVideoView;
import com.mellerex.efilm.model.FilmViewResult;
import com.mellerex.efilm.model.MicroFilm;
import com.mellerex.efilm.task.CancelQosTask;
import com.mellerex.efilm.view.MyGridView;
import com.mellerex.efilm.view.RemoteImageView;

public class MicroFilmIntroFragment extends Fragment implements
		View.OnClickListener {
	
	private static final String logTag = MicroFilmIntroFragment.class.getSimpleName();
	private ImageView plotToggleButton;
	private TextView plotText;
	private TextView directorText,actorText;
	private TextView typeText;
	private TextView languageText;
	private RemoteImageView posterImage; 
		
	private TextView durationText;
	private TextView showDateText;
	private TextView attrText;
	private TextView scoreIntText;
	private TextView scoreFloatText;
	private TextView statText;
	
	private MyGridView picGrid; 
	private ImageView videoButton;
	
	
	/**
	 * Host activity, set in onCreateView. It is the task's context and the toast's context in
	 * FilmViewToastCallback.
	 */
	Activity activity;
	/**
	 * Result most recently returned by the video screen.
	 */
	private FilmViewResult filmViewResult;
	
	private CancelQosTask viewTask;
	private FilmPicGridAdapter picAdapter = null;
	
	/**
	 * False means the next tap on the toggle expands the plot.
	 */
	private boolean plotExpanded = false;
	private MicroFilm selectedFilm;
	

	/**
	 * The picture grid gets a listener that ignores taps.
	 */
	private AdapterView.OnItemClickListener gridItemClickListener = new EmptyItemClickListener(
			this);



	/**
	 * Runs for any request code; only the extras decide what happens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		if (returnedIntent == null || returnedIntent.getExtras() == null) {
			return; // the video screen left with back: no result to report
		}
		filmViewResult = (FilmViewResult) returnedIntent.getExtras()
				.getSerializable("FilmViewResult");
		// Only a result carrying a serial number starts the task, which receives that serial
		// number as its single argument.
		if (filmViewResult != null && filmViewResult.serialNo != null) {
			viewTask = new CancelQosTask(activity,
					new FilmViewToastCallback(this));
			viewTask.execute(filmViewResult.serialNo);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.checkAllPlotText:
			// Expanding lifts the ellipsis and single-line limit; collapsing limits the plot to
			// three lines.
			if (!plotExpanded) {
				plotToggleButton
						.setImageResource(R.drawable.plot_up);
				plotExpanded = true;
				plotText.setEllipsize(null);
				plotText.setSingleLine(false);
			} else {
				plotToggleButton
						.setImageResource(R.drawable.plot_down);
				plotExpanded = false;
				plotText.setLines(3);
			}
			break;
		case R.id.iv_video_btn:
			Intent intent = new Intent(getActivity(), ShowVideoView.class);
			// The video id extra is added only when the film has one; onCreateView hides this
			// button when the id is empty.
			if (selectedFilm.filmViewId != null) {
				intent.putExtra("", selectedFilm.filmViewId);
			}
			getActivity();
			// Request code 1, which onActivityResult does not check.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent view group.
		View view = inflater.inflate(R.layout.micro_film_introduce_fragment, null);
		activity = getActivity();
	    plotToggleButton = (ImageView) view.findViewById(R.id.checkAllPlotText);
		plotText = (TextView) view.findViewById(R.id.plotTextView);
		typeText = (TextView)view.findViewById(R.id.tv_film_type);
		directorText = (TextView)view.findViewById(R.id.tv_film_direct);
		actorText = (TextView)view.findViewById(R.id.tv_film_actor);
		languageText = (TextView)view.findViewById(R.id.tv_language);
		durationText = (TextView) view.findViewById(R.id.tv_time_length);
		showDateText = (TextView) view.findViewById(R.id.tv_show_date);
		attrText = (TextView) view.findViewById(R.id.tv_film_attri);
		statText = (TextView) view.findViewById(R.id.tv_stat);
		scoreIntText = (TextView) view.findViewById(R.id.commitScoreInt);
		scoreFloatText = (TextView) view.findViewById(R.id.commitScoreFloat);
		posterImage = (RemoteImageView)view.findViewById(R.id.filmImage);
		
		picGrid = (MyGridView)view.findViewById(R.id.gv_pic);
		videoButton = (ImageView)view.findViewById(R.id.iv_video_btn);
		
		plotToggleButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		picGrid.setOnItemClickListener(gridItemClickListener);
		
		//视图
		selectedFilm = (MicroFilm) getActivity().getIntent().getSerializableExtra("myFlim");
		// The film comes from the host activity's intent, not from fragment arguments; if it is
		// missing, every view keeps its layout defaults.
		plotToggleButton.setEnabled(false);
		if (selectedFilm != null) {
			posterImage.setDefaultImage(R.drawable.def_img_4_3);
	    	posterImage.setImageUrl(selectedFilm.imgUrl);
	    	typeText.setText("这里是微电影的影片类型");
	    	directorText.setText("微电影的导演");
	    	actorText.setText("微电影的演员们");
	    	languageText.setText("");
	    	durationText.setText("");
	    	showDateText.setText("");
	    	statText.setVisibility(View.GONE);
	    	plotText.setText("       这里是微电影的剧情简介");
	    	scoreIntText.setVisibility(View.GONE);
	    	scoreFloatText.setVisibility(View.GONE);
	    	picGrid.setVisibility(View.GONE);
			// TextUtils.isEmpty treats null and an empty id alike, so the button shows only for a
			// non-empty video id.
			if (!TextUtils.isEmpty(selectedFilm.filmViewId)) {
				videoButton.setVisibility(View.VISIBLE);
			} else {
				videoButton.setVisibility(View.GONE);
			}
		}
		return view;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		plotExpanded = false;
	}

	/**
	 * plotExpanded is reset here and in onDestroy, so a recreated view starts with the toggle in
	 * its expand state.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		plotExpanded = false;
	}

	

}
