package com.mellerex.efilm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
    public void pointAtServer() {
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
