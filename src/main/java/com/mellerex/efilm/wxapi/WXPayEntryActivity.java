/*
 * Receives WeChat payment results, loads the pending order from the settings repository, and shows
 * either a success dialog that leads to a follow-up screen or a toast with an error message.
 * onCreate builds the API with the pay app id stored in settings, and both onCreate and
 * onNewIntent pass the intent to handleIntent, which calls back onResp. The order and the
 * follow-up extras are read from settings, so they must be saved there before payment starts. A
 * static flag on ShowCommitOrderActivity picks which screen follows success and is reset here once
 * used.
 */
package com.mellerex.efilm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.PaySuccessAct;
import com.mellerex.efilm.activity.show.ShowCommitOrderActivity;
import com.mellerex.efilm.activity.show.ShowCommitOrderOkActivity;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.util.AppSecurity;
import com.mellerex.util.AppUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String logTag = WXPayEntryActivity.class.getSimpleName();
    private IWXAPI wxApi;
    private String payOrderNo;
    /**
     * Filled in onResp; the success dialog's listener reads it later to hand it on to
     * PaySuccessAct.
     */
    private Order order;

    private void showPaySuccess() {
        Log.d("", "@@...yxt...pay success!");

        AppUtils.showPromptDialog(this, getString(R.string.pay_success), new MessageDialog.MenuClickListener() {

            @Override
            public void onMenuClick(MessageDialog dialog, int which) {
                // Only item 1 starts navigation; any other index takes no action in this listener
                // and the activity stays open.
                switch (which) {
                    case 1:
                        // When payBusiType is "act", it is set to "no" so a later payment is not
                        // routed the same way, and ShowCommitOrderOkActivity opens without extras.
                        if ("act".equals(ShowCommitOrderActivity.payBusiType)) {
                            Intent intent;
                            ShowCommitOrderActivity.payBusiType = "no";
                            intent = new Intent(WXPayEntryActivity.this, ShowCommitOrderOkActivity.class);
                            startActivity(intent);
                            finish();
                        } else {

                            // Otherwise PaySuccessAct receives the order plus the business type,
                            // level change info and price that settings hold for the WeChat
                            // payment.
                            Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessAct.class);
                            intent.putExtra("order", order);
                            intent.putExtra("pay_busi_type", RepositoryManager.getInstance().getSettingsRepository(WXPayEntryActivity.this).getWeixinBusitype());
                            intent.putExtra("level_change_info", RepositoryManager.getInstance().getSettingsRepository(WXPayEntryActivity.this).getLevelChangeInfo());
                            intent.putExtra("pay_price", RepositoryManager.getInstance().getSettingsRepository(WXPayEntryActivity.this).getWeixinShouldPayPrice());
                            startActivity(intent);
                            finish();

                            break;
                        }

                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app id comes from settings, so the pay flow must have stored it before WeChat
        // returns here.
        String weixinPayAppId = RepositoryManager.getInstance().getSettingsRepository(this).getWeixinPayAppId();

        wxApi = WXAPIFactory.createWXAPI(this, weixinPayAppId);

        Log.e(logTag, "@@...yxt...onCreate");
        Log.e(logTag, "@@...yxt...weixinPayAppId  = " + weixinPayAppId);

        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSecurity.warnIfFakeApp(this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(logTag, "@@...yxt...resp type  = " + resp.getType());

        // 5: WeChat pay response
        if (resp.getType() == 5) {
            order = RepositoryManager.getInstance().getSettingsRepository(this).getWeixinPayOrder();

            // payOrderNo stays null when no order was saved.
            payOrderNo = order == null ? null : order.orderNo;

            if (null != order) {
                Log.e(logTag, "@@...yxt...mOrder != null ");
                Log.e(logTag, "@@...yxt...mOrder filmName = " + order.filmName);
                Log.e(logTag, "@@...yxt...mOrder price  = " + order.price);
            }
            // Zero means success; in that case finish is left to the dialog listener instead of
            // being called here.
            if (resp.errCode == 0) {
                showPaySuccess();
            } else {
                String errMsg = "";
                // Codes -2 and -4 get their own messages; every other non-zero code shares a
                // generic one.
                switch (resp.errCode) {
                    case -2:
                        errMsg = "取消支付！";
                        break;
                    case -4:
                        errMsg = "支付被拒绝！";
                        break;
                    default:
                        errMsg = "异常错误";
                        break;
                }

                Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
