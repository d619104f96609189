package com.mellerex.efilm.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat's pay callback: WeChat (its stand-in) starts WXPayEntryActivity with its answer; a
 * cancelled payment is told to the user and the screen closes without the success page.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void aCancelledWeChatPaymentShowsNoSuccessPage() {
        Bundle answer = new Bundle();
        new BaseResp(5, BaseResp.ErrCode.ERR_USER_CANCEL, "tx1").toBundle(answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(answer);

        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("取消支付！", ShadowToast.getTextOfLatestToast());
    }
}
