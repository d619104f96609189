package com.mellerex.efilm;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's part (tests and the start): on a device every installed app carries the certificate
 * it was signed with; Robolectric's package has none (signatures == null). This shadow gives the
 * app under test the certificate of this host, as an install on a device would, so
 * AppSecurity.verifySignature runs its course: the certificate is not the expected one, and the
 * check asks to end the process (Robolectric records it in ShadowProcess and goes on).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SignedPackageShadow extends ShadowApplicationPackageManager {

    /** This host's (test) signing certificate. */
    static final byte[] HOST_CERTIFICATE = "CN=robolectric-host, O=efilm-tests".getBytes(StandardCharsets.UTF_8);

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            info.signatures = new Signature[] {new Signature(HOST_CERTIFICATE)};
        }
        return info;
    }
}
