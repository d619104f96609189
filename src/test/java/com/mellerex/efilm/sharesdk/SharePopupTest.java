package com.mellerex.efilm.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.adapter.GridAdapter;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sharing a film through the share popup: the item picked reaches WeChat or the SMS app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharePopupTest {
    private Activity activity;
    private SharePopup popup;

    @Before
    public void setUp() {
        WXAPIFactory.sent.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        popup = new SharePopup(activity);
        popup.enableItem(503);
        popup.enableItem(504);
        popup.enableItem(507);
        final ExtendedShareTarget weixin = ShareServiceFactory.getInstance().createExtendedTarget(activity);
        popup.setWeixinCallback(new ShareDispatcher() {
            @Override
            public void dispatch(Object... args) {
                weixin.shareWithIcon("Film", "A film", R.drawable.ic_launcher,
                        "http://127.0.0.1/film.htm?shareId=1", (Boolean) args[0]);
            }
        });
        popup.setSmsCallback(new ShareDispatcher() {
            @Override
            public void dispatch(Object... args) {
                ShareServiceFactory.getInstance().createOtherService(activity).shareText("A film http://127.0.0.1/f");
            }
        });
        popup.showPopup(android.R.id.content);
    }

    private void pick(int itemId) {
        GridView grid = (GridView) popup.popupWindow.getContentView().findViewById(R.id.gv_share);
        GridAdapter adapter = (GridAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getShareItem(i).id == itemId) {
                grid.performItemClick(null, i, itemId);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("item " + itemId + " not shown");
    }

    @Test
    public void sharesAFilmToTheWeChatTimeline() {
        assertEquals(3, popup.popupWindow.getContentView().<GridView>findViewById(R.id.gv_share).getAdapter().getCount());
        pick(504);

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Film", req.message.title);
        assertEquals("http://127.0.0.1/film.htm?shareId=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mellerex.efilm.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        assertEquals(0, answer.getIntExtra("_wxapi_baseresp_errcode", -9));
        assertFalse(popup.popupWindow.isShowing());
    }

    @Test
    public void friendsItemSharesToAChat() {
        pick(503);
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.sent.get(0)).scene);
    }

    @Test
    public void smsItemOpensTheMessagingAppWithTheText() {
        pick(507);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getData().toString());
        assertEquals("A film http://127.0.0.1/f", sms.getStringExtra("sms_body"));
        assertTrue(WXAPIFactory.sent.isEmpty());
    }
}
