package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;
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
 * Paying with film coins (PayWayByAccountAct, pay_way 2, as PayOrderActivity opens it for pay type
 * 1700): the page reads the account from the server; one coin pays one ticket, so an order needing
 * more coins than the account holds (3 tickets, 2 coins left after a gift) shows the warning and the
 * pay button stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPayTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        com.mellerex.efilm.manager2.Stores.reset();
        System.setProperty("efilm.quiet", "true");
        ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", EfilmServer.start(0)).commit();
    }

    @After
    public void tearDown() {
        EfilmServer.stop();
    }

    /** Logs in and locks this many seats of cinema 1001's first show. */
    private Order lockedOrder(String phone, String password, int seats) throws Exception {
        LoginResult login = CinemaApi.login(ctx, "0", "0", "0", "2", phone, password, "", "", "imei-test", "");
        RepositoryManager.getInstance().getUserRepository(ctx).saveSessionInfo(login.sessionInfo);
        LoginUserInfo user = new LoginUserInfo();
        user.userId = login.sessionInfo.userId;
        user.userPhone = login.sessionInfo.userPhone;
        RepositoryManager.getInstance().getUserRepository(ctx).saveLoginUserInfo(user);
        Map<String, String> p = new HashMap<String, String>();
        p.put("method", "qryShows");
        p.put("cinemaId", "1001");
        p.put("filmId", "F001");
        p.put("regionCode", "440100");
        Cinema cinema = ApiRequest.request(ctx, p, ShowFlimsDateResult.class).cinemas.get(0);
        Show show = cinema.films.get(0).shows.get(0);
        List<Seat> all = CinemaService.getShowSeats(ctx, cinema, show).seats;
        List<Seat> chosen = new ArrayList<Seat>(all.subList(20, 20 + seats));
        return CinemaService.selectSeats(ctx, cinema.films.get(0), cinema, show, chosen, phone,
                cinema.films.get(0).filmName, "", "0", "", "0", "", "").order;
    }

    private PayWayByAccountAct openCoinPay(Order order) throws Exception {
        PayType coins = new PayType();
        coins.payTypeCode = "1700";
        coins.payType = "33";
        Intent intent = new Intent(ctx, PayWayByAccountAct.class);
        intent.putExtra("pay_way", 2);
        intent.putExtra("order", order);
        intent.putExtra("pay_paytype", coins);
        intent.putExtra("pay_busi_type", "film");
        intent.putExtra("pay_price", order.price);
        PayWayByAccountAct screen = Robolectric.buildActivity(PayWayByAccountAct.class, intent).setup().get();
        long end = System.currentTimeMillis() + 20000;
        View account = screen.findViewById(R.id.tv_coin_num);
        while ("".equals(String.valueOf(((android.widget.TextView) account).getText())) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return screen;
    }

    @Test
    public void enoughCoinsLetThePayButtonOn() throws Exception {
        PayWayByAccountAct screen = openCoinPay(lockedOrder("13800138000", "123456", 2));

        assertTrue(((android.widget.TextView) screen.findViewById(R.id.tv_coin_num)).getText().toString().startsWith("20"));
        assertTrue(screen.findViewById(R.id.btn_commit).isEnabled());
        assertFalse(screen.findViewById(R.id.tv_warn_msg).isShown());
    }

    @Test
    public void tooFewCoinsShowTheWarningAndKeepThePayButtonOff() throws Exception {
        Order order = lockedOrder("13800138000", "123456", 3);
        Map<String, String> gift = new HashMap<String, String>();
        gift.put("tel", "13800138000");
        gift.put("amount", "18");
        gift.put("destTel", "13900139000");
        gift.put("content", "");
        assertEquals("00", CinemaApi.sendFilmCoin(ctx, gift).result);
        PayWayByAccountAct screen = openCoinPay(order);

        assertTrue(((android.widget.TextView) screen.findViewById(R.id.tv_coin_num)).getText().toString().startsWith("2"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_warn_msg).getVisibility());
        assertFalse(screen.findViewById(R.id.btn_commit).isEnabled());
    }
}
