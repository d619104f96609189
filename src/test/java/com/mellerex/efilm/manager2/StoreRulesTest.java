package com.mellerex.efilm.manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.config.ServerConfig;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.SessionInfo;
import com.mellerex.efilm.util.JumpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stores both layers read: the new layer writes, the old one reads (one session store, the
 * shared efilmpreference keys), the base URL setting, and the session's inactivity limit.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    private Context app;

    @org.junit.Before
    public void setUp() throws Exception {
        com.mellerex.efilm.AppTestBase.freshStores();
        app = RuntimeEnvironment.getApplication();
    }

    /** A logged-in user's session. */
    private static SessionInfo session() {
        SessionInfo info = new SessionInfo();
        info.sessionId = "S-1";
        info.pubKey = "pubkey-0123456789abcdefg";
        info.priKey = "prikey-0123456789abcdefg";
        info.userId = "10001";
        return info;
    }

    @Test
    public void theSessionIsStoredEncryptedAndReadBackByBothLayers() {
        SessionInfo info = session();
        RepositoryManager.getInstance().getUserRepository(app).saveSessionInfo(info);
        ((EfilmApplication) app).clearAttributes();

        String stored = app.getSharedPreferences("com.mellerex.efilm.repositories.sessionpreferences",
                Context.MODE_PRIVATE).getString("key_pubkey", null);
        assertNotEquals(info.pubKey, stored);
        assertEquals(info.pubKey, ServiceFactory.getVersionInfo(app).getSessionInfo().pubKey);
        assertEquals("S-1", ServiceFactory.getVersionInfo(app).getSessionInfo().sessionId);
        assertTrue(RepositoryManager.getInstance().getUserRepository(app).isLoggedIn());
    }

    @Test
    public void afterALogoutTheSessionIsNoLongerTheUsers() {
        SessionInfo info = session();
        SessionCache users = RepositoryManager.getInstance().getUserRepository(app);
        users.saveSessionInfo(info);
        users.logout();

        assertFalse(users.isLoggedIn());
        assertNotEquals("S-1", users.getSessionInfo().sessionId);
    }

    @Test
    public void theSoftVersionWrittenByOneLayerIsReadByTheOther() {
        RepositoryManager.getInstance().getSettingsRepository(app).setGuideFlag("6.1.0");
        assertEquals("6.1.0", ServiceFactory.getUserSettings(app).getGuideFlag());

        ServiceFactory.getUserSettings(app).setGuideFlag("6.2.0");
        assertEquals("6.2.0", RepositoryManager.getInstance().getSettingsRepository(app).getGuideFlag());
    }

    @Test
    public void theBaseUrlIsTheSettingElseThisMachine() {
        assertEquals(ServerConfig.BASE_URL, RepositoryManager.getInstance().getSettingsRepository(app).getBaseUrl());
        assertEquals(ServerConfig.BASE_URL, ServiceFactory.getUserSettings(app).getBaseUrl());

        app.getSharedPreferences("com.mellerex.efilm.repositories.efilmpreference", Context.MODE_PRIVATE)
                .edit().putString("key_base_url", "http://127.0.0.1:1").commit();
        assertEquals("http://127.0.0.1:1", RepositoryManager.getInstance().getSettingsRepository(app).getBaseUrl());
        assertEquals("http://127.0.0.1:1", ServiceFactory.getUserSettings(app).getBaseUrl());
    }

    @Test
    public void theJsonCacheTableIsSharedByBothLayers() {
        com.mellerex.efilm.db.SaveInfoManager.getInstance().saveValue(app, "main", "baseData", "{\"a\":1}", "440100");
        assertEquals("{\"a\":1}", com.mellerex.efilm.cache.SaveInfoManager.getSavedValue(app, "main", "baseData", "440100"));

        com.mellerex.efilm.cache.SaveInfoManager.saveValue(app, "main", "baseData", "{\"a\":2}", "440100");
        assertEquals("{\"a\":2}", com.mellerex.efilm.db.SaveInfoManager.getInstance().queryValue(app, "main", "baseData", "440100"));
    }

    @Test
    public void aSessionIdleFor30MinutesIsOut() {
        EfilmApplication efilm = (EfilmApplication) app;
        efilm.lastActiveTime = System.currentTimeMillis() - 29 * 60 * 1000;
        assertFalse(JumpHelper.isSessionTimedOut(app));
        efilm.lastActiveTime = System.currentTimeMillis() - 31 * 60 * 1000;
        assertTrue(JumpHelper.isSessionTimedOut(app));
    }
}
