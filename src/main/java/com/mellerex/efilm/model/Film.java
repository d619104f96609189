/*
 * Holds one film's data: identifiers, names, release details, cast and review text, media lists
 * and its shows. Two nested types, FilmPic and Grade, carry picture URLs and user grades.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: Film
 * @Description: 电影
 */
public class Film implements Serializable { 
	 
	public String filmId;//影片核心ID
	public String filmCode;//影片code
	public String title; //标题栏
	public String imgUrl;//图片Url
	public String filmName;//影片名称
	public String showDate;//节目上线时间
	public String showDatePrecision; 
	/**
	 * Uses the package's top-level Show, not CinemaSellList.Show.
	 */
	public List<Show> shows;
	public String picUrl;
	public String cinemaCount;
	public String showCount;
	public String dataType; 
	public String filmAttr;//影片属性，2D或者3D
	public String filmType;//电影类型：科幻  恐怖  动作
	/**
	 * Defaults to "1", so a film whose release state is never set counts as currently showing.
	 */
	public String releaseType = "1";//上映状态：1 正在上映  2即将上映
	public String ticketingRate;//购票率
	public String filmArea;
	public String isMyIntrstFilm; //是否是感兴趣影片, 0:不是，1是感知影片
	public String noticeType;//通知类型(J:集团推送N:影院推送)
	public String intrstDate;//意向时间(PC传当前时间)
	public List<FilmPic> filmPics; //影片影院剧照
	public String imgUrl2;//影片宣传海报Url
	public String actor;
	public String director;
	public String review;//专业评论
	public String content;
	/**
	 * A primitive boolean, so it is false until set.
	 */
	public boolean isSubscribed; //是否已定阅提醒
	public String language;
	public String duration;//电影时长
	public String description;
	public String shortReview;
	public String adUrl;
	public List<ViewFile> viewFiles;
	public String shareCont;//分享内容
	public List<String> pics;
	public String filmAttrs;
	/**
	 * Each entry pairs a grade string with the user who gave it.
	 */
	public List<Grade> grades;

	public static class FilmPic implements Serializable {
		public String picUrl;
	}
	
	public static class Grade implements Serializable {
		public String grade;
		public String gradeUser;
	}

}
