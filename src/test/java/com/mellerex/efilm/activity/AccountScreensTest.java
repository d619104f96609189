package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.EfilmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens of the logged-in user: the mine tab, messages, nickname edit from the settings, film coins, points (stand-in user 13800138000). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTestBase {

    /** A guest logs in from the mine tab; each entry row is then laid out with its label, and a tap opens its screen. */
    @Test
    public void theMineTabShowsItsEntriesAfterALoginAndEachOpensItsScreen() {
        startApp();
        EMineActivity2 mine = open(EMineActivity2.class);
        assertTrue(mine.findViewById(R.id.tv_login).isShown() && text(mine, R.id.tv_login).length() > 0);
        click(mine, R.id.tv_login);
        Intent toLogin = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = login("13900139000", "654321");
        shadowOf(mine).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        settle();

        assertEquals("小李", text(mine, R.id.tv_userName));
        assertEquals("", text(mine, R.id.identifyType)); // the guest's level line is gone
        assertEquals("有效期至：2027-06-01", text(mine, R.id.tv_vip_end_date)); // the gold member's level
        assertTrue(!mine.findViewById(R.id.mProgressBar).isShown());
        int[][] entries = {{R.id.ll_coin, R.id.tv_coin}, {R.id.ll_dyq, R.id.tv_diyongCoupon}, {R.id.ll_dhq, R.id.tv_duihuanCoupon},
                {R.id.ll_jifen, R.id.tv_jifen_text}, {R.id.ll_myOrder, R.id.tv_myOrder_text}, {R.id.ll_myAddress, R.id.tv_myReceiveAddress_text},
                {R.id.ll_notice, R.id.tv_notice_text}, {R.id.ll_share_invite_code, R.id.tv_inviteList_text}};
        // the coin row opens the coins only for an account that is not frozen (ybAccFlag)
        Class<?>[] screens = {FilmCoinTrans.class, CouponListAct.class, VoucherListAct.class, JiFenActivity.class,
                NewOrderListActivity.class, ReceiveAddressListAndAdd.class, MessageListActivity.class, InviteListAct.class};
        for (int i = 0; i < entries.length; i++) {
            View row = mine.findViewById(entries[i][0]);
            assertTrue(row.isShown() && row.getHeight() > 0);
            assertTrue(text(mine, entries[i][1]).length() > 0);
            click(mine, entries[i][0]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
            releaseClickLock();
        }
    }

    @Test
    public void messageListShowsTheUsersMessages() {
        login("13800138000", "123456");
        MessageListActivity messages = open(MessageListActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // the message opens its page, which can be shared
        android.view.View row = list.getChildAt(0);
        assertTrue(row.isShown() && row.getHeight() > 0);
        row.performClick();
        CommonWebActivity page = openNext(CommonWebActivity.class);
        assertEquals(baseUrl + "/msg/welcome.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl());
        assertTrue(page.findViewById(R.id.iv_rightIcon).isShown());
        click(page, R.id.iv_rightIcon);
        // the share sheet; its first channel, WeChat, gets the message page with its link
        GridView channels = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_share);
        assertEquals("微信好友", ((TextView) channels.getChildAt(0)).getText().toString());
        WXAPIFactory.sent.clear();
        channels.performItemClick(channels.getChildAt(0), 0, 503);
        idleUntil(() -> !WXAPIFactory.sent.isEmpty());
        WXMediaMessage shared = ((SendMessageToWX.Req) WXAPIFactory.sent.get(0)).message;
        assertEquals("私人订制", shared.title);
        assertEquals("为你私人订制的电影推荐，快来看看,详情：" + baseUrl + "/msg/welcome.html", shared.description);
    }

    @Test
    public void nicknameEditedFromTheSettingsIsSavedAndShown() throws Exception {
        login("13800138000", "123456");
        SettingActivity settings = open(SettingActivity.class, new Intent(context(), SettingActivity.class)
                .putExtra("user_info", CinemaApi.getUserInfo(context(), "10001").userInfo));
        assertTrue(settings.findViewById(R.id.set_nickNameLout).isShown() && settings.findViewById(R.id.set_nickNameLout).getHeight() > 0);
        click(settings, R.id.set_nickNameLout);
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        ModInfoAct edit = open(ModInfoAct.class, started);
        type(edit, R.id.et_info, "影迷老王");
        click(edit, R.id.btn_commit);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        settle();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("影迷老王", text(settings, R.id.set_nickName));
        assertEquals("影迷老王", CinemaApi.getUserInfo(context(), "10001").userInfo.userName);
    }

    /** Three transfers (5, 4, 5) in one visit: the coin screen, paused behind each, counts each once, as the server does. */
    @Test
    public void coinsSentToAFriendInOneVisitLeaveTheServersBalance() {
        login("13800138000", "123456");
        ActivityController<FilmCoinTrans> visit = Robolectric.buildActivity(FilmCoinTrans.class).setup();
        settle();
        FilmCoinTrans coins = visit.get();
        TextView balance = (TextView) coins.findViewById(R.id.coinTextValue);
        assertEquals("20", balance.getText().toString());
        ListView records = (ListView) coins.findViewById(R.id.coinRecordList);
        assertTrue(records.getAdapter().getCount() > 0 && records.getChildAt(0).getHeight() > 0);
        assertTrue(balance.isShown() && coins.findViewById(R.id.transLayout).getHeight() > 0);
        int[] amounts = {5, 4, 5}, left = {15, 11, 6};
        for (int n = 0; n < amounts.length; n++) {
            click(coins, R.id.transLayout);
            visit.pause().stop();
            FilmCoinTransToAct send = open(FilmCoinTransToAct.class, nextStarted());
            type(send, R.id.etPhoneNumper, "13900139000");
            for (int i = 1; i < amounts[n]; i++) {
                click(send, R.id.btn_add);
            }
            click(send, R.id.transSure);
            if (n == 0) { // the server's config asks an SMS code before a coin transfer (type 6); then the session holds it
                Intent confirm = shadowOf(send).getNextStartedActivityForResult().intent;
                CodeConfirmAct code = open(CodeConfirmAct.class, confirm);
                tap(code.findViewById(R.id.ulv_getVerify));
                settle();
                type(code, R.id.et_verifCode_forSms, EfilmServer.lastSmsCode("13800138000"));
                click(code, R.id.btn_next);
                assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
                shadowOf(send).receiveResult(confirm, Activity.RESULT_OK, null);
                settle();
            }
            assertTrue(send.isFinishing());
            visit.restart().resume();
            settle();
            assertEquals(String.valueOf(left[n]), balance.getText().toString());
            assertEquals(left[n], CinemaApi.getAccountInfo(context(), "10001").accountInfo.useableNum);
        }
    }

    @Test
    public void pointsBuyTheCouponPickedFromTheProducts() {
        login("13800138000", "123456");
        JiFenActivity points = open(JiFenActivity.class, new Intent(context(), JiFenActivity.class).putExtra("module_title", "积分兑换"));
        GridView products = (GridView) points.findViewById(R.id.gridView);
        assertEquals(2, products.getAdapter().getCount());
        assertTrue(products.isShown() && products.getChildAt(1).getHeight() > 0);
        assertTrue(products.getChildAt(1).getBottom() <= products.getHeight()); // the second cell whole, its price too
        assertEquals("300分", ((TextView) points.findViewById(R.id.tv_jfAmount)).getText().toString());

        products.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        settle();
        assertEquals("200分", ((TextView) points.findViewById(R.id.tv_jfAmount)).getText().toString());
    }

    @Test
    public void aPointsCellReusedForACouponDropsTheVipIcon() {
        com.mellerex.efilm.model.Product vip = new com.mellerex.efilm.model.Product(), coupon = new com.mellerex.efilm.model.Product();
        vip.productType = "4"; vip.productCode = "2014A007"; vip.productAmount = "500";
        coupon.productType = "1"; coupon.productCode = "P01"; coupon.productValue = "5"; coupon.productAmount = "100";
        com.mellerex.efilm.adapter.ProductAdapter adapter = new com.mellerex.efilm.adapter.ProductAdapter(
                Robolectric.buildActivity(Activity.class).setup().get(), java.util.Arrays.asList(vip, coupon));
        View cell = adapter.getView(1, adapter.getView(0, null, null), null); // the grid hands the scrolled-off cell back
        View bg = cell.findViewById(R.id.ll_productBg);
        assertEquals(null, bg.getBackground());
        assertEquals(0, ((android.view.ViewGroup.MarginLayoutParams) bg.getLayoutParams()).leftMargin);
    }

    @Test
    public void theEmailScreenWaitsForTheAddressThenLogsIn() {
        login("13800138000", "123456");
        UpdateEmailAct email = open(UpdateEmailAct.class, "phone_number", "13800138000", "user_pswd", "123456", "user_id", "10001");
        assertTrue(!email.isFinishing());
        type(email, R.id.et_emailAddr, "wang@example.com");
        click(email, R.id.btn_commit);
        assertEquals("wang@example.com", CinemaApi.getUserInfo(context(), "10001").userInfo.eMail);
        assertTrue(email.isFinishing());
    }
}
