package com.mellerex.efilm.activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The address book (ReceiveAddressListAndAdd, from the user's page): it asks the server for the
 * logged-in user's delivery addresses and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest extends AppTestBase {

    @Test
    public void theUsersAddressesAreListed() {
        login("13800138000", "123456");
        final ListView list = (ListView) open(ReceiveAddressListAndAdd.class).findViewById(R.id.list_addresses);
        idleUntil(() -> listed(list) > 0);

        assertTrue(listed(list) > 0);
    }
}
