/*
 * Fills a grid of hot recommendations from HotRecommandResult items, where type 0 is a film and
 * type 1 is a show cycle, and opens the matching detail screen on tap. The constructor computes
 * one cell size from the screen width, and every bind applies it to the cell frame and the poster.
 * For films, getView picks a format badge through pickFilmAttr and containsValue, and splits the
 * first grade into score text and a rating. For shows it displays a category badge and the first
 * theatre name. Each click listener copies the item's fields into a Film or an ActCycle and passes
 * it as an intent extra.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.FlimDetailActivity;
import com.mellerex.efilm.activity.show.ShowDetailActivity;
import com.mellerex.efilm.fragment.AcShowWapDetailActivity;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.show.HotRecommandResult;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.util.DeviceInfo;

import java.util.List;

/**
 * 热门推荐数据适配器
 */
public class HotRecommendAdapter extends BaseAdapter {

    private static final String TAG = HotRecommendAdapter.class.getSimpleName();

    private List<HotRecommandResult> mFilms;
    private Context mContext;
    private int itemWidth;
    private int itemHeight;
    private LayoutInflater inflater ;

    public HotRecommendAdapter(List<HotRecommandResult> filmList, Context context) {
        mContext = context;
        mFilms = filmList;
        inflater = LayoutInflater.from(mContext);

        // Three cells share the screen width less 40 dp, and the height keeps a 3:4
        // width-to-height shape. If 40 dp comes to 120 px on a 1080 px screen, the width is (1080
        // - 120) / 3 = 320 and the height is 320 * 4 / 3 = 426 after integer division.
        itemWidth = (DeviceInfo.getScreenSize(mContext)[0] - DisplayUtils.dpToPx(context, 40f)) / 3;
        itemHeight = itemWidth * 4 / 3;
    }

    /**
     * 根据电影的类型数组返回前端显示类型
     */
    private String pickFilmAttr(String filmAttr) {
        // Logs the raw attribute string under the tag "tester" on every call.
        Log.i("tester", "content: " + filmAttr);
        // An empty result means no badge, and null or empty input returns it unchanged.
        String str = "";

        if (!TextUtils.isEmpty(filmAttr)) {
            String arrary[] = StringUtils.splitComma(filmAttr);
            if (arrary != null && arrary.length > 0) {
                // The order of checks sets priority when several formats are listed:
                // "2D,3D,IMAX-3D" gives "IMAX-3D" and "2D,3D" gives "3D". Values outside the five,
                // such as "3d", give "".
                if (containsValue(arrary, "4D")) {
                    str = "4D";
                } else if (containsValue(arrary, "IMAX-3D")) {
                    str = "IMAX-3D";
                } else if (containsValue(arrary, "IMAX-2D")) {
                    str = "IMAX-2D";
                } else if (containsValue(arrary, "3D")) {
                    str = "3D";
                } else if (containsValue(arrary, "2D")) {
                    str = "2D";
                }
            }
        }
        return str;
    }

