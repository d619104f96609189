/*
 * Response model wrapping a list of MicroFilm entries.
 */
package com.mellerex.efilm.model;

import java.util.List;

public class MicroFilmInfoResult extends BaseResult {

    public List<MicroFilm> microFilm;
}
