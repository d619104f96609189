package com.mellerex.efilm.activity.yy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.Stores;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.yy.Friend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.EfilmServer;
/**
 * The invite module's screens under test: each opened by intent as its caller opens it, against the
 * stand-in server, for the seed user 13800138000 (friend of 阿青 10003) unless a test logs in another.
 */
public abstract class InviteScreens {

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() throws Exception {
        Stores.reset();
        System.setProperty("efilm.quiet", "true");
        ctx().getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", EfilmServer.start(0)).commit();
        login("13800138000", "123456");
    }

    @After
    public void tearDown() {
        EfilmServer.stop();
    }

    /** A password login stored as the start screen stores it, and the profile the "mine" tab keeps. */
    static void login(String phone, String password) throws Exception {
        LoginResult login = CinemaApi.login(ctx(), "0", "0", "0", "2", phone, password, "", "", "imei-test", "");
        RepositoryManager.getInstance().getUserRepository(ctx()).saveSessionInfo(login.sessionInfo);
        LoginUserInfo user = new LoginUserInfo();
        user.userId = login.sessionInfo.userId;
        user.userPhone = login.sessionInfo.userPhone;
        RepositoryManager.getInstance().getUserRepository(ctx()).saveLoginUserInfo(user);
        RepositoryManager.getInstance().getOrderRepository(ctx()).saveUserInfo(CinemaApi.getUserInfo(ctx(), user.userId).userInfo);
    }

    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(ctx(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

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

    static void shown(final Activity screen, final int id) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            b.append(b.length() == 0 ? "" : ",").append(((Friend) list.getAdapter().getItem(i)).name);
        }
        return b.toString();
    }

    /** Runs the popup menu's button, then confirms the dialog it asks. */
    static void menuThenConfirm(Activity screen, int button) {
        screen.findViewById(R.id.iv_rightIcon).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    /** What the film tab keeps after loading the city's films (FilmListFragment2). */
    static void filmTabLoaded() {
        Map<String, String> q = new HashMap<String, String>();
        q.put("method", "qryFilms");
        q.put("regionCode", "440100");
        FilmsResult films = ApiRequest.request(ctx(), q, FilmsResult.class);
        ((EfilmApplication) ctx()).nowShowingFilms = films.hotFilms;
        ((EfilmApplication) ctx()).comingFilms = films.preFilms;
    }
    /** The phone shaken: its accelerometer reports about 3 g. */
    static void shake(Sensor accelerometer) {
        SensorManager sensors = (SensorManager) ctx().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {28f, 4f, 9.8f}).build());
    }
}
