/*
 * Drives a UnionPay payment for an order: the constructor folds the goods total into the order's
 * prices, then gotoPay runs UnionWapEncodeTask to fetch a transaction number. A result of "00"
 * sends that number to an upgrade prompt or straight to the plugin through openUnion; other
 * results show a prompt or toast and usually finish the activity. The host activity serves as
 * context for every dialog and is finished to leave the flow.
 */
package com.mellerex.efilm.payplugin.UPPay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.payplugin.UPPay.model.WapEncode;
import com.mellerex.efilm.payplugin.UPPay.task.UnionWapEncodeTask;
import com.mellerex.efilm.payplugin.UPPay.util.UPPayUtils;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppUtils;
import com.mellerex.util.Logger2;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;

public class UPPayHelper {

    /**
     * Return codes of UPPayAssistEx.startPay; openUnion checks only the not-installed and
     * need-upgrade codes to decide on a prompt.
     */
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    private Activity mContext;
    private Order mOrder;
    private String mBusiType = "";
    private String mDiscountValue = "";
    private String payPrice;
    private LevelChangeInfo mChangeInfo;

    private static final String TAG = UPPayHelper.class.getSimpleName();

    public UPPayHelper(Activity context, Order order, String busiType, String discountValue, LevelChangeInfo changeInfo, String price) {
        mContext = context;
        mOrder = order;
        mBusiType = busiType;
        mDiscountValue = discountValue;
        payPrice = price;
        mChangeInfo = changeInfo;
        // 订单价格加上商品总价
        initPrice(order);
    }

    // 订单价格加上商品总价
    private void initPrice(Order order) {

        // order and mOrder are the same object here, so the caller's order is changed in place,
        // and wrapping the same order twice adds the goods total twice.
        if (order != null) {
            String dvalue = order.goodsTotalPrice;
            // A missing goods total counts as zero, leaving the prices unchanged apart from
            // formatting by StringUtils.stripTrailingZeros.
            if (dvalue == null) {
                dvalue = "0";
            }
            // Example: goodsTotalPrice "12.50" and orderPrice "30" sum to "42.50" before
            // stripping; orderPrice and price must be numeric strings, since the BigDecimal
            // constructor throws on null or non-numeric text.
            mOrder.orderPrice = StringUtils.stripTrailingZeros(new BigDecimal(dvalue).add(new BigDecimal(mOrder.orderPrice)).toString());
            mOrder.price = StringUtils.stripTrailingZeros(new BigDecimal(dvalue).add(new BigDecimal(mOrder.price)).toString());
        }

    }

    private void openUnion(final String tn) {
        // The result code decides whether a prompt is needed; any other code leaves control with
        // the plugin.
        int ret = UPPayAssistEx.startPay(mContext, null, null, tn, "00");

        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {
                @Override
                public void onMenuClick(MessageDialog dialog, int which) {
                    switch (which) {
                        // 安装
                        case 1: {
                            // Installing still finishes the activity, so payment is not retried
                            // here after installation.
                            UPPayAssistEx.installUPPayPlugin(mContext);
                            mContext.finish();
                        }
                        break;
                        case 0:
                            mContext.finish();
                            break;
                        default:
                            break;
                    }
                }
            };

            String msg = "完成购买需要安装银联支付控件，是否安装？";
            String title = null;
            UPPayUtils.showAlertDlg(mContext, title, msg, "确定", "取消", listener);
        }
    }

    /**
     * Offered when UPPayUtils.isNeedUpdate reports an outdated plugin; the transaction number is
     * kept so the user may still pay with the current plugin.
     */
    private void showUpdateDialog(final String tn) {
        MessageDialog.MenuClickListener listener = new MessageDialog.MenuClickListener() {
            @Override
            public void onMenuClick(MessageDialog dialog, int which) {
                switch (which) {
                    // 更新
                    case 1: {
                        // Upgrading neither finishes the activity nor starts payment; the user
                        // stays on this screen.
                        UPPayAssistEx.installUPPayPlugin(mContext);
                    }
                    break;
                    case 0:
                        // Cancelling proceeds with payment on the installed plugin, which may in
                        // turn raise the install prompt.
                        openUnion(tn);
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        String msg = "为确保您的账户安全，请升级到3.1.0版本银联控件，以便继续支付";
        String title = null;
        UPPayUtils.showAlertDlg(mContext, title, msg, "升级", "取消", listener);
    }

    public void gotoPay() {
        // 获取tn号
        UnionWapEncodeTask payTask = new UnionWapEncodeTask(mContext, mOrder, mChangeInfo);
        payTask.setTaskListener(new TaskCallback<WapEncode>() {

            @Override
            public void onPostExecute(WapEncode result) {
                boolean success = false;

                Logger2.debug(TAG, "@@...dev...onPostExecute");

                // "00" is the only result treated as success; a null result or any other code
                // falls to the failure handling below.
                if (result != null && "00".equals(result.result)) {
                    success = true;
                    Logger2.debug(TAG, "@@...dev...openYinLianpay");
                    if (UPPayUtils.isNeedUpdate(mContext)) {
                        showUpdateDialog(result.tn);
                    } else {
                        openUnion(result.tn);
                    }
                }

                if (success == false) {
                    // A timeout shows the timeout prompt; another failure with a reason shows that
                    // reason, one without a reason shows a generic toast. Every failure finishes the
                    // activity except a timeout.
                    if (result != null && (TextUtils.isEmpty(result.reason) == false || "22".equals(result.result))) {
                        String reason = result.reason;
                        // 支付请求超时
                        if ("22".equals(result.result)) {
                            // Falls back to the pay_outTime string when the timeout result carries
                            // no reason.
                            String reason2 = TextUtils.isEmpty(result.reason) ? mContext.getString(R.string.pay_outTime) : result.reason;
                            AppUtils.showPromptDialog(mContext, reason2, new MessageDialog.MenuClickListener() {

                                @Override
                                public void onMenuClick(MessageDialog dialog, int which) {
                                    switch (which) {
                                        // Only choice 1 locks the city and closes the activity;
                                        // any other choice leaves the activity open.
                                        case 1:
                                            ((EfilmApplication) mContext.getApplication()).setCityLocked(true);
                                            mContext.finish();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                        } else {
                            Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                            mContext.finish();
                        }
                    } else {
                        // A null result, or a failure with no reason and no timeout code, gets
                        // this generic message.
                        Toast.makeText(mContext, "银联插件打开失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        mContext.finish();
                    }
                }

            }

            @Override
            public void onPreExecute() {
            }

            public void onProgressUpdate(Void... values) {

            }
        });

        String busiType = mBusiType;
        // The business type is the task's only execute argument; the order and level-change info
        // went in through its constructor.
        payTask.execute(busiType);
    }
}
