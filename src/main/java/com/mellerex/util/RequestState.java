/*
 * Lists the states a keyed request can be in. Unknown is what RequestStateMap reports for keys
 * that were never set.
 */
package com.mellerex.util;

/**
 * 请求的状态
 */
public enum RequestState {
    Success, Failure, Watting, Unknown,NOANYMORE
}
