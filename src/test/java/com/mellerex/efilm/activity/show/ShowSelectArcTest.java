package com.mellerex.efilm.activity.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ActCyclesResult;
import com.mellerex.efilm.model.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubs.server.EfilmServer;

/**
 * The performance-ticket job, first step: ShowDetailActivity opens ShowSelectArcActivity with the
 * show (an ActCycle of the show list); the screen asks the server for the show's dates and times
 * and lists them for the user to pick.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowSelectArcTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        com.mellerex.efilm.manager2.Stores.reset();
        System.setProperty("efilm.quiet", "true");
        ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", EfilmServer.start(0)).commit();
        LoginResult login = CinemaApi.login(ctx, "0", "0", "0", "2", "13800138000", "123456", "", "", "imei-test", "");
        RepositoryManager.getInstance().getUserRepository(ctx).saveSessionInfo(login.sessionInfo);
    }

    @After
    public void tearDown() {
        EfilmServer.stop();
    }

    @Test
    public void theShowsTimesAreListedToPick() throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("method", "qryActCycles");
        p.put("regionCode", "440100");
        ActCyclesResult cycles = ApiRequest.request(ctx, p, ActCyclesResult.class);
        assertEquals("00", cycles.result);
        Intent intent = new Intent(ctx, ShowSelectArcActivity.class);
        intent.putExtra(ShowSelectArcActivity.SHOW_INFO_EXTRA, cycles.actCycles.get(0));

        ShowSelectArcActivity screen = Robolectric.buildActivity(ShowSelectArcActivity.class, intent).setup().get();
        GridView times = (GridView) screen.findViewById(R.id.mgv_select_time);
        long end = System.currentTimeMillis() + 20000;
        while ((times.getAdapter() == null || times.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(times.getAdapter() != null && times.getAdapter().getCount() > 0);
    }
}
