/*
 * Callback that TipsDialog runs when back is pressed, before it dismisses itself.
 */
package com.welravia.sdk.main.common.util;

public interface BackPressListener {
    void onCancel();
}
