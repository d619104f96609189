package com.mellerex.efilm.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.LoginResult;
import com.mellerex.efilm.model.LoginUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.EfilmServer;

/**
 * The address book (ReceiveAddressListAndAdd, from the user's page): it asks the server for the
 * logged-in user's delivery addresses and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    @Before
    public void setUp() throws Exception {
        com.mellerex.efilm.manager2.Stores.reset();
        System.setProperty("efilm.quiet", "true");
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", EfilmServer.start(0)).commit();
        LoginResult login = CinemaApi.login(ctx, "0", "0", "0", "2", "13800138000", "123456", "", "", "imei-test", "");
        RepositoryManager.getInstance().getUserRepository(ctx).saveSessionInfo(login.sessionInfo);
        LoginUserInfo user = new LoginUserInfo();
        user.userId = login.sessionInfo.userId;
        user.userPhone = login.sessionInfo.userPhone;
        RepositoryManager.getInstance().getUserRepository(ctx).saveLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        EfilmServer.stop();
    }

    private static int shown(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    @Test
    public void theUsersAddressesAreListed() throws Exception {
        ReceiveAddressListAndAdd screen = Robolectric.buildActivity(ReceiveAddressListAndAdd.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_addresses);
        long end = System.currentTimeMillis() + 20000;
        while (shown(list) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(shown(list) > 0);
    }
}
