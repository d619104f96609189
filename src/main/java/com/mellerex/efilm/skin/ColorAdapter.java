/*
 * Binds the activity's text color list into cells, one per SkinVersion entry. A row shows the
 * entry's code as a solid color, or an add icon when the code is 0. Each row gets a click handler:
 * ColorAdapter$1 for a color and ColorAdapter$2 for the add cell. The checked mark comes from the
 * index saved under skin_pref_bg_check_color, which ColorAdapter$1 writes and the skin handlers
 * reset to 101.
 */
package com.mellerex.efilm.skin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.skin.model.SkinVersion;

public final class ColorAdapter extends BaseAdapter {
	/**
	 * Owning activity; the click handlers reach its prefs, color list and popup through this
	 * field.
	 */
	final SwitchSkinDiyActivity activity;
	public ColorAdapter(SwitchSkinDiyActivity paramSwitchSkinDiyActivity,
			Activity paramActivity) {
		super();
		activity = paramSwitchSkinDiyActivity;
		inflater = paramActivity.getLayoutInflater();
	}

	private LayoutInflater inflater;
	/**
	 * Holds the row bound most recently; each getView call reassigns it.
	 */
	public ColorViewHolder holder = null;
	@Override
	public final int getCount() {
		return activity.textColorList.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return activity.textColorList.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {

		// A recycled row already carries its holder in the tag, so the child view lookups run only
		// when a row is first inflated.
		if (paramView == null) {
			paramView = inflater.inflate(R.layout.switch_skin_diy_item, null);
			holder = new ColorViewHolder();
			holder.image = ((ImageView) paramView.findViewById(R.id.image));
			holder.selectImage = ((ImageView) paramView
					.findViewById(R.id.select_img));
			holder.progressBar = ((ProgressBar) paramView
					.findViewById(R.id.progress));
			holder.progressLayout = ((LinearLayout) paramView
					.findViewById(R.id.progress_layout));
			holder.progressText = ((TextView) paramView
					.findViewById(R.id.progress_text));
			paramView.setTag(holder);
		} else {
			holder = (ColorViewHolder)paramView.getTag();
		}
		int localColor = ((SkinVersion)activity.textColorList.get(paramInt)).code;
		// a color of 0 marks the "add" entry
		if (localColor != 0) {
			holder.image.setBackgroundColor(localColor);
			holder.image.setOnClickListener(new ColorAdapter$1(this,paramInt));
		} else {
			holder.image.setBackgroundResource(R.drawable.skin_add);
			holder.image.setOnClickListener(new ColorAdapter$2(this));
		}
		Log.i("HH",localColor+"----------------"+SkinManager.getSkinTextColor(activity));
		// The row index is compared with the saved index; the default 101 leaves every row
		// unmarked unless the list reaches index 101.
		if (paramInt == activity.prefs.getInt("skin_pref_bg_check_color",101)) {
			holder.selectImage.setVisibility(View.VISIBLE);
		} else {
			holder.selectImage.setVisibility(View.GONE);
		}

		// A non-empty label shows the text strip, otherwise the strip is hidden so that a recycled
		// row drops its previous label.
		if (!TextUtils.isEmpty(((SkinVersion)activity.textColorList.get(paramInt)).label)) {
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.progressText.setText(((SkinVersion)activity.textColorList.get(paramInt)).label);
		} else {
			holder.progressLayout.setVisibility(View.GONE);
		}
		
		return paramView;
	}
}
