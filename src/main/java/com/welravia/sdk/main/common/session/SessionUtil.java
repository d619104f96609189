/*
 * Final class in the session package with no declared members.
 */
package com.welravia.sdk.main.common.session;

public final class SessionUtil {

}
