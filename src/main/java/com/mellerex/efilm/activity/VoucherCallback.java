package com.mellerex.efilm.activity;

import android.content.Intent;
import android.util.Log;

import com.mellerex.efilm.model.VoucherResult;
import com.mellerex.efilm.task.TaskListener;

/**
 * Task listener that, once the voucher lookup finishes, stores any returned vouchers on the owning
 * activity and opens a payment screen.
 */
class VoucherCallback implements TaskListener {
    /**
     * Activity whose dialog, voucher list, order result and flag this callback reads and writes,
     * and which starts the next screen.
     */
    final OrderConfirmActivity owner;

    VoucherCallback(OrderConfirmActivity activity) {
        owner = activity;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(Object o) {
        // Cast without a type check, so the task must deliver a VoucherResult or null; null is
        // handled below.
        VoucherResult result = (VoucherResult) o;
        // If the activity is already closing, nothing is done and no screen is started.
        if (!owner.isFinishing()) {
            if (!owner.isFinishing()) {
                owner.dismissProgressDialog();
            }
            // Vouchers are stored only on result code "00" with a non-empty list; otherwise
            // owner.vouchers keeps its earlier value.
            if (result != null
                    && "00".equals(result.result)
                    && result.listVoucher != null && !result.listVoucher.isEmpty()) {
                Log.d(OrderConfirmActivity.TAG, "result.listVoucher.size()="
                        + result.listVoucher.size());
                owner.vouchers = result.listVoucher;
            }
            Log.d(OrderConfirmActivity.TAG, "@@...yxt...gotoPayOrder isFromGroupPurchaseChannel = "
                            + owner.isFromGroupPurchase);
            // Picks the payment screen; both branches pass the same extras.
            if (owner.isFromGroupPurchase) {
                // 进入团购支付
                Intent intent = new Intent(owner.activity,
                        PayByBusinessVoucherAct.class);
                intent.putExtra(
                        "select_seat_order_result", owner.orderResult);
                intent.putExtra("select_seat_show_save_order",
                        true);
                // The count is sent as a string, e.g. three vouchers give "3"; with no vouchers
                // the extra is left out.
                if (owner.vouchers != null && owner.vouchers.size() > 0) {
                    intent.putExtra("voucher_size",
                            new StringBuilder().append(owner.vouchers
                                    .size()).toString());
                }
                owner.startActivity(intent);
                // Finishing after the start takes this confirm screen off the back stack.
                owner.finish();
            } else {
                // 进入影票支付
                Intent intent = new Intent(owner.activity,
                        PayOrderActivity.class);
                intent.putExtra("select_seat_order_result",
                        owner.orderResult);
                intent.putExtra(
                        "select_seat_show_save_order", true);
                if (owner.vouchers != null && owner.vouchers.size() > 0) {
                    intent.putExtra("voucher_size",
                            new StringBuilder().append(owner.vouchers
                                    .size()).toString());
                }
                owner.startActivity(intent);
                owner.finish();
            }
        }
    }
}
