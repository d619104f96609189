package com.mellerex.efilm.payplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.app.AlertDialog;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.activity.PayWayByPlugin;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.model.PayType;
import com.mellerex.efilm.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * What PayWayByPlugin does with each payment SDK's answer (all stand-ins answer cancelled or
 * missing; nothing is ever paid). UnionPay's cancel is in activity/PluginPayTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPluginAnswersTest extends AppTestBase {

    private Application app;
    /** A locked, unpaid order of the logged-in user. */
    private Order order;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        login("13800138000", "123456");
        order = lockSeats(9, 1).order;
        WXAPIFactory.sent.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("wechat.installed");
        System.clearProperty("uppay.installed");
        System.clearProperty("alipay.installed");
    }

    private Activity pay(String payTypeCode) {
        if (Boolean.parseBoolean(System.getProperty("alipay.installed", "true"))) { // the Alipay wallet, as StartHost lists it
            PackageInfo wallet = new PackageInfo();
            wallet.packageName = "com.eg.android.AlipayGphone";
            shadowOf(app.getPackageManager()).installPackage(wallet);
        }
        PayType type = new PayType();
        type.payTypeCode = payTypeCode;
        Intent intent = new Intent(app, PayWayByPlugin.class);
        intent.putExtra("order", order);
        intent.putExtra("pay_type", type);
        intent.putExtra("pay_price", order.price);
        intent.putExtra("pay_busi_type", "film");
        return Robolectric.buildActivity(PayWayByPlugin.class, intent).setup().get();
    }

    private static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    @Test
    public void weChatPayCancelledIsToldAndNothingIsPaid() throws Exception {
        Activity screen = pay("1800");
        idleUntil(finishing(screen));
        PayReq req = (PayReq) WXAPIFactory.sent.get(0);
        assertEquals("P" + order.orderNo, req.prepayId);
        assertEquals(order.orderNo, RepositoryManager.getInstance().getSettingsRepository(app).getWeixinPayOrder().orderNo);

        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals("取消支付！", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void withoutWeChatTheUserIsToldToInstallIt() throws Exception {
        System.setProperty("wechat.installed", "false");
        Activity screen = pay("1800");
        idleUntil(finishing(screen));
        assertTrue(WXAPIFactory.sent.isEmpty());
        assertEquals(app.getString(com.mellerex.efilm.R.string.weixin_install_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAlipayThePaymentIsNotStarted() throws Exception {
        System.setProperty("alipay.installed", "false");
        Activity screen = pay("1401");
        idleUntil(finishing(screen));
        assertEquals("暂无安装支付宝插件，可选择其他支付方式支付！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayCancelledIsToldAndTheScreenCloses() throws Exception {
        Activity screen = pay("1401");
        idleUntil(finishing(screen));
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutTheUnionPayPluginTheUserIsAskedToInstallIt() throws Exception {
        System.setProperty("uppay.installed", "false");
        final Activity screen = pay("3010");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // the install question (the login's dialogs came before it)
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(com.mellerex.efilm.R.id.bt_cancel) != null;
            }
        });
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(com.mellerex.efilm.R.id.bt_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** Bestpay's own "提示" (notice) alert, not its progress dialog. */
    private static Callable<Boolean> alertShown() {
        return new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && "提示".equals(String.valueOf(shadowOf(d).getTitle()));
            }
        };
    }

    @Test
    public void bestpayWithoutItsServerOffersARetryAndOpensNothing() throws Exception {
        Activity screen = pay("1900");
        idleUntil(alertShown());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void bestpayAnsweringCancelledIsToldAndTheScreenCloses() throws Exception {
        Activity screen = pay("1900");
        idleUntil(alertShown());
        // what the Bestpay app answers for request code 13 when the user cancels: result code 2
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ClassParameter.from(int.class, 13),
                ClassParameter.from(int.class, 2), ClassParameter.from(Intent.class, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
