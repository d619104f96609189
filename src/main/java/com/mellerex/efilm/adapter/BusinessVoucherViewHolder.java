/*
 * Bundles a business voucher row's five text views with the adapter given at construction; the
 * fields are package-private and assigned directly.
 */
package com.mellerex.efilm.adapter;

import android.widget.TextView;

final class BusinessVoucherViewHolder {
    TextView charDui;
    TextView couponIdText;
    TextView couponTypeText;
    TextView couponAreaText;
    TextView couponDateText;

    final BusinessVoucherAdapter adapter;

    BusinessVoucherViewHolder(BusinessVoucherAdapter adapter) {
        this.adapter = adapter;
    }
}