    /**
     * Matching is exact and case-sensitive with ch on the left, so null array elements are passed
     * over without error; ch itself must be non-null.
     */
    private boolean containsValue(String array[], String ch) {
        boolean ret = false;
        for (int i = 0; i < array.length; i++) {
            String str = array[i];
            if (ch.equals(str)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public HotRecommandResult getFilmAt(int position) {
        // Returns null only when the list is null or empty; for other lists an out-of-range
        // position still throws from List.get.
        return (mFilms!=null && mFilms.size()>0)?mFilms.get(position):null;
    }

    @Override
    public int getCount() {
        // Unlike getFilmAt, this needs a non-null list.
        return mFilms.size();
    }

    @Override
    public Object getItem(int position) {
        return getFilmAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // item is captured by the click listeners below, so it must not be reassigned after this
        // line.
        HotRecommandResult item = mFilms.get(position);
        HotRecommendViewHolder vh = null;

        // A reused cell already carries its holder as tag, so the views are looked up only once
        // per inflated cell.
        if (convertView == null) {
            vh = new HotRecommendViewHolder();
            convertView = inflater.inflate(R.layout.main_cell_item2, null);
            vh.filmLayout = (FrameLayout) convertView.findViewById(R.id.flimLayout);
            vh.filmImage = (RemoteImageView) convertView.findViewById(R.id.img_film);
            vh.titleText = (TextView) convertView.findViewById(R.id.img_text);
            vh.attrText = (TextView) convertView.findViewById(R.id.ufilm_attr);
            vh.scoreInt = (TextView) convertView.findViewById(R.id.commitScoreInt);
            vh.scoreFloat = (TextView) convertView.findViewById(R.id.commitScoreFloat);
            vh.ratingBar = (RatingBar) convertView.findViewById(R.id.myRatingBar);
            vh.attrLayout = (LinearLayout) convertView.findViewById(R.id.flimAttrLayout);
            vh.scoreLayout = (LinearLayout) convertView.findViewById(R.id.score_layout);
            vh.subTitle=(TextView)convertView.findViewById(R.id.show_sub_title);
            convertView.setTag(vh);
        } else {
            vh = (HotRecommendViewHolder) convertView.getTag();
        }

        // The size is set on every bind, on both the frame and the image, so each cell takes the
        // constructor's size whatever the layout file declares.
        ViewGroup.LayoutParams params_flim = vh.filmLayout.getLayoutParams();
        params_flim.height = this.itemHeight;
        params_flim.width = this.itemWidth;
        vh.filmLayout.setLayoutParams(params_flim);

        // 设定显示宽高
        ViewGroup.LayoutParams params = vh.filmImage.getLayoutParams();
        params.height = this.itemHeight;
        params.width = this.itemWidth;
        vh.filmImage.setLayoutParams(params);
        vh.filmImage.setDefaultImage(R.drawable.def_img_4_3);
        // Types other than 0 and 1 receive only the size and the default image here; texts, badges
        // and click listener stay as the reused cell left them.
        if (item.type == 0) {
            vh.filmImage.setImageUrl(item.imgUrl);
            vh.titleText.setText(item.title);
            vh.subTitle.setVisibility(View.GONE);
            String attr = pickFilmAttr(item.filmAttr);
            // Plain 2D counts as no format, so only 3D, 4D and IMAX films get a badge.
            if("2D".equals(attr)){
            	attr = "";
            }
            if (!TextUtils.isEmpty(attr)) {
                // 3D and 4D use the yellow background, and IMAX-3D and IMAX-2D the blue one.
                if ("3D".equals(attr) || "4D".equals(attr)) {
                    vh.attrLayout.setBackgroundResource(R.drawable.icon_bg_yellow);
                } else if (attr.startsWith("IMAX")) {
                    vh.attrLayout.setBackgroundResource(R.drawable.icon_bg_blue);
                } else {
                    vh.attrLayout.setBackgroundResource(R.drawable.icon_bg_red);
                }
                vh.attrText.setText(attr);
                vh.attrText.setVisibility(View.VISIBLE);
            } else {
                // Hiding the text and clearing the background also removes a badge a reused cell
                // still showed.
                vh.attrText.setVisibility(View.GONE);
                vh.attrLayout.setBackgroundDrawable(null);
            }

            // Only the first grade entry is ever shown; with none, the whole score area is hidden.
            if(item.grades==null || item.grades.size()<=0){
                vh.scoreLayout.setVisibility(View.GONE);
                vh.scoreInt.setVisibility(View.GONE);
                vh.scoreFloat.setVisibility(View.GONE);
            }else {
                vh.scoreLayout.setVisibility(View.VISIBLE);
                // A present but blank grade keeps the score layout visible while hiding both
                // number fields.
                if(item.grades.get(0).grade==null || TextUtils.isEmpty(item.grades.get(0).grade)){
                    vh.scoreInt.setVisibility(View.GONE);
                    vh.scoreFloat.setVisibility(View.GONE);
                }else{
                    Float tmpS=null;
                    // A grade that does not parse as a float leaves tmpS null; the exception is
                    // swallowed.
                    try {
                        tmpS=Float.parseFloat(item.grades.get(0).grade);
                    }catch (Exception e){

                    }
                    // An unparseable grade is shown as raw text in scoreInt, with the rating set
                    // to 0.
                    if(tmpS==null){
                        vh.scoreInt.setText(item.grades.get(0).grade);
                        vh.scoreInt.setVisibility(View.VISIBLE);
                        vh.scoreFloat.setVisibility(View.GONE);
                        vh.ratingBar.setRating(0);
                    }else {
                        // Splits a "d.d" grade into parts. For "8.5", scoreInt is "8" and scoreFloat is ".5",
                        // which keeps the dot. The rating is 8.5 / 2 = 4.25, mapping a 10-point
                        // grade onto the rating bar.
                        if (item.grades.get(0).grade.length() == 3 && item.grades.get(0).grade.indexOf(".") > 0) {
                            vh.scoreInt.setVisibility(View.VISIBLE);
                            vh.scoreFloat.setVisibility(View.VISIBLE);
                            String scoreInt = item.grades.get(0).grade.substring(0, item.grades.get(0).grade.indexOf("."));
                            String scoreFloat = item.grades.get(0).grade.substring(1, 3);
                            vh.scoreInt.setText(scoreInt);
                            vh.scoreFloat.setText(scoreFloat);
                            vh.ratingBar.setRating(Float.parseFloat(scoreInt + scoreFloat) / 2);
                        } else {
                            // Other numeric grades, such as "10" or "7", go whole into scoreInt;
                            // "10" gives a rating of 10 / 2 = 5.
                            vh.scoreInt.setVisibility(View.VISIBLE);
                            vh.scoreInt.setText(item.grades.get(0).grade);
                            vh.scoreFloat.setVisibility(View.GONE);
                            vh.ratingBar.setRating(Float.parseFloat(item.grades.get(0).grade) / 2);
                        }
                    }
                }
            }

            // The listener is replaced on each bind so a reused cell opens the film it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's fields are assigned one by one into a new Film; list fields such
                    // as grades, shows and pics are shared references, not copies.
                    Film film=new Film();
                    film.viewFiles=item.viewFiles;
                    film.filmType=item.filmType;
                    film.cinemaCount=item.cinemaCount;
                    film.dataType=item.dataType;
                    film.filmArea=item.filmArea;
                    film.description=item.description;
                    film.director=item.director;
                    film.duration=item.duration;
                    film.filmAttr=item.filmAttr;
                    film.filmAttrs=item.filmAttrs;
                    film.filmCode=item.filmCode;
                    film.filmId=item.filmId;
                    film.title=item.title;
                    film.filmName=item.filmName;
                    film.noticeType=item.noticeType;
                    film.content=item.content;
                    film.adUrl=item.adUrl;
                    film.picUrl=item.picUrl;
                    film.actor=item.actor;
                    film.language=item.language;
                    film.showDate=item.showDate;
                    film.showDatePrecision=item.showDatePrecision;
                    film.ticketingRate=item.ticketingRate;
                    film.showCount=item.showCount;
                    film.imgUrl=item.imgUrl;
                    film.imgUrl2=item.imgUrl2;
                    film.review=item.review;
                    film.shareCont=item.shareCont;
                    film.grades=item.grades;
                    film.filmPics=item.filmPics;
                    film.pics=item.pics;
                    film.isSubscribed=item.isSubscribed;
                    film.releaseType=item.releaseType;
                    film.shows=item.shows;
                    film.intrstDate=item.intrstDate;
                    film.isMyIntrstFilm=item.isMyIntrstFilm;
                    if (film != null) {
                        // putExtra with an object only compiles for Serializable or Parcelable
                        // types, so Film is one of these; it travels under the key "myFlim".
                        Intent intent = new Intent(mContext, FlimDetailActivity.class);
                        intent.putExtra("myFlim", film);
                        mContext.startActivity(intent);
                    }

                }
            });
        }else if(item.type==1){
            // A show cycle takes its poster from acImageUrl and its title from fTitle.
            vh.filmImage.setImageUrl(item.acImageUrl);
            vh.titleText.setText(item.fTitle);
            // A non-empty classify is always shown on the red background; an empty one clears both
            // text and background.
            if (!TextUtils.isEmpty(item.classify)) {
                vh.attrLayout.setBackgroundResource(R.drawable.icon_bg_red);
                vh.attrText.setText(item.classify);
                vh.attrText.setVisibility(View.VISIBLE);
            } else {
                vh.attrText.setVisibility(View.GONE);
                vh.attrLayout.setBackgroundDrawable(null);
            }
            // Shows have no score, so the score layout and both number fields are hidden and the
            // subtitle is shown instead.
            vh.scoreLayout.setVisibility(View.GONE);
            vh.subTitle.setVisibility(View.VISIBLE);
            // The subtitle is the first theatre's name when there is one; otherwise it is cleared
            // so a reused cell does not keep an old name.
            if(item.actTheatres!=null && item.actTheatres.size()>0 && !TextUtils.isEmpty(item.actTheatres.get(0).threatreName)){
                vh.subTitle.setText(item.actTheatres.get(0).threatreName);
            } else {
                vh.subTitle.setText("");
            }
            vh.scoreInt.setVisibility(View.GONE);
            vh.scoreFloat.setVisibility(View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's fields are mapped into a new ActCycle, with the poster URL moved
                    // from acImageUrl into imgUrl.
                    ActCycle actCycle=new ActCycle();
                    actCycle.actTheatres=item.actTheatres;
                    actCycle.brief=item.brief;
                    actCycle.cycleId=item.cycleId;
                    actCycle.cycleNums=item.cycleNums;
                    actCycle.cycleTags=item.cycleTags;
                    actCycle.endTime=item.endTime;
                    actCycle.fTitle=item.fTitle;
                    actCycle.guide=item.guide;
                    actCycle.imgUrl=item.acImageUrl;
                    actCycle.introduction=item.introduction;
                    actCycle.lowestPrice=item.lowestPrice;
                    actCycle.regionCode=item.regionCode;
                    actCycle.spCode=item.spCode;
                    actCycle.startTime=item.startTime;
                    actCycle.subTitle=item.subTitle;
                    actCycle.actViewFiles=item.actViewFiles;
                    actCycle.actContents=item.actContents;
                    actCycle.wapUrl=item.wapUrl;
                    // A non-blank wapUrl opens the web detail page with only that URL; otherwise
                    // the whole ActCycle goes to ShowDetailActivity under "actcycle".
                    if (actCycle != null && !StringUtils.isBlank(actCycle.wapUrl)) {
                        Intent intent = new Intent(mContext, AcShowWapDetailActivity.class);
                        intent.putExtra("url", actCycle.wapUrl);
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, ShowDetailActivity.class);
                        intent.putExtra("actcycle", actCycle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * ViewHolder
     */
    public class HotRecommendViewHolder {
        /**
         * Each holder is filled once per inflated cell and reused through the cell's tag.
         */
        public RemoteImageView filmImage;
        public TextView titleText;
        public FrameLayout filmLayout;
        public TextView attrText;
        public TextView scoreInt;
        public TextView scoreFloat;
        public RatingBar ratingBar;
        public LinearLayout attrLayout;
        public LinearLayout scoreLayout;
        public TextView subTitle;
    }

}
