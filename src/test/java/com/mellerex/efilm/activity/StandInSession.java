package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.SessionCache;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.task.LoginTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.EfilmServer;

/**
 * Test support for p2b's screen tests: the stand-in server pointed at by the base URL setting, and a
 * session stored the way the start screen stores it after a password login.
 */
final class StandInSession {

    private StandInSession() {
    }

    /** The app's stores keep the first Application they see in static singletons; each test is a fresh start. */
    private static final String[] STORES = {"manager.RepositoryManager", "manager2.ActivityInfoRepository",
            "manager2.AppPreferences", "manager2.BaseDataRepository", "manager2.CinemasRepository",
            "manager2.CommentRepository", "manager2.FilmsCache", "manager2.LocationPrefs", "manager2.MiPushPrefs",
            "manager2.NewsCache", "manager2.SessionCache", "manager2.UserInfoCache", "cache2.ActivityInfoCache",
            "cache2.AppCache", "cache2.BaseDataCache", "cache2.CinemasCache", "cache2.EfilmPreferences",
            "cache2.FilmsCache", "cache2.LocationCache", "cache2.MiPushCache", "cache2.UserCommentCache",
            "cache2.UserInfoCache"};

    static void startServer() throws Exception {
        freshStores();
        String base = EfilmServer.start(0);
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", base).commit();
    }

    static void freshStores() throws Exception {
        for (String name : STORES) {
            Field f = Class.forName("com.mellerex.efilm." + name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** A password login of the account, or with a blank account the guest login the start makes. */
    static void login(String account, String password) {
        Context app = RuntimeEnvironment.getApplication();
        final AtomicReference<LoginResult> box = new AtomicReference<LoginResult>();
        Activity host = Robolectric.buildActivity(Activity.class).get();
        new LoginTask(host, new LoginTask.LoginCallback() {
            public void onPostExecute(LoginResult result) {
                box.set(result);
            }

            public void onPreExecute() {
            }
        }).execute("1", "1", "0", account.isEmpty() ? "0" : "2", account, password, "", "", "", "");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return box.get() != null;
            }
        });
        LoginResult result = box.get();
        assertEquals("00", result.result);
        SessionCache sessions = RepositoryManager.getInstance().getUserRepository(app);
        sessions.saveSessionInfo(result.sessionInfo);
        LoginUserInfo user = new LoginUserInfo();
        user.userId = result.sessionInfo.userId;
        user.userPhone = result.sessionInfo.userPhone;
        user.userLevel = result.sessionInfo.userLevel;
        user.account = user.userPhone;
        sessions.saveLoginUserInfo(user);
        if (!account.isEmpty()) {
            // what the "mine" tab stores after a login: the user's profile
            RepositoryManager.getInstance().getOrderRepository(app)
                    .saveUserInfo(CinemaApi.getUserInfo(app, user.userId).userInfo);
        }
    }

    /** A finger's tap (down, up): some of the app's views (UnderlineView) act on touches only. */
    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Lets the screens' 500 ms double-tap lock (BaseActivity.resetHandler) run out. */
    static void releaseClickLock() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the main looper (and so the tasks' callbacks) until the condition holds, 20 s at most. */
    static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
