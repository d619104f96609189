package com.mellerex.efilm.activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The voucher screen (VoucherListAct, from the user's page): it asks the server for the logged-in
 * user's vouchers and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherListTest extends AppTestBase {

    @Test
    public void theUsersVouchersAreListed() {
        login("13800138000", "123456");
        final ListView list = (ListView) open(VoucherListAct.class).findViewById(R.id.list_coupon);
        idleUntil(() -> listed(list) > 0);

        assertTrue(listed(list) > 0);
    }
}
