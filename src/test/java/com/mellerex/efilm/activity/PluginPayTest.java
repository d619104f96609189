package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.PayApi;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.model.PayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hand-off to a payment SDK: PayOrderActivity opens PayWayByPlugin with the order and the pay
 * type; for UnionPay (3010) it gets a transaction number from the server and opens the plugin's pay
 * screen. The plugin (its stand-in) answers "cancel": the order stays unpaid and no success page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginPayTest extends AppTestBase {

    @Test
    public void aCancelledUnionPayLeavesTheOrderUnpaid() {
        login("13800138000", "123456");
        OrderResult locked = lockSeats(8, 1);
        Order order = locked.order;
        PayOrderActivity hub = open(PayOrderActivity.class, new Intent(context(), PayOrderActivity.class)
                .putExtra("select_seat_order_result", locked).putExtra("select_seat_show_save_order", false));
        ExpandableListView list = (ExpandableListView) hub.findViewById(R.id.expandable_list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) { // the hub offers UnionPay (3010)
            if ("3010".equals(((PayType) list.getExpandableListAdapter().getGroup(i)).payTypeCode)) {
                list.getExpandableListAdapter().getGroupView(i, false, null, list).findViewById(R.id.ll_pay_item).performClick();
            }
        }
        click(hub, R.id.ll_pay);
        Activity screen = openNext(PayWayByPlugin.class);

        Intent plugin = nextStarted();
        assertNotNull("the plugin's pay screen opened", plugin);
        assertEquals("com.unionpay.uppay.PayActivity", plugin.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, plugin).setup().get();
        shadowOf(screen).receiveResult(plugin, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        settle();

        assertNull(nextStarted());
        assertTrue(screen.isFinishing());
        assertEquals("1", PayApi.queryPayStatus(context(), order.orderNo, order.inceptPhone).status);
    }
}
