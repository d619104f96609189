/*
 * Mutable holder for one session token string, set at construction.
 */
package com.welravia.sdk.main.common.session;

public final class Session {

    public String token;

    public Session(String token) {
        this.token = token;
    }
}
