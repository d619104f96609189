/*
 * Binds a list of Film records to poster rows in a ListView. Each row shows the title, the actors,
 * a score split into whole and decimal parts, a screen-format badge, a release date or right-hand
 * block, a short review and a buy button. getView reuses rows through FilmViewHolder, and
 * resolveFormat with containsValue reduces the comma-separated attribute string to one badge.
 * Tapping the buy button runs openShowDates, which fetches show dates for the film and city,
 * stores them in the order repository and then opens CinemasListActivity2 with the film attached.
 */
package com.mellerex.efilm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.util.DeviceInfo;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CinemasListActivity2;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.ShowDatesResult;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.ShowDatesTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 影片信息
 * */
public class FilmListAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument; it stays this empty list, so getCount returns zero,
     * when the constructor gets a null list.
     */
    private List<Film> films = new ArrayList<Film>();
    private LayoutInflater inflater;
    /**
     * Shared holder that getView reassigns on every call, so it only ever describes the row
     * currently being bound.
     */
    private FilmViewHolder holder = null;
    private int selectedIndex = -1;
    private Context context;
    /**
     * Overwritten with the current film's image URL at the start of each getView call.
     */
    private String imgUrl;
    private List<RemoteImageView> images = new ArrayList<RemoteImageView>(1);
    private int mode = -1;

    private int[] sizes;
    private ListView listView;
    int[] screenSize;

    /**
     * @param listView 列表控件。
     * */
    public FilmListAdapter(Context context, List<Film> films, ListView listView, int mode) {
        // With a null list the constructor stops here, leaving context, inflater and listView
        // unset along with the empty films list.
        if (films == null) {
            return;
        }
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;

        this.films = films;
        this.mode = mode;
        sizes = DisplayUtils.computeImageSize(this.context, 0, 3, 4);
        screenSize = DeviceInfo.getScreenSize(this.context);
        // The layout animation and the selector drawable are applied to the list passed in, so
        // that ListView must be non-null.
        this.listView.startLayoutAnimation();
        this.listView.setSelector(R.drawable.main_flim_selector);
    }
    
    // Picks the most prominent format tag found in the film's attributes.
    private String resolveFormat(String content) {
    	Log.i("devlog", "content: " + content);
    	
    	// Tokens are compared whole and case-sensitively, and the checks below run in a fixed
    	// priority: "2D,IMAX-3D" yields "IMAX-3D" and "3D,4D" yields "4D". Null, empty or
    	// unmatched content yields an empty string.
    	String result = "";
		if (!TextUtils.isEmpty(content)) {
			String[] array = StringUtils.splitComma(content);
			if (array == null || array.length <= 0) {
				return result;
			}
			
			if (containsValue(array, "4D")) {
				result = "4D";
			} else if (containsValue(array, "IMAX-3D")) {
				result = "IMAX-3D";
			} else if (containsValue(array, "IMAX-2D")) {
				result = "IMAX-2D";
			} else if (containsValue(array, "3D")) {
				result = "3D";
			} else if (containsValue(array, "2D")) {
				result = "2D";
			}
		}
		
		return result;
	}

	private void openShowDates(Activity activity, Film film) {
		// The callback captures film and the adapter's context; only onPostExecute leads to
		// navigation, and onPreExecute does nothing.
		ShowDatesTask task = new ShowDatesTask(activity, new TaskCallback() {
			public void onShowDatesResult(ShowDatesResult result) {
				// The dates are saved before the activity starts, and the intent carries
				// hasRequestDate set to true along with the film under the key myFlim.
				RepositoryManager.getInstance()
						.getOrderRepository(context).saveCinemaDates(result);

				Intent mIntent = new Intent(context, CinemasListActivity2.class);
				mIntent.putExtra("hasRequestDate", true);
				mIntent.putExtra("myFlim", film);
				context.startActivity(mIntent);
			}
			
			@Override
			public void onPostExecute(Object obj) {
				// The task result is cast without a check, so it must be a ShowDatesResult or
				// null.
				onShowDatesResult((ShowDatesResult) obj);
			}
			
			@Override
			public void onPreExecute() {
				
			}
		});
		
		String cityCode = JumpHelper.getCityCode(activity);
		// Six positional arguments: only the second (the film id) and the fourth (the city code
		// from JumpHelper) carry values, and the rest are empty strings.
		task.execute(new String[]{"", film.filmId, "", cityCode, "", ""});
	}

	private boolean containsValue(String[] array, String value) {
    	boolean result = false;
    	for (int i = 0; i < array.length; i++) {
			// Calling equals on value rather than on the element means null entries in array do
			// not throw, but value itself must be non-null.
			if (value.equals(array[i])) {
				result = true;
				break;
			}
		}
    	
    	return result;
    }
    
    @Override
    public int getCount() {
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

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Final so the buy button's click listener can capture the film for this position.
        final Film film = films.get(position);
        imgUrl = film.imgUrl;

        // Child views are looked up once per inflated row and cached in the tag; recycled rows
        // reuse the cached holder.
        if (convertView == null) {
            holder = new FilmViewHolder();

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
            holder.rightContent = (LinearLayout) convertView.findViewById(R.id.ll_right_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.ufilm_time);
            convertView.setTag(holder);
        } else {
            holder = (FilmViewHolder) convertView.getTag();
        }

        // Scale, placeholder and bounds are set on every bind, before the URL, for fresh and
        // recycled poster views alike.
        holder.posterView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.posterView.setDefaultImage(R.drawable.def_img_yingpian);
        holder.posterView.setAdjustViewBounds(false);
        holder.posterView.setImageUrl(imgUrl);
        holder.nameView.setText(film.title);
        holder.actorView.setText(film.actor);

        if (TextUtils.isEmpty(film.ticketingRate)) {
        }

        if (film.grades != null && film.grades.size() > 0) {
            if (film.grades.get(0).grade != null && !TextUtils.isEmpty(film.grades.get(0).grade)) {
                // A three-character grade with a dot is split. For "8.5", the dot is at index 1,
                // so scoreInt is "8" and scoreFloat is ".5", shown as "8" and ".5分".
                if (film.grades.get(0).grade.length() == 3 && film.grades.get(0).grade.indexOf(".") > 0) {
                    holder.scoreIntView.setVisibility(View.VISIBLE);
                    holder.scoreFloatView.setVisibility(View.VISIBLE);
                    String grade = film.grades.get(0).grade;
                    String scoreInt = grade.substring(0, grade.indexOf("."));
                    String scoreFloat = grade.substring(1, 3);
                    holder.scoreIntView.setText(scoreInt);
                    holder.scoreFloatView.setText(scoreFloat + "分");
                } else {
                    // Any other grade, such as "9" or "10", is shown whole with a bare 分 suffix.
                    holder.scoreIntView.setText(film.grades.get(0).grade);
                    holder.scoreFloatView.setText("分");
                    holder.scoreIntView.setVisibility(View.VISIBLE);
                    holder.scoreFloatView.setVisibility(View.VISIBLE);
                }
            } else {
                // Both score views are hidden when the first grade is empty and when there are no
                // grades at all.
                holder.scoreIntView.setVisibility(View.GONE);
                holder.scoreFloatView.setVisibility(View.GONE);
            }
        } else {
            holder.scoreIntView.setVisibility(View.GONE);
            holder.scoreFloatView.setVisibility(View.GONE);
        }

        // A non-empty dataType shows the right-hand block instead of the date line. Otherwise the
        // date line shows with its 上映时间 prefix only if showDate is set.
        if (!TextUtils.isEmpty(film.dataType)) {
            holder.rightContent.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.rightContent.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(film.showDate)) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setText("上映时间:" + film.showDate);
            }
        }

        String attr = resolveFormat(film.filmAttr);
        // A 2D tag is treated as no badge, so only 3D, 4D and the IMAX variants reach the styling
        // below.
        if ("2D".equals(attr)) {
        	attr = "";
		}
        if (!TextUtils.isEmpty(attr)) {
        	if ("3D".equals(attr) || "4D".equals(attr)) {
        		 // 3D and 4D share the yellow background, and both IMAX variants get the blue one.
        		 holder.attrView.setBackgroundResource(R.drawable.icon_bg_yellow);
			} else if (attr.startsWith("IMAX")) {
				holder.attrView.setBackgroundResource(R.drawable.icon_bg_blue);
			} else {
				holder.attrView.setBackgroundResource(R.drawable.icon_bg_red);
			}

            holder.attrView.setText(attr);
            holder.attrView.setVisibility(View.VISIBLE);
        } else {
            holder.attrView.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, so a recycled button acts on the film now
        // shown. It casts the constructor's Context to Activity, so that context must be an
        // Activity.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Activity activity = (Activity) context;

            	openShowDates(activity, film);

            }
        });
        holder.contentView.setText(film.shortReview);

        // releaseType "1" labels the button 购买 (buy) with the purple style. Any other value,
        // including null, shows 预售 (presale) with its own colour and background.
        if ("1".equals(film.releaseType)) {
            holder.buyButton.setText("购买");
            holder.buyButton.setTextColor(context.getResources().getColor(R.color.color_84159f));
            holder.buyButton.setBackground(context.getResources().getDrawable(R.drawable.btn_purple_buyticket));
        } else {
            holder.buyButton.setText("预售");
            holder.buyButton.setTextColor(context.getResources().getColor(R.color.color_f2a010));
            holder.buyButton.setBackground(context.getResources().getDrawable(R.drawable.btn_prebuyticket));
        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; the instance is
     * stored as the row's tag.
     */
    class FilmViewHolder {
        RemoteImageView posterView;

        TextView nameView;
        TextView actorView;
        TextView scoreIntView;
        TextView scoreFloatView;
        TextView contentView;
        TextView attrView;
        TextView timeView;

        Button buyButton;

        RelativeLayout scoreLayout;
        LinearLayout rightContent;
    }

}
