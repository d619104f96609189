/*
 * Caches a row's container, radio view and divider for reuse.
 */
package com.mellerex.efilm.view.dateselector;

import android.widget.ImageView;
import android.widget.LinearLayout;

final class ViewHolder {
    LinearLayout itemContainer;
    MyRadioView2 radioView;
    ImageView divider;
}
