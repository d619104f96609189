package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.cinema.PayApi;
import com.mellerex.efilm.model.Order;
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
        Order order = lockSeats(8, 1).order;
        PayType unionPay = new PayType();
        unionPay.payTypeCode = "3010";
        Intent intent = new Intent(context(), PayWayByPlugin.class);
        intent.putExtra("order", order);
        intent.putExtra("pay_type", unionPay);
        intent.putExtra("pay_price", order.price);
        intent.putExtra("pay_busi_type", "film");
        Activity screen = open(PayWayByPlugin.class, intent);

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
