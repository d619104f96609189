/*
 * Extends BaseResult with an initially empty county list and a recommend flag; cinemas and
 * latelyCinemas each hold a single Cinema, not a list.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CinemasList
 * @Description: 所有影院列表
 */
public class CinemasList extends BaseResult implements Serializable{ 
	public List<County> countys = new ArrayList<County>(); 
	public String isRecomend; 
	public Cinema cinemas,latelyCinemas;
}
