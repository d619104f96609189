/*
 * Callback notified, without arguments, when a home press is reported.
 */
package com.mellerex.efilm.home;

public interface HomePressListener {
    public void onHomePressed();
}
