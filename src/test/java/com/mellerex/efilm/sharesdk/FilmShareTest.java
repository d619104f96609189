package com.mellerex.efilm.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.FlimDetailActivity;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.sharesdk.adapter.GridAdapter;
import com.mellerex.efilm.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.yixin.sdk.api.YXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Sharing a film from its detail screen: share button, popup, WeChat answers the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decodes: a picture that is no image gives null
public class FilmShareTest extends AppTestBase {
    private Application app;
    private Film film;
    private Activity detail;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        login("13800138000", "123456");
        Map<String, String> p = new HashMap<String, String>();
        p.put("method", "qryFilms");
        p.put("regionCode", "440100");
        film = ApiRequest.request(app, p, FilmsResult.class).hotFilms.get(0);
        WXAPIFactory.sent.clear();
        YXAPIFactory.sent.clear();
        Intent intent = new Intent(app, FlimDetailActivity.class);
        intent.putExtra("myFlim", film);
        detail = Robolectric.buildActivity(FlimDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // screens the detail page opened by itself are not part of the share
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("yixin.installed");
    }

    private void pick(int itemId) {
        detail.findViewById(R.id.iv_rightIcon).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gv_share);
        GridAdapter adapter = (GridAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getShareItem(i).id == itemId) {
                grid.performItemClick(null, i, itemId);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("item " + itemId + " not offered");
    }

    @Test
    public void aFilmSharedToTheWeChatTimelineIsAnsweredAsSent() throws Exception {
        pick(504);
        idleUntil(() -> !WXAPIFactory.sent.isEmpty());

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(film.title, req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.length() > 0);

        Intent answer = shadowOf(detail).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals(app.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theSmsItemOpensTheMessagingAppWithTheFilmAndItsLink() {
        pick(507);
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(film.title));
        // the link names the stand-in on the base-URL setting
        assertTrue(sms.getStringExtra("sms_body").contains(baseUrl + "/movie/" + film.filmId + "?shareId="));
        assertTrue(WXAPIFactory.sent.isEmpty());
    }

    /** A film whose picture address answers no image is still shared to Yixin, without a thumbnail. */
    @Test
    public void aFilmWhosePictureIsNoImageIsStillSharedToYixin() throws Exception {
        film.imgUrl = baseUrl + "/prot.html";
        detail = Robolectric.buildActivity(FlimDetailActivity.class, new Intent(app, FlimDetailActivity.class).putExtra("myFlim", film)).setup().get();
        pick(501);
        idleUntil(() -> !YXAPIFactory.sent.isEmpty());
        assertEquals(1, YXAPIFactory.sent.size());
    }

    @Test
    public void withoutYixinNothingIsSentAndTheUserIsTold() throws Exception {
        System.setProperty("yixin.installed", "false");
        pick(501);
        assertTrue(YXAPIFactory.sent.isEmpty());
        assertEquals(app.getString(R.string.yixin_install_msg), ShadowToast.getTextOfLatestToast());
    }
}
