/*
 * Handles the result of the advert query started by CinemaListFragment.initData. It keeps only
 * adverts whose showPlace contains "3", fills the fragment's gallery and dot indicator with them,
 * and wires the gallery's click and selection listeners. Every outcome, including a null or failed
 * result, ends in fragment.loadCinemas, so the cinema list is always requested after the advert
 * query finishes.
 */
package com.mellerex.efilm.activityweb;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.model.AdvertInfo;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

final class AdvertLoadListener implements TaskListener {

    final CinemaListFragment fragment;

    AdvertLoadListener(CinemaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(Object result) {
        AdvertInfo advertInfo = (AdvertInfo) result;
        // Only a non-null result with code "00" counts as usable; any other result skips the
        // adverts and goes straight to the cinema load.
        if (advertInfo != null
                && "00".equals(advertInfo.result)) {
            if (advertInfo.advertList != null && advertInfo.advertList.size() > 0) {
               int allAdSize = advertInfo.advertList.size();
               
               List<Advert> showAdverts = new ArrayList<Advert>();
               
               for(int i = 0; i < allAdSize; i++) {
                   Advert advert = advertInfo.advertList.get(i);
                   String type = advert.showPlace;
                   // contains is a substring test, so showPlace values "3" and "13" both pass
                   // while "2" does not; with those three adverts, two are shown.
                   if (type != null && type.contains("3")) {
                       showAdverts.add(advert);
                   }
               }
               
               int showSize = showAdverts.size();
               // When nothing matches, adLayout keeps whatever visibility the layout gave it.
               if (showSize > 0) {
                   fragment.adLayout.setVisibility(View.VISIBLE);
                   
                   int count = showSize;
                   Log.e(CinemaListFragment.logTag, "@@...dev...showSize : " + showSize);

                   // The static adCount is only rewritten when there are at least two adverts;
                   // updateAdIndicator compares adPosition against it.
                   if (count > 1) {
                       fragment.adIndicator.setVisibility(View.VISIBLE);
                       CinemaListFragment.adCount = count;
                       fragment.adIndicator.removeAllViews();
                       LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                               LinearLayout.LayoutParams.WRAP_CONTENT,
                               LinearLayout.LayoutParams.WRAP_CONTENT);
                       // One LayoutParams object is shared by every dot: 10 dp on the left, top
                       // and right, and 1 dp below.
                       lp.leftMargin = DisplayUtils.dpToPx(fragment.hostActivity, 10.0F);
                       lp.rightMargin = DisplayUtils.dpToPx(fragment.hostActivity, 10.0F);
                       lp.topMargin = DisplayUtils.dpToPx(fragment.hostActivity, 10.0F);
                       lp.bottomMargin = DisplayUtils.dpToPx(fragment.hostActivity, 1.0F);

                       for (int i = 0; i < CinemaListFragment.adCount; i++) {
                           ImageView iv = new ImageView(fragment.hostActivity);
                           iv.setLayoutParams(lp);
                           fragment.adIndicator.addView(iv, lp);
                       }

                       // Marks the dot at the current adPosition as selected and resets the
                       // others.
                       fragment.updateAdIndicator();
                   } else {
                       // INVISIBLE, unlike GONE, keeps the space the indicator takes in the layout
                       // when only one advert is shown.
                       fragment.adIndicator.setVisibility(View.INVISIBLE);
                   }

                   AdvertGalleryAdapter adapter = new AdvertGalleryAdapter(
                           fragment, fragment.hostActivity, showAdverts);
                   fragment.adGallery.setAdapter(adapter);
                   fragment.adGallery.setOnItemClickListener(fragment.adClickListener);
                   fragment.adGallery.setOnItemSelectedListener(fragment.adSelectedListener);
               }

                fragment.loadCinemas();
            } else {
                fragment.loadCinemas();
            }
        } else {
            fragment.loadCinemas();
        }
    }

}
