package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.OrderResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The voucher screen (VoucherListAct, from the user's page): it lists the logged-in user's vouchers
 * from the server; "give" (tv_right) picks them on SelectCouponListActivity, takes the friend's phone
 * on SelectCouponAddPersonActivity and, once confirmed, sends them (userVoucherSent): SendResultActivity
 * tells the outcome and the voucher has left the user's list. A seat order of the group channel
 * (OrderConfirmActivity opens PayByBusinessVoucherAct) is paid with the seeded group voucher T30001, after another
 * is added by number and password (T30004) and listed.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a 360dp phone: both rows of the give page shown
public class VoucherListTest extends AppTestBase {

    @Test
    public void theUsersVouchersAreListedAndOneIsGivenToAFriend() {
        login("13800138000", "123456");
        VoucherListAct vouchers = open(VoucherListAct.class);
        final ListView list = (ListView) vouchers.findViewById(R.id.list_coupon);
        idleUntil(() -> listed(list) > 0);
        assertEquals(2, listed(list)); // the usable exchange vouchers D20001 and the goods voucher G20001

        click(vouchers, R.id.tv_right);
        SelectCouponListActivity pick = openNext(SelectCouponListActivity.class);
        ListView rows = (ListView) pick.findViewById(R.id.lv_coupons); // a finger on D20001's box and on G20001's text
        touch(rows.getChildAt(0).findViewById(R.id.coupon_check_box));
        touch(rows.getChildAt(1).findViewById(R.id.ll_left));
        click(pick, R.id.b_next);
        SelectCouponAddPersonActivity friend = openNext(SelectCouponAddPersonActivity.class);
        ((EditText) friend.findViewById(R.id.et_be_sended)).setText("13900139000");
        click(friend, R.id.b_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        settle();
        SendResultActivity result = openNext(SendResultActivity.class);

        assertEquals("已成功转赠 2 张券", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        VoucherListAct again = open(VoucherListAct.class);
        assertEquals("0", ((TextView) again.findViewById(R.id.tabCanUse_count)).getText().toString());
        assertEquals(0, listed((ListView) again.findViewById(R.id.list_coupon)));
    }

    @Test
    public void theGroupVoucherTabsSwitchTheListUnderAFinger() {
        login("13800138000", "123456");
        BusinessVoucherListAct vouchers = open(BusinessVoucherListAct.class); // the user's page's 商企券
        final ListView list = (ListView) vouchers.findViewById(R.id.list_coupon);
        idleUntil(() -> listed(list) > 0);
        assertEquals("已使用", text(vouchers, R.id.tabDonotUse));
        touch(vouchers.findViewById(R.id.TabSecond)); // none used: the list gives way to the empty panel
        assertEquals(View.GONE, list.getVisibility());
        touch(vouchers.findViewById(R.id.TabFirst));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(listed(list) > 0);
    }

    @Test
    public void backOnTheGroupVoucherPageTheUsedTabOpensAgain() {
        login("13800138000", "123456");
        org.robolectric.android.controller.ActivityController<BusinessVoucherListAct> page =
                org.robolectric.Robolectric.buildActivity(BusinessVoucherListAct.class).setup();
        BusinessVoucherListAct vouchers = page.get();
        final ListView list = (ListView) vouchers.findViewById(R.id.list_coupon);
        idleUntil(() -> listed(list) > 0);
        touch(vouchers.findViewById(R.id.TabSecond));
        assertEquals(View.GONE, list.getVisibility());
        page.pause().stop().restart().start().resume(); // away to another screen and back: the first tab again
        idleUntil(() -> list.getVisibility() == View.VISIBLE);
        touch(vouchers.findViewById(R.id.TabSecond));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theSeededGroupVoucherPaysAGroupChannelSeatOrder() {
        login("13800138000", "123456");
        OrderResult locked = lockSeats(50, 1);
        PayByBusinessVoucherAct pay = open(PayByBusinessVoucherAct.class, new Intent(context(), PayByBusinessVoucherAct.class)
                .putExtra("select_seat_order_result", locked).putExtra("select_seat_show_save_order", false));
        type(pay, R.id.coupon_number_edit, "T30004"); // the add row: a group voucher by number and password
        type(pay, R.id.coupon_password_edit, "4444");
        click(pay, R.id.add_button);
        assertEquals("添加成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("添加", text(pay, R.id.add_button));
        assertEquals("", text(pay, R.id.coupon_number_edit)); // the fields cleared
        ViewGroup rows = (ViewGroup) pay.findViewById(R.id.ll_coupons);
        assertEquals(2, rows.getChildCount()); // the added one listed beside the seeded T30001
        View t30001 = rows.getChildAt(0);
        assertTrue(t30001.getHeight() > 0 && pay.findViewById(R.id.ll_pay).getHeight() > 0 && pay.findViewById(R.id.add_button).getHeight() > 0);
        assertEquals("券号：T30001", ((TextView) t30001.findViewById(R.id.tv_coupon_id)).getText().toString());
        touch(t30001.findViewById(R.id.coupon_check_box));
        click(pay, R.id.ll_pay);

        PaySuccessAct done = openNext(PaySuccessAct.class);
        assertEquals(locked.order.orderNo, ((TextView) done.findViewById(R.id.tv2_value)).getText().toString());
    }

    @Test
    public void anAddedGroupVoucherWhoseAnswerIsLostKeepsThePayPage() {
        login("13800138000", "123456");
        PayByBusinessVoucherAct pay = open(PayByBusinessVoucherAct.class, new Intent(context(), PayByBusinessVoucherAct.class)
                .putExtra("select_seat_order_result", lockSeats(50, 1)).putExtra("select_seat_show_save_order", false));
        type(pay, R.id.coupon_number_edit, "T30004");
        type(pay, R.id.coupon_password_edit, "4444");
        com.mellerex.efilm.data.ServiceFactory.getVersionInfo(context()).getSessionInfo().priKey = ""; // the answer can't be read: null
        click(pay, R.id.add_button);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the sending box closes on the answer
        assertEquals("T30004", text(pay, R.id.coupon_number_edit)); // nothing added, what was typed kept
    }

    @Test
    public void aGroupVoucherPickedBeforeAnotherIsAddedCanBePickedAgain() {
        login("13800138000", "123456");
        PayByBusinessVoucherAct pay = open(PayByBusinessVoucherAct.class, new Intent(context(), PayByBusinessVoucherAct.class)
                .putExtra("select_seat_order_result", lockSeats(50, 1)).putExtra("select_seat_show_save_order", false));
        ViewGroup rows = (ViewGroup) pay.findViewById(R.id.ll_coupons);
        touch(rows.getChildAt(0).findViewById(R.id.coupon_check_box)); // T30001 picked, then T30004 added: the list is loaded anew
        type(pay, R.id.coupon_number_edit, "T30004");
        type(pay, R.id.coupon_password_edit, "4444");
        click(pay, R.id.add_button);
        android.widget.CheckBox t30001 = (android.widget.CheckBox) rows.getChildAt(0).findViewById(R.id.coupon_check_box);
        touch(t30001); // the order takes one group voucher: the new row's box takes the pick
        assertTrue(t30001.isChecked());
    }
}
