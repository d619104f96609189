package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * Paying with film coins (PayWayByAccountAct, pay_way 2, as PayOrderActivity opens it for pay type
 * 1700): the page reads the account from the server; one coin pays one ticket, so an order needing
 * more coins than the account holds (3 tickets, 2 coins left after a gift) shows the warning and the
 * pay button stays off. (Enough coins pay: SeatScreenTest.)
 * pay_way 3 (pay type 1500) pays with a card's account and password, once confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPayTest extends AppTestBase {

    @Test
    public void tooFewCoinsShowTheWarningAndKeepThePayButtonOff() {
        login("13800138000", "123456");
        Order order = lockSeats(20, 3).order;
        giveCoins("18", "");
        PayType coins = new PayType();
        coins.payTypeCode = "1700";
        coins.payType = "33";
        Intent intent = new Intent(context(), PayWayByAccountAct.class);
        intent.putExtra("pay_way", 2);
        intent.putExtra("order", order);
        intent.putExtra("pay_paytype", coins);
        intent.putExtra("pay_busi_type", "film");
        intent.putExtra("pay_price", order.price);
        PayWayByAccountAct screen = open(PayWayByAccountAct.class, intent);

        assertTrue(((TextView) screen.findViewById(R.id.tv_coin_num)).getText().toString().startsWith("2"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_warn_msg).getVisibility());
        assertFalse(screen.findViewById(R.id.btn_commit).isEnabled());
    }

    @Test
    public void cancellingTheCoinConfirmPaysNothing() {
        loginBySmsCode("13800138000"); // no second code asked: the confirm pays at once
        Order order = lockSeats(20, 1).order;
        PayType coins = new PayType();
        coins.payTypeCode = "1700";
        coins.payType = "33";
        PayWayByAccountAct screen = open(PayWayByAccountAct.class, new Intent(context(), PayWayByAccountAct.class)
                .putExtra("pay_way", 2).putExtra("order", order).putExtra("pay_paytype", coins)
                .putExtra("pay_busi_type", "film").putExtra("pay_price", order.price));
        click(screen, R.id.btn_commit);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        settle();

        assertNull(nextStarted());
        assertEquals(20, CinemaApi.getAccountInfo(context(), "10001").accountInfo.useableNum);
    }

    @Test
    public void aCardConfirmedByItsAccountAndPasswordPaysTheOrder() {
        login("13800138000", "123456");
        Order order = lockSeats(21, 1).order;
        PayType card = new PayType();
        card.payTypeCode = "1500";
        card.payType = "0";
        PayWayByAccountAct screen = open(PayWayByAccountAct.class, new Intent(context(), PayWayByAccountAct.class)
                .putExtra("pay_way", 3).putExtra("order", order).putExtra("pay_paytype", card)
                .putExtra("pay_busi_type", "film").putExtra("pay_price", order.price));
        type(screen, R.id.et_account, "D20001"); // the seeded exchange voucher, worth one ticket
        type(screen, R.id.et_pswd, "8888");
        click(screen, R.id.btn_commit);
        confirmDialog();

        PaySuccessAct done = openNext(PaySuccessAct.class);
        assertEquals(order.orderNo, ((TextView) done.findViewById(R.id.tv2_value)).getText().toString());
    }
}
