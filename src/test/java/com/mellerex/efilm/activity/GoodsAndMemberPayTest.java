package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.model.PayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The goods copy of the pay hub: snacks picked on BuyGoodsAct (the cinema page's "buy snacks") open
 * PayOrderActivity_just_for_goods, and the account balance pays them (PayWayByAccountAct, pay_way 1)
 * up to PaySuccessAct. The member copy is in OrderFlowTest (a membership booked for payment).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsAndMemberPayTest extends AppTestBase {

    private static PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void choose(Object hub, String payTypeCode) {
        ExpandableListView list = (ExpandableListView) ((android.app.Activity) hub).findViewById(R.id.expandable_list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (payTypeCode.equals(((PayType) list.getExpandableListAdapter().getGroup(i)).payTypeCode)) {
                list.getExpandableListAdapter().getGroupView(i, false, null, list).findViewById(R.id.ll_pay_item).performClick();
            }
        }
    }

    @Test
    public void snacksArePaidFromTheAccountBalance() {
        loginBySmsCode("13800138000"); // after an SMS-code login the pay page asks for no second code
        BuyGoodsAct buy = open(BuyGoodsAct.class, new Intent(context(), BuyGoodsAct.class).putExtra("cinema", cinemaWithShows()));
        View popcorn = ((ViewGroup) buy.findViewById(R.id.ll_selllist)).getChildAt(0);
        ((CheckBox) popcorn.findViewById(R.id.cb_goods)).setChecked(true);
        settle();
        popup().getContentView().findViewById(R.id.btn_add).performClick();
        popup().getContentView().findViewById(R.id.btn_order).performClick();
        settle();
        PayOrderActivity_just_for_goods hub = openNext(PayOrderActivity_just_for_goods.class);
        choose(hub, "1100");
        click(hub, R.id.ll_pay);
        PayWayByAccountAct balance = openNext(PayWayByAccountAct.class);
        click(balance, R.id.btn_commit);
        confirmDialog();
        PaySuccessAct done = openNext(PaySuccessAct.class);

        assertEquals("30.00元", ((TextView) done.findViewById(R.id.tv9_value)).getText().toString());
        assertEquals(170f, CinemaApi.getAccountInfo(context(), "10001").accountInfo.canuseAmount, 0.01f);
    }
}
