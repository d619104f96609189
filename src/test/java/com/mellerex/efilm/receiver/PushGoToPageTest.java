package com.mellerex.efilm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.activity.CommonWebActivity;
import com.mellerex.efilm.activity.MainIndex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A pushed message opens its page: a web page ("openWap" with title and URL) opens at once when the
 * push says autoLogin "0"; any other page goes to the home screen with the push bundle while the
 * session is valid.
 */
@RunWith(RobolectricTestRunner.class)
public class PushGoToPageTest extends AppTestBase {

    private Application app;

    @Before
    public void logIn() {
        login("13800138000", "123456");
        app = (Application) context();
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void aPushedWebPageOpensWithItsTitleAndUrl() {
        Bundle push = new Bundle();
        push.putString("autoLogin", "0");
        push.putString("method", "openWap");
        push.putString("title", "news");
        push.putString("url", "http://127.0.0.1/news/1.html");

        new PushGoToPage().gotoPage(push, app);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news/1.html", next.getStringExtra("common_web_url"));
        assertTrue(next.getBooleanExtra("is_from_push", false));
    }

    @Test
    public void anyOtherPushGoesHomeWithItsBundle() {
        Bundle push = new Bundle();
        push.putString("method", "hotFilm");

        new PushGoToPage().gotoPage(push, app);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainIndex.class.getName(), next.getComponent().getClassName());
        assertEquals("hotFilm", next.getBundleExtra("bundle").getString("method"));
    }
}
