package com.mellerex.efilm.activity;

import android.view.View;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FilmNoteAdapter;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.FilmNoteResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载电影笔记: the page FilmNoteActivity.page of the user's film notes (qryFilmNotes); the first
 * page makes the list's adapter, later ones are added to it.
 */
final class FilmNoteLoadTask extends BaseAsyncTask {
	static final int PAGE_SIZE = 20;

	final FilmNoteActivity activity;

	FilmNoteLoadTask(FilmNoteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		(activity.adapter == null ? activity.progressLayout : activity.progressBar).setVisibility(View.VISIBLE);
		activity.emptyView.setVisibility(View.GONE);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "qryFilmNotes");
		map.put("pageNo", String.valueOf(activity.page));
		map.put("pageSize", String.valueOf(PAGE_SIZE));
		return ApiRequest.request(activity, map, FilmNoteResult.class);
	}

	@Override
	protected void onPostExecute(Object obj) {
		FilmNoteResult result = (FilmNoteResult) obj;
		activity.progressLayout.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.GONE);
		if (result != null && "00".equals(result.result) && result.filmNotes != null) {
			int sum = Integer.parseInt(result.sum);
			activity.totalPages = (sum + PAGE_SIZE - 1) / PAGE_SIZE;
			if (activity.adapter == null) {
				activity.adapter = new FilmNoteAdapter(activity, result.filmNotes);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.addNotes(result.filmNotes);
			}
			if (sum == 0) {
				activity.emptyView.setText(R.string.label_no_content);
				activity.emptyView.setVisibility(View.VISIBLE);
			}
			return;
		}
		if (activity.adapter != null) {
			activity.page--; // the page was not had: a later scroll asks for it again
			return;
		}
		activity.emptyView.setText(result == null ? activity.getString(R.string.prompt_network_error) : result.reason);
		activity.emptyView.setVisibility(View.VISIBLE);
	}
}
