package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.PayApi;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UseInviteCodeTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * "Ask a friend for film coins" as the film-coin screen opens it (coin_send_num), and the invite
 * screen of the "mine" tab, for the logged-in seed user 13800138000; the film-coin record page's rows
 * after a transfer and a film order paid with coins.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsAndInviteScreensTest extends AppTestBase {

    @Before
    public void setUp() {
        login("13800138000", "123456");
    }

    private CoinsGetToOtherAct askFor(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinsGetToOtherAct.class).putExtra("coin_send_num", 20);
        final CoinsGetToOtherAct screen = Robolectric.buildActivity(CoinsGetToOtherAct.class, intent).setup().get();
        screen.findViewById(R.id.btn_add).performClick();
        releaseClickLock();
        ((EditText) screen.findViewById(R.id.etPhoneNumper)).setText(phone);
        ShadowToast.reset();
        screen.findViewById(R.id.transSure).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return screen;
    }

    @Test
    public void askingAFriendForCoinsSendsTheRequestAndCloses() {
        CoinsGetToOtherAct screen = askFor("13900139000");

        assertEquals(screen.getString(R.string.film_coin_trans_number, 2),
                ((TextView) screen.findViewById(R.id.tv_toNumber)).getText().toString());
        assertEquals("已向好友索要影币", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnregisteredFriendIsRefusedAndTheScreenStays() {
        CoinsGetToOtherAct screen = askFor("13600136000");

        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void givingMoreCoinsThanHeldIsRefused() {
        FilmCoinTransToAct send = open(FilmCoinTransToAct.class, new Intent(context(), FilmCoinTransToAct.class).putExtra("coin_send_num", 1));
        click(send, R.id.btn_add);
        assertFalse(send.findViewById(R.id.transSure).isEnabled()); // a finger's tap does nothing; the code's own check answers:
        click(send, R.id.transSure);
        assertEquals("影币不足", ShadowToast.getTextOfLatestToast());
        assertEquals("影币转赠", text(send, R.id.tv_title));
    }

    @Test
    public void theAskedCountStaysBetweenOneAndFive() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinsGetToOtherAct.class).putExtra("coin_send_num", 20);
        CoinsGetToOtherAct screen = Robolectric.buildActivity(CoinsGetToOtherAct.class, intent).setup().get();
        TextView count = (TextView) screen.findViewById(R.id.tv_toNumber);

        screen.findViewById(R.id.btn_del).performClick();
        releaseClickLock();
        assertEquals(screen.getString(R.string.film_coin_trans_number, 1), count.getText().toString());
        for (int i = 0; i < 6; i++) {
            screen.findViewById(R.id.btn_add).performClick();
            releaseClickLock();
        }
        assertEquals(screen.getString(R.string.film_coin_trans_number, 5), count.getText().toString());
    }

    @Test
    public void aTransferAndAFilmOrderPaidWithCoinsReadAsSpendsOnTheRecordPage() {
        Order order = lockSeats(0, 2).order;
        assertEquals("", PayApi.payOrder(context(), order, "13800138000", "33", "film", null, "", "", "").result);
        giveCoins("3", "请你看电影");
        FilmCoinTrans coins = open(FilmCoinTrans.class);
        ListView records = (ListView) coins.findViewById(R.id.coinRecordList);

        String[] rows = {"赠送给 13900139000 请你看电影 -3", "订单 " + order.orderNo + " -2", "新用户赠送 +20"};
        for (int i = 0; i < rows.length; i++) {
            View row = records.getChildAt(i);
            assertTrue(row.getHeight() > 0);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.detailListTextView)).getText() + " "
                    + ((TextView) row.findViewById(R.id.gainCoinListTextView)).getText());
        }
    }

    @Test
    public void aUserWithoutRecordsSeesTheNoContentViewInsteadOfTheSpinner() {
        login("13900139000", "654321"); // the seed gives this user no coin records
        FilmCoinTrans coins = open(FilmCoinTrans.class);

        assertEquals(View.GONE, coins.findViewById(R.id.coin_progressBar).getVisibility());
        assertTrue(coins.findViewById(R.id.coin_no_content).isShown());
    }

    private static InviteListAct invites() {
        final InviteListAct screen = Robolectric.buildActivity(InviteListAct.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.ll_progressBar).getVisibility() == View.GONE;
            }
        });
        return screen;
    }

    @Test
    public void theInviteScreenShowsMyCodeThenTheFriendWhoUsedIt() {
        InviteListAct screen = invites();
        assertEquals("WANG01", ((TextView) screen.findViewById(R.id.tv_invite_code)).getText().toString());
        assertTrue(screen.findViewById(R.id.tv_invite_code).isShown() && screen.findViewById(R.id.viewpager).getHeight() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_noContent).getVisibility());

        // the friend's mine tab sends the code typed in its invite field (its input method, absent here, gates the key)
        login("13900139000", "654321");
        AtomicReference<BaseResult> used = new AtomicReference<BaseResult>();
        new UseInviteCodeTask(screen, new TaskCallback<BaseResult>() {
            public void onPreExecute() {
            }

            public void onPostExecute(BaseResult result) {
                used.set(result);
            }
        }).execute("WANG01");
        idleUntil(() -> used.get() != null);
        assertEquals("00", used.get().result);

        login("13800138000", "123456");
        screen = invites();
        assertEquals("我总邀请的好友数：1", text(screen, R.id.tv_invite_count));
        GridView friends = (GridView) screen.findViewById(R.id.sc_view).findViewById(R.id.gridView); // the share pager has grids too
        assertTrue(friends.getChildAt(0).getHeight() > 0);
        assertEquals("小李", ((TextView) friends.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }
}
