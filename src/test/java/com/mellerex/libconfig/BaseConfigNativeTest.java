package com.mellerex.libconfig;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** libESEncAndDecConfig's stand-in: URLs from the setting, hidden keys blank. */
public class BaseConfigNativeTest {

    @After
    public void clear() {
        System.clearProperty("efilm.base.url");
    }

    @Test
    public void urlsFollowTheSettingAndDefaultToThisMachine() {
        assertEquals("http://127.0.0.1:18080", BaseConfig.getBaseUrl());
        System.setProperty("efilm.base.url", "http://127.0.0.1:5555");
        assertEquals("http://127.0.0.1:5555", BaseConfig.getUpgradeUrl());
    }

    @Test
    public void hiddenKeysStayBlank() {
        assertEquals("", BaseConfig.getShaSystemTag());
        assertEquals("", BaseConfig.getShaMemberKey());
        assertEquals("", BaseConfig.getAlipayPriKey());
    }
}
