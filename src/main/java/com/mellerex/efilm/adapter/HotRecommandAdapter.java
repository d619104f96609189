/*
 * Binds a list of HotRecommandResult into three-column cells. The cover size is derived from the
 * screen width once, in the constructor. getView inflates or reuses a row, resizes the cover and
 * image, then branches on type: 0 fills a film cell with an attribute badge and a score, and 1
 * fills a stage-show cell with a theatre subtitle. Each bind attaches a new click listener holding
 * that row's result, which opens the matching detail screen.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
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

import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.show.HotRecommandResult;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

public class HotRecommandAdapter extends BaseAdapter {

	private static final String TAG = HotRecommandAdapter.class.getSimpleName();

	private LayoutInflater inflater;

	private int itemWidth;
	private int itemHeight;

	/**
	 * Package-visible so the click listeners can start activities with it.
	 */
	Context context;
	private List<HotRecommandResult> results;

	public HotRecommandAdapter(List<HotRecommandResult> results, Context context) {
		this.context = context;
		this.results = results;
		inflater = LayoutInflater.from(this.context);

		// Screen width minus 40 dp of spacing is divided among three cells, with a 3:4
		// width-to-height cover. For example, 1080 px with 40 dp at 120 px gives (1080 - 120) / 3
		// = 320 wide and 320 * 4 / 3 = 426 high.
		itemWidth = (DeviceInfo.getScreenSize(this.context)[0] - DisplayUtils.dpToPx(context, 40.0F)) / 3;
		itemHeight = itemWidth * 4 / 3;
	}

	/**
	 * Exact, case-sensitive linear match. str must be non-null because equals is called on it,
	 * while null array entries simply do not match.
	 */
	private static boolean containsString(String[] arr, String str) {
		boolean result = false;
		for (int i = 0; i < arr.length; i++) {
			if (str.equals(arr[i])) {
				result = true;
				break;
			}
		}
		return result;
	}

	public HotRecommandResult getResult(int position) {
		// Returns null instead of throwing when the list is null or empty; other out-of-range
		// positions still throw from get.
		if (results == null || results.size() <= 0) {
			return null;
		}
		return results.get(position);
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return getResult(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder holder;
		HotRecommandResult result = results.get(position);

		// A fresh row is inflated and its views are looked up once, then cached on the row as its
		// tag; recycled rows read the cached holder back.
		if (convertView == null) {
			holder = new RecommendViewHolder(this);
			convertView = inflater.inflate(R.layout.main_cell_item2, null);
			holder.coverLayout = (FrameLayout) convertView.findViewById(R.id.flimLayout);
			holder.image = (RemoteImageView) convertView.findViewById(R.id.img_film);
			holder.title = (TextView) convertView.findViewById(R.id.img_text);
			holder.attrText = (TextView) convertView.findViewById(R.id.ufilm_attr);
			holder.scoreInt = (android.widget.TextView) convertView.findViewById(R.id.commitScoreInt);
			holder.scoreFloat = (android.widget.TextView) convertView.findViewById(R.id.commitScoreFloat);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.myRatingBar);
			holder.attrLayout = (LinearLayout) convertView.findViewById(R.id.flimAttrLayout);
			holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.score_layout);
			holder.subTitle = (TextView) convertView.findViewById(R.id.show_sub_title);
			convertView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}

		// Sizes are reapplied on every bind, not only on inflation, so a recycled row also gets
		// the computed cell size.
		ViewGroup.LayoutParams layoutParams = holder.coverLayout.getLayoutParams();
		layoutParams.height = itemHeight;
		layoutParams.width = itemWidth;
		holder.coverLayout.setLayoutParams(layoutParams);

		ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
		imageParams.height = itemHeight;
		imageParams.width = itemWidth;
		holder.image.setLayoutParams(imageParams);

		holder.image.setDefaultImage(R.drawable.def_img_4_3);

		if (result.type == 0) { // 影片
			holder.image.setImageUrl(result.imgUrl);
			holder.title.setText(result.title);

			// Each branch sets subtitle, badge and score visibility itself, because a recycled row
			// may still show the other type's state.
			holder.subTitle.setVisibility(View.GONE);

			// 只展示3D、IMAX-2D、IMAX-3D标识，2D不展示
			String content = result.filmAttr;
			Log.i("dev", "content: " + content);
			String str = "";
			if (!TextUtils.isEmpty(content)) {
				// Badge priority is IMAX-3D, IMAX-2D, 3D, then 2D, whatever their order in the
				// string. For example, "2D,IMAX-3D" yields IMAX-3D and a blue badge, while "2D"
				// alone ends up empty and hides the badge.
				String[] arr = content.split(",");
				if (arr != null && arr.length > 0) {
					if (containsString(arr, "IMAX-3D")) {
						str = "IMAX-3D";
					} else if (containsString(arr, "IMAX-2D")) {
						str = "IMAX-2D";
					} else if (containsString(arr, "3D")) {
						str = "3D";
					} else if (containsString(arr, "2D")) {
						str = "2D";
					}
				}
			}
			if ("2D".equals(str)) {
				str = "";
			}

			if (!TextUtils.isEmpty(str)) {
				if ("3D".equals(str)) {
					holder.attrLayout.setBackgroundResource(R.drawable.icon_bg_yellow);
				} else if ("IMAX-3D".equals(str)) {
					holder.attrLayout.setBackgroundResource(R.drawable.icon_bg_blue);
				} else {
					// Only IMAX-2D reaches here, since empty values and 2D were cleared above.
					holder.attrLayout.setBackgroundResource(R.drawable.icon_bg_red);
				}
				holder.attrText.setText(str);
				holder.attrText.setVisibility(View.VISIBLE);
			} else {
				holder.attrText.setVisibility(View.GONE);
				holder.attrLayout.setBackgroundDrawable(null);
			}
			if (result.grades != null && result.grades.size() > 0) {
				holder.scoreLayout.setVisibility(View.VISIBLE);
				if (result.grades.get(0).grade != null && !TextUtils.isEmpty(result.grades.get(0).grade)) {
					// A three-character grade is read as digit, dot, digit. For "8.5", intStr is
					// "8" and floStr is ".5", which keeps the dot, so the rating is 8.5 / 2 = 4.25
					// stars.
					if (result.grades.get(0).grade.length() == 3) {
						holder.scoreInt.setVisibility(View.VISIBLE);
						holder.scoreFloat.setVisibility(View.VISIBLE);
						String intStr = result.grades.get(0).grade.substring(0, result.grades.get(0).grade.indexOf("."));
						String floStr = result.grades.get(0).grade.substring(1, 3);
						holder.scoreInt.setText(intStr);
						holder.scoreFloat.setText(floStr);
						holder.ratingBar.setRating(Float.parseFloat(intStr + floStr) / 2);
					} else {
						// Other grades are shown whole and halved for the bar; for example, "10"
						// gives 5 stars. A non-numeric grade makes parseFloat throw
						// NumberFormatException.
						holder.scoreInt.setText(result.grades.get(0).grade);
						holder.scoreInt.setVisibility(View.VISIBLE);
						holder.scoreFloat.setVisibility(View.GONE);
						holder.ratingBar.setRating(Float.parseFloat(result.grades.get(0).grade) / 2);
					}
				} else {
					holder.scoreInt.setVisibility(View.GONE);
					holder.scoreFloat.setVisibility(View.GONE);
				}
			} else {
				holder.scoreLayout.setVisibility(View.GONE);
				holder.scoreInt.setVisibility(View.GONE);
				holder.scoreFloat.setVisibility(View.GONE);
			}
			// A new listener per bind ties the click to the current result rather than to whatever
			// the recycled row showed before.
			convertView.setOnClickListener(new FilmClickListener(this, result));
		} else if (result.type == 1) { // 活动页
			holder.image.setImageUrl(result.acImageUrl);
			holder.title.setText(result.fTitle);

			holder.attrLayout.setBackgroundResource(R.drawable.icon_bg_red);
			holder.attrText.setText("话剧");
			holder.attrText.setVisibility(View.VISIBLE);
			holder.scoreLayout.setVisibility(View.GONE);
			holder.subTitle.setVisibility(View.VISIBLE);
			// The subtitle shows the first theatre's name when it has one; otherwise it is
			// cleared.
			if (result.actTheatres != null && result.actTheatres.size() > 0 && !TextUtils.isEmpty(result.actTheatres.get(0).threatreName)) {
				holder.subTitle.setText(result.actTheatres.get(0).threatreName);
			} else {
				holder.subTitle.setText("");
			}
			holder.scoreInt.setVisibility(View.GONE);
			holder.scoreFloat.setVisibility(View.GONE);
			convertView.setOnClickListener(new ShowClickListener(this, result));
		}
		return convertView;
	}

}
