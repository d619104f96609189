package com.mellerex.efilm.adapter;

import android.widget.TextView;

/**
 * Caches the three text views of one coin record row so getView skips repeated lookups.
 */
final class CoinRecordViewHolder {
	TextView timeView;
	TextView detailView;
	TextView gainCoinView;
}
