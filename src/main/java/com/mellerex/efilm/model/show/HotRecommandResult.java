/*
 * Serializable holder for one recommended item, combining activity, film and show data; it has no
 * methods, so callers read and fill its public fields directly.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.ActContent;
import com.mellerex.efilm.model.ActTheatres;
import com.mellerex.efilm.model.ActViewFile;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.ViewFile;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization ID is computed from the class shape and
 * changes whenever fields change.
 */
public class HotRecommandResult implements Serializable{
    public String  filmAttr  ;//(filmAttr:String 可选：3D,院线
    public String adUrl;
    public String dataType;//：演出:1；赛事:4'；通宵类型增加：9:
    public String title;//活动标题名称: ;
    /**
     * Declared with C-style array brackets, so the type is String[]; it stays null until assigned.
     */
    public String cycleTags[];//：活动导语（搜索结果滚动数据）:意林舞台剧；《演出片名》
    public String filmName;//：演出片名: 意林舞台剧《我和我的祖国》指尖独白
    public String filmId;//(clubFilmId
    public String filmCode;//：活动归属, 如：5:电院, 7：印象
    public String cycleId;//期次ID: 9637
    public String acImageUrl;//：活动显示图片
    public String showCount;//：在上期场次数量: 1578
    public String regionCode;
    public String spCode;//(spCode)：期次归属: 5:电影,7：演出
    /**
     * releaseType is the only field given a default; every other reference field starts null, so
     * readers must check for null.
     */
    public String releaseType = "1";
    public String shareCont;
    public String intrstDate;//(intrstDate
    public List<ActContent> actContents;
    public List<ActTheatres> actTheatres;
    public List<ActViewFile> actViewFiles;
    public String actor;
    public String brief;
    public String cinemaCount;
    public String classify;
    public String content;
    public String cycleNums;
    public String description;
    public String director;
    public String duration;
    public String endTime;
    public String fTitle;
    public String filmArea;
    public String filmAttrs;
    public List<Film.FilmPic> filmPics;
    public String filmType;
    public List<Film.Grade> grades;
    public String guide;
    public String imgUrl;
    public String imgUrl2;
    public String introduction;
    public String isMyIntrstFilm;
    /**
     * isSubscribed and type are primitives, so they default to false and 0 rather than null.
     */
    public boolean isSubscribed;
    public String language;
    public String lowestPrice;
    public String noticeType;
    public String picUrl;
    public List<String> pics;
    public String review;
    public String showDate;
    public String showDatePrecision;
    public List<Show> shows;
    public String startTime;
    public String subTitle;
    public String ticketingRate;
    public int type;
    public List<ViewFile> viewFiles;
    public String wapUrl;
}
