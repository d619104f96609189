/*
 * Binds each SkinConfig in the activity's skinList to a cell that shows its preview, selection
 * mark, status text and spinner. Each bind picks a click handler from the entry's flags, and a
 * later check replaces an earlier one. A preview gives SkinAdapter$1 and no preview gives $2. The
 * updated flag gives the retry handler $3, and the hidden flag gives the download handler $4. A
 * non-empty author starts a preview download, whose callback $5 blanks author and redraws.
 */
package com.mellerex.efilm.skin;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.mellerex.efilm.skin.model.SkinConfig;

public final class SkinAdapter extends BaseAdapter {
	/**
	 * Owning activity; the handlers read skinList, prefs and the other adapters through it.
	 */
	final SwitchSkinDiyActivity activity;
	public SkinAdapter(SwitchSkinDiyActivity paramSwitchSkinDiyActivity,
			Activity paramActivity) {
		super();
		activity = paramSwitchSkinDiyActivity;
		inflater = paramActivity.getLayoutInflater();
	}

	private LayoutInflater inflater;
	public SkinViewHolder holder = null;
	@Override
	public final int getCount() {
		return activity.skinList.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return activity.skinList.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {

		// A recycled row reuses the holder saved in its tag, so views are looked up only when a
		// row is first inflated.
		if (paramView == null) {
			paramView = inflater.inflate(R.layout.switch_skin_diy_item, null);
			holder = new SkinViewHolder();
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
			holder = (SkinViewHolder)paramView.getTag();
		}
		Bitmap localBitmap = ((SkinConfig)activity.skinList.get(paramInt)).preview;
		Log.e("BB",localBitmap+"----->"+paramInt);
		activity.skinList.get(paramInt);

		// Without a preview the cell shows the add icon and gets the selection-clearing handler.
		if (localBitmap != null) {
			holder.image.setImageBitmap(localBitmap);
			holder.image.setOnClickListener(new SkinAdapter$1(this,paramInt));
		} else {
			holder.image.setImageResource(R.drawable.skin_add);
			holder.image.setOnClickListener(new SkinAdapter$2(this,paramInt));
		}
		if (((SkinConfig)activity.skinList.get(paramInt)).selected) {
			holder.selectImage.setVisibility(View.VISIBLE);
			holder.selectImage.setImageResource(R.drawable.skin_select);
		} else {
			holder.selectImage.setVisibility(View.GONE);
		}

		// Each optional part is hidden when unset, so a recycled row does not keep the previous
		// entry's state.
		if (!TextUtils.isEmpty(((SkinConfig)activity.skinList.get(paramInt)).description)) {
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.progressText.setText(((SkinConfig)activity.skinList.get(paramInt)).description);
		} else {
			holder.progressLayout.setVisibility(View.GONE);
		}
		// The enabled flag controls the spinner: the handlers set it true while loading or
		// downloading and false when done.
		if (((SkinConfig)activity.skinList.get(paramInt)).enabled) {
			holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			holder.progressBar.setVisibility(View.GONE);
		}
		
		Log.i("GG",paramInt+"------------------->"+((SkinConfig)activity.skinList.get(paramInt)).updated+"------->"+((SkinConfig)activity.skinList.get(paramInt)).url);
		// Hidden is checked after updated, so an entry with both flags gets the download handler.
		if (((SkinConfig)activity.skinList.get(paramInt)).updated) {
			holder.image.setOnClickListener(new SkinAdapter$3(this,paramInt));
		}
		if (((SkinConfig)activity.skinList.get(paramInt)).hidden) {
			holder.image.setOnClickListener(new SkinAdapter$4(this,paramInt));
		}
		// The author value is sent with type png; every bind starts this download again until
		// SkinAdapter$5 empties author.
		if (!TextUtils.isEmpty(((SkinConfig)activity.skinList.get(paramInt)).author)) {
			new SkinNetCheckTask(activity,new SkinAdapter$5(this,paramInt)).execute(new String[] {
					((SkinConfig)activity.skinList.get(paramInt)).author, "png" });
		}
		return paramView;
	}
}
