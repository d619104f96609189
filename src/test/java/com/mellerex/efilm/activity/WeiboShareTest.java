package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.util.SinaTokenStore;
import com.mellerex.efilm.sharesdk.util.TencentTokenStore;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.weibo.sdk.TencentWeibo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Sharing to Weibo from the share editor: Sina authorizes first, then posts; Tencent posts with its token. */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest extends AppTestBase {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        login("13800138000", "123456");
        synchronized (AsyncWeiboRunner.posted) {
            AsyncWeiboRunner.posted.clear();
        }
        TencentWeibo.posted.clear();
    }

    private Activity editor(int shareType) {
        Intent intent = new Intent(app, ShareEditorAct.class);
        intent.putExtra("share_msg", "A film");
        intent.putExtra("share_msg_suffix", " http://127.0.0.1/movie/F001?shareId=1");
        intent.putExtra("share_img_url", baseUrl + "/img/F001.png");
        intent.putExtra("share_pic_type", "share_pic_type_picurl");
        intent.putExtra("share_type", shareType);
        intent.putExtra("share_id", "1");
        Activity screen = Robolectric.buildActivity(ShareEditorAct.class, intent).setup().get();
        // the counter the user reads: shown, and its white text on a bar of another colour
        android.widget.TextView num = (android.widget.TextView) screen.findViewById(R.id.tv_num);
        assertTrue(num.isShown() && num.getHeight() > 0 && num.getText().length() > 0);
        assertNotEquals(((android.graphics.drawable.ColorDrawable) num.getBackground()).getColor(), num.getCurrentTextColor());
        screen.findViewById(R.id.iv_rightIcon).performClick();
        return screen;
    }

    @Test
    public void sinaAuthorizesThenPostsTheTextAndTheEditorCloses() throws Exception {
        final Activity screen = editor(505);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertTrue(SinaTokenStore.readToken(app).length() > 0);
        assertEquals(1, AsyncWeiboRunner.posted.size());
        assertTrue(AsyncWeiboRunner.posted.get(0).get("status").startsWith("A film http://127.0.0.1/movie/F001"));
        assertEquals(app.getString(R.string.sina_weibo) + app.getString(R.string.share_to_success),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tencentWithItsTokenPostsAndTheEditorCloses() throws Exception {
        TencentTokenStore.saveToken(app, "token-of-an-earlier-authorization");
        final Activity screen = editor(506);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(1, TencentWeibo.posted.size());
        assertEquals(app.getString(R.string.tencent_weibo) + app.getString(R.string.share_to_success),
                ShadowToast.getTextOfLatestToast());
    }
}
