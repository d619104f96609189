package com.mellerex.efilm.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderDtoResult;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.PayOrderResult;
import com.mellerex.efilm.model.Seat;
import com.mellerex.efilm.model.SeatListResult;
import com.mellerex.efilm.model.Show;
import com.mellerex.efilm.model.ShowFlimsDateResult;
import com.mellerex.efilm.model.SigninResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.EfilmServer;

/**
 * The app's own API classes (CinemaApi, CinemaService, PayApi, ApiRequest), called as the tasks and
 * screens call them, against the stand-in server of stubs/ started in-process on a free port: the
 * ticket job (shows, seats, lock, order list) and the account rules around it. Login, films,
 * cinemas and activities of a city are in task/DataJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaServerFlowTest {

    Context ctx;

    @Before
    public void setUp() throws Exception {
        com.mellerex.efilm.manager2.Stores.reset();
        System.setProperty("efilm.quiet", "true");
        ctx = RuntimeEnvironment.getApplication();
        pointAt(EfilmServer.start(0));
    }

    @After
    public void tearDown() throws Exception {
        EfilmServer.stop();
    }

    void pointAt(String base) {
        ctx.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", base).commit();
    }

    /** Logs in as LoginFragment does (loginType 2) and keeps the session as it does. */
    LoginResult login(String loginType, String phone, String password) throws Exception {
        LoginResult r = CinemaApi.login(ctx, "0", "0", "0", loginType, phone, password, "", "", "imei-test", "");
        if (r != null && "00".equals(r.result)) {
            RepositoryManager.getInstance().getUserRepository(ctx).saveSessionInfo(r.sessionInfo);
        }
        return r;
    }

    static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Cinema 1001 with its shows of film F001 on the first day, as CinemaShowsActivity asks (ShowFilmsDateTask). */
    Cinema cinemaWithShows() {
        ShowFlimsDateResult r = ApiRequest.request(ctx, params("method", "qryShows", "cinemaId", "1001", "showDate", "",
                "filmId", "F001", "showCode", "", "regionCode", "440100", "activityId", ""), ShowFlimsDateResult.class);
        assertEquals("00", r.result);
        return r.cinemas.get(0);
    }

    Show firstShow(Cinema cinema) {
        return cinema.films.get(0).shows.get(0);
    }

    /** Locks the seats at these places of the seat map, as OrderConfirmActivity does. */
    OrderResult lock(Cinema cinema, int... places) {
        Film film = cinema.films.get(0);
        SeatListResult seats = CinemaService.getShowSeats(ctx, cinema, firstShow(cinema));
        List<Seat> chosen = new ArrayList<Seat>();
        for (int i : places) {
            chosen.add(seats.seats.get(i));
        }
        return CinemaService.selectSeats(ctx, film, cinema, firstShow(cinema), chosen, "13800138000", film.filmName,
                "", "0", "", "0", "", "");
    }

    OrderDtoResult orders() {
        return CinemaApi.getOrderInfos(ctx, params("pageNum", "1", "pageSize", "10"));
    }

    @Test
    public void lockedSeatsMakeAnUnpaidOrderInTheOrderList() throws Exception {
        assertEquals("00", login("2", "13800138000", "123456").result);
        Cinema cinema = cinemaWithShows();

        OrderResult order = lock(cinema, 0, 1);

        assertEquals("00", order.result);
        assertEquals("80", order.order.orderPrice); // 2 seats at 40
        OrderDtoResult list = orders();
        assertEquals(order.order.orderNo, list.orders.get(0).orderNo);
        assertEquals("1", list.orders.get(0).state); // waiting for payment
        List<Seat> map = CinemaService.getShowSeats(ctx, cinema, firstShow(cinema)).seats;
        assertEquals("0", map.get(0).state); // taken
        assertEquals("1", map.get(2).state); // still free
    }

    @Test
    public void aLockedSeatCannotBeLockedByAnotherUser() throws Exception {
        login("2", "13800138000", "123456");
        Cinema cinema = cinemaWithShows();
        assertEquals("00", lock(cinema, 3).result);

        login("2", "13900139000", "654321");
        assertEquals("303", lock(cinema, 3).result);
    }

    @Test
    public void unlockReleasesTheSeatsAndCancelsTheOrder() throws Exception {
        login("2", "13800138000", "123456");
        Cinema cinema = cinemaWithShows();
        Order order = lock(cinema, 5).order;

        assertEquals("1", CinemaService.unlockSeats(ctx, order).unlockFlag);

        assertEquals("1", CinemaService.getShowSeats(ctx, cinema, firstShow(cinema)).seats.get(5).state);
        assertEquals("10", orders().orders.get(0).state);
    }

    @Test
    public void payingWithFilmCoinsDebitsThemAndMarksTheOrderPaid() throws Exception {
        login("2", "13800138000", "123456");
        Order order = lock(cinemaWithShows(), 6, 7).order;

        PayOrderResult paid = PayApi.payOrder(ctx, order, "13800138000", "33", "film", null, "", "", "1700");

        assertEquals("", paid.result); // what PayWayByAccountAct compares with (a blanked literal)
        assertEquals(18, CinemaApi.getAccountInfo(ctx, "13800138000").accountInfo.useableNum); // 20 seeded, one a ticket
        assertEquals("4", orders().orders.get(0).state);
    }

    @Test
    public void registerTakesOnlyTheSmsCodeThatWasSent() throws Exception {
        login("0", "", "");
        BaseResult sent = ApiRequest.request(ctx, params("method", "userSendVerifyCode", "tel", "13700137000", "oType", "1"),
                BaseResult.class);
        assertEquals("00", sent.result);
        String code = EfilmServer.lastSmsCode("13700137000");
        Map<String, String> form = params("tel", "13700137000", "userPwd", "abc123", "userName", "new", "eMail", "",
                "verifyCode", String.format("%06d", (Integer.parseInt(code) + 1) % 1000000), "userLevel", "1");
        assertFalse("00".equals(CinemaApi.register(ctx, form).result));

        form.put("verifyCode", code);
        SigninResult ok = CinemaApi.register(ctx, form);

        assertEquals("00", ok.result);
        assertNotNull(ok.userId);
        assertEquals("00", login("2", "13700137000", "abc123").result);
    }

    @Test
    public void sentFilmCoinsMoveToTheOtherUser() throws Exception {
        login("2", "13800138000", "123456");

        BaseResult r = CinemaApi.sendFilmCoin(ctx, params("tel", "13800138000", "amount", "5", "destTel", "13900139000",
                "content", "hi"));

        assertEquals("00", r.result);
        assertEquals(15, CinemaApi.getAccountInfo(ctx, "13800138000").accountInfo.useableNum);
        login("2", "13900139000", "654321");
        assertEquals(10, CinemaApi.getAccountInfo(ctx, "13900139000").accountInfo.useableNum);
    }

    @Test
    public void aSessionTheServerDoesNotKnowIsAskedToLogInAgain() throws Exception {
        login("2", "13800138000", "123456");
        EfilmServer.stop();
        pointAt(EfilmServer.start(0)); // a new server process: the stored session is gone

        assertEquals("04", orders().result);
    }
}
