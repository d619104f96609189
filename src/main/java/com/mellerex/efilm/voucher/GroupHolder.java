/*
 * Holds a group row's count TextView, stored as that row's view tag.
 */
package com.mellerex.efilm.voucher;

import android.widget.TextView;

public final class GroupHolder {
	public TextView countView;

    final VoucherAdapter adapter;

	public GroupHolder(VoucherAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
