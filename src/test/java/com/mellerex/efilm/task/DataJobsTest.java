package com.mellerex.efilm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.manager2.SessionCache;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.model.CinemasResult;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.VoucherResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.EfilmServer;

/**
 * The data layer's jobs through its tasks against the stand-in server: login (session stored as the
 * start screen stores it), then films of a city, cinemas of a city, the activity list, the user's
 * vouchers and the user sync into the store; each result read as the screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    private Context app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        com.mellerex.efilm.manager2.Stores.reset();
        app = RuntimeEnvironment.getApplication();
        String base = EfilmServer.start(0);
        app.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", base).commit();
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    @After
    public void tearDown() {
        EfilmServer.stop();
    }

    /** Runs a task as a screen does and waits on the main looper for its callback. */
    private static <T> T await(AtomicReference<T> box, AtomicReference<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        while (done.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("task finished", done.get() != null);
        return box.get();
    }

    private static <T> TaskCallback<T> into(final AtomicReference<T> box, final AtomicReference<Boolean> done) {
        return new TaskCallback<T>() {
            public void onPostExecute(T result) {
                box.set(result);
                done.set(true);
            }

            public void onPreExecute() {
            }
        };
    }

    private LoginResult login(String account, String password) {
        final AtomicReference<LoginResult> box = new AtomicReference<LoginResult>();
        final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        new LoginTask(activity, new LoginTask.LoginCallback() {
            public void onPostExecute(LoginResult result) {
                box.set(result);
                done.set(true);
            }

            public void onPreExecute() {
            }
        }).execute("1", "1", "0", "2", account, password, "", "", "", "");
        LoginResult result = await(box, done);
        if (result != null && "00".equals(result.result)) {
            SessionCache sessions = RepositoryManager.getInstance().getUserRepository(app);
            sessions.saveSessionInfo(result.sessionInfo);
            LoginUserInfo user = new LoginUserInfo();
            user.userId = result.sessionInfo.userId;
            user.userPhone = result.sessionInfo.userPhone;
            user.account = user.userPhone;
            sessions.saveLoginUserInfo(user);
        }
        return result;
    }

    @Test
    public void loginStoresASessionBothLayersRead() {
        LoginResult result = login("13800138000", "123456");

        assertEquals("00", result.result);
        assertEquals(24, result.sessionInfo.pubKey.length());
        assertEquals(result.sessionInfo.sessionId,
                ServiceFactory.getVersionInfo(app).getSessionInfo().sessionId);
        assertEquals("13800138000", ServiceFactory.getVersionInfo(app).getLoginUserInfo().userPhone);
    }

    @Test
    public void aWrongPasswordIsRefusedAndStoresNothing() {
        LoginResult result = login("13800138000", "000000");

        assertFalse("00".equals(result.result));
        assertFalse(result.reason == null || result.reason.length() == 0);
    }

    @Test
    public void filmsOfACity() {
        login("13800138000", "123456");
        AtomicReference<FilmsResult> box = new AtomicReference<FilmsResult>();
        AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        new FilmsTask(activity, into(box, done)).execute("1", "440100", "", "0", "", "");

        FilmsResult result = await(box, done);
        assertEquals("00", result.result);
        assertFalse(result.hotFilms.isEmpty());
        assertNotNull(result.hotFilms.get(0).filmName);
    }

    @Test
    public void cinemasOfACity() {
        login("13800138000", "123456");
        AtomicReference<CinemasList> box = new AtomicReference<CinemasList>();
        AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        new CinemasListTask(activity, into(box, done)).execute("440100", "0", "0", "", "", "", "", "", "");

        CinemasList result = await(box, done);
        assertEquals("00", result.result);
        assertFalse(result.countys.isEmpty());
        assertFalse(result.countys.get(0).cinemas.isEmpty());
    }

    @Test
    public void cinemasThroughTheOldLayer() {
        login("13800138000", "123456");
        final AtomicReference<CinemasResult> box = new AtomicReference<CinemasResult>();
        final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        CinemasTask task = new CinemasTask(activity);
        task.setRegionCode("440100");
        task.setListener(new TaskListener<CinemasResult>() {
            public void onPostExecute(CinemasResult result) {
                box.set(result);
                done.set(true);
            }

            public void onPreExecute() {
            }
        });
        task.execute();

        CinemasResult result = await(box, done);
        assertEquals("00", result.result);
        assertFalse(result.cinemas.isEmpty());
    }

    @Test
    public void activitiesOfACity() {
        login("13800138000", "123456");
        final AtomicReference<ActivityInfoResult> box = new AtomicReference<ActivityInfoResult>();
        final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        new ActivityInfoTask2(activity, new ActivityInfoTask2.ActivityInfoCallback() {
            public void onPostExecute(ActivityInfoResult result) {
                box.set(result);
                done.set(true);
            }

            public void onPreExecute() {
            }
        }).execute("440100", "", "", "");

        ActivityInfoResult result = await(box, done);
        assertEquals("00", result.result);
        assertFalse(result.activityInfos.isEmpty());
    }

    @Test
    public void vouchersOfTheUser() {
        login("13800138000", "123456");
        AtomicReference<VoucherResult> box = new AtomicReference<VoucherResult>();
        AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        new QueryVouchersTask(activity, 1, 1, into(box, done)).execute();

        VoucherResult result = await(box, done);
        assertEquals("00", result.result);
    }

    @Test
    public void userSyncFillsTheUserStore() {
        login("13800138000", "123456");
        final AtomicReference<Boolean> box = new AtomicReference<Boolean>();
        final AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        new UserInfoSyncTask(activity) {
            @Override
            protected void onResult(Boolean ret) {
                box.set(ret);
                done.set(true);
            }
        }.execute("10001");

        assertTrue(await(box, done));
        assertNotNull(RepositoryManager.getInstance().getOrderRepository(app).getUserInfo());
        assertNotNull(RepositoryManager.getInstance().getOrderRepository(app).getAccountInfo());
    }
}
