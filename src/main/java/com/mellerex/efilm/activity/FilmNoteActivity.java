/*
 * Shows the user's film notes in a paged list. onCreate builds a footer holding a progress bar and
 * starts FilmNoteLoadTask. Scrolling to the end while idle raises page and starts the task again,
 * but only while page is below totalPages. An OK result for request code 63 patches one note's
 * content and time in the adapter in place, without reloading the list.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FilmNoteAdapter;

public class FilmNoteActivity extends BaseActivity2 implements View.OnClickListener,
		AbsListView.OnScrollListener {
	Activity activity;

	int totalPages;
	/**
	 * Current page, starting at 1 and raised by one just before each further load task starts.
	 */
	protected int page = 1;

	TextView emptyView;
	ListView listView;
	FilmNoteAdapter adapter;

	LinearLayout progressLayout;
	ProgressBar progressBar;

	private View footerView;
	private TextView footerText;

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.str_filmnote_title);

		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);

		leftIcon.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK ){
			switch (requestCode) {
			case 63:
				//更新数据
				 if(adapter != null){
					 // The index defaults to -1 when the extra is missing, which skips the update.
					 // A valid index also needs the adapter to return a note at that position.
					 int share_film_note_index = data.getIntExtra("share_film_note_index", -1);
					 String movie_content = data.getStringExtra("movie_content");
					 String movie_content_time = data.getStringExtra("movie_content_time");
					 if(share_film_note_index >=0 &&  adapter.getNote(share_film_note_index) != null){
						 adapter.getNote(share_film_note_index).noteContent = movie_content;
						 adapter.getNote(share_film_note_index).noteDate = movie_content_time;
						 adapter.notifyDataSetChanged();
					 }
				 }
				break;
			default:
				break;
			}			
	
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_leftIcon:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.film_note);
		super.onCreate(savedInstanceState);
		activity = this;

		listView = (ListView) findViewById(R.id.film_note_listView);
		emptyView = (TextView) findViewById(R.id.film_note_noContent);

		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);

		listView.setOnScrollListener(this);

		// 底部刷新布局
		footerView = getLayoutInflater().inflate(R.layout.progress_bar_layout,
				listView, false);
		footerText = (TextView) footerView.findViewById(R.id.tv_progressBar);
		footerText.setVisibility(View.GONE);
		progressBar = (ProgressBar) footerView
				.findViewById(R.id.progressBar);
		// Added as a non-selectable footer. The visibility of its progress bar is what
		// onScrollStateChanged checks to avoid starting a second load.
		listView.addFooterView(footerView, null, false);

		FilmNoteLoadTask task = new FilmNoteLoadTask(this);
		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int position = view.getLastVisiblePosition();
		// Loads the next page only when scrolling has stopped, the last visible row has reached
		// the last adapter item, more pages remain and no progress is showing. For example, with
		// 20 notes, page 1 of 3 and last visible position 19, the check 19 >= 19 holds, so page
		// becomes 2 and a new task starts. Once page equals totalPages, nothing more is requested.
		if (scrollState == SCROLL_STATE_IDLE && adapter != null
				&& position >= adapter.getCount() - 1 && page < totalPages
				&& progressBar.getVisibility() != View.VISIBLE) {
			page++;
			FilmNoteLoadTask task = new FilmNoteLoadTask(this);
			task.execute();
		}
	}
}
