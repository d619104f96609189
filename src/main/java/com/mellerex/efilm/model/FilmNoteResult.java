package com.mellerex.efilm.model;

import java.util.List;

/**
 * Reply model of qryFilmNotes (a page of the user's notes, sum = all of them) and of
 * userPostFilmNote (the saved note); field names are the JSON names the server sends.
 */
public class FilmNoteResult extends BaseResult4Pages {
	public String sum;
	public List<FilmNote> filmNotes;
}
