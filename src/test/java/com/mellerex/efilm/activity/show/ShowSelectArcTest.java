package com.mellerex.efilm.activity.show;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.ActCyclesResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The performance-ticket job, first step: ShowDetailActivity opens ShowSelectArcActivity with the
 * show (an ActCycle of the show list); the screen asks the server for the show's dates and times
 * and lists them for the user to pick.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowSelectArcTest extends AppTestBase {

    @Test
    public void theShowsTimesAreListedToPick() {
        login("13800138000", "123456");
        Map<String, String> p = new HashMap<String, String>();
        p.put("method", "qryActCycles");
        p.put("regionCode", "440100");
        ActCyclesResult cycles = ApiRequest.request(context(), p, ActCyclesResult.class);
        Intent intent = new Intent(context(), ShowSelectArcActivity.class);
        intent.putExtra(ShowSelectArcActivity.SHOW_INFO_EXTRA, cycles.actCycles.get(0));

        final GridView times = (GridView) open(ShowSelectArcActivity.class, intent).findViewById(R.id.mgv_select_time);
        idleUntil(() -> listed(times) > 0);

        assertTrue(listed(times) > 0);
    }
}
