package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.EfilmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens of the logged-in user: messages, nickname edit, film coins, points (stand-in user 13800138000). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTestBase {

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
        click(page, R.id.iv_rightIcon);
    }

    @Test
    public void nicknameEditSavesOnTheServerAndReturnsTheValue() {
        login("13800138000", "123456");
        Intent intent = new Intent(context(), ModInfoAct.class).putExtra("mod_name_type", "0").putExtra("init_info_str", "影迷小王");
        ModInfoAct edit = open(ModInfoAct.class, intent);
        type(edit, R.id.et_info, "影迷老王");
        click(edit, R.id.btn_commit);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("影迷老王", shadowOf(edit).getResultIntent().getStringExtra("mod_info_value"));
    }

    @Test
    public void coinsSentToAFriendAfterAnSmsCodeLeaveTheBalance() {
        login("13800138000", "123456");
        FilmCoinTrans coins = open(FilmCoinTrans.class);
        TextView balance = (TextView) coins.findViewById(R.id.coinTextValue);
        assertEquals("20", balance.getText().toString());
        assertTrue(((ListView) coins.findViewById(R.id.coinRecordList)).getAdapter().getCount() > 0);
        click(coins, R.id.transLayout);
        FilmCoinTransToAct send = open(FilmCoinTransToAct.class, nextStarted());
        type(send, R.id.etPhoneNumper, "13900139000");
        click(send, R.id.btn_add);
        StandInSession.releaseClickLock();
        click(send, R.id.transSure);

        // the server's config asks an SMS code before a coin transfer (type 6)
        Intent confirm = shadowOf(send).getNextStartedActivityForResult().intent;
        CodeConfirmAct code = open(CodeConfirmAct.class, confirm);
        StandInSession.tap(code.findViewById(R.id.ulv_getVerify));
        settle();
        type(code, R.id.et_verifCode_forSms, EfilmServer.lastSmsCode("13800138000"));
        click(code, R.id.btn_next);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        shadowOf(send).receiveResult(confirm, Activity.RESULT_OK, null);
        settle();
        assertTrue(send.isFinishing());
        assertEquals("18", balance.getText().toString());
    }

    @Test
    public void pointsBuyTheCouponPickedFromTheProducts() {
        login("13800138000", "123456");
        JiFenActivity points = open(JiFenActivity.class, new Intent(context(), JiFenActivity.class).putExtra("module_title", "积分兑换"));
        GridView products = (GridView) points.findViewById(R.id.gridView);
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("300分", ((TextView) points.findViewById(R.id.tv_jfAmount)).getText().toString());

        products.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        settle();
        assertEquals("200分", ((TextView) points.findViewById(R.id.tv_jfAmount)).getText().toString());
    }
}
