/*
 * Records one state per request key so a batch of keys can be checked at once: mark all as
 * waiting, set each outcome, then query noneWaiting and allSuccess.
 */
package com.mellerex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于存放线程请求状态的Map
 */
public class RequestStateMap {
    private HashMap<String, RequestState> states = new HashMap<String, RequestState>();

    /**
     * 获取特定状态，没有该KEY时返回Unknown
     */
    public RequestState getState(String key) {
        // A key explicitly set to null returns null rather than Unknown, because containsKey is
        // true for it.
        return states.containsKey(key) ? states.get(key) : RequestState.Unknown;
    }

    /**
     * 设置状态
     */
    public void setState(String key, RequestState state) {
        states.put(key, state);
    }

    /**
     * 增加KEY，状态为Unknown
     */
    public void addKeys(String... keys) {
        for (String key : keys) {
            // Keys that already exist are reset to Unknown as well.
            states.put(key, RequestState.Unknown);
        }
    }

    /**
     * 是否全部成功
     */
    public boolean allSuccess() {
        // An empty map counts as all successful. Unknown and Watting both make the result false.
        for (RequestState state : states.values()) {
            if (state != RequestState.Success)
                return false;
        }
        return true;
    }

    /**
     * 把全部线程设置为等待中.
     */
    public void setAllWaiting() {
        // Only keys already present change, so add keys with addKeys first.
        for (Map.Entry<String, RequestState> keyValue : states.entrySet()) {
            keyValue.setValue(RequestState.Watting);
        }
    }

    /**
     * 是否没有线程等待中
     */
    public boolean noneWaiting() {
        // An empty map also gives true.
        for (RequestState state : states.values()) {
            if (state == RequestState.Watting)
                return false;
        }
        return true;
    }
}
