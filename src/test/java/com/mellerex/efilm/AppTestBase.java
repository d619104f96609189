package com.mellerex.efilm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.ShowFlimsDateResult;

import org.robolectric.shadows.ShadowDialog;

import stubs.server.EfilmServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Screen tests of part 2: the stand-in server runs in-process on a free port and the app reaches
 * it through the efilmpreference key key_base_url, as it would on a device set to this machine.
 */
public abstract class AppTestBase {

    protected static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        baseUrl = EfilmServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        EfilmServer.stop();
    }

    @Before
    public void pointAtServer() throws Exception {
        // each test is a new start: the stores are singletons that keep the first Application (and its session keys)
        com.mellerex.efilm.manager2.Stores.reset();
        context().getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", baseUrl).commit();
    }

    /**
     * The app's own start: Efilm logs in (as a guest when no account is saved) and keeps the
     * session that every later request carries; it then opens its next screen.
     */
    protected static void startApp() {
        Intent intent = new Intent(context(), Efilm.class).putExtra("disable_upgrade", true);
        Robolectric.buildActivity(Efilm.class, intent).setup();
        for (int i = 0; i < 100 && nextStarted() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Logs in with phone and password on LoginActivity's password page, as a user does. */
    protected static void login(String phone, String password) {
        startApp();
        com.mellerex.efilm.activity.LoginActivity login = open(com.mellerex.efilm.activity.LoginActivity.class);
        click(login, R.id.rl_password_login);
        View page = login.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_content + ":1").getView();
        ((EditText) page.findViewById(R.id.et_phoneNum)).setText(phone);
        ((EditText) page.findViewById(R.id.et_pswd)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
        settle();
    }

    /** Logs in with an SMS code on LoginActivity's first page (the code the server sent), as a user does. */
    protected static void loginBySmsCode(String phone) {
        startApp();
        com.mellerex.efilm.activity.LoginActivity login = open(com.mellerex.efilm.activity.LoginActivity.class);
        View page = login.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_content + ":0").getView();
        ((EditText) page.findViewById(R.id.et_phoneNum)).setText(phone);
        page.findViewById(R.id.tv_get_checkcode).performClick();
        settle();
        ((EditText) page.findViewById(R.id.et_checkcode)).setText(EfilmServer.lastSmsCode(phone));
        page.findViewById(R.id.btn_login).performClick();
        settle();
    }

    /** Cinema 1001 with its shows of film F001, as CinemaShowsActivity has them. */
    protected static Cinema cinemaWithShows() {
        Map<String, String> p = new HashMap<String, String>();
        String[] kv = {"method", "qryShows", "cinemaId", "1001", "showDate", "", "filmId", "F001", "showCode", "",
                "regionCode", "440100", "activityId", ""};
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return ApiRequest.request(context(), p, ShowFlimsDateResult.class).cinemas.get(0);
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

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(context(), screen));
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

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        settle();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
