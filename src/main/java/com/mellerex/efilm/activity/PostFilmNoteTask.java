package com.mellerex.efilm.activity;

import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.FilmNote;
import com.mellerex.efilm.model.FilmNoteResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存电影笔记 (userPostFilmNote): params movie id, movie name, note text. Once saved the editor
 * keeps the note's text and date, which it hands back to the notes list.
 */
final class PostFilmNoteTask extends BaseAsyncTask {

	final FilmNoteWriteActivity activity;

	PostFilmNoteTask(FilmNoteWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String[] note = (String[]) params;
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "userPostFilmNote");
		map.put("filmId", note[0]);
		map.put("filmName", note[1]);
		map.put("noteContent", note[2]);
		return ApiRequest.request(activity, map, FilmNoteResult.class);
	}

	@Override
	protected void onPostExecute(Object obj) {
		FilmNoteResult result = (FilmNoteResult) obj;
		if (result != null && "00".equals(result.result) && result.filmNotes != null && !result.filmNotes.isEmpty()) {
			FilmNote saved = result.filmNotes.get(0);
			activity.hasSaved = true;
			activity.movieContent = saved.noteContent;
			activity.movieContentTime = saved.noteDate;
			if (activity.shareType == 1) {
				Toast.makeText(activity, R.string.film_note_saved, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, result == null ? activity.getString(R.string.prompt_network_error) : result.reason,
					Toast.LENGTH_SHORT).show();
		}
	}
}
