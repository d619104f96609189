/*
 * Lists MicroFilm entries in the given ListView, each row showing the film's cover, loaded from
 * imgUrl, and its name. The constructor also starts the ListView's layout animation and sets its
 * selector, so creating the adapter changes the list's appearance. getView binds through a
 * FilmViewHolder kept in the row's tag. It also stores that holder and the image URL in fields, so
 * those fields describe only the most recently bound row.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.MicroFilm;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.util.DeviceInfo;
import com.mellerex.util.Logger2;
import com.mellerex.efilm.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MicroFilmAdapter extends BaseAdapter {

	/** 图片地址 */
	private String imageUrl;

	/** 上下文对象 */
	private Context context;
	/** 填充器 */
	private LayoutInflater inflater;

	/** 影片列表 */
	private List<MicroFilm> films = null;

	/** ListView */
	private ListView listView;

	/** 当前项ViewHolder */
	private FilmViewHolder currentHolder = null;

	/** 图片列表 */
	private List<RemoteImageView> imageViews = new ArrayList<RemoteImageView>(1);

	/** 记录待加载图片的下标 */
	private int pendingImageIndex = -1;

	/** 初始显示的位置 */
	private int initialPosition = -1;
	/** 用数组来存放控件的长,宽 */
	private int[] itemSizes;

	// 当前屏幕WHD
	int[] screenSize;

	public MicroFilmAdapter(Context mContext, List<MicroFilm> mFilmList,
			ListView listView, int initialPosition) {
		context = mContext;
		inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.films = mFilmList;
		this.initialPosition = initialPosition;
		itemSizes = DisplayUtils.computeImageSize(context, 0, 3, 4);
		// 获得屏幕宽度
		screenSize = DeviceInfo.getScreenSize(context);
		this.listView.startLayoutAnimation(); // 显示listview时执行布局动画
		this.listView.setSelector(R.drawable.main_flim_selector);
	}

	@Override
	public int getCount() {
		// Logs the list size at error level on every call, and the ListView calls getCount often.
		Logger2.error("MicroFilmBaseAdapter", 
				"@@...yxt...getView mFilmList size = " + films.size());
		return films.size();
	}

	@Override
	public Object getItem(int position) {

		return films.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MicroFilm movie = films.get(position);
		// Overwritten on each bind, so it holds the URL of the last row bound, not of any
		// particular row.
		imageUrl = movie.imgUrl;

		Logger2.error("MicroFilmBaseAdapter", 
				"@@...yxt...getView position = " + position);
		// New rows are inflated and their views looked up; recycled rows hand back their holder
		// from the tag. currentHolder is replaced either way.
		if (convertView == null) {
			currentHolder = new FilmViewHolder();
			convertView = inflater.inflate(R.layout.micro_film_adapter, null);
			currentHolder.filmImage = (RemoteImageView) convertView
					.findViewById(R.id.img_film);

			currentHolder.typeLayout = (LinearLayout) convertView
					.findViewById(R.id.type_layout);
			currentHolder.directorLayout = (LinearLayout) convertView
					.findViewById(R.id.dire_layout);
			currentHolder.actorLayout = (LinearLayout) convertView
					.findViewById(R.id.actor_layout);
			currentHolder.nameText = (TextView) convertView
					.findViewById(R.id.ufilm_name);
			currentHolder.directorText = (TextView) convertView
					.findViewById(R.id.ufilm_direct);
			currentHolder.actorText = (TextView) convertView
					.findViewById(R.id.ufilm_actor);
			currentHolder.typeText = (TextView) convertView
					.findViewById(R.id.ufilm_type);

			convertView.setTag(currentHolder);
		} else {
			currentHolder = (FilmViewHolder) convertView.getTag();
		}

		// Default image and URL are set on every bind, because a recycled row arrives holding the
		// previous film's image settings.
		currentHolder.filmImage.setDefaultImage(R.drawable.def_img_4_3);

		currentHolder.filmImage.setImageUrl(imageUrl);

		currentHolder.nameText.setText(movie.filmName);
		// Director, actor and type texts are fixed strings, identical on every row; only the name
		// and cover come from movie.
		currentHolder.directorText.setText("微电影的导演");
		currentHolder.actorText.setText("微电影的演员们");
		currentHolder.typeLayout.setVisibility(View.VISIBLE);
		currentHolder.typeText.setText("这里是微电影的影片类型");

		return convertView;
	}

	/**
	 * 微电影ViewHolder
	 */
	class FilmViewHolder {
		RemoteImageView filmImage;

		LinearLayout typeLayout;
		LinearLayout directorLayout;
		LinearLayout actorLayout;
		TextView nameText;
		TextView directorText;
		TextView actorText;
		TextView typeText;

	}

}
