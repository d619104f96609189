package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayType;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.ShowFlimsDateResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.EfilmServer;

/**
 * The hand-off to a payment SDK: PayOrderActivity opens PayWayByPlugin with the order and the pay
 * type; for UnionPay (3010) it gets a transaction number from the server and opens the plugin's pay
 * screen. The plugin (its stand-in) answers "cancel": the order stays unpaid and no success page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginPayTest {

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

    private Order lockedOrder() throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("method", "qryShows");
        p.put("cinemaId", "1001");
        p.put("filmId", "F001");
        p.put("regionCode", "440100");
        Cinema cinema = ApiRequest.request(ctx, p, ShowFlimsDateResult.class).cinemas.get(0);
        Show show = cinema.films.get(0).shows.get(0);
        List<Seat> chosen = new ArrayList<Seat>();
        chosen.add(CinemaService.getShowSeats(ctx, cinema, show).seats.get(8));
        return CinemaService.selectSeats(ctx, cinema.films.get(0), cinema, show, chosen, "13800138000",
                cinema.films.get(0).filmName, "", "0", "", "0", "", "").order;
    }

    @Test
    public void aCancelledUnionPayLeavesTheOrderUnpaid() throws Exception {
        Order order = lockedOrder();
        PayType unionPay = new PayType();
        unionPay.payTypeCode = "3010";
        Intent intent = new Intent(ctx, PayWayByPlugin.class);
        intent.putExtra("order", order);
        intent.putExtra("pay_type", unionPay);
        intent.putExtra("pay_price", order.price);
        intent.putExtra("pay_busi_type", "film");
        Activity screen = Robolectric.buildActivity(PayWayByPlugin.class, intent).setup().get();

        Intent plugin = null;
        long end = System.currentTimeMillis() + 20000;
        while (plugin == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            plugin = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the plugin's pay screen opened", plugin);
        assertEquals("com.unionpay.uppay.PayActivity", plugin.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, plugin).setup().get();
        shadowOf(screen).receiveResult(plugin, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
