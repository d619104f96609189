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

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

/** easysafe's tools on the native stand-ins (libESEncAndDec, libESAntiDebug). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasySafeNativeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ESEncAndDecInterface tool() {
        ESEncAndDecInterface tool = ESEasySafe.getInstance().getEncAndDecInstance(context);
        assertNotNull(tool);
        return tool;
    }

    /** The data layer's use: the blank built-in key ("") first, the data second. */
    @Test
    public void aesWithTheBlankBuiltInKeyRoundTrips() {
        ESEncAndDecInterface tool = tool();
        String hex = tool.encryptAESForHex("", "13800138000");
        assertTrue(hex.matches("[0-9a-f]+"));
        assertNotEquals("13800138000", hex);
        assertEquals("13800138000", tool.decryptAESForHex("", hex));
        String b64 = tool.encryptAESForBase64("", "session-1");
        assertEquals("session-1", tool.decryptAESForBase64("", b64));
    }

    @Test
    public void desDecryptsOnlyWithItsKey() {
        ESEncAndDecInterface tool = tool();
        String secret = tool.encryptDESForBase64("k1", "密码");
        assertEquals("密码", tool.decryptDESForBase64("k1", secret));
        assertNotEquals("密码", tool.decryptDESForBase64("k2", secret));
    }

    @Test
    public void rsaRoundTripsWithAGivenKeyPairAndFailsWithoutKey() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        String pub = Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
        String pri = Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded());
        ESEncAndDecInterface tool = tool();
        String cipher = tool.encryptRSAForHex(pub, "rsa text");
        assertEquals(256, cipher.length());
        assertEquals("rsa text", tool.decryptRSAForHex(pri, cipher));
        // the hidden built-in RSA key stays blank: no key, no result
        assertNull(tool.encryptRSAForHex("", "rsa text"));
    }

    @Test
    public void encodingsAndMd5() {
        ESEncAndDecInterface tool = tool();
        assertEquals("aGVsbG8=", tool.encryptBase64("hello"));
        assertEquals("hello", tool.decryptBase64("aGVsbG8="));
        assertEquals("6869", tool.encryptHex("hi"));
        assertEquals("hi", tool.decryptHex("6869"));
        assertNull(tool.decryptHex("zz"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", tool.MD5("abc"));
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
