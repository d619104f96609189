/*
 * Binds films to list rows showing poster, title, actors, score, format badge, release date or
 * extra content, short review and a buy button. getView reuses rows through a FilmViewHolder kept
 * in each row's tag. It sets each widget from the film's fields: the first grade entry, the
 * comma-separated format list, dataType, showDate and releaseType. The buy button opens
 * CinemasListActivity2 with the film attached. The constructor also starts the list view's layout
 * animation and sets its selector.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CinemasListActivity2;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public final class FilmAdapter extends BaseAdapter {

	Context context;

	private List<Film> films = new ArrayList<Film>();
	
	/**
	 * Reassigned on each getView call, so it refers to the holder of the row bound most recently,
	 * not to a per-row value.
	 */
	private FilmViewHolder holder = null;

	private LayoutInflater inflater;

	private List<RemoteImageView> imageViews = new ArrayList<RemoteImageView>(1);
	
	int[] imageSize;

	private int selectedIndex = -1;

	private ListView listView;
	
	private int[] screenSize;
	
	private int ticketMode = -1;

	/**
	 * Likewise holds the poster URL of the film bound most recently.
	 */
	private String currentImgUrl;

	/**
	 * All setup happens only when films is non-null; otherwise films stays the empty list created
	 * at the field, so getCount returns 0.
	 */
	public FilmAdapter(Context context, List<Film> films, ListView listView,int ticketMode) {
		if (films != null) {			
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.listView = listView;
			this.films = films;
			this.ticketMode = ticketMode;
			// 获取屏幕信息
			screenSize = DeviceInfo.getScreenSize(this.context);
			imageSize = DeviceInfo.getScreenSize(this.context);
			this.listView.startLayoutAnimation();
			this.listView.setSelector (R.drawable.main_flim_selector);
		} 
	}

	/**
	 * Linear scan using exact, case-sensitive equality; it returns false for an empty array.
	 */
	private static boolean contains(String[] attrs, String string) {
		boolean found = false;
		for (int i = 0; i < attrs.length; i++) {
			if (string.equals(attrs[i])) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	public final int getCount() {
		return films.size();
	}

	@Override
	public final Object getItem(int position) {
		return films.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		final Film film = films.get(position);
		currentImgUrl = film.imgUrl;

		if (convertView == null) {
			holder =  new FilmViewHolder();
			convertView = inflater.inflate(R.layout.film_adapter2, null);
			holder.posterView = (RemoteImageView) convertView.findViewById(R.id.img_film);
			holder.buyButton = (Button) convertView.findViewById(R.id.btn_buy);
			holder.attrView = (TextView) convertView.findViewById(R.id.ufilm_attr);
			holder.nameView = (TextView) convertView.findViewById(R.id.ufilm_name);
			holder.actorView = (TextView) convertView.findViewById(R.id.ufilm_actor);
			holder.scoreLayout = (RelativeLayout) convertView.findViewById(R.id.rl_Score);
			holder.scoreIntView = (TextView) convertView.findViewById(R.id.commitScoreInt);
			holder.scoreFloatView = (TextView) convertView.findViewById(R.id.commitScoreFloat);
			holder.contentView = (TextView) convertView.findViewById(R.id.ufilm_content);
			holder.rightContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_right_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.ufilm_time);
			convertView.setTag(holder);
		}else{
			holder = (FilmViewHolder) convertView.getTag();
		}
		
        holder.posterView.setDefaultImage(R.drawable.def_img_yingpian);
        holder.posterView.setImageUrl(currentImgUrl);
		holder.nameView.setText(film.title);
		holder.actorView.setText(film.actor);
		TextUtils.isEmpty(film.ticketingRate);

		//设置评分
		if(film.grades != null && film.grades.size() > 0) {
			if(film.grades.get(0).grade == null || TextUtils.isEmpty(film.grades.get(0).grade) ){
				holder.scoreIntView.setVisibility(View.GONE);
				holder.scoreFloatView.setVisibility(View.GONE);
			} else {
				if(film.grades.get(0).grade.length() == 3) {
					holder.scoreIntView.setVisibility(View.VISIBLE);
					holder.scoreFloatView.setVisibility(View.VISIBLE);
					String scoreInt = film.grades.get(0).grade.substring(0,
							film.grades.get(0).grade.indexOf("."));
					String scoreFloat = film.grades.get(0).grade.substring(1,3);
					holder.scoreIntView.setText(scoreInt);
					holder.scoreFloatView.setText(scoreFloat + "分");
				} else {
					holder.scoreIntView.setVisibility(View.VISIBLE);
					holder.scoreIntView.setText(film.grades.get(0).grade);
					holder.scoreFloatView.setVisibility(View.GONE);
				}
			}
		} else {
			holder.scoreIntView.setVisibility(View.GONE);
			holder.scoreFloatView.setVisibility(View.GONE);
		}
		
		//根据 dataType 显示或隐藏右边内容
		if(!TextUtils.isEmpty(film.dataType)) {
			holder.rightContentLayout.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.GONE);
		}else {
			holder.rightContentLayout.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.VISIBLE);
			if("".equals(film.showDate)){
				holder.timeView.setVisibility(View.GONE);
			}else{
				holder.timeView.setText("上映时间:" + film.showDate);
			}

		}

		String filmAttr = "";
		String content = film.filmAttr;
		Log.i("jsmith", "content: " + content);
		// Picks one format by the fixed priority IMAX-3D, IMAX-2D, 3D, 2D, whatever the order in
		// the list, so "2D,3D" gives "3D". Matching is exact, so entries with spaces around the
		// commas do not match.
		if (!TextUtils.isEmpty(content)) {
			String[] attrs = content.split(",");
			Log.i("jsmith", "content: " + attrs);
			
			if (attrs != null && attrs.length > 0) {
				if (contains(attrs, "IMAX-3D")) {
					filmAttr = "IMAX-3D";
				} else if (contains(attrs, "IMAX-2D")) {
					filmAttr = "IMAX-2D";
				} else if (contains(attrs, "3D")) {
					filmAttr = "3D";
				} else if (contains(attrs, "2D")) {
					filmAttr = "2D";
				} 
			}
		}
		// Plain 2D gets no badge; clearing it here makes the badge hidden below.
		if ("2D".equals(filmAttr)) {
			filmAttr = "";
		}
		// 3D uses the yellow background, IMAX-3D blue, and the remaining case, IMAX-2D, red.
		if (!TextUtils.isEmpty(filmAttr)) {
			if ("3D".equals(filmAttr)) {
				holder.attrView.setBackgroundResource(R.drawable.icon_bg_yellow);
			} else if ("IMAX-3D".equals(filmAttr)){
				holder.attrView.setBackgroundResource(R.drawable.icon_bg_blue);
			}else {
				holder.attrView.setBackgroundResource(R.drawable.icon_bg_red);
			}
			holder.attrView.setText(filmAttr);
			holder.attrView.setVisibility(View.VISIBLE);
		} else {
			holder.attrView.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, so a recycled button opens the film now in this
		// row; the film travels under the key "myFlim".
		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CinemasListActivity2.class);
				intent.putExtra("myFlim", film);
				context.startActivity(intent);
			}
		});
		
		holder.contentView.setText(film.shortReview);
		
		// releaseType "1" shows the buy label in blue; any other value, including null, shows the
		// presale label in orange.
		if("1".equals(film.releaseType)){		
			holder.buyButton.setText("购买");
			holder.buyButton.setTextColor(context.getResources().getColor(R.color.color_0b77f1));
			holder.buyButton.setBackground(context.getResources().getDrawable(R.drawable.btn_buyticket));
		}else{
			holder.buyButton.setText("预售");
			holder.buyButton.setTextColor(context.getResources().getColor(R.color.color_f2a010));
			holder.buyButton.setBackground(context.getResources().getDrawable(R.drawable.btn_prebuyticket));
		}
		
		return convertView;
	}

}
