package com.mellerex.ad;

/**
 * A callback that has a single boolean result.
 */
public interface BooleanCallback {
    public void onResult(boolean result);
}
