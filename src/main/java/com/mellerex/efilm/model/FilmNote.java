package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply model; field names are the JSON names the server sends. One film note of the user: the
 * film (id, name, poster, stills) and the note's text and date (blank text: no note written yet).
 */
public class FilmNote implements Serializable {
	public String filmId;
	public String filmName;
	public String imgUrl;
	public String noteContent;
	public String noteDate;
	public List<Film.FilmPic> filmPics;
}
