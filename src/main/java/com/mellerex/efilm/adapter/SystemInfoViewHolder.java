/*
 * Pairs a system info row's title and content views with the SystemInfoAdapter given at
 * construction.
 */
package com.mellerex.efilm.adapter;

import android.widget.TextView;

final class SystemInfoViewHolder {
    TextView titleView;
    TextView contentView;

    final SystemInfoAdapter adapter;

    SystemInfoViewHolder(SystemInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
