package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.FilmNoteWriteActivity;
import com.mellerex.efilm.model.FilmNote;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

/**
 * 电影笔记列表适配器: one row per film (poster, name, the note or "点击填写", its date); a tap
 * opens the note editor for result 63, which FilmNoteActivity answers by updating the row.
 */
public class FilmNoteAdapter extends BaseAdapter {
	private Activity activity;
	private List<FilmNote> notes;

	public FilmNoteAdapter(Activity activity, List<FilmNote> notes) {
		this.activity = activity;
		this.notes = notes;
	}

	public FilmNote getNote(int position) {
		return position < notes.size() ? notes.get(position) : null;
	}

	/** The next page, after the ones shown. */
	public void addNotes(List<FilmNote> more) {
		notes.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return getNote(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.film_note_item, null);
		}
		final FilmNote note = notes.get(position);
		final String content = TextUtils.isEmpty(note.noteContent) ? activity.getString(R.string.click_into_write)
				: note.noteContent;
		RemoteImageView poster = (RemoteImageView) convertView.findViewById(R.id.iv_filmPoster);
		poster.setDefaultImage(R.drawable.def_img_4_3);
		poster.setImageUrl(note.imgUrl);
		((TextView) convertView.findViewById(R.id.tv_filmName)).setText(note.filmName);
		((TextView) convertView.findViewById(R.id.tv_noteContent)).setText(content);
		((TextView) convertView.findViewById(R.id.tv_noteDate)).setText(note.noteDate);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FilmNoteWriteActivity.class);
				intent.putExtra("movie_poster", note.imgUrl);
				intent.putExtra("movie_id", note.filmId);
				intent.putExtra("movie_name", note.filmName);
				intent.putExtra("movie_content", content);
				intent.putExtra("movie_content_time", note.noteDate);
				intent.putExtra("share_film_note_index", position);
				intent.putExtra("share_film_note", note);
				activity.startActivityForResult(intent, 63);
			}
		});
		return convertView;
	}
}
