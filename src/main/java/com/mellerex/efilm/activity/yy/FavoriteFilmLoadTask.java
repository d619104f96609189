package com.mellerex.efilm.activity.yy;

import android.view.View;

import com.mellerex.efilm.model.FilmResult;
import com.mellerex.efilm.task.SocialTask;

/** The films the user wants to see (FilmResult.intrstFilms), page pageIndex, into FavoriteFilmListAct. */
class FavoriteFilmLoadTask extends SocialTask<FilmResult> {

	private final FavoriteFilmListAct act;

	FavoriteFilmLoadTask(FavoriteFilmListAct act) {
		super(act, "qryFavoriteFilms", FilmResult.class, "pageNo");
		this.act = act;
	}

	@Override
	protected FilmResult doInBackground(Object... args) {
		return super.doInBackground(act.pageIndex);
	}

	@Override
	protected void onPreExecute() {
		act.progressBar.setVisibility(View.VISIBLE);
		act.noContentView.setVisibility(View.GONE);
	}

	@Override
	protected void onResult(FilmResult result) {
		act.progressBar.setVisibility(View.GONE);
		boolean some = result != null && "00".equals(result.result) && result.intrstFilms != null && !result.intrstFilms.isEmpty();
		if (result != null && "00".equals(result.result)) {
			act.interestedFilms = result;
		}
		act.adapter = some ? new FavoriteFilmAdapter(act, result.intrstFilms) : null;
		act.listView.setAdapter(act.adapter);
		act.listView.setVisibility(some ? View.VISIBLE : View.GONE);
		act.noContentView.setVisibility(some ? View.GONE : View.VISIBLE);
	}
}
