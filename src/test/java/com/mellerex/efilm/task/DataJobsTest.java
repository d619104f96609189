package com.mellerex.efilm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.efilm.model.CinemasResult;
import com.mellerex.efilm.model.FilmsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The data layer's jobs through its tasks against the stand-in server, for a logged-in user: films of
 * a city, cinemas of a city (both layers), the activity list; each result read as the screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest extends AppTestBase {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    /** Waits on the main looper for a task's callback, as a screen does. */
    private static <T> T await(AtomicReference<T> box, AtomicReference<Boolean> done) {
        idleUntil(() -> done.get() != null);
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
}
