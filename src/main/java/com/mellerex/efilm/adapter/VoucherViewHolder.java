/*
 * Bundles a voucher row's layout, circle image and six text views with the VoucherAdapter given at
 * construction; the fields are package-private and assigned directly.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class VoucherViewHolder {
    LinearLayout container;
    ImageView circleImage;
    TextView charDui;
    TextView voucherTypeText;
    TextView couponIdText;
    TextView couponTypeText;
    TextView couponDateText;
    TextView couponUseDateText;

    final VoucherAdapter adapter;

    VoucherViewHolder(VoucherAdapter adapter) {
        this.adapter = adapter;
    }
}
