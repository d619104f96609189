package com.mellerex.easysafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.mellerex.easysafe.engine.ESEasySafe;
import com.mellerex.easysafe.engine.antidebug.ESAntiDebugInterface;
import com.mellerex.easysafe.engine.encanddec.ESEncAndDecInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** easysafe's tools as the app uses them, on the native stand-ins (libESEncAndDec, libESAntiDebug). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasySafeNativeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ESEncAndDecInterface tool() {
        ESEncAndDecInterface tool = ESEasySafe.getInstance().getEncAndDecInstance(context);
        assertNotNull(tool);
        return tool;
    }

    /** The data layer's use: the blank built-in key ("") first, the data second; RsaUtil's blank RSA key. */
    @Test
    public void aesWithTheBlankBuiltInKeyRoundTripsAndRsaWithoutKeyGivesNothing() {
        ESEncAndDecInterface tool = tool();
        String hex = tool.encryptAESForHex("", "13800138000");
        assertTrue(hex.matches("[0-9a-f]+"));
        assertNotEquals("13800138000", hex);
        assertEquals("13800138000", tool.decryptAESForHex("", hex));
        String b64 = tool.encryptAESForBase64("", "session-1");
        assertEquals("session-1", tool.decryptAESForBase64("", b64));
        // the hidden built-in RSA key stays blank: no key, no result
        assertNull(tool.encryptRSAForHex("", "rsa text"));
    }

    @Test
    public void emptyDataIsRejectedBeforeNativeCode() {
        assertNull(tool().encryptAESForHex("", ""));
        assertNull(tool().MD5(""));
    }

    /** The checks stay in force and report this machine: a JVM is no phone (no battery, no GPS). */
    @Test
    public void antiDebugReportsThisMachineAsASimulator() {
        ESAntiDebugInterface antiDebug = ESEasySafe.getInstance().getAntiDebugInstance(context);
        assertEquals(ESAntiDebugInterface.DebugStatus.STATUS_SIMULATOR, antiDebug.isDebug(false));
    }
}
