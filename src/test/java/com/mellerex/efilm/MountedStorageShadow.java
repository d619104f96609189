package com.mellerex.efilm;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part: Robolectric starts with the external storage removed, which a phone with its
 * storage in place does not; the app keeps its image cache and saved stills there. The storage
 * reads as mounted (on Robolectric's own external storage folder) unless a caller set another state.
 */
@Implements(Environment.class)
public class MountedStorageShadow extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        String state = ShadowEnvironment.getExternalStorageState();
        return Environment.MEDIA_REMOVED.equals(state) ? Environment.MEDIA_MOUNTED : state;
    }
}
