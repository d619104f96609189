package com.mellerex.efilm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.mellerex.efilm.activity.LoginActivity;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.ShowFlimsDateResult;

import org.robolectric.shadows.ShadowDialog;

import stubs.server.EfilmServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the stand-in server runs in-process on a free port and the app reaches
 * it through the efilmpreference key key_base_url, as it would on a device set to this machine.
 */
public abstract class AppTestBase {

    protected static String baseUrl;

    /** The app's stores: process singletons that keep the first Application (and its session keys). */
    private static final String[] STORES = {"manager.RepositoryManager", "data.ServiceFactory",
            "manager2.ActivityInfoRepository", "manager2.AppPreferences", "manager2.BaseDataRepository",
            "manager2.CinemasRepository", "manager2.CommentRepository", "manager2.FilmsCache", "manager2.LocationPrefs",
            "manager2.MiPushPrefs", "manager2.NewsCache", "manager2.SessionCache", "manager2.UserInfoCache",
            "cache2.ActivityInfoCache", "cache2.AppCache", "cache2.BaseDataCache", "cache2.CinemasCache",
            "cache2.EfilmPreferences", "cache2.FilmsCache", "cache2.LocationCache", "cache2.MiPushCache",
            "cache2.UserCommentCache", "cache2.UserInfoCache"};

    /** Each test is a new start: fresh stores, and a fresh stand-in server that the base URL setting points at. */
    @Before
    public void startServer() throws Exception {
        freshStores();
        System.setProperty("efilm.quiet", "true");
        baseUrl = EfilmServer.start(0);
        context().getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", baseUrl).commit();
    }

    @After
    public void stopServer() {
        EfilmServer.stop();
    }

    /** Drops the stores' singletons, as a new process starts without them. */
    public static void freshStores() throws Exception {
        for (String name : STORES) {
            Field f = Class.forName("com.mellerex.efilm." + name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * The app's own start: Efilm logs in (as a guest when no account is saved) and keeps the
     * session that every later request carries; it then opens its next screen.
     */
    protected static void startApp() {
        Intent intent = new Intent(context(), Efilm.class).putExtra("disable_upgrade", true);
        Robolectric.buildActivity(Efilm.class, intent).setup();
        idleUntil(() -> nextStarted() != null);
    }

    /** Logs in with phone and password on LoginActivity's password page, as a user does. */
    protected static LoginActivity login(String phone, String password) {
        startApp();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.rl_password_login);
        View page = login.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_content + ":1").getView();
        ((EditText) page.findViewById(R.id.et_phoneNum)).setText(phone);
        ((EditText) page.findViewById(R.id.et_pswd)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
        settle();
        return login;
    }

    /** Logs in with an SMS code on LoginActivity's first page (the code the server sent), as a user does. */
    protected static LoginActivity loginBySmsCode(String phone) {
        startApp();
        LoginActivity login = open(LoginActivity.class);
        View page = login.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_content + ":0").getView();
        ((EditText) page.findViewById(R.id.et_phoneNum)).setText(phone);
        page.findViewById(R.id.tv_get_checkcode).performClick();
        settle();
        ((EditText) page.findViewById(R.id.et_checkcode)).setText(EfilmServer.lastSmsCode(phone));
        page.findViewById(R.id.btn_login).performClick();
        settle();
        return login;
    }

    /** Cinema 1001 with its shows of film F001, as CinemaShowsActivity has them. */
    protected static Cinema cinemaWithShows() {
        return cinemaWithShows("1001");
    }

    /** The cinema with its shows of film F001, as CinemaShowsActivity has them. */
    protected static Cinema cinemaWithShows(String cinemaId) {
        Map<String, String> p = new HashMap<String, String>();
        String[] kv = {"method", "qryShows", "cinemaId", cinemaId, "showDate", "", "filmId", "F001", "showCode", "",
                "regionCode", "440100", "activityId", ""};
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return ApiRequest.request(context(), p, ShowFlimsDateResult.class).cinemas.get(0);
    }

    /** 13800138000 gives amount film coins to 13900139000, as FilmCoinTrans sends them (CinemaApi.sendFilmCoin). */
    protected static void giveCoins(String amount, String content) {
        Map<String, String> gift = new HashMap<String, String>();
        gift.put("tel", "13800138000");
        gift.put("amount", amount);
        gift.put("destTel", "13900139000");
        gift.put("content", content);
        assertEquals("00", CinemaApi.sendFilmCoin(context(), gift).result);
    }

    /** The logged-in user locks count seats (from index first) of cinema 1001's first show, as OrderConfirmActivity does. */
    protected static OrderResult lockSeats(int first, int count) {
        Cinema cinema = cinemaWithShows();
        Show show = cinema.films.get(0).shows.get(0);
        List<Seat> chosen = new ArrayList<Seat>(CinemaService.getShowSeats(context(), cinema, show).seats.subList(first, first + count));
        String phone = com.mellerex.efilm.manager.RepositoryManager.getInstance().getUserRepository(context()).getLoginUserInfo().userPhone;
        return CinemaService.selectSeats(context(), cinema.films.get(0), cinema, show, chosen, phone,
                cinema.films.get(0).filmName, "", "0", "", "0", "", "");
    }

    /** Runs the main looper (and so the tasks' callbacks) until the condition holds, 20 s at most. */
    protected static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the view is shown (the screen's request answered). */
    protected static void shown(Activity screen, int id) {
        idleUntil(() -> screen.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /** Lets the screens' 500 ms double-tap lock (BaseActivity.resetHandler) run out. */
    protected static void releaseClickLock() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A finger's tap (down, up): some of the app's views (UnderlineView) act on touches only. */
    protected static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The screen the app started next, opened with the intent it was started with (null if none or another). */
    protected static <T extends Activity> T openNext(Class<T> screen) {
        Intent next = nextStarted();
        return next == null || !screen.getName().equals(next.getComponent().getClassName()) ? null : open(screen, next);
    }

    /** How many rows a list shows from its data (headers and footers aside). */
    protected static int listed(android.widget.AbsListView list) {
        android.widget.Adapter a = list.getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    /** Presses the confirm button (bt_ok) of the message dialog on top. */
    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        settle();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen with string extras (name, value, ...), as its caller starts it. */
    protected static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(context(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    /** Lets the main looper and the app's background tasks (requests to the server) run. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** A finger's tap on the shown part of the view, routed from its window's root as on a device (a box in a row passes it on). */
    protected static void touch(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        assertEquals(true, v.getGlobalVisibleRect(r));
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        settle();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
