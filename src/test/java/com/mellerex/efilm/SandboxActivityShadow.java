package com.mellerex.efilm;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: MainIndex is an ActivityGroup, whose LocalActivityManager starts the tab
 * screens through ActivityThread.startActivityNow. On API 34+ that path asks
 * SdkSandboxActivityAuthority whether the intent starts an SDK-sandbox activity, with the
 * ActivityThread's system context, which Robolectric's ActivityThread does not have (null). No
 * activity of this app is an SDK-sandbox one, so the answer is the one a device gives: no.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class SandboxActivityShadow {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
